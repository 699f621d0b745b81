/*
 * Second step of a cloud-pay registration form. It takes a CloudPayRegisterRequest from the
 * launching Intent, fills the legal-person and settlement-account fields from it, and lets the
 * user replace three document photos (file indexes 5, 6 and 11) from the album or the camera. Each
 * new photo is compressed and uploaded with a JSON descriptor, then recorded in the static map
 * CloudPayRegisterActivity.cloudFile, which this screen shares with CloudPayRegisterActivity and
 * later copies into the request's file list. The sub-bank picker opens only after the bank picker
 * has returned a bankId. Submit writes the fields back into the request, validates them, posts the
 * request, and on success broadcasts an EventBus event and opens the success screen.
 */
package com.example.am.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.am.BuildConfig;
import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseException;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.constant.AppConfig;
import com.example.am.model.CloudPayFile;
import com.example.am.model.CloudPayRegisterRequest;
import com.example.am.model.CommonResponse;
import com.example.am.model.Event;
import com.example.am.model.UploadCloudPayResponse;
import com.example.am.util.DateUtils;
import com.example.am.util.DensityUtils;
import com.example.am.util.FileUtils;
import com.example.am.util.GlideApp;
import com.example.am.util.ImageTool;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.ActionSheetDialog;
import com.example.am.view.CommonGrayDialog;
import com.google.gson.JsonObject;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * The request must be set in getIntentData before initView runs, because initView reads it without
 * a null check. fileName, fileIndex, photoPath and currentImageView hold the target of the pending
 * photo upload across the asynchronous picker or camera round-trip.
 */
public class CloudPayRegisterNextActivity extends MyBaseActivity {

    /**
     * Request codes that onActivityResult dispatches on. The two bank codes return early, and the
     * two photo codes lead into the compress-and-upload path.
     */
    private static final int REQUEST_GET_PHOTO_FROM_ALBUM = 243;
    private static final int REQUEST_TAKE_PHOTO = 244;
    private static final int REQUEST_SELECT_BANK = 245;
    private static final int REQUEST_SELECT_SUB_BANK = 246;
    /**
     * Comes from the previous screen through the Intent. initView displays it, and the submit
     * handler overwrites its fields and sends it to the server.
     */
    private CloudPayRegisterRequest request;

    private TextView tvReuploadIdcardFace;
    private TextView tvReuploadIdcardBack;
    private TextView tvReuploadBankCard;
    private TextView tvDescription;
    private TextView tvTitleBankNumber;
    private TextView tvTitleBankImg;
    private TextView tvLegalPersonName;
    private TextView etLegalPersonPhone;
    private EditText etLegalPersonIdcard;
    private TextView tvIdcardStartDate;
    private TextView tvIdcardEndDate;
    private EditText etBankCardNo;
    private TextView tvBankName;
    private TextView tvSubBankName;
    private EditText etBankPhone;
    private TextView tvSubmit;
    private ImageView ivIdcardFace;
    private ImageView ivIdcardBack;
    private ImageView ivBankCardFace;
    private ImageView ivBack;

    /**
     * Absolute path the camera app is told to write to. It is set before the camera is launched
     * and read back for REQUEST_TAKE_PHOTO, and it is kept in instance state because the activity
     * may be recreated while the camera is in front.
     */
    private String photoPath;

    /**
     * -1 means no bank has been picked. The sub-bank click handler refuses to open its picker
     * while it is -1.
     */
    private int bankId = -1; //银行id
    /**
     * Slot of the photo being uploaded, set by showUploadDialog. It is sent as imgName and
     * imageIndex and used as the key in the shared cloudFile map.
     */
    private String fileName;
    private int fileIndex;
    /**
     * View that shows the photo once its upload succeeds. It is chosen in onClick, or rebuilt from
     * fileIndex in onRestoreInstanceState.
     */
    private ImageView currentImageView;


    @Override
    protected int getContentView() {
        return R.layout.activity_cloud_pay_register_next;
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // The key must match the one used by the launching screen. A missing extra leaves request
        // null, and initView would then fail.
        request = intent.getParcelableExtra("INTENT_CLOUD_PAY_REGISTER_REQUEST");
    }

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.color_button_primary_default);
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvReuploadIdcardFace = findViewById(R.id.tv_reupload_idcard_face);
        tvReuploadIdcardFace.setOnClickListener(this);
        tvReuploadIdcardBack = findViewById(R.id.tv_reupload_idcard_back);
        tvReuploadIdcardBack.setOnClickListener(this);
        tvReuploadBankCard = findViewById(R.id.tv_reupload_bank_card);
        tvReuploadBankCard.setOnClickListener(this);
        tvDescription = findViewById(R.id.tv_bank_description);
        tvTitleBankNumber = findViewById(R.id.tv_title_bank_number);
        tvTitleBankImg = findViewById(R.id.tv_title_bank_img);
        tvLegalPersonName = findViewById(R.id.tv_legal_person_name);
        tvLegalPersonName.setText(request.getLpIdName());
        etLegalPersonPhone = findViewById(R.id.tv_legal_person_phone);
        etLegalPersonPhone.setText(request.getPhone());
        etLegalPersonIdcard = findViewById(R.id.et_legal_person_idcard);
        etLegalPersonIdcard.setText(request.getLpIdNo());
        tvIdcardStartDate = findViewById(R.id.tv_idcard_start_date);
        tvIdcardStartDate.setText(request.getLpIdBeginDate());
        tvIdcardStartDate.setOnClickListener(this);
        tvIdcardEndDate = findViewById(R.id.tv_idcard_end_date);
        tvIdcardEndDate.setText(request.getLpIdEndDate());
        tvIdcardEndDate.setOnClickListener(this);
        etBankCardNo = findViewById(R.id.et_bank_card_no);
        etBankCardNo.setText(request.getBalanceAccountNo());
        tvBankName = findViewById(R.id.tv_bank_name);
        tvBankName.setOnClickListener(this);
        tvSubBankName = findViewById(R.id.tv_sub_bank_name);
        tvSubBankName.setOnClickListener(this);
        etBankPhone = findViewById(R.id.et_bank_phone);
        etBankPhone.setText(request.getBalanceAccountPhone());
        ivIdcardFace = findViewById(R.id.iv_idcard_face);
        ivIdcardFace.setOnClickListener(this);
        ivIdcardBack = findViewById(R.id.iv_idcard_back);
        ivIdcardBack.setOnClickListener(this);
        ivBankCardFace = findViewById(R.id.iv_bank_card_face);
        ivBankCardFace.setOnClickListener(this);

        //回显图片
        for (CloudPayFile file : request.getFileList()) {
            if (file.getFileIndex() == 5) {
                GlideApp.with(CloudPayRegisterNextActivity.this)
                        .load(file.getSmallShowUrl())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(CloudPayRegisterNextActivity.this, 4))))
                        .into(ivIdcardFace);
            } else if (file.getFileIndex() == 6) {
                GlideApp.with(CloudPayRegisterNextActivity.this)
                        .load(file.getSmallShowUrl())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(CloudPayRegisterNextActivity.this, 4))))
                        .into(ivIdcardBack);
            } else if (file.getFileIndex() == 11) {
                GlideApp.with(CloudPayRegisterNextActivity.this)
                        .load(file.getSmallShowUrl())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(CloudPayRegisterNextActivity.this, 4))))
                        .into(ivBankCardFace);
            }
        }

        tvSubmit = findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);

        //企业性质为2时显示银行卡相关文案，否则显示开户许可证相关文案
        if (request.getCompanyNature() == 2) {
            tvTitleBankImg.setText("银行卡正面");
            tvTitleBankNumber.setText("结算银行卡号");
            etBankCardNo.setHint("请输入银行卡号");
            tvDescription.setText("* 结算银行卡持有人必须与法人一致");
        } else {
            tvTitleBankImg.setText("开户许可证");
            tvTitleBankNumber.setText("开户许可证账号");
            etBankCardNo.setHint("请输入开户许可证账号");
            tvDescription.setText("* 企业结算账号名称必须与营业执照名称一致");
        }
    }

    /**
     * Stores the target slot in the fields first, so whichever picker the user chooses,
     * onActivityResult knows where the image belongs. Of the two setCanceledOnTouchOutside calls,
     * the later one (false) is the one that takes effect.
     */
    private void showUploadDialog(String fileName, int index) {
        this.fileName = fileName;
        this.fileIndex = index;
        new ActionSheetDialog(this).builder()
                .setCanceledOnTouchOutside(true)
                .setTitle("请选择上传方式")
                .setCanceledOnTouchOutside(false)
                .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, i -> {
                    RxPermissions rxPermissions = new RxPermissions(CloudPayRegisterNextActivity.this);

                    rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(permission -> {
                                if (permission.granted) {
                                    Intent intent = new Intent(Intent.ACTION_PICK);
                                    intent.setType("image/*");
                                    startActivityForResult(intent, REQUEST_GET_PHOTO_FROM_ALBUM);
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    AlertDialog dialog = new AlertDialog.Builder(CloudPayRegisterNextActivity.this)
                                            .setTitle("需要读写手机存储权限,请点击允许授予权限")
                                            .setCancelable(false)
                                            .setPositiveButton("确定", (dialog1, which) -> {

                                            })
                                            .create();
                                    dialog.show();
                                } else {
                                    AlertDialog dialog = new AlertDialog.Builder(CloudPayRegisterNextActivity.this)
                                            .setTitle("需要读写手机存储权限,请开启权限后重试")
                                            .setCancelable(false)
                                            .setPositiveButton("确定", (dialog1, which) -> {

                                            })
                                            .create();
                                    dialog.show();
                                }
                            });
                })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, i -> requestCameraPermission(fileName))
                .show();
    }

    @SuppressLint("CheckResult")
    private void requestCameraPermission(String fileName) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(Manifest.permission.CAMERA)
                .subscribe(permission -> {
                    if (permission.granted) {
                        // 用户已经同意该权限
                        if (FileUtils.existSDCard()) {
                            // The ".jpg" suffix is added again here. For example,
                            // "legal_id_card_front.jpg" becomes legal_id_card_front.jpg.jpg in the
                            // app's image cache directory.
                            File file = new File(AppConfig.YINTU_EXTERNAL_CACHE_PATH_IMG, fileName + ".jpg");
                            if (!file.exists()) {
                                // Only the parent directories are created. The camera app creates
                                // the file itself.
                                file.getParentFile().mkdirs();
                            }
                            photoPath = file.getAbsolutePath();

                            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Below API 23 the camera gets a plain file Uri. From 23 on it gets a
                            // FileProvider content Uri with a read grant, and
                            // BuildConfig.FILE_PROVIDER_AUTHORITY must match a provider declared
                            // in the manifest.
                            if (Build.VERSION.SDK_INT < 23) {
                                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
                            } else {
                                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, BuildConfig.FILE_PROVIDER_AUTHORITY, new File(photoPath)));
                                takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }

                            startActivityForResult(takePhotoIntent, REQUEST_TAKE_PHOTO);

                        } else {
                            // Without external storage no output file can be prepared, so the
                            // camera is not launched.
                            ToastUtils.showShort("未检测到存储卡");
                        }

                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // denied, but "never ask again" not checked
                        AlertDialog dialog = new AlertDialog.Builder(CloudPayRegisterNextActivity.this)
                                .setTitle("拍照上传需要相机权限,请点击允许授予权限")
                                .setPositiveButton("确定", (dialog1, which) -> {

                                })
                                .create();
                        dialog.show();

                    } else {
                        // denied with "never ask again" checked
                        AlertDialog dialog = new AlertDialog.Builder(CloudPayRegisterNextActivity.this)
                                .setTitle("拍照上传需要相机权限,请开启权限后重试")
                                .setPositiveButton("确定", (dialog1, which) -> {

                                })
                                .create();
                        dialog.show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each image view and its re-upload label share one branch. currentImageView is set before
        // the dialog opens so the later upload result lands in the matching view.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_idcard_face:
            case R.id.tv_reupload_idcard_face: //重新上传法人身份证正面
                currentImageView = ivIdcardFace;
                showUploadDialog("legal_id_card_front.jpg", 5);
                break;
            case R.id.iv_idcard_back:
            case R.id.tv_reupload_idcard_back: //重新上传法人身份证背面
                currentImageView = ivIdcardBack;
                showUploadDialog("legal_id_card_back.jpg", 6);
                break;
            case R.id.iv_bank_card_face:
            case R.id.tv_reupload_bank_card: //重新上传银行卡或者开户许可证正面
                currentImageView = ivBankCardFace;
                showUploadDialog("settle_bank_card_front.jpg", 11);
                break;
            case R.id.tv_bank_name: //选择银行
                Intent intent = new Intent(CloudPayRegisterNextActivity.this, SelectBankActivity.class);
                startActivityForResult(intent, REQUEST_SELECT_BANK);
                break;
            case R.id.tv_sub_bank_name: //选择支行
                // Both the bank name text and bankId must be set. bankId is passed on so the
                // sub-bank list can be filtered by bank.
                if (TextUtils.isEmpty(tvBankName.getText().toString()) || bankId == -1) {
                    ToastUtils.showShort("请先选择银行");
                    return;
                }
                Intent subBankIntent = new Intent(CloudPayRegisterNextActivity.this, SelectSubBankActivity.class);
                subBankIntent.putExtra("INTENT_BANK_ID", bankId);
                startActivityForResult(subBankIntent, REQUEST_SELECT_SUB_BANK);
                break;
            case R.id.tv_idcard_start_date: //选择身份证开始日期
                hideKeyboard(tvIdcardStartDate);
                // The chosen date is written as yyyy-MM-dd text, and that text is later copied
                // into the request unchanged.
                TimePickerBuilder builder = new TimePickerBuilder(this, (date, v1) -> {
                    tvIdcardStartDate.setText(DateUtils.dateFormat2String(date, "yyyy-MM-dd"));
                });
                builder.build().show();
                break;
            case R.id.tv_idcard_end_date:
                hideKeyboard(tvIdcardEndDate);
                TimePickerBuilder builder1 = new TimePickerBuilder(this, (date, v1) -> {
                    tvIdcardEndDate.setText(DateUtils.dateFormat2String(date, "yyyy-MM-dd"));
                });
                builder1.build().show();
                break;
            case R.id.tv_submit: //提交审核
                //保存到request中
                request.setLpIdType(1);
                request.setLpIdName(tvLegalPersonName.getText().toString());
                request.setPhone(etLegalPersonPhone.getText().toString());
                request.setLpIdNo(etLegalPersonIdcard.getText().toString());
                request.setLpIdBeginDate(tvIdcardStartDate.getText().toString());
                request.setLpIdEndDate(tvIdcardEndDate.getText().toString());
                request.setBalanceAccountNo(etBankCardNo.getText().toString());
                request.setBalanceBank(tvBankName.getText().toString());
                request.setBalanceSubbankName(tvSubBankName.getText().toString());
                request.setBalanceAccountPhone(etBankPhone.getText().toString());

                // Checks run in screen order. The first empty field shows its toast and stops the
                // submit.
                if (TextUtils.isEmpty(request.getLpIdName())) {
                    ToastUtils.showShort("法人姓名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(request.getPhone())) {
                    ToastUtils.showShort("法人手机号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(request.getLpIdNo())) {
                    ToastUtils.showShort("法人身份证不能为空");
                    return;
                }
                if (TextUtils.isEmpty(request.getLpIdBeginDate())) {
                    ToastUtils.showShort("身份证起始日日期不能为空");
                    return;
                }
                if (TextUtils.isEmpty(request.getLpIdEndDate())) {
                    ToastUtils.showShort("身份证到日日期不能为空");
                    return;
                }
                // The message again follows companyNature: 2 means a bank card number, anything
                // else a licence account number.
                if (TextUtils.isEmpty(request.getBalanceAccountNo())) {
                    if (request.getCompanyNature() == 2) {
                        ToastUtils.showShort("结算银行卡号不能为空");
                    } else {
                        ToastUtils.showShort("开户许可证号不能为空");
                    }
                    return;
                }
                if (TextUtils.isEmpty(request.getBalanceBank())) {
                    ToastUtils.showShort("银行名称不能为空");
                    return;
                }
                if (TextUtils.isEmpty(request.getBalanceSubbankName())) {
                    ToastUtils.showShort("支行名称不能为空");
                    return;
                }
                if (TextUtils.isEmpty(request.getBalanceAccountPhone())) {
                    ToastUtils.showShort("绑定手机号不能为空");
                    return;
                }

                // The file list is rebuilt from the shared map before the photo checks, so it is
                // replaced even when a required photo is missing.
                request.getFileList().clear();
                for (Map.Entry<Integer, CloudPayFile> entry : CloudPayRegisterActivity.cloudFile.entrySet()) {
                    request.getFileList().add(entry.getValue());
                }

                // Keys 5, 6 and 11 are required. Key 2 needs no check here because the upload
                // callback adds it whenever 11 is uploaded.
                if (!CloudPayRegisterActivity.cloudFile.containsKey(5)) {
                    ToastUtils.showShort("请上传身份证头像面照片");
                    return;
                }

                if (!CloudPayRegisterActivity.cloudFile.containsKey(6)) {
                    ToastUtils.showShort("请上传身份证国徽面照片");
                    return;
                }

                if (!CloudPayRegisterActivity.cloudFile.containsKey(11)) {
                    if (request.getCompanyNature() == 2) {
                        ToastUtils.showShort("请上传银行卡正面照片");
                    } else {
                        ToastUtils.showShort("请上传开户许可证照片");
                    }
                    return;
                }

                // A loading dialog opens when the call subscribes. On success it closes, the event
                // "finishCloudPayRegister" with code 0 is posted on the default EventBus, the
                // success screen starts and this screen finishes. On error the dialog is only
                // closed and the form stays as it is.
                RxRetrofit.getInstance().getService()
                        .cloudPayRegister(request)
                        .compose(new RxRetrofit.CommonTransformer<>())
                        .subscribe(new BaseObserver<CommonResponse<String>>(this) {
                            Dialog dialog;

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                dialog = CommonGrayDialog.createLoadingDialog(CloudPayRegisterNextActivity.this, "");
                            }

                            @Override
                            public void onNext(CommonResponse<String> stringCommonResponse) {
                                super.onNext(stringCommonResponse);

                                CommonGrayDialog.closeDialog(dialog);
                                EventBus.getDefault().post(new Event<>(0, "finishCloudPayRegister", null));
                                Intent jumpIntent = new Intent(CloudPayRegisterNextActivity.this, CloudPayRegisterSuccessActivity.class);
                                startActivity(jumpIntent);
                                finish();
                            }

                            @Override
                            public void onError(BaseException e) {
                                super.onError(e);
                                CommonGrayDialog.closeDialog(dialog);
                            }
                        });
                break;
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("STATE_PHOTO_PATH", photoPath);
        outState.putString("STATE_FILE_NAME", fileName);
        outState.putInt("STATE_FILE_INDEX", fileIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoPath = savedInstanceState.getString("STATE_PHOTO_PATH");
        fileName = savedInstanceState.getString("STATE_FILE_NAME");
        fileIndex = savedInstanceState.getInt("STATE_FILE_INDEX");
        if (fileName != null) {
            // Runs only if an upload target was recorded. Index 5 maps to the ID card front view,
            // 6 to the back view, and any other index to the bank card view.
            currentImageView = fileIndex == 5 ? ivIdcardFace : fileIndex == 6 ? ivIdcardBack : ivBankCardFace;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed picker changes nothing, and the pending upload target stays as it
        // was.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_SELECT_BANK) {
            //选择银行
            String bankName = data.getStringExtra("INTENT_BANK_NAME");
            // Picking a new bank clears the sub-bank, because the old branch was chosen under the
            // previous bank. bankId falls back to -1 if the extra is missing.
            tvBankName.setText(bankName);
            tvSubBankName.setText("");
            bankId = data.getIntExtra("INTENT_BANK_ID", -1);
            return;
        }

        if (requestCode == REQUEST_SELECT_SUB_BANK) {
            //选择支行
            String subBankName = data.getStringExtra("INTENT_SUB_BANK_NAME");
            tvSubBankName.setText(subBankName);
            return;
        }

        String path = "";
        if (requestCode == REQUEST_GET_PHOTO_FROM_ALBUM) {
            Uri uri = data.getData();
            // The album returns a content Uri, which ImageTool turns into a filesystem path for
            // the compressor.
            path = ImageTool.getImageAbsolutePath(this, uri);
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            path = photoPath;
        }

        //开始压缩和上传
        android.graphics.Bitmap compressedBitmap = FileUtils.compressImage(this, path, 200);
        String compressedPath = FileUtils.saveCompressedImage(compressedBitmap, "registerPhoto.jpg");
        File f = new File(compressedPath);

        // Metadata sent as a JSON string beside the image: vendorId comes from the logged-in
        // user's vendor info, and imgName and imageIndex come from the pending slot. The image
        // part is named "file", uses fileName as its file name and has type image/jpg.
        JsonObject json = new JsonObject();
        json.addProperty("vendorId", UserUtils.getLoginInfo().getVendorinfo().getId());
        json.addProperty("imgName", fileName);
        json.addProperty("imageIndex", fileIndex);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), f);
        MultipartBody.Part attachmentFilePart = MultipartBody.Part.createFormData("file", fileName, requestBody);
        RxRetrofit.getInstance().getService()
                .uploadCloudPay(json.toString(), attachmentFilePart)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<UploadCloudPayResponse>>(this) {
                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        dialog = CommonGrayDialog.createLoadingDialog(CloudPayRegisterNextActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<UploadCloudPayResponse> response) {
                        super.onNext(response);
                        // fileName and fileIndex are read when the response arrives, not when the
                        // request is made. The entry replaces any earlier upload for that index.
                        // An upload to index 11 is also stored under key 2 as
                        // "public_bank_account.jpg" with the same URL, so both entries point to
                        // one image.
                        CloudPayRegisterActivity.cloudFile.put(fileIndex, new CloudPayFile(fileName, fileIndex, response.getData().getSmallShowUrl()));
                        if (fileIndex == 11) {
                            CloudPayRegisterActivity.cloudFile.put(2, new CloudPayFile("public_bank_account.jpg", 2, response.getData().getSmallShowUrl()));
                        }

                        //显示图片
                        GlideApp.with(CloudPayRegisterNextActivity.this)
                                .load(f)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(CloudPayRegisterNextActivity.this, 4))))
                                .into(currentImageView);
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        CommonGrayDialog.closeDialog(dialog);
                    }
                });
    }

}
