/*
 * Collects five qualification photos for a merchant registration and submits them with the
 * business details handed over by the previous screen. Each photo comes from the gallery or the
 * camera, is compressed to a per-slot JPEG and uploaded on its own. The returned FileInfo is
 * stored in sparseArray under its slot number, and that array both gates the submit button and
 * becomes the request's file list. mRegisterType picks between a new registration, whose partial
 * photo set is saved and reloaded as a draft through ImageUtils, and an edit, whose photos arrive
 * in the intent. clickPhoto must set currentImagePosition and currentImageView before a picker is
 * launched, because onActivityResult and the upload callbacks read them later.
 */
package com.example.am.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.am.BuildConfig;
import com.example.am.R;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.constant.AppConfig;
import com.example.am.model.CommonResponse;
import com.example.am.model.FileInfo;
import com.example.am.model.RegisterRequestBody;
import com.example.am.model.RegisterResponseBody;
import com.example.am.model.UpdateRegisterRequestBody;
import com.example.am.model.VendorInfo;
import com.example.am.util.FileUtils;
import com.example.am.util.GlideApp;
import com.example.am.util.ImageTool;
import com.example.am.util.ImageUtils;
import com.example.am.util.ToastUtils;
import com.example.am.util.UserUtils;
import com.example.am.view.ActionSheetDialog;
import com.example.am.view.CommonGrayDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Description: 资质上传
 */
public class RegisterPhotoActivity extends BaseActivity {

    /**
     * Request code for the camera, matched in onActivityResult; TAKE_FOLDER below is the gallery
     * code.
     */
    private static final int TAKE_PICTURE = 1;
    private TextView tvAuthCert;
    private CheckBox cbProtocol;
    /**
     * One spinner per photo slot; the digit in each name matches the slot number used in
     * sparseArray and currentImagePosition.
     */
    private ProgressBar pbUploading1;
    private ProgressBar pbUploading2;
    private ProgressBar pbUploading3;
    private ProgressBar pbUploading4;
    private ProgressBar pbUploading5;

    /**
     * These address and business fields are read from the intent in initDates and passed unchanged
     * into both request bodies.
     */
    private String provinceName;
    private String cityName;
    private String countyName;
    private String provinceCode;
    private String cityCode;
    private String countyCode;
    private String mOutTradeNo;
    private String mAddressStr;
    private String mBusinessesName;
    private String mEmailStr;
    private String mCreditCodeStr;
    private String mPersonNameStr;
    private String mPersonPhoneStr;//法人手机号码
    private String mTypeStr;//账户类型
    private String mRegisterAlipayStr;//支付宝账号
    private String mRegisterAlipayNameStr;//支付宝实名
    private String mChannelCodeStr;
    private String mVendorType;//经营范围
    /**
     * Replaced by an absolute path in requestCameraPermission just before the camera opens, and
     * saved in onSaveInstanceState so the path survives if the activity is recreated while the
     * camera app is in front.
     */
    private String photoPath = "temp_photo.png";//拍照临时图片路径
    private static final int TAKE_FOLDER = 2;

    /**
     * Keyed by slot: 1 business license, 2 ID front, 3 ID back, 4 signature, 5 iv_indor_1. A new
     * upload for a slot replaces the old entry, so size() counts distinct slots, not uploads.
     */
    private SparseArray<FileInfo> sparseArray = new SparseArray<>();
    /**
     * Read with a default of 1. onClick sends any value other than 1 down the update path.
     */
    private int mRegisterType;//1表示注册  2表示修改注册信息


    @Override
    protected void initTopBar() {
        unableNav();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_register_photo_layout);
    }

    @Override
    protected void initView() {

        // Every clickable view registered here is handled by this activity's onClick.
        tvAuthCert = (TextView) findViewById(R.id.tv_auth_cert);
        tvAuthCert.setOnClickListener(this);
        cbProtocol = (CheckBox) findViewById(R.id.cb_protocol);
        pbUploading1 = (ProgressBar) findViewById(R.id.pb_uploading1);
        pbUploading2 = (ProgressBar) findViewById(R.id.pb_uploading2);
        pbUploading3 = (ProgressBar) findViewById(R.id.pb_uploading3);
        pbUploading4 = (ProgressBar) findViewById(R.id.pb_uploading4);
        pbUploading5 = (ProgressBar) findViewById(R.id.pb_uploading5);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        // Each photo view's click opens the source picker for its own slot, provided no upload is
        // running.
        iv_indor_1 = (ImageView) findViewById(R.id.iv_indor_1);
        iv_indor_1.setOnClickListener(this);

        iv_signature = (ImageView) findViewById(R.id.iv_signature);
        iv_signature.setOnClickListener(this);

        iv_identity_back = (ImageView) findViewById(R.id.iv_identity_back);
        iv_identity_back.setOnClickListener(this);

        iv_identity_face = (ImageView) findViewById(R.id.iv_identity_face);
        iv_identity_face.setOnClickListener(this);


        iv_business_license = (ImageView) findViewById(R.id.iv_business_license);
        iv_business_license.setOnClickListener(this);

        tv_agreement = (TextView) findViewById(R.id.tv_agreement);

        // Its click listener is attached later in initListener, not here.
        btn_submit_review = findViewById(R.id.btn_submit_review);

        // Asked for as soon as the views exist. If it is denied, the non-cancelable dialog closes
        // the activity.
        requestStoragePermission();

    }

    private ImageButton ibBack;
    private ImageView iv_business_license, iv_identity_back, iv_indor_1, iv_signature, iv_identity_face;
    private TextView tv_agreement;
    private View btn_submit_review;

    @Override
    protected void initDates() {
        // Fills the ImageViews found in initView, so it relies on initView having run first.
        super.initDates();
        provinceName = getIntent().getStringExtra("provinceName");
        cityName = getIntent().getStringExtra("cityName");
        countyName = getIntent().getStringExtra("countyName");
        provinceCode = getIntent().getStringExtra("provinceCode");
        cityCode = getIntent().getStringExtra("cityCode");
        countyCode = getIntent().getStringExtra("countyCode");
        mOutTradeNo = getIntent().getStringExtra("mOutTradeNo");
        mAddressStr = getIntent().getStringExtra("address");
        mBusinessesName = getIntent().getStringExtra("mBusinessesName");
        mEmailStr = getIntent().getStringExtra("mEmailStr");
        mCreditCodeStr = getIntent().getStringExtra("mCreditCodeStr");
        mPersonNameStr = getIntent().getStringExtra("mLegalPersonName");
        mPersonPhoneStr = getIntent().getStringExtra("mLegalPersonPhone");
        mTypeStr = getIntent().getStringExtra("mTypeStr");
        mRegisterAlipayStr = getIntent().getStringExtra("mAlipayAccount");
        mRegisterAlipayNameStr = getIntent().getStringExtra("mAlipayName");
        mChannelCodeStr = getIntent().getStringExtra("mChannelCode");
        mVendorType = getIntent().getStringExtra("businessCategoryId");
        // The default 1 means a missing extra is treated as a new registration.
        mRegisterType = getIntent().getIntExtra("registerType", 1);

        List<FileInfo> fileList = new ArrayList<>();

        // A new registration restores the saved draft and previews it with the small URL. An edit
        // takes the list from the intent and uses the full showUrl. Both paths put each entry into
        // sparseArray, so preloaded photos count toward the five needed for submit.
        if (mRegisterType == 1) {
            fileList.addAll(ImageUtils.getRegisterPhoto(this));
            for (FileInfo fileIno : fileList) {
                sparseArray.put(fileIno.getImgIx(), fileIno);
                if (fileIno.getImgIx() == 1) {
                    GlideApp.with(this).load(fileIno.getSmallShowUrl()).into(iv_business_license);
                } else if (fileIno.getImgIx() == 2) {
                    GlideApp.with(this).load(fileIno.getSmallShowUrl()).into(iv_identity_face);
                } else if (fileIno.getImgIx() == 3) {
                    GlideApp.with(this).load(fileIno.getSmallShowUrl()).into(iv_identity_back);
                } else if (fileIno.getImgIx() == 4) {
                    GlideApp.with(this).load(fileIno.getSmallShowUrl()).into(iv_signature);
                } else if (fileIno.getImgIx() == 5) {
                    GlideApp.with(this).load(fileIno.getSmallShowUrl()).into(iv_indor_1);
                }
            }
        } else if (mRegisterType == 2) {
            // Expects the previous screen to pass the list as a Serializable extra named fileList.
            fileList.addAll((List<FileInfo>) getIntent().getSerializableExtra("fileList"));
            for (FileInfo fileIno : fileList) {
                sparseArray.put(fileIno.getImgIx(), fileIno);
                if (fileIno.getImgIx() == 1) {
                    GlideApp.with(this).load(fileIno.getShowUrl()).into(iv_business_license);
                } else if (fileIno.getImgIx() == 2) {
                    GlideApp.with(this).load(fileIno.getShowUrl()).into(iv_identity_face);
                } else if (fileIno.getImgIx() == 3) {
                    GlideApp.with(this).load(fileIno.getShowUrl()).into(iv_identity_back);
                } else if (fileIno.getImgIx() == 4) {
                    GlideApp.with(this).load(fileIno.getShowUrl()).into(iv_signature);
                } else if (fileIno.getImgIx() == 5) {
                    GlideApp.with(this).load(fileIno.getShowUrl()).into(iv_indor_1);
                }
            }
        }

        // The authorization link is shown only when the legal person's name differs from the
        // Alipay real name. TextUtils.equals treats two nulls as equal, so if both extras are
        // missing the link stays hidden.
        if (TextUtils.equals(mPersonNameStr, mRegisterAlipayNameStr)) {
            tvAuthCert.setVisibility(View.GONE);
        } else {
            tvAuthCert.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void initListener() {
        btn_submit_review.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
    }

    @Override
    protected void onClickNavLeft() {
        // For a new registration with at least one photo, the current set is saved as a draft so
        // reopening this screen reloads it.
        super.onClickNavLeft();
        if (mRegisterType == 1 && sparseArray.size() > 0) {
            List<FileInfo> fileList = new ArrayList<>();
            for (int i = 0; i < sparseArray.size(); i++) {
                fileList.add(sparseArray.valueAt(i));
            }
            ImageUtils.savaRegisterPhoto(this, fileList);
        }
    }

    /**
     * Sends a new registration built from the intent fields and every uploaded photo. The file
     * list follows ascending slot order, because SparseArray.valueAt walks its keys in ascending
     * order.
     */
    public void register() {
        List<RegisterRequestBody.FileBean> files = new ArrayList<>();
        for (int i = 0; i < sparseArray.size(); i++) {
            files.add(new RegisterRequestBody.FileBean(sparseArray.valueAt(i).getFileId(), sparseArray.valueAt(i).getImgIx()));
        }

        // The fixed literals "AM" and "aaa" are passed as they stand; mOutTradeNo and the other
        // strings come straight from the intent.
        RegisterRequestBody registerRequestBody = new RegisterRequestBody(UserUtils.getUUID(), "AM", mOutTradeNo, mAddressStr,
                mVendorType,
                provinceName, provinceCode, cityName, cityCode, countyName, countyCode,
                mBusinessesName, mEmailStr, mCreditCodeStr, mPersonNameStr,
                mPersonPhoneStr, "aaa", mTypeStr, mRegisterAlipayStr, mRegisterAlipayNameStr, mChannelCodeStr, files);

        RxRetrofit.getInstance().getService().register(registerRequestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<RegisterResponseBody>>(this) {

                    // Created in onSubscribe and closed in onFinish. The null check covers
                    // onFinish running without a dialog having been made.
                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        dialog = CommonGrayDialog.createLoadingDialog(RegisterPhotoActivity.this, "正在提交数据");
                    }

                    @Override
                    public void onNext(CommonResponse<RegisterResponseBody> value) {
                        super.onNext(value);

                        // The draft is cleared only after the server accepts, so a failed submit
                        // keeps the photos for the next try.
                        ImageUtils.removeRegisterPhoto(RegisterPhotoActivity.this);

                        Intent intent = new Intent(RegisterPhotoActivity.this, AuditActivity.class);
                        intent.putExtra("checkStatus", "-2");
                        // With CLEAR_TOP, if AuditActivity is already in the task, the activities
                        // above it, this one included, are finished.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        if (dialog != null) {
                            CommonGrayDialog.closeDialog(dialog);
                        }
                    }
                });
    }

    /**
     * Edits an existing registration. It sends the same fields as register plus the vendor id
     * taken from the vendorInfo extra.
     */
    public void updateRegister() {
        // The previous screen must supply vendorInfo, because its id is read without a check.
        VendorInfo vendorInfo = (VendorInfo) getIntent().getSerializableExtra("vendorInfo");
        List<RegisterRequestBody.FileBean> files = new ArrayList<>();
        for (int i = 0; i < sparseArray.size(); i++) {
            files.add(new RegisterRequestBody.FileBean(sparseArray.valueAt(i).getFileId(), sparseArray.valueAt(i).getImgIx()));
        }
//        获取上一个页面修改后的信息、
        UpdateRegisterRequestBody updateRegisterRequestBody = new UpdateRegisterRequestBody(vendorInfo.getId(), "", "AM", mOutTradeNo, mAddressStr,
                mVendorType,
                provinceName, provinceCode, cityName, cityCode, countyName, countyCode,
                mBusinessesName, mEmailStr, mCreditCodeStr, mPersonNameStr,
                mPersonPhoneStr, "aaa", mTypeStr, mRegisterAlipayStr, mRegisterAlipayNameStr, mChannelCodeStr, files);

        RxRetrofit.getInstance().getService().updateRegister(updateRegisterRequestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<RegisterResponseBody>>(this) {

                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        dialog = CommonGrayDialog.createLoadingDialog(RegisterPhotoActivity.this, "正在提交数据");
                    }

                    @Override
                    public void onNext(CommonResponse<RegisterResponseBody> value) {
                        super.onNext(value);

                        // Unlike register, success here leaves the saved registration draft
                        // untouched.
                        ToastUtils.showShort("修改成功");

                        Intent intent = new Intent(RegisterPhotoActivity.this, AuditActivity.class);
                        intent.putExtra("checkStatus", "-2");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        if (dialog != null) {
                            CommonGrayDialog.closeDialog(dialog);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit_review:
                // Needs five distinct slot keys in sparseArray before anything else is checked.
                if (sparseArray.size() < 5) {
                    ToastUtils.showShort("请上传完整图片");
                    break;
                }

                if (!cbProtocol.isChecked()) {
                    ToastUtils.showShort("请阅读并确认以下条款");
                    break;
                }

                // The same button serves both flows; mRegisterType decides which request is sent.
                if (mRegisterType == 1) {
                    register();
                } else {
                    updateRegister();
                }

                break;
            case R.id.tv_agreement:
                startActivity(new Intent(this, AgreeMentActivity.class));
                break;
            case R.id.ib_back:
                // Unlike onClickNavLeft, this saves the draft even when no photo is uploaded yet,
                // then closes the screen.
                if (mRegisterType == 1) {
                    List<FileInfo> fileList = new ArrayList<>();
                    for (int i = 0; i < sparseArray.size(); i++) {
                        fileList.add(sparseArray.valueAt(i));
                    }
                    ImageUtils.savaRegisterPhoto(this, fileList);
                }
                this.finish();
                break;
            case R.id.iv_business_license:
                // isUpload is false while an upload is in flight. Ignoring taps then keeps
                // currentImagePosition and currentImageView fixed until that upload finishes.
                if (isUpload) {
                    clickPhoto(v, 1);
                }

                break;
            case R.id.iv_identity_back:
                if (isUpload) {
                    clickPhoto(v, 3);
                }

                break;
            case R.id.iv_identity_face:
                if (isUpload) {
                    clickPhoto(v, 2);
                }
                break;
            case R.id.iv_indor_1:
                if (isUpload) {
                    clickPhoto(v, 5);
                }
                break;
            case R.id.iv_signature:
                if (isUpload) {
                    clickPhoto(v, 4);
                }
                break;
            case R.id.tv_auth_cert:
                // Opens the authorization page in a web view, with the business name, legal person
                // and Alipay account details added as query parameters.
                Intent intent = new Intent(this, CommonWebViewActivity.class);
                intent.putExtra("type", CommonWebViewActivity.TYPE_AUTHORIZATION);
                intent.putExtra("url", "https://payment.example/apppayment/#/authorization?vendorName=" + mBusinessesName + "&legalPersonName=" + mPersonNameStr + "&alipayAccount=" + mRegisterAlipayStr + "&alipayAuthenticator=" + mRegisterAlipayNameStr);
                startActivity(intent);
                break;
        }
    }

    /**
     * Target of the latest pick. The upload callbacks read these fields when they run rather than
     * capturing them.
     */
    private ImageView currentImageView;
    private int currentImagePosition = 1;
    /**
     * Cleared in the upload's onSubscribe and set again in onFinish, so only one upload runs at a
     * time.
     */
    private boolean isUpload = true;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
        outState.putInt("currentImagePosition", currentImagePosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoPath = savedInstanceState.getString("photoPath");
        currentImagePosition = savedInstanceState.getInt("currentImagePosition");
        // Maps the slot back to its view, e.g. 3 gives iv_identity_back. Any value other than 1 to
        // 4 falls through to iv_indor_1.
        currentImageView = currentImagePosition == 1 ? iv_business_license : currentImagePosition == 2 ? iv_identity_face : currentImagePosition == 3 ? iv_identity_back : currentImagePosition == 4 ? iv_signature : iv_indor_1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String sourceImagePath = "";
        switch (requestCode) {
            case TAKE_FOLDER:
                // For the gallery, a null intent means nothing was picked; resultCode is not
                // checked on this path.
                if (data == null) {
                    return;
                }

                // Converts the returned content Uri into a filesystem path that the compressor can
                // read.
                sourceImagePath = ImageTool.getImageAbsolutePath(this, data.getData());
                break;
            case TAKE_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    // With EXTRA_OUTPUT set, the camera writes to the given file. photoPath holds
                    // its absolute path, set in requestCameraPermission just before launch.
                    sourceImagePath = photoPath;
                } else {
                    return;
                }
                break;
        }

//        原图保存为jpg
        Bitmap bitmap = FileUtils.compressImage(RegisterPhotoActivity.this, sourceImagePath, 1000);
        // The output name depends only on the slot, e.g. slot 2 gives registerPhoto2.jpg, so
        // picking again for a slot overwrites that slot's earlier JPEG.
        String jpgPath = FileUtils.saveCompressedImage(bitmap, "registerPhoto" + currentImagePosition + ".jpg");

        File file = new File(jpgPath);
        // A final copy is needed because the anonymous observer below captures it.
        final String finalSourceImagePath = sourceImagePath;
        // Sends the compressed JPEG as one multipart part named "file" with media type image/jpg.
        RxRetrofit.getInstance().getService().uploadFile(MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file)))
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<FileInfo>>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Blocks further photo taps and shows the spinner that matches the current
                        // slot.
                        isUpload = false;
                        if (currentImagePosition == 1) {
                            pbUploading1.setVisibility(View.VISIBLE);
                        } else if (currentImagePosition == 2) {
                            pbUploading2.setVisibility(View.VISIBLE);
                        } else if (currentImagePosition == 3) {
                            pbUploading3.setVisibility(View.VISIBLE);
                        } else if (currentImagePosition == 4) {
                            pbUploading4.setVisibility(View.VISIBLE);
                        } else if (currentImagePosition == 5) {
                            pbUploading5.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onNext(CommonResponse<FileInfo> value) {
                        super.onNext(value);
                        FileInfo fileInfo = value.getData();

                        // A response with an empty small URL is ignored, leaving the slot's
                        // previous entry, if any, in place.
                        if (!TextUtils.isEmpty(fileInfo.getSmallShowUrl())) {
                            // The local source path and the slot are stored on the server's
                            // FileInfo, so a saved draft keeps both.
                            fileInfo.setPath(finalSourceImagePath);
                            fileInfo.setImgIx(currentImagePosition);

                            sparseArray.put(currentImagePosition, fileInfo);

                            // The preview loads the local source image rather than the server URL,
                            // so it shows without another download.
                            GlideApp.with(RegisterPhotoActivity.this).load(finalSourceImagePath).into(currentImageView);
                        }
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // Runs when the upload ends, whether it succeeded or not, re-enabling taps
                        // and hiding the slot's spinner.
                        isUpload = true;
                        if (currentImagePosition == 1) {
                            pbUploading1.setVisibility(View.GONE);
                        } else if (currentImagePosition == 2) {
                            pbUploading2.setVisibility(View.GONE);
                        } else if (currentImagePosition == 3) {
                            pbUploading3.setVisibility(View.GONE);
                        } else if (currentImagePosition == 4) {
                            pbUploading4.setVisibility(View.GONE);
                        } else if (currentImagePosition == 5) {
                            pbUploading5.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void requestCameraPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);

        rxPermissions.requestEach(Manifest.permission.CAMERA)
                .subscribe(permission -> {
                    if (permission.granted) {
                        Intent openCameraIntent;

                        // Names come from getTimes, which resolves to the second, so two photos
                        // taken in the same second get the same file name.
                        String fileName = getTimes();
                        if (FileUtils.existSDCard()) {
                            File file = new File(AppConfig.YINTU_EXTERNAL_CACHE_PATH_IMG, fileName + ".jpg");
                            if (!file.exists()) {
                                // Only the parent directories are created; the camera app writes
                                // the file itself.
                                file.getParentFile().mkdirs();
                            }
                            // Set before the camera starts, because onActivityResult reads
                            // photoPath as the captured image's location.
                            photoPath = file.getAbsolutePath();
                        } else {
                            ToastUtils.showShort("未检测到存储卡");
                            return;
                        }


                        openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Below API 23 a plain file Uri is handed over. From 23 on, a FileProvider
                        // content Uri is used with a Uri permission flag so the camera app can
                        // reach the file.
                        if (Build.VERSION.SDK_INT < 23) {
                            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
                        } else {
                            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    FileProvider.getUriForFile(RegisterPhotoActivity.this, BuildConfig.FILE_PROVIDER_AUTHORITY, new File(photoPath)));
                            openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                        startActivityForResult(openCameraIntent, TAKE_PICTURE);
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Permission denied but the system can still ask again. The button only
                        // dismisses the dialog and the camera stays closed.
                        new AlertDialog.Builder(RegisterPhotoActivity.this).setTitle("拍照上传需要相机权限,请点击允许授予权限").setPositiveButton("确定", (dialog, which) -> {

                        }).create().show();
                    } else {
                        // Permission denied with no rationale to show, for example after "don't
                        // ask again". The dialog asks the user to enable it and then just closes.
                        new AlertDialog.Builder(RegisterPhotoActivity.this).setTitle("拍照上传需要相机权限,请开启权限后重试").setPositiveButton("确定", (dialog, which) -> {

                        }).create().show();
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void requestStoragePermission() {
        RxPermissions rxPermissions = new RxPermissions(this);

        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    if (!permission.granted) {
                        if (permission.shouldShowRequestPermissionRationale) {
                            new AlertDialog.Builder(RegisterPhotoActivity.this).setTitle("需要读写手机存储权限,请点击允许授予权限").setCancelable(false).setPositiveButton("确定", (dialog, which) -> {
                                finish();
                            }).create().show();
                        } else {
                            new AlertDialog.Builder(RegisterPhotoActivity.this).setTitle("需要读写手机存储权限,请开启权限后重试").setCancelable(false).setPositiveButton("确定", (dialog, which) -> {
                                finish();
                            }).create().show();
                        }
                    }
                });
    }

    //拍照生成图片名
    public static String getTimes() {
        Date d = new Date();
        // A new formatter is created on each call with the default locale, giving 14 digits such
        // as yyyyMMddHHmmss.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(d);
    }

    /**
     * Records the target view and slot before showing the source sheet, because the result comes
     * back later through onActivityResult.
     */
    private void clickPhoto(View v, int position) {
        currentImageView = (ImageView) v;
        currentImagePosition = position;

        // setCanceledOnTouchOutside is called twice; the later false is the value that takes
        // effect.
        new ActionSheetDialog(RegisterPhotoActivity.this)
                .builder()
                .setCanceledOnTouchOutside(true)
                .setTitle("请选择上传方式")
                .setCanceledOnTouchOutside(false)
                .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, which -> {
                    // Gallery picks return through onActivityResult with request code TAKE_FOLDER.
                    Intent getImageByalbum = new Intent(Intent.ACTION_PICK);
                    getImageByalbum.setType("image/*");
                    startActivityForResult(getImageByalbum, TAKE_FOLDER);
                })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, which -> {
                    // The camera opens only from inside the permission callback, once access is
                    // granted.
                    requestCameraPermission();
                })
                .show();
    }
}
