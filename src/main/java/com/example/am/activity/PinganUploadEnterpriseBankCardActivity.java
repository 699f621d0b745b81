/*
 * Lets the user photograph an enterprise bank card with the system camera app and uploads the
 * picture without text recognition. takePicture requests camera permission, chooses a target file
 * under the app's external image cache and records its path in filePath. That path survives
 * recreation through the saved instance state. onActivityResult then compresses the file and hands
 * it to uploadFile. A successful upload stores the returned URLs and path in the shared static
 * SelectVendorTypeActivity.pinganRegisterBody, loads the small image, and replaces this screen
 * with PinganInputEnterpriseBankCardActivity.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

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
import com.example.am.model.FileInfoWithoutOcrResponseBody;
import com.example.am.util.DensityUtils;
import com.example.am.util.FileUtils;
import com.example.am.util.GlideApp;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.example.am.view.UploadStateView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 上传平安企业银行卡页面
 */
public class PinganUploadEnterpriseBankCardActivity extends MyBaseActivity {

    private Button btnUploadEnterpriseBank;

    private ImageButton ibBack;
    /**
     * onActivityResult uploads only for this code, and only when the result is RESULT_OK.
     */
    private static final int REQUEST_CODE_TAKE_PICTURE = 177;//拍照上传企业银行卡的 requestCode
    /**
     * Absolute path the camera app writes the photo to; it is set before the camera starts and
     * read in onActivityResult.
     */
    private String filePath;

    private UploadStateView usvEnterpriseBankCard;

    @Override
    protected int getContentView() {
        return R.layout.activity_pingan_upload_enterprise_bank_card;
    }

    @Override
    protected void initView() {
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        btnUploadEnterpriseBank = (Button) findViewById(R.id.btn_upload_enterprise_bank);
        btnUploadEnterpriseBank.setOnClickListener(this);
        usvEnterpriseBankCard = (UploadStateView) findViewById(R.id.usv_enterprise_bank_card);
        UIUtil.adapteToolbar(findViewById(R.id.ll_title));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The system may recreate this activity while the camera app is in front, so the pending
        // photo path is saved here or it would be lost before onActivityResult.
        outState.putString("filePath", filePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the saved path only when the field is still unset, so a path already assigned
        // in this instance is kept.
        if (filePath == null) {
            filePath = savedInstanceState.getString("filePath");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_upload_enterprise_bank:
                // Every capture reuses the same file name, so a new photo overwrites the previous
                // one in the cache directory.
                takePicture("enterprise_bank.jpg");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                    // Passes the captured file with 1024 to compressImage and saves the result
                    // under the current time in milliseconds plus ".jpg", giving each upload its
                    // own file.
                    String path = FileUtils.saveCompressedImage(FileUtils.compressImage(this, filePath, 1024), System.currentTimeMillis() + ".jpg");
                    File file = new File(path);
                    uploadFile(file);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 直接上传
     *
     * @param file 待上传的图片文件
     */
    private void uploadFile(File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        // The form filename is a second timestamp taken at this call, so it can differ from the
        // saved file's name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", System.currentTimeMillis() + ".jpg", requestBody);
        // Picture type code, sent as the string "16" along with the vendor id.
        int picType = 16;
        RxRetrofit.getInstance().getService().uploadPictureWithoutocr(picType + "", UserUtils.getLoginInfo().getVendorinfo().getId(), body)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<FileInfoWithoutOcrResponseBody>>(this) {
                    // Loading dialog owned by this observer; it is created on subscribe and closed
                    // in both onNext and onFinish.
                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        dialog = CommonGrayDialog.createLoadingDialog(PinganUploadEnterpriseBankCardActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<FileInfoWithoutOcrResponseBody> commonResponse) {
                        super.onNext(commonResponse);
                        CommonGrayDialog.closeDialog(dialog);
                        FileInfoWithoutOcrResponseBody responseBody = commonResponse.getData();
                        // Stores the server's URLs and storage path in the shared static
                        // registration body before the next screen opens.
                        SelectVendorTypeActivity.pinganRegisterBody.setBankCardUrl(responseBody.getImgShowUrl());
                        SelectVendorTypeActivity.pinganRegisterBody.setBankCardSmallUrl(responseBody.getSmallShowUrl());
                        SelectVendorTypeActivity.pinganRegisterBody.setBankCardPath(responseBody.getPath());
                        ImageView imageView = usvEnterpriseBankCard.findViewById(R.id.iv_background);
                        // Loads the server's small image rather than the local file and skips both
                        // caches, so an earlier picture is not reused.
                        GlideApp.with(PinganUploadEnterpriseBankCardActivity.this)
                                .load(responseBody.getSmallShowUrl())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(PinganUploadEnterpriseBankCardActivity.this, 4))))
                                .into(imageView);
                        Intent intent = new Intent(PinganUploadEnterpriseBankCardActivity.this, PinganInputEnterpriseBankCardActivity.class);
                        startActivity(intent);
                        // Removes this screen from the back stack, so going back from the input
                        // screen skips the capture step.
                        finish();
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // Closes the loading dialog when BaseObserver signals the request has
                        // finished; onNext also closes it before leaving the screen.
                        CommonGrayDialog.closeDialog(dialog);
                    }
                });
    }

    /**
     * 拍照
     *
     * @param fileName 照片保存的文件名
     */
    @SuppressLint("CheckResult")
    private void takePicture(String fileName) {
        // Captured so the permission lambda can set filePath and use the activity as context for
        // the Uri and the dialogs.
        final PinganUploadEnterpriseBankCardActivity activity = this;
        final RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(Manifest.permission.CAMERA).subscribe(permission -> {
            if (permission.granted) {
                // Without external storage there is nowhere to write the photo, so the capture
                // stops after showing a toast.
                if (!FileUtils.existSDCard()) {
                    ToastUtils.showShort("未检测到存储卡");
                    return;
                }
                File file = new File(AppConfig.YINTU_EXTERNAL_CACHE_PATH_IMG, fileName);
                // Creates the cache directory on first use; the photo file itself is written by
                // the camera app through EXTRA_OUTPUT.
                if (!file.exists()) {//如果不存在, 创建目录
                    file.getParentFile().mkdirs();
                }
                // Recorded before launching because, when EXTRA_OUTPUT is set, the result intent
                // does not carry the photo's location.
                activity.filePath = file.getAbsolutePath();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//"android.media.action.IMAGE_CAPTURE"
                if (Build.VERSION.SDK_INT < 23) {//6.0 以下直接使用文件 Uri
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                } else {
                    // From API 23 on, the file is shared as a content Uri from this app's
                    // FileProvider authority, and the flag grants the camera app read access to
                    // it.
                    Uri uri = FileProvider.getUriForFile(activity, BuildConfig.FILE_PROVIDER_AUTHORITY, file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
            } else if (permission.shouldShowRequestPermissionRationale) {
                // Denied while the system can still ask again: a dialog explains that capture
                // needs the camera, and its button only dismisses it.
                new AlertDialog.Builder(activity)
                        .setTitle("拍照上传需要相机权限,请点击允许授予权限")
                        .setPositiveButton("确定", (dialog, which) -> {
                        })
                        .create().show();
            } else {
                // Denied with no further prompt possible: the dialog asks the user to enable the
                // camera permission manually and retry.
                new AlertDialog.Builder(activity)
                        .setTitle("拍照上传需要相机权限,请开启权限后重试")
                        .setPositiveButton("确定", (dialog, which) -> {
                        })
                        .create().show();
            }
        });
    }
}
