/*
 * Collects the enterprise settlement bank card details for a merchant sign-up or a card change. It
 * reads from and writes back to the static pinganRegisterBody on SelectVendorTypeActivity, which
 * carries shared state across the registration screens. initView fills the form from that object.
 * A gallery pick or camera shot returns through onActivityResult, which compresses the image,
 * uploads it to ocrBankCard and stores the returned paths and any recognised card number in the
 * shared body. On the next-step button, checkForm must pass; the form values are then copied into
 * the body and sent by either modifyBankCard or pinganRegister, chosen by the INTENT_FROM extra.
 */
package com.example.am.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PinganInputEnterpriseBankCardActivity extends MyBaseActivity {
    private ImageButton ibBack;
    private ImageView ivEnterpriseBankCard;
    private TextView tvIsWhat;
    private TextView tvReuploadEnterpriseBankCard;
    private EditText etEnterpriseBankCardAccountName;
    private EditText etEnterpriseBankCardNo;
    private TextView tvBankName;
    private EditText etSubBankName;
    private EditText etSubBankNo;
    private EditText etEnterpriseBankPhone;
    private TextView tvGetAuthCode;

    /**
     * Request codes let onActivityResult tell a gallery pick from a camera capture;
     * REQUEST_CODE_SELECT_BANK below marks the bank picker.
     */
    private static final int SELECT_PHOTO = 161;
    private static final int TAKE_PICTURE = 165;
    /**
     * Absolute path of the file the camera app is asked to write into; set just before the capture
     * starts, read back on TAKE_PICTURE, and kept in the saved instance state between the two.
     */
    private String photoPath;
    private AppCompatCheckBox cbProtocol;
    private TextView tvProtocol;
    private Button btnNextStep;
    private TextView tvSelectBankType;
    private static final int REQUEST_CODE_SELECT_BANK = 212;

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.color_button_primary_default);
    }

    @Override
    protected void initView() {
        tvProtocol = findViewById(R.id.tv_protocol);
        tvProtocol.setOnClickListener(this);
        cbProtocol = findViewById(R.id.cb_protocol);
        tvSelectBankType = findViewById(R.id.tv_select_bank_type);
        tvSelectBankType.setOnClickListener(this);
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        ivEnterpriseBankCard = findViewById(R.id.iv_enterprise_bank_card);
        ivEnterpriseBankCard.setOnClickListener(this);
        // Shows the small preview of the card image already stored in the shared body, with both
        // Glide caches turned off, and falls back to the placeholder drawable when nothing can be
        // loaded.
        GlideApp.with(this)
                .load(SelectVendorTypeActivity.pinganRegisterBody.getBankCardSmallUrl())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.icon_enterprise_bank_card_placeholder)
                .apply(new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(this, 4))))
                .into(ivEnterpriseBankCard);

        tvReuploadEnterpriseBankCard = findViewById(R.id.tv_reupload_enterprise_bank_card);
        tvReuploadEnterpriseBankCard.setOnClickListener(this);
        etEnterpriseBankCardAccountName = findViewById(R.id.et_enterprise_bank_card_account_name);
        // Each field is prefilled from the shared body, so values saved earlier, or filled in by a
        // previous OCR upload, reappear when the screen opens.
        etEnterpriseBankCardAccountName.setText(SelectVendorTypeActivity.pinganRegisterBody.getBankAccountName());
        etEnterpriseBankCardNo = findViewById(R.id.et_enterprise_bank_card_no);
        etEnterpriseBankCardNo.setText(SelectVendorTypeActivity.pinganRegisterBody.getBankAccountNo());
        tvBankName = findViewById(R.id.tv_bank_name);
        tvBankName.setText(SelectVendorTypeActivity.pinganRegisterBody.getBankName());
        etSubBankName = findViewById(R.id.et_sub_bank_name);
        etSubBankName.setText(SelectVendorTypeActivity.pinganRegisterBody.getBranchBankName());
        etSubBankNo = findViewById(R.id.et_sub_bank_no);
        etSubBankNo.setText(SelectVendorTypeActivity.pinganRegisterBody.getSubBankCode());
        tvIsWhat = findViewById(R.id.tv_is_what);
        tvIsWhat.setOnClickListener(this);
        etEnterpriseBankPhone = findViewById(R.id.et_enterprise_bank_phone);
        etEnterpriseBankPhone.setText(SelectVendorTypeActivity.pinganRegisterBody.getOpenBankPhoneNo());
        tvGetAuthCode = findViewById(R.id.tv_get_auth_code);
        tvGetAuthCode.setOnClickListener(this);
        btnNextStep = findViewById(R.id.btn_next_step);
        btnNextStep.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_select_bank_type:
                intent = new Intent(this, SelectBankActivity.class);
                // The picked bank name comes back through onActivityResult under
                // REQUEST_CODE_SELECT_BANK and only updates tvBankName.
                startActivityForResult(intent, REQUEST_CODE_SELECT_BANK);
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_next_step:
                // checkForm shows its own toast for the first failing field, so nothing more is
                // needed here on failure.
                if(!checkForm()){
                    return;
                }
                // The form is copied into the shared body before either request is sent.
                // modifyBankCard reads the phone number from the body rather than from the field,
                // so these setters must run first.
                SelectVendorTypeActivity.pinganRegisterBody.setBankAccountName(etEnterpriseBankCardAccountName.getText().toString());
                SelectVendorTypeActivity.pinganRegisterBody.setBankAccountNo(etEnterpriseBankCardNo.getText().toString());
                SelectVendorTypeActivity.pinganRegisterBody.setBankName(tvBankName.getText().toString());
                SelectVendorTypeActivity.pinganRegisterBody.setBranchBankName(etSubBankName.getText().toString());
                SelectVendorTypeActivity.pinganRegisterBody.setSubBankCode(etSubBankNo.getText().toString());
                SelectVendorTypeActivity.pinganRegisterBody.setOpenBankPhoneNo(etEnterpriseBankPhone.getText().toString());

                // Owner ids come from the stored login info; the store id is turned into a String
                // by appending an empty string.
                SelectVendorTypeActivity.pinganRegisterBody.setVendorId(UserUtils.getLoginInfo().getVendorinfo().getId());
                SelectVendorTypeActivity.pinganRegisterBody.setStoreId(UserUtils.getLoginInfo().getUserAtStore().getStoreId() + "");
                SelectVendorTypeActivity.pinganRegisterBody.setUserId(UserUtils.getLoginInfo().getUserInfo().getUserId());

                // Only an INTENT_FROM value of "pinganInfo" sends the card-only change request;
                // any other value, or no extra, submits the whole registration body.
                if("pinganInfo".equals(getIntent().getStringExtra("INTENT_FROM"))){
                    modifyBankCard();
                }else{
                    pinganRegister();
                }
                break;
            case R.id.iv_enterprise_bank_card:
                hideKeyboard(ivEnterpriseBankCard);
                // The enlarged view uses the full-size card URL, while the thumbnail above uses
                // the small one.
                new LargePictureDialog(this, SelectVendorTypeActivity.pinganRegisterBody.getBankCardUrl()).show();
                break;
            case R.id.tv_reupload_enterprise_bank_card:
                showPhotoTypeDialog();
                break;
            case R.id.tv_is_what:
                hideKeyboard(tvIsWhat);
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                // An empty ColorDrawable replaces the window background, so only the inflated
                // layout's own background is drawn.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                dialog.show();
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_sub_bank_no, null);
                view.findViewById(R.id.tv_bank_code).setOnClickListener(view1 -> {
                    dialog.dismiss();
                    Intent webIntent = new Intent(this, CommonWebViewActivity.class);
                    webIntent.putExtra("url", "http://www.lianhanghao.com/");
                    startActivity(webIntent);
                });
                view.findViewById(R.id.iv_close_dialog).setOnClickListener(v1 -> {
                    dialog.dismiss();
                });
                // The content view is set after show(), because AlertDialog installs its own
                // layout when it is first shown, and that layout would replace a view set earlier.
                dialog.setContentView(view);
                break;
            case R.id.tv_protocol:
                // The protocol page gets merchant fields from the shared body but the bank fields
                // from the live form, so it reflects what is typed now, even before next step
                // saves it.
                intent = new Intent(this, CommonWebViewActivity.class);
                intent.putExtra("url",
                        String.format("https://pda.payment-portal.example/apppayment/#/barcodeprotocol?merchantName=%s&legalRepresent=%s&adminName=%s&adminCellPhoneNo=%s&businessAddress=%s&bankAccountName=%s&bankName=%s&bankAccountNo=%s&imghref=%s",
                                SelectVendorTypeActivity.pinganRegisterBody.getMerchantName(),
                                SelectVendorTypeActivity.pinganRegisterBody.getLegalRepresent(),
                                SelectVendorTypeActivity.pinganRegisterBody.getAdminName(),
                                SelectVendorTypeActivity.pinganRegisterBody.getAdminCellPhoneNo(),
                                SelectVendorTypeActivity.pinganRegisterBody.getBusinessAddress(),
                                etEnterpriseBankCardAccountName.getText().toString(),
                                tvBankName.getText().toString(),
                                etEnterpriseBankCardNo.getText().toString(),
                                SelectVendorTypeActivity.pinganRegisterBody.getElectronicSignUrl()
                        ));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Sends only the card data, not the full registration body. It combines the current form
     * fields with the uploaded card path and merchant type from the shared body. On success it
     * shows the server's message and closes this screen.
     */
    private void modifyBankCard() {
        String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        String cardNo = etEnterpriseBankCardNo.getText().toString();
        String bankCardAccountName = etEnterpriseBankCardAccountName.getText().toString();
        String bankName = tvBankName.getText().toString();
        String subBankName = etSubBankName.getText().toString();
        String subBankCode = etSubBankNo.getText().toString();
        PinganBankCardRequestBody pinganBankCardRequestBody = new PinganBankCardRequestBody(vendorId,
                cardNo,
                bankCardAccountName,
                SelectVendorTypeActivity.pinganRegisterBody.getBankCardPath(),
                SelectVendorTypeActivity.pinganRegisterBody.getMerchantType(),
                bankName,
                subBankName,
                subBankCode,
                "",
                SelectVendorTypeActivity.pinganRegisterBody.getOpenBankPhoneNo());
        RxRetrofit.getInstance().getService()
                .pinganModifyBankCard(pinganBankCardRequestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<String>>(this) {
                    Dialog dialog;
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // A loading dialog appears as soon as the request is subscribed; it is
                        // closed in onNext before finish() and again in the onFinish hook of
                        // BaseObserver.
                        dialog = CommonGrayDialog.createLoadingDialog(PinganInputEnterpriseBankCardActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<String> response) {
                        super.onNext(response);
                        CommonGrayDialog.closeDialog(dialog);
                        ToastUtils.showShort(response.getMessage());
                        finish();
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        CommonGrayDialog.closeDialog(dialog);
                    }
                });
    }

    /**
     * Offers two upload sources. The album item needs the storage permission before it launches
     * ACTION_PICK, with its result arriving as SELECT_PHOTO. The camera item hands off to
     * requestCameraPermission.
     */
    private void showPhotoTypeDialog() {
        PinganInputEnterpriseBankCardActivity activity = this;
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setCanceledOnTouchOutside(true)
                .setTitle("请选择上传方式")
                .setCanceledOnTouchOutside(false)
                .addSheetItem("相册",
                        ActionSheetDialog.SheetItemColor.Blue,
                        i -> new RxPermissions(activity)
                                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(permission -> {
                                    // requestEach emits one result per permission. Granted opens
                                    // the picker. Denied with a rationale means the user may still
                                    // be asked again. The last branch covers a permanent denial,
                                    // which the dialog text asks the user to lift in settings.
                                    if (permission.granted) {
                                        Intent intent = new Intent(Intent.ACTION_PICK);
                                        intent.setType("image/*");
                                        activity.startActivityForResult(intent, SELECT_PHOTO);
                                    } else if (permission.shouldShowRequestPermissionRationale) {
                                        new AlertDialog.Builder(activity)
                                                .setTitle("需要读写手机存储权限,请点击允许授予权限")
                                                .setCancelable(false)
                                                .setPositiveButton("确定", (di, which) -> {
                                                })
                                                .create()
                                                .show();
                                    } else {
                                        new AlertDialog.Builder(activity)
                                                .setTitle("需要读写手机存储权限,请开启权限后重试")
                                                .setCancelable(false)
                                                .setPositiveButton("确定", (di, which) -> {
                                                })
                                                .create()
                                                .show();
                                    }

                                }))
                .addSheetItem("拍照",
                        ActionSheetDialog.SheetItemColor.Blue,
                        i -> activity.requestCameraPermission()
                );
        dialog.show();
    }

    /**
     * 拍照
     */
    @SuppressLint("CheckResult")
    private void requestCameraPermission() {
        PinganInputEnterpriseBankCardActivity activity = this;
        new RxPermissions(this).requestEach(Manifest.permission.CAMERA)
                .subscribe(permission -> {
                    if (permission.granted) {
                        // Each capture gets a new .jpg named by getTimes() in the app's external
                        // image cache directory; without external storage the capture is abandoned
                        // with a toast.
                        String fileName = getTimes();
                        File pic;
                        if (FileUtils.existSDCard()) {
                            pic = new File(AppConfig.YINTU_EXTERNAL_CACHE_PATH_IMG, fileName + ".jpg");
                        } else {
                            ToastUtils.showShort("未检测到存储卡");
                            return;
                        }
                        if (!pic.exists()) {
                            // Creates the parent directory so the camera app has somewhere to
                            // write the file.
                            pic.getParentFile().mkdirs();
                        }
                        // Stored before launching the camera, because the capture result does not
                        // carry the output location; onActivityResult relies on this field
                        // instead.
                        photoPath = pic.getAbsolutePath();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Below API 23 a plain file Uri is passed; from 23 on, a FileProvider
                        // content Uri under the app's authority is passed with a URI grant flag
                        // attached.
                        if (Build.VERSION.SDK_INT < 23) {
                            Uri imageFileUri = Uri.fromFile(pic);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                        } else {
                            Uri uri = FileProvider.getUriForFile(activity, BuildConfig.FILE_PROVIDER_AUTHORITY, new File(photoPath));
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        activity.startActivityForResult(intent, TAKE_PICTURE);
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        new AlertDialog.Builder(activity)
                                .setTitle("拍照上传需要相机权限,请点击允许授予权限")
                                .setPositiveButton("确定", (dialog, which) -> {
                                })
                                .create()
                                .show();
                    } else {
                        new AlertDialog.Builder(activity)
                                .setTitle("拍照上传需要相机权限,请开启权限后重试")
                                .setPositiveButton("确定", (dialog, which) -> {
                                })
                                .create()
                                .show();
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending capture path if the activity is destroyed while the camera app is in
        // front; otherwise TAKE_PICTURE would find photoPath empty after recreation.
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
        String tempImagePath = "";
        switch (requestCode) {
            case SELECT_PHOTO:
                // A cancelled gallery pick usually returns no data, and this check stops it before
                // any upload.
                if (data == null) {
                    return;
                }
                // ImageTool turns the picked content Uri into a filesystem path for the
                // compressor.
                tempImagePath = ImageTool.getImageAbsolutePath(this, data.getData());
                break;
            case TAKE_PICTURE:
                // The capture result is checked by resultCode alone, since the image is read from
                // photoPath rather than from the returned intent.
                if (resultCode != RESULT_OK) {
                    return;
                }
                tempImagePath = photoPath;
                break;
            case REQUEST_CODE_SELECT_BANK:
                // The bank picker only sets the bank label and returns before the upload code
                // below.
                if(resultCode == RESULT_OK){
                    tvBankName.setText(data.getStringExtra("INTENT_BANK_NAME"));
                }
                return;
            default:
                break;
        }

        // Gallery and camera results share this upload path. The image is compressed, saved as
        // "bankCard.jpg", and sent as the multipart part "file" with type image/jpg, together with
        // the vendor id from the login info.
        android.graphics.Bitmap compressedBitmap = FileUtils.compressImage(this, tempImagePath, 1000);
        File file = new File(FileUtils.saveCompressedImage(compressedBitmap, "bankCard.jpg"));
        MultipartBody.Part body = MultipartBody.Part.createFormData("file",
                file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file));
        String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        RxRetrofit.getInstance().getService().ocrBankCard(vendorId, body)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<FileInfoWithBankCardResponseBody>>(this) {
                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        dialog = CommonGrayDialog.createLoadingDialog(PinganInputEnterpriseBankCardActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<FileInfoWithBankCardResponseBody> response) {
                        super.onNext(response);
                        FileInfoWithBankCardResponseBody body = response.getData();
                        // Stores the small URL, the full URL and the server path. The server path
                        // is what checkForm requires to be non-null, so a successful upload is
                        // what lets next step proceed.
                        SelectVendorTypeActivity.pinganRegisterBody.setBankCardSmallUrl(body.getSmallShowUrl());
                        SelectVendorTypeActivity.pinganRegisterBody.setBankCardUrl(body.getImgShowUrl());
                        SelectVendorTypeActivity.pinganRegisterBody.setBankCardPath(body.getPath());
                        // With ocrsuccess equal to 1 the recognised card number fills the field.
                        // Any other value stores null, and setText(null) leaves the field empty
                        // for manual entry.
                        if (body.getOcrsuccess() == 1) {
                            SelectVendorTypeActivity.pinganRegisterBody.setBankAccountNo(body.getOcrdata().getCard_num());
                        } else {
                            SelectVendorTypeActivity.pinganRegisterBody.setBankAccountNo(null);
                        }
                        etEnterpriseBankCardNo.setText(SelectVendorTypeActivity.pinganRegisterBody.getBankAccountNo());
                        // The preview is refreshed from the local compressed file rather than the
                        // returned URL; with caching off, reloading the same file shows the new
                        // image instead of a cached one.
                        GlideApp.with(PinganInputEnterpriseBankCardActivity.this)
                                .load(file)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .apply(new RequestOptions()
                                        .transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(PinganInputEnterpriseBankCardActivity.this, 4))))
                                .into(ivEnterpriseBankCard);
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        CommonGrayDialog.closeDialog(dialog);
                    }
                });
    }

    /**
     * Submits the entire shared registration body. On success it opens
     * PinganRegisterSuccessActivity and finishes this screen, so back does not return to the form.
     */
    private void pinganRegister() {
        RxRetrofit.getInstance().getService().pinganRegister(SelectVendorTypeActivity.pinganRegisterBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<String>>(this) {
                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        dialog = CommonGrayDialog.createLoadingDialog(PinganInputEnterpriseBankCardActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<String> response) {
                        super.onNext(response);
                        CommonGrayDialog.closeDialog(dialog);
                        Intent intent = new Intent(PinganInputEnterpriseBankCardActivity.this, PinganRegisterSuccessActivity.class);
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

    @Override
    protected int getContentView() {
        return R.layout.activity_pingan_input_enterprise_bank_card;
    }

    /**
     * Checks the fields in a fixed order, and the first failure shows its toast and returns false.
     * For example, if both the account name and card number are empty, only the account name
     * message appears. The order is account name, card number, bank name, branch name, branch
     * code, phone, uploaded card, then the protocol checkbox.
     */
    private boolean checkForm() {
        if (TextUtils.isEmpty(etEnterpriseBankCardAccountName.getText().toString())) {
            ToastUtils.showShort("企业账户名不能为空");
            return false;
        }
        if (TextUtils.isEmpty(etEnterpriseBankCardNo.getText().toString())) {
            ToastUtils.showShort("企业账号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(tvBankName.getText().toString())) {
            ToastUtils.showShort("开户行名称不能为空");
            return false;
        }
        if (TextUtils.isEmpty(etSubBankName.getText().toString())) {
            ToastUtils.showShort("支行名称不能为空");
            return false;
        }
        if (TextUtils.isEmpty(etSubBankNo.getText().toString())) {
            ToastUtils.showShort("支行联行号不能为空");
            return false;
        }
        // The phone number is tested with RegularExpressionUtil.isPhone rather than only for
        // emptiness, so an empty value fails here too.
        if (!RegularExpressionUtil.isPhone(etEnterpriseBankPhone.getText().toString())) {
            ToastUtils.showShort("请填写正确的手机号");
            return false;
        }
        // The card path is set in this file only by a successful OCR upload; otherwise it is
        // whatever the shared body already held.
        if (SelectVendorTypeActivity.pinganRegisterBody.getBankCardPath() == null) {
            ToastUtils.showShort("请上传结算卡照片");
            return false;
        }
        if(!cbProtocol.isChecked()){
            ToastUtils.showShort("请阅读并同意下方协议");
            return false;
        }

        return true;
    }
}
