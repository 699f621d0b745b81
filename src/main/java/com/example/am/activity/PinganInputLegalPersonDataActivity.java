/*
 * Collects the legal representative's identity data for a registration flow. It reads and writes
 * every field through the static SelectVendorTypeActivity.pinganRegisterBody, so values survive
 * moving between screens. Tapping a re-upload link sets photoType and opens a gallery-or-camera
 * sheet. onActivityResult then compresses the chosen image and uploads it to ocrIdcardFace or
 * ocrIdcardBack, chosen by photoType, and writes the returned URLs, path and OCR fields back into
 * the body before refreshing the views. photoPath and photoType are saved across recreation
 * because the result can arrive after the activity is rebuilt. An EventBus message
 * "finishPinganRegister" closes the screen.
 */
package com.example.am.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.am.BuildConfig;
import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.constant.AppConfig;
import com.example.am.model.CommonResponse;
import com.example.am.model.Event;
import com.example.am.model.FileInfoWithIdcardBackResponseBody;
import com.example.am.model.FileInfoWithIdcardFaceResponseBody;
import com.example.am.util.DateUtils;
import com.example.am.util.DensityUtils;
import com.example.am.util.FileUtils;
import com.example.am.util.GlideApp;
import com.example.am.util.ImageTool;
import com.example.am.util.OnlyChineseFilter;
import com.example.am.util.RegularExpressionUtil;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.ActionSheetDialog;
import com.example.am.view.CommonGrayDialog;
import com.example.am.view.LargePictureDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 法人代表资料录入
 */
public class PinganInputLegalPersonDataActivity extends MyBaseActivity {
    private ImageButton ibBack;
    private TextView tvTitle;

    private ImageView ivIdcardFace;
    private ImageView ivIdcardBack;
    private ImageView ivSignPic;

    private TextView tvReuploadIdcardFace;
    private TextView tvReuploadIdcardBack;
    private TextView tvReuploadSign;

    private EditText etIdcardNo;
    private EditText etLegalPersonName;
    private TextView tvIdcardStartDate;
    private TextView tvIdcardEndDate;
    private TextView tvAdminPhone;
    private TextView tvAdminName;
    private Button btnNextStep;

    /**
     * Request codes that onActivityResult uses to tell apart gallery, camera and signature
     * results, so the three values must stay distinct.
     */
    private static final int SELECT_PHOTO = 161;
    private static final int TAKE_PICTURE = 162;
    private static final int REQUEST_CODE_SIGN = 163;

    /**
     * Absolute path of the camera output file. It is set in requestCameraPermission before the
     * camera starts and read back on TAKE_PICTURE. It is kept in the saved state because the
     * activity may be recreated while the camera app is in front.
     */
    private String photoPath;
    /**
     * Set only by the two re-upload clicks, before the photo sheet opens. onActivityResult reads
     * it to pick the upload endpoint and file name: 0 selects the front, 1 the back, and any other
     * value still names the file idcardBack.jpg.
     */
    private int photoType;// 0 正面照片  1 背面照片

    @Override
    protected int getContentView() {
        return R.layout.activity_pingan_input_legal_person_data;
    }

    /**
     * Registering here pairs with the unregister in onDestroy; without it handleEvent never
     * receives messages.
     */
    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.color_button_primary_default);
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread. When any sender posts an Event whose message is
     * "finishPinganRegister", this screen finishes. Other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(Event event) {
        if (TextUtils.equals(event.getMsg(), "finishPinganRegister")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only delegates to the base class; this screen reads no intent extras and takes all its data
     * from the shared register body.
     */
    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.tv_title);
        // The title depends on the body's merchant type: "11" shows the merchant wording and "10"
        // the enterprise wording. Any other value leaves the layout's default title.
        if (TextUtils.equals(SelectVendorTypeActivity.pinganRegisterBody.getMerchantType(), "11")) {
            tvTitle.setText("上传商户法人资料");
        } else if (TextUtils.equals(SelectVendorTypeActivity.pinganRegisterBody.getMerchantType(), "10")) {
            tvTitle.setText("上传企业法人资料");
        }
        tvReuploadIdcardFace = findViewById(R.id.tv_reupload_idcard_face);
        tvReuploadIdcardFace.setOnClickListener(this);
        tvReuploadIdcardBack = findViewById(R.id.tv_reupload_idcard_back);
        tvReuploadIdcardBack.setOnClickListener(this);
        tvReuploadSign = findViewById(R.id.tv_reupload_sign);
        tvReuploadSign.setOnClickListener(this);
        tvAdminName = findViewById(R.id.tv_admin_name);
        // Admin name and phone prefer the body's values. When the body's value is null or empty,
        // the logged-in vendor's legal-person name or phone is shown instead, and checkForm later
        // copies that back into the body.
        tvAdminName.setText(SelectVendorTypeActivity.pinganRegisterBody.getAdminName());
        if (TextUtils.isEmpty(SelectVendorTypeActivity.pinganRegisterBody.getAdminName())) {
            tvAdminName.setText(UserUtils.getLoginInfo().getVendorinfo().getLegalPersonName());
        }
        tvAdminPhone = findViewById(R.id.tv_admin_phone);
        tvAdminPhone.setText(SelectVendorTypeActivity.pinganRegisterBody.getAdminCellPhoneNo());
        if (TextUtils.isEmpty(SelectVendorTypeActivity.pinganRegisterBody.getAdminCellPhoneNo())) {
            tvAdminPhone.setText(UserUtils.getLoginInfo().getVendorinfo().getLegalPersonPhone());
        }
        btnNextStep = findViewById(R.id.btn_next_step);
        btnNextStep.setOnClickListener(this);
        etIdcardNo = findViewById(R.id.et_idcard_no);
        // ID number, legal name and both dates are prefilled from the body, so returning to this
        // screen shows earlier input or the last OCR result.
        etIdcardNo.setText(SelectVendorTypeActivity.pinganRegisterBody.getIdentityNo());
        etLegalPersonName = findViewById(R.id.et_legal_person_name);
        etLegalPersonName.setFilters(new InputFilter[]{new OnlyChineseFilter()});
        etLegalPersonName.setText(SelectVendorTypeActivity.pinganRegisterBody.getLegalRepresent());
        tvIdcardStartDate = findViewById(R.id.tv_idcard_start_date);
        tvIdcardStartDate.setText(SelectVendorTypeActivity.pinganRegisterBody.getIdentityEffDate());
        tvIdcardStartDate.setOnClickListener(this);
        tvIdcardEndDate = findViewById(R.id.tv_idcard_end_date);
        tvIdcardEndDate.setText(SelectVendorTypeActivity.pinganRegisterBody.getIdentityValDate());
        tvIdcardEndDate.setOnClickListener(this);
        ivIdcardFace = findViewById(R.id.iv_idcard_face);
        ivIdcardFace.setOnClickListener(this);
        // The three thumbnails load the body's small URLs with memory and disk caching turned off,
        // so each load fetches the image again instead of reusing a stored copy. A failed load
        // shows the placeholder for that image.
        GlideApp.with(this).load(SelectVendorTypeActivity.pinganRegisterBody.getIdentityPosSmallUrl()).
                skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).
                error(R.drawable.icon_idcard_head_placeholder).
                apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(this, 4))))
                .into(ivIdcardFace);
        ivIdcardBack = findViewById(R.id.iv_idcard_back);
        ivIdcardBack.setOnClickListener(this);
        GlideApp.with(this).load(SelectVendorTypeActivity.pinganRegisterBody.getIdentityNegSmallUrl()).
                skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).
                error(R.drawable.icon_idcard_country_placeholder).
                apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(this, 4))))
                .into(ivIdcardBack);
        ivSignPic = findViewById(R.id.iv_sign_pic);
        ivSignPic.setOnClickListener(this);
        GlideApp.with(this).load(SelectVendorTypeActivity.pinganRegisterBody.getElectronicSignSmallUrl()).
                skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).
                error(R.drawable.icon_sign_placeholder).
                apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(this, 4))))
                .into(ivSignPic);
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs first, then this switch handles the views registered in
        // initView.
        super.onClick(v);
        switch (v.getId()) {
            // Tapping a thumbnail hides the keyboard and opens the full-size URL from the body,
            // not the small one used for the thumbnail, in a LargePictureDialog.
            case R.id.iv_idcard_back:
                hideKeyboard(ivIdcardBack);
                new LargePictureDialog(this, SelectVendorTypeActivity.pinganRegisterBody.getIdentityNegUrl()).show();
                break;
            case R.id.iv_idcard_face:
                hideKeyboard(ivIdcardFace);
                new LargePictureDialog(this, SelectVendorTypeActivity.pinganRegisterBody.getIdentityPosUrl()).show();
                break;
            case R.id.iv_sign_pic:
                hideKeyboard(ivSignPic);
                new LargePictureDialog(this, SelectVendorTypeActivity.pinganRegisterBody.getElectronicSignUrl()).show();
                break;
            case R.id.btn_next_step:
                // Field values are copied into the shared body only after every check in checkForm
                // passes. On failure the body stays as it was and checkForm has already shown a
                // toast.
                if (checkForm()) {
                    SelectVendorTypeActivity.pinganRegisterBody.setIdentityNo(etIdcardNo.getText().toString());
                    SelectVendorTypeActivity.pinganRegisterBody.setLegalRepresent(etLegalPersonName.getText().toString());
                    SelectVendorTypeActivity.pinganRegisterBody.setIdentityEffDate(tvIdcardStartDate.getText().toString());
                    SelectVendorTypeActivity.pinganRegisterBody.setIdentityValDate(tvIdcardEndDate.getText().toString());
                    SelectVendorTypeActivity.pinganRegisterBody.setAdminCellPhoneNo(tvAdminPhone.getText().toString());
                    SelectVendorTypeActivity.pinganRegisterBody.setAdminName(tvAdminName.getText().toString());
                    Intent intent = new Intent();
                    // The static newUser flag decides which screen comes next. This screen stays
                    // in the back stack until it is finished by the back button or the finish
                    // event.
                    if (SelectVendorTypeActivity.newUser) {
                        intent.setClass(this, PinganUploadDataActivity.class);
                    } else {
                        intent.setClass(this, PinganInputDataActivity.class);
                    }
                    startActivity(intent);
                }
                break;
            case R.id.tv_idcard_start_date:
                hideKeyboard(tvIdcardStartDate);
                // The picked date is written as yyyy-MM-dd. When the field already holds a
                // parseable date, for example "2020-06-19", the picker opens on that day;
                // otherwise it opens on its own default.
                TimePickerView timePicker = new TimePickerBuilder(this, (date, v1) -> {
                    tvIdcardStartDate.setText(DateUtils.dateFormat2String(date, "yyyy-MM-dd"));// 格式：2020-06-19
                }).setSubmitColor(getResources().getColor(R.color.color_button_primary_default))
                        .setCancelColor(getResources().getColor(R.color.color_button_primary_default)).build();
                Date fspTime = DateUtils.stringParse2Date(tvIdcardStartDate.getText().toString(), "yyyy-MM-dd");
                if (fspTime != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(fspTime);
                    timePicker.setDate(calendar);
                }
                timePicker.show();
                break;
            case R.id.tv_idcard_end_date:
                hideKeyboard(tvIdcardEndDate);
                // Same picker logic as the start date, writing to and reading from the end-date
                // field.
                TimePickerView timePicker2 = new TimePickerBuilder(this, (date, v1) -> {
                    tvIdcardEndDate.setText(DateUtils.dateFormat2String(date, "yyyy-MM-dd"));// 格式：2020-06-19
                }).setSubmitColor(getResources().getColor(R.color.color_button_primary_default))
                        .setCancelColor(getResources().getColor(R.color.color_button_primary_default)).build();
                Date fspTime2 = DateUtils.stringParse2Date(tvIdcardEndDate.getText().toString(), "yyyy-MM-dd");
                if (fspTime2 != null) {
                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.setTime(fspTime2);
                    timePicker2.setDate(calendar2);
                }
                timePicker2.show();
                break;
            case R.id.tv_reupload_idcard_face:
                // photoType must be set before the sheet opens, because the upload branch in
                // onActivityResult reads it only after the picked or captured image comes back.
                photoType = 0;
                showPhotoTypeDialog();
                break;
            case R.id.tv_reupload_idcard_back:
                photoType = 1;
                showPhotoTypeDialog();
                break;
            case R.id.tv_reupload_sign:
                // Starts the signature screen with "reupload" set to 1. Its result comes back
                // under REQUEST_CODE_SIGN, which only reloads the thumbnail.
                Intent intent2 = new Intent(this, SignActivity.class);
                intent2.putExtra("reupload", 1);
                startActivityForResult(intent2, REQUEST_CODE_SIGN);
                break;
            case R.id.ib_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void showPhotoTypeDialog() {
        // The sheet offers the gallery, which first requests storage permission, or the camera,
        // which goes through requestCameraPermission.
        new ActionSheetDialog(this).builder().setCanceledOnTouchOutside(true)
                .setTitle("请选择上传方式").setCanceledOnTouchOutside(false)
                .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, which -> {
                    // requestEach emits one Permission result per requested permission, and only
                    // one is requested here. If granted, an image picker opens with request code
                    // SELECT_PHOTO. If denied but the system can still ask again, one message is
                    // shown; if it can no longer ask, a message tells the user to enable the
                    // permission and retry. The dialogs' button only dismisses them.
                    new RxPermissions(PinganInputLegalPersonDataActivity.this).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(
                            permission -> {
                                if (permission.granted) {
                                    Intent intent = new Intent(Intent.ACTION_PICK);
                                    intent.setType("image/*");
                                    startActivityForResult(intent, SELECT_PHOTO);
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    AlertDialog dialog = new AlertDialog.Builder(PinganInputLegalPersonDataActivity.this).setTitle("需要读写手机存储权限,请点击允许授予权限").setCancelable(false).setPositiveButton("确定", (dialog1, which1) -> {

                                    }).create();
                                    dialog.show();
                                } else {
                                    AlertDialog dialog = new AlertDialog.Builder(PinganInputLegalPersonDataActivity.this).setTitle("需要读写手机存储权限,请开启权限后重试").setCancelable(false).setPositiveButton("确定", (dialog1, which1) -> {
                                    }).create();

                                    dialog.show();
                                }
                            });
                }).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, which -> {
            requestCameraPermission();
        })
                .show();
    }

    @SuppressLint("CheckResult")
    private void requestCameraPermission() {
        // If camera permission is granted, a target .jpg is named from getTimes() and placed under
        // AppConfig.YINTU_EXTERNAL_CACHE_PATH_IMG. Denial is handled with the same two dialog
        // cases as the gallery path.
        new RxPermissions(PinganInputLegalPersonDataActivity.this).requestEach(Manifest.permission.CAMERA).subscribe(
                permission -> {
                    if (permission.granted) {
                        String fileName = getTimes();
                        // Without external storage no file can be created, so a toast is shown and
                        // the camera is not launched.
                        boolean mounted = FileUtils.existSDCard();
                        if (mounted) {
                            File outputImageFile1 = new File(AppConfig.YINTU_EXTERNAL_CACHE_PATH_IMG,
                                    fileName + ".jpg");
                            // Only the parent directories are created here; the file itself is
                            // left for the camera app to write.
                            if (!outputImageFile1.exists()) {
                                outputImageFile1.getParentFile().mkdirs();
                            }
                            // Stored before the camera starts, because the camera result carries
                            // no path and the TAKE_PICTURE branch reads this field instead.
                            photoPath = outputImageFile1.getAbsolutePath();// 文件绝对路径
                            Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Below API level 23 a file Uri is passed to the camera directly. From
                            // 23 up, a content Uri from the FileProvider with
                            // BuildConfig.FILE_PROVIDER_AUTHORITY is passed, together with a
                            // read-permission grant flag.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputImageFile1));
                            } else {
                                Uri fileUri = FileProvider.getUriForFile(PinganInputLegalPersonDataActivity.this, BuildConfig.FILE_PROVIDER_AUTHORITY, new File(photoPath));
                                intent1.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            startActivityForResult(intent1, TAKE_PICTURE);
                        } else {
                            ToastUtils.showShort("未检测到存储卡");
                        }

                    } else if (permission.shouldShowRequestPermissionRationale) {
                        AlertDialog dialog = new AlertDialog.Builder(PinganInputLegalPersonDataActivity.this)
                                .setTitle("拍照上传需要相机权限,请点击允许授予权限")
                                .setPositiveButton("确定", (dialog1, which1) -> {
                                }).create();

                        dialog.show();
                    } else {
                        AlertDialog dialog = new AlertDialog.Builder(PinganInputLegalPersonDataActivity.this)
                                .setTitle("拍照上传需要相机权限,请开启权限后重试")
                                .setPositiveButton("确定", (dialog1, which1) -> {

                                }).create();

                        dialog.show();
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera path and the chosen side so that onRestoreInstanceState can
        // bring them back.
        outState.putString("photoPath", photoPath);
        outState.putInt("photoType", photoType);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores both fields before any pending activity result is delivered, so the upload
        // branch sees the same path and side as before recreation.
        photoPath = savedInstanceState.getString("photoPath");
        photoType = savedInstanceState.getInt("photoType");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Holds the image file to upload. The gallery and camera branches fill it, and every other
        // outcome either returns early or leaves it empty.
        String filePath = "";

        // Gallery result: a null intent means nothing was picked, so processing stops. Otherwise
        // the returned Uri is turned into a file path by ImageTool.
        if (requestCode == SELECT_PHOTO) {
            if (data == null) {
                return;
            }
            //获取照片路径
            Uri uri = data.getData();
            filePath = ImageTool.getImageAbsolutePath(this, uri);
        } else if (requestCode == TAKE_PICTURE) {
            // Camera result: on OK the file written to photoPath is used, and on CANCELED
            // processing stops.
            if (resultCode == Activity.RESULT_OK) {
                filePath = photoPath;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                return;
            }
        } else if (requestCode == REQUEST_CODE_SIGN) {
            // Signature result: on OK the thumbnail is reloaded from the body's electronic-sign
            // URL. This branch always returns, so the ID-card upload code below never runs for a
            // signature.
            if (resultCode == RESULT_OK) {
                GlideApp.with(this).load(SelectVendorTypeActivity.pinganRegisterBody.getElectronicSignUrl()).
                        skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).
                        error(R.drawable.icon_sign_placeholder).
                        apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(this, 4))))
                        .into(ivSignPic);
            }
            return;
        }
        // The image is compressed through FileUtils with a limit of 1000 and saved under a fixed
        // name per side, so each new upload of the same side reuses the same file name. The saved
        // copy becomes a multipart part named "file" with media type image/jpg.
        android.graphics.Bitmap compressedBitmap = FileUtils.compressImage(this, filePath, 1000);
        String fileName = this.photoType == 0 ? "idcardFace.jpg" : "idcardBack.jpg";
        String path = FileUtils.saveCompressedImage(compressedBitmap, fileName);
        File tempFile = new File(path);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", tempFile.getName(), RequestBody.create(MediaType.parse("image/jpg"), tempFile));


        if (this.photoType == 0) {
            // 调用身份证正面上传接口
            RxRetrofit.getInstance().getService().ocrIdcardFace(UserUtils.getLoginInfo().getVendorinfo().getId(),part)
                    .compose(new RxRetrofit.CommonTransformer<>())
                    .subscribe(new BaseObserver<CommonResponse<FileInfoWithIdcardFaceResponseBody>>(this) {
                        // Each observer keeps its own loading dialog. It is created when the
                        // request is subscribed and closed in onFinish.
                        private Dialog dialog;
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            dialog = CommonGrayDialog.createLoadingDialog(PinganInputLegalPersonDataActivity.this, "");
                        }

                        @Override
                        public void onNext(CommonResponse<FileInfoWithIdcardFaceResponseBody> value) {
                            super.onNext(value);
                            // The body stores the front image's small URL, full URL and path;
                            // checkForm later requires that path. When ocrsuccess is 1, the OCR
                            // number and name replace the body's values; otherwise both are
                            // cleared to null so the user fills them in. The fields are then
                            // refreshed from the body, and the thumbnail is loaded from the local
                            // compressed file rather than from a URL.
                            FileInfoWithIdcardFaceResponseBody data = value.getData();
                            SelectVendorTypeActivity.pinganRegisterBody.setIdentityPosSmallUrl(data.getSmallShowUrl());
                            SelectVendorTypeActivity.pinganRegisterBody.setIdentityPosUrl(data.getImgShowUrl());
                            SelectVendorTypeActivity.pinganRegisterBody.setIdentityPosPath(data.getPath());
                            if (data.getOcrsuccess() == 1) {
                                SelectVendorTypeActivity.pinganRegisterBody.setIdentityNo(data.getOcrdata().getNum());
                                SelectVendorTypeActivity.pinganRegisterBody.setLegalRepresent(data.getOcrdata().getName());
                            } else {// ocr识别错误，清空信息由用户手动填写
                                SelectVendorTypeActivity.pinganRegisterBody.setIdentityNo(null);
                                SelectVendorTypeActivity.pinganRegisterBody.setLegalRepresent(null);
                            }
                            etIdcardNo.setText(SelectVendorTypeActivity.pinganRegisterBody.getIdentityNo());
                            etLegalPersonName.setText(SelectVendorTypeActivity.pinganRegisterBody.getLegalRepresent());
                            GlideApp.with(PinganInputLegalPersonDataActivity.this).load(tempFile).
                                    skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).
                                    apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(PinganInputLegalPersonDataActivity.this, 4))))
                                    .into(ivIdcardFace);
                        }

                        @Override
                        protected void onFinish() {
                            super.onFinish();
                            CommonGrayDialog.closeDialog(dialog);
                        }
                    });
        } else if (this.photoType == 1) {
            // 调用身份证反面上传接口
            RxRetrofit.getInstance().getService().ocrIdcardBack(UserUtils.getLoginInfo().getVendorinfo().getId(),part)
                    .compose(new RxRetrofit.CommonTransformer<>())
                    .subscribe(new BaseObserver<CommonResponse<FileInfoWithIdcardBackResponseBody>>(this) {
                        private Dialog dialog;
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            dialog = CommonGrayDialog.createLoadingDialog(PinganInputLegalPersonDataActivity.this, "");
                        }

                        @Override
                        public void onNext(CommonResponse<FileInfoWithIdcardBackResponseBody> value) {
                            super.onNext(value);
                            // The back image's URLs and path are stored first, then the dates are
                            // handled. When OCR succeeds, each date is converted only if the OCR
                            // data exists and the value is exactly 8 characters long; otherwise
                            // the body's earlier date is kept. When OCR fails, both dates are
                            // cleared to null for manual entry.
                            FileInfoWithIdcardBackResponseBody data = value.getData();
                            SelectVendorTypeActivity.pinganRegisterBody.setIdentityNegUrl(data.getImgShowUrl());
                            SelectVendorTypeActivity.pinganRegisterBody.setIdentityNegSmallUrl(data.getSmallShowUrl());
                            SelectVendorTypeActivity.pinganRegisterBody.setIdentityNegPath(data.getPath());
                            if (data.getOcrsuccess() == 1) {
                                if (data.getOcrdata()==null||data.getOcrdata().getStart_date()==null||data.getOcrdata().getStart_date().length()!=8){

                                }else {
                                    String startTime = DateUtils.ocrDateResultFormat2String(data.getOcrdata().getStart_date());
                                    SelectVendorTypeActivity.pinganRegisterBody.setIdentityEffDate(startTime);// 格式：2020-06-19
                                }
                                if (data.getOcrdata()==null||data.getOcrdata().getEnd_date()==null||data.getOcrdata().getEnd_date().length()!=8){

                                }else {
                                    String endTime = DateUtils.ocrDateResultFormat2String(data.getOcrdata().getEnd_date());
                                    SelectVendorTypeActivity.pinganRegisterBody.setIdentityValDate(endTime);// 格式：2020-06-19
                                }
                            } else {// ocr识别错误，清空信息由用户手动填写
                                SelectVendorTypeActivity.pinganRegisterBody.setIdentityEffDate(null);
                                SelectVendorTypeActivity.pinganRegisterBody.setIdentityValDate(null);
                            }
                            // The date fields are refreshed from the body whatever the OCR
                            // outcome, and the thumbnail is loaded from the local compressed file.
                            tvIdcardStartDate.setText(SelectVendorTypeActivity.pinganRegisterBody.getIdentityEffDate());
                            tvIdcardEndDate.setText(SelectVendorTypeActivity.pinganRegisterBody.getIdentityValDate());
                            GlideApp.with(PinganInputLegalPersonDataActivity.this).load(tempFile).
                                    skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).
                                    apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(PinganInputLegalPersonDataActivity.this, 4))))
                                    .into(ivIdcardBack);
                        }

                        @Override
                        protected void onFinish() {
                            super.onFinish();
                            CommonGrayDialog.closeDialog(dialog);
                        }
                    });
        }
    }

    /**
     * 检验表单
     */
    private boolean checkForm() {
        // Checks run in a fixed order, and the first failure shows its toast and returns false.
        // The ID number and phone are checked by RegularExpressionUtil, the name and both dates
        // only for emptiness, and the admin name last among the text fields.
        if (!RegularExpressionUtil.isIdcard(etIdcardNo.getText().toString())) {
            ToastUtils.showShort("身份证号码不正确");
            return false;
        }
        if (TextUtils.isEmpty(etLegalPersonName.getText().toString())) {
            ToastUtils.showShort("法人姓名不能为空");
            return false;
        }
        if (TextUtils.isEmpty(tvIdcardStartDate.getText().toString())) {
            ToastUtils.showShort("身份证开始日期不能为空");
            return false;
        }
        if (TextUtils.isEmpty(tvIdcardEndDate.getText().toString())) {
            ToastUtils.showShort("身份证到期日期不能为空");
            return false;
        }
        if (!RegularExpressionUtil.isPhone(tvAdminPhone.getText().toString())) {
            ToastUtils.showShort("管理员手机号码不正确");
            return false;
        }
        if (TextUtils.isEmpty(tvAdminName.getText().toString())) {
            ToastUtils.showShort("管理员姓名不能为空");
            return false;
        }
        // The photo checks test the body's paths only for null. The upload handlers set these
        // paths, and a body that already holds paths from earlier passes without a new upload.
        if (SelectVendorTypeActivity.pinganRegisterBody.getIdentityPosPath() == null) {
            ToastUtils.showShort("请上传身份证带头像面照片");
            return false;
        }
        if (SelectVendorTypeActivity.pinganRegisterBody.getIdentityNegPath() == null) {
            ToastUtils.showShort("请上传身份证国徽面照片");
            return false;
        }

        return true;
    }
}
