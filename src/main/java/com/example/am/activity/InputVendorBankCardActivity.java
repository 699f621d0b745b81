/*
 * Collects a vendor's bank card details, either for a new registration or for changing an existing
 * card, and keeps them in the shared static SelectVendorTypeActivity.pinganRegisterBody. initView
 * fills the form from that body. Re-uploading a photo goes through a source sheet, then a
 * permission request, then the gallery picker or the camera. onActivityResult compresses the
 * image, uploads it for OCR and writes the returned URLs, path and card number back into the body.
 * The next-step button validates the form and copies the fields and login ids into the body. It
 * then calls modifyBankCard or pinganRegister depending on the INTENT_FROM extra, and each request
 * shows a loading dialog while it runs.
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
import android.support.v7.widget.AppCompatCheckBox;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.example.am.model.FileInfoWithBankCardResponseBody;
import com.example.am.model.PinganBankCardRequestBody;
import com.example.am.util.DensityUtils;
import com.example.am.util.FileUtils;
import com.example.am.util.GlideApp;
import com.example.am.util.ImageTool;
import com.example.am.util.NoSpaceFilter;
import com.example.am.util.RegularExpressionUtil;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.ActionSheetDialog;
import com.example.am.view.CommonGrayDialog;
import com.example.am.view.LargePictureDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 填写银行卡信息
 */
public class InputVendorBankCardActivity extends MyBaseActivity {

    private ImageButton ibBack;
    private EditText etBankName;
    private TextView tvProtocol;
    private AppCompatCheckBox cbProtocol;
    private ImageView ivBankCard;
    private TextView tvReuploadBankCard;
    private EditText etBankCardNo;
    private EditText etBankCardName;
    private EditText etBankPhone;
    private Button btnNextStep;

    /**
     * Request codes that onActivityResult compares against to tell a gallery pick from a camera
     * capture.
     */
    private static final int SELECT_PHOTO = 210;
    private static final int TAKE_PICTURE = 226;
    /**
     * Absolute path of the file the camera app is told to write. It is set before the capture
     * intent starts and saved in onSaveInstanceState, so it is still known if the activity is
     * recreated while the camera is in front.
     */
    private String photoPath;

    @Override
    protected int getContentView() {
        return R.layout.activity_input_vendor_bank_card;
    }

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.color_button_primary_default);

    }

    @Override
    protected void initView() {

        etBankName = (EditText) findViewById(R.id.et_bank_name);
        // Every field starts from the shared registration body, so values from earlier screens or
        // an earlier visit to this page reappear.
        etBankName.setText(SelectVendorTypeActivity.pinganRegisterBody.getBankName());
        tvProtocol = (TextView) findViewById(R.id.tv_protocol);
        tvProtocol.setOnClickListener(this);
        cbProtocol = (AppCompatCheckBox) findViewById(R.id.cb_protocol);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        ivBankCard = (ImageView) findViewById(R.id.iv_bank_card);
        ivBankCard.setOnClickListener(this);
        // Memory and disk caching are both off so a re-uploaded card is always fetched fresh; if
        // the URL fails to load, the placeholder drawable is shown instead.
        GlideApp.with(this).load(SelectVendorTypeActivity.pinganRegisterBody.getBankCardSmallUrl())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE) //禁用掉Glide的缓存功能
                .error(R.drawable.icon_bank_card_placeholder)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(this, 4))))
                .into(ivBankCard);

        tvReuploadBankCard = (TextView) findViewById(R.id.tv_reupload_bank_card);
        tvReuploadBankCard.setOnClickListener(this);
        etBankCardNo = (EditText) findViewById(R.id.et_bank_card_no);
        etBankCardNo.setText(SelectVendorTypeActivity.pinganRegisterBody.getBankAccountNo());
        etBankCardName = (EditText) findViewById(R.id.et_bank_card_name);
        // The filter is installed before setText because TextView applies its input filters to
        // setText too, so the prefilled name is filtered as well.
        etBankCardName.setFilters(new InputFilter[]{new NoSpaceFilter()});
        etBankCardName.setText(SelectVendorTypeActivity.pinganRegisterBody.getBankAccountName());
        etBankPhone = (EditText) findViewById(R.id.et_bank_phone);
        etBankPhone.setText(SelectVendorTypeActivity.pinganRegisterBody.getOpenBankPhoneNo());
        btnNextStep = (Button) findViewById(R.id.btn_next_step);
        btnNextStep.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.iv_bank_card://展示证件大图
                hideKeyboard(ivBankCard);
                // The view shows the small thumbnail, while tapping it opens the full-size
                // bankCardUrl from the shared body in a dialog.
                LargePictureDialog largePictureDialog = new LargePictureDialog(this, SelectVendorTypeActivity.pinganRegisterBody.getBankCardUrl());
                largePictureDialog.show();
                break;
            case R.id.tv_reupload_bank_card:// 重新上传银行卡
                showPhotoTypeDialog();
                break;
            case R.id.btn_next_step:
                // checkForm shows its own toast on the first failed check, so a false result needs
                // no further handling here.
                if (checkForm()) {
                    // 重新绑定整个page中的所有字段
                    SelectVendorTypeActivity.pinganRegisterBody.setBankName(etBankName.getText().toString());
                    SelectVendorTypeActivity.pinganRegisterBody.setBankAccountNo(etBankCardNo.getText().toString());
                    SelectVendorTypeActivity.pinganRegisterBody.setBankAccountName(etBankCardName.getText().toString());
                    SelectVendorTypeActivity.pinganRegisterBody.setOpenBankPhoneNo(etBankPhone.getText().toString());
                    // Vendor, store and user ids come from the stored login info; the store id is
                    // concatenated with "" to turn it into a String.
                    SelectVendorTypeActivity.pinganRegisterBody.setVendorId(UserUtils.getLoginInfo().getVendorinfo().getId());
                    SelectVendorTypeActivity.pinganRegisterBody.setStoreId(UserUtils.getLoginInfo().getUserAtStore().getStoreId() + "");
                    SelectVendorTypeActivity.pinganRegisterBody.setUserId(UserUtils.getLoginInfo().getUserInfo().getUserId());

                    // The extra "pinganInfo" selects a card change; any other value, or no extra
                    // at all, is treated as a new registration.
                    if (TextUtils.equals(getIntent().getStringExtra("INTENT_FROM"), "pinganInfo")) {// 修改银行卡
                        modifyBankCard();
                    } else {// 注册
                        pinganRegister();
                    }
                }
                break;
            case R.id.tv_protocol://查看协议
                Intent intent = new Intent(this, CommonWebViewActivity.class);

                // The agreement page takes the merchant fields from the shared body but the bank
                // name, account name and card number from the text boxes. This means edits not yet
                // saved by the next-step button already appear in the agreement.
                intent.putExtra("url", String.format("https://pda.payment.example/apppayment/#/barcodeprotocol?merchantName=%s&legalRepresent=%s&adminName=%s&adminCellPhoneNo=%s&businessAddress=%s&bankAccountName=%s&bankName=%s&bankAccountNo=%s&imghref=%s",
                        SelectVendorTypeActivity.pinganRegisterBody.getMerchantName(),
                        SelectVendorTypeActivity.pinganRegisterBody.getLegalRepresent(),
                        SelectVendorTypeActivity.pinganRegisterBody.getAdminName(),
                        SelectVendorTypeActivity.pinganRegisterBody.getAdminCellPhoneNo(),
                        SelectVendorTypeActivity.pinganRegisterBody.getBusinessAddress(),
                        etBankCardName.getText().toString(),
                        etBankName.getText().toString(),
                        etBankCardNo.getText().toString(),
                        SelectVendorTypeActivity.pinganRegisterBody.getElectronicSignUrl()));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: card number, account name, phone,
     * uploaded photo, agreement. For example, an empty card number is the only thing reported even
     * if the phone is also invalid. The bank name is not checked. The photo check relies on
     * bankCardPath, which is set by a prefilled body or by a successful OCR upload in
     * onActivityResult.
     */
    private boolean checkForm() {
        if (TextUtils.isEmpty(etBankCardNo.getText().toString())) {
            ToastUtils.showShort("请填写银行卡号");
            return false;
        } else if (TextUtils.isEmpty(etBankCardName.getText().toString())) {
            ToastUtils.showShort("请填写银行卡开户姓名");
            return false;
        } else if (!RegularExpressionUtil.isPhone(etBankPhone.getText().toString())) {
            ToastUtils.showShort("请填写正确的手机号");
            return false;
        } else if (SelectVendorTypeActivity.pinganRegisterBody.getBankCardPath() == null) {
            ToastUtils.showShort("请上传银行卡照片");
            return false;
        } else if (!cbProtocol.isChecked()) {
            ToastUtils.showShort("请阅读并同意下方协议");
            return false;
        }
        return true;
    }

    /**
     * Builds a two-item sheet, gallery and camera; of the two setCanceledOnTouchOutside calls, the
     * later false one is the value that ends up applied.
     */
    private void showPhotoTypeDialog() {
        final Activity activity = this;
        new ActionSheetDialog(this)
                .builder()
                .setCanceledOnTouchOutside(true)
                .setTitle("请选择上传方式")
                .setCanceledOnTouchOutside(false)
                .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                        (which) -> {
                            RxPermissions rxPermissions = new RxPermissions(activity);
                            // Opening the gallery first requires storage write permission;
                            // requestEach emits one Permission result for that request.
                            Disposable subscribe = rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE) //SD卡写入权限
                                    .subscribe(new Consumer<Permission>() {
                                        @Override
                                        public void accept(Permission permission) throws Exception {
                                            if (permission.granted) {
                                                // 用户已经同意该权限
                                                Intent intent = new Intent(Intent.ACTION_PICK);
                                                intent.setType("image/*");
                                                // The activity receives the picked image in
                                                // onActivityResult under SELECT_PHOTO.
                                                activity.startActivityForResult(intent, SELECT_PHOTO);
                                            } else if (permission.shouldShowRequestPermissionRationale) {//被拒绝
                                                new AlertDialog.Builder(activity)
                                                        .setTitle("需要读写手机存储权限,请点击允许授予权限")
                                                        .setCancelable(false)
                                                        .setPositiveButton("确定", (dialog, which1) -> {
                                                        })
                                                        .create().show();
                                            } else {//被拒绝且不再请求
                                                new AlertDialog.Builder(activity)
                                                        .setTitle("需要读写手机存储权限,请开启权限后重试")
                                                        .setCancelable(false)
                                                        .setPositiveButton("确定", (dialog, which1) -> {
                                                        })
                                                        .create().show();
                                            }
                                        }
                                    });
                        })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        (which) -> {
                            requestCameraPermission();
                        }).show();
    }

    /**
     * CheckResult is suppressed because the Disposable from subscribe is not kept.
     */
    @SuppressLint("CheckResult")
    private void requestCameraPermission() {
        final Activity activity = this;
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(Manifest.permission.CAMERA)//相机权限
                .subscribe(permission -> {
                    if (permission.granted) {
                        // 用户已经同意该权限
                        String time = getTimes();

                        if (FileUtils.existSDCard()) {
                            File cameraFile = new File(AppConfig.YINTU_EXTERNAL_CACHE_PATH_IMG, time + ".jpg");
                            // The parent directories are created so the camera app has somewhere
                            // to write the new file.
                            if (!cameraFile.exists()) {
                                cameraFile.getParentFile().mkdirs();
                            }
                            photoPath = cameraFile.getAbsolutePath();
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Below API 23 a plain file Uri is passed. From 23 on, a FileProvider
                            // content Uri with a read grant is used, since exposing file Uris to
                            // other apps throws FileUriExposedException on API 24 and later.
                            if (Build.VERSION.SDK_INT < 23) {
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                            } else {
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, BuildConfig.FILE_PROVIDER_AUTHORITY, new File(photoPath)));
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            activity.startActivityForResult(intent, TAKE_PICTURE);
                        } else {
                            // Without external storage no file can be created, so the camera is
                            // not opened.
                            ToastUtils.showShort("未检测到存储卡");
                        }
                    } else if (permission.shouldShowRequestPermissionRationale) {//被拒绝
                        new AlertDialog.Builder(activity)
                                .setTitle("拍照上传需要相机权限,请点击允许授予权限")
                                .setPositiveButton("确定", (dialog, which1) -> {
                                })
                                .create().show();
                    } else {//被拒绝且不再请求
                        new AlertDialog.Builder(activity)
                                .setTitle("拍照上传需要相机权限,请开启权限后重试")
                                .setPositiveButton("确定", (dialog, which1) -> {
                                })
                                .create().show();
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera path across process death or recreation; onRestoreInstanceState
        // puts it back before onActivityResult needs it.
        outState.putString("photoPath", photoPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoPath = savedInstanceState.getString("photoPath");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The empty default is what reaches compression if neither request code branch assigns a
        // path.
        String photoAbsolutePath = "";

        if (requestCode == SELECT_PHOTO) {
            // A null Intent means nothing was picked, so the method stops before compressing or
            // uploading anything.
            if (data == null) {
                return;
            }
            // The picker returns a content Uri, and ImageTool resolves it to a file path for
            // compression.
            photoAbsolutePath = ImageTool.getImageAbsolutePath(this, data.getData());
        } else if (requestCode == TAKE_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // The camera writes into the file chosen in requestCameraPermission and returns no
                // data, so the saved photoPath is used.
                photoAbsolutePath = photoPath;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                return;
            }
        }

        // The image is compressed with the value 1000 passed to FileUtils, then saved under the
        // fixed name bankCard.jpg; the saved file is what gets uploaded.
        android.graphics.Bitmap compressedImage = FileUtils.compressImage(this, photoAbsolutePath, 1000);
        String fileName = "bankCard.jpg";

        String compressedImageFileName = FileUtils.saveCompressedImage(compressedImage, fileName);

        File file = new File(compressedImageFileName);
        // The upload is a multipart form field named "file" with type image/jpg.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/jpg"), file));
        // 上传图片到服务器，进行OCR识别
        RxRetrofit.getInstance()
                .getService()
                .ocrBankCard(UserUtils.getLoginInfo().getVendorinfo().getId(), body)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<FileInfoWithBankCardResponseBody>>(this) {

                    // The observer keeps the dialog so that onFinish can close the one created in
                    // onSubscribe.
                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        dialog = CommonGrayDialog.createLoadingDialog(InputVendorBankCardActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<FileInfoWithBankCardResponseBody> userSource) {
                        super.onNext(userSource);

                        FileInfoWithBankCardResponseBody fileInfoWithBankCardResponseBody = userSource.getData();
                        // The thumbnail URL, full URL and server path are all stored; the path is
                        // what checkForm later requires.
                        SelectVendorTypeActivity.pinganRegisterBody.setBankCardSmallUrl(fileInfoWithBankCardResponseBody.getSmallShowUrl());
                        SelectVendorTypeActivity.pinganRegisterBody.setBankCardUrl(fileInfoWithBankCardResponseBody.getImgShowUrl());
                        SelectVendorTypeActivity.pinganRegisterBody.setBankCardPath(fileInfoWithBankCardResponseBody.getPath());
                        // When ocrsuccess is 1 the recognised card number fills the form; any
                        // other value clears it to null, leaving the field empty so the user must
                        // type the number.
                        if (fileInfoWithBankCardResponseBody.getOcrsuccess() == 1) {
                            SelectVendorTypeActivity.pinganRegisterBody.setBankAccountNo(fileInfoWithBankCardResponseBody.getOcrdata().getCard_num());
                        } else {
                            SelectVendorTypeActivity.pinganRegisterBody.setBankAccountNo(null);
                        }
                        etBankCardNo.setText(SelectVendorTypeActivity.pinganRegisterBody.getBankAccountNo());
                        // The preview is loaded from the local compressed file, not from the
                        // returned URL, with caching disabled so the fixed file name does not show
                        // an older image.
                        GlideApp.with(InputVendorBankCardActivity.this).load(file)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE) //禁用掉Glide的缓存功能
                                .apply(new RequestOptions().transforms(new CenterCrop(),
                                        new RoundedCorners(DensityUtils.dp2px(InputVendorBankCardActivity.this, 4))))
                                .into(ivBankCard);
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // Closes the loading dialog when the request ends.
                        CommonGrayDialog.closeDialog(dialog);
                    }
                });
    }

    // 修改银行卡
    private void modifyBankCard() {
        // Builds the change request from the current text fields plus the card path, merchant type
        // and identity number in the shared body; three further arguments are passed as empty
        // strings.
        String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        String bankAccountNo = etBankCardNo.getText().toString();
        String openBankPhoneNo = etBankPhone.getText().toString();
        String bankAccountName = etBankCardName.getText().toString();
        PinganBankCardRequestBody pinganBankCardRequestBody =
                new PinganBankCardRequestBody(vendorId, bankAccountNo, bankAccountName,
                        SelectVendorTypeActivity.pinganRegisterBody.getBankCardPath(),
                        SelectVendorTypeActivity.pinganRegisterBody.getMerchantType(),
                        "", "", "",
                        SelectVendorTypeActivity.pinganRegisterBody.getIdentityNo(), openBankPhoneNo);
        RxRetrofit.getInstance()
                .getService()
                .pinganModifyBankCard(pinganBankCardRequestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<String>>(this) {

                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        dialog = CommonGrayDialog.createLoadingDialog(InputVendorBankCardActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<String> userSource) {
                        super.onNext(userSource);
                        // On success the dialog is closed, the server message is shown and the
                        // page finishes; onFinish then calls closeDialog again on the same dialog.
                        CommonGrayDialog.closeDialog(dialog);
                        ToastUtils.showShort(userSource.getMessage());
                        finish();
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        CommonGrayDialog.closeDialog(dialog);
                    }
                });

    }

    private void pinganRegister() {

        // Joins the non-empty entries of specialAptitudePathArray with commas, skipping null or
        // empty slots. For example, {"a", "", "b"} gives "a,b", and an array with no non-empty
        // entries gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < SelectVendorTypeActivity.specialAptitudePathArray.length; i ++) {
            if (TextUtils.isEmpty(SelectVendorTypeActivity.specialAptitudePathArray[i])) {
                continue;
            }
            if (sb.length() == 0) {
                sb.append(SelectVendorTypeActivity.specialAptitudePathArray[i]);
            } else {
                sb.append(",");
                sb.append(SelectVendorTypeActivity.specialAptitudePathArray[i]);
            }
        }
        SelectVendorTypeActivity.pinganRegisterBody.setSpecialIndustryPaths(sb.toString());

        // 发起注册
        RxRetrofit.getInstance()
                .getService()
                .pinganRegister(SelectVendorTypeActivity.pinganRegisterBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<String>>(this) {

                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        dialog = CommonGrayDialog.createLoadingDialog(InputVendorBankCardActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<String> userSource) {
                        super.onNext(userSource);
                        CommonGrayDialog.closeDialog(dialog);
                        Intent intent = new Intent(InputVendorBankCardActivity.this, PinganRegisterSuccessActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        CommonGrayDialog.closeDialog(dialog);
                    }
                });
    }
}
