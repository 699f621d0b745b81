/*
 * Captures a bank card image, either from the live camera preview or from a photo picked in the
 * gallery, and uploads it for recognition. Both paths end in ocrBankCard. The camera path decodes
 * and rotates the JPEG bytes in the picture callback. The gallery path runs only after storage
 * permission is granted and compresses the chosen file in onActivityResult. On a successful
 * response the image is shown in the upload state view, and the returned URLs and path go into the
 * shared static SelectVendorTypeActivity.pinganRegisterBody. When recognition succeeded the card
 * number goes there too, and the activity then opens InputVendorBankCardActivity and finishes.
 */
package com.example.am.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CommonResponse;
import com.example.am.model.FileInfoWithBankCardResponseBody;
import com.example.am.util.BitmapUtil;
import com.example.am.util.CameraUtil;
import com.example.am.util.DensityUtils;
import com.example.am.util.FileUtils;
import com.example.am.util.GlideApp;
import com.example.am.util.ImageTool;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CameraView;
import com.example.am.view.CommonGrayDialog;
import com.example.am.view.UploadStateView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PinganUploadBankCardActivity extends MyBaseActivity {

    /**
     * Preview surface whose takePicture callback delivers the JPEG bytes together with the Camera
     * instance that ocrBankCard later stops and restarts.
     */
    private CameraView svCamera;
    private ImageView ivTakePicture;

    private ImageButton ibBack;
    private ImageView ivSelectPhoto;
    /**
     * Shows the uploaded card; its child iv_background receives the thumbnail once an upload
     * succeeds.
     */
    private UploadStateView usvBankCard;
    //从相册选择图片的 requestCode
    private final static int REQUEST_CODE_SELECT_PHOTO = 161;

    @Override
    protected int getContentView() {
        return R.layout.activity_pingan_upload_bank_card;
    }

    @Override
    protected void initView() {
        usvBankCard = findViewById(R.id.usv_bank_card);
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        svCamera = findViewById(R.id.sv_camera);
        ivTakePicture = findViewById(R.id.iv_take_picture);
        ivTakePicture.setOnClickListener(this);
        ivSelectPhoto = findViewById(R.id.iv_select_photo);
        ivSelectPhoto.setOnClickListener(this);
        UIUtil.adapteToolbar(findViewById(R.id.ll_title));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_take_picture:
                // Captured so the picture callback can pass the activity to
                // CameraUtil.getProperDegree to get the rotation angle.
                final PinganUploadBankCardActivity activity = this;
                svCamera.takePicture((imageData, camera) -> {
                    // Stops any autofocus still in progress before the frame is decoded and
                    // uploaded.
                    camera.cancelAutoFocus();
                    Bitmap bmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    Bitmap tmpBitmap = BitmapUtil.rotate(bmp, CameraUtil.getProperDegree(activity));//调整图片正确的方向
                    // Only tmpBitmap is used from here on; it is kept until the upload succeeds so
                    // it can be displayed without reading the file back.
                    bmp.recycle();
                    String filePath = FileUtils.saveCompressedImage(tmpBitmap, "idcardFace.jpg");
                    // Type 0 tells ocrBankCard that a live camera is attached, so the preview is
                    // stopped during the request and restarted afterwards.
                    ocrBankCard(camera, tmpBitmap, filePath, 0);
                });
                break;
            case R.id.iv_select_photo:
                // Storage access is requested before the picker opens; requestEach emits one
                // Permission result for the single permission asked.
                RxPermissions rxPermissions = new RxPermissions(this);
                //读写SD卡权限申请
                rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                // Granted: open the system picker limited to images, whose result
                                // comes back in onActivityResult under REQUEST_CODE_SELECT_PHOTO.
                                if (permission.granted) {
                                    Intent intentPlatPhoto = new Intent(Intent.ACTION_PICK);
                                    intentPlatPhoto.setType("image/*");
                                    startActivityForResult(intentPlatPhoto, REQUEST_CODE_SELECT_PHOTO);

                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    // Denied while the system can still ask again: a
                                    // non-cancelable dialog explains the need, and its button only
                                    // dismisses it.
                                    new AlertDialog.Builder(PinganUploadBankCardActivity.this)
                                            .setTitle("需要读写手机存储权限,请点击允许授予权限")
                                            .setCancelable(false)
                                            .setPositiveButton("确定", (dialog, which) -> {
                                            })
                                            .create().show();
                                } else {
                                    // Denied with no further prompt possible: the dialog asks the
                                    // user to enable the permission manually and retry.
                                    new AlertDialog.Builder(PinganUploadBankCardActivity.this)
                                            .setTitle("需要读写手机存储权限,请开启权限后重试")
                                            .setCancelable(false)
                                            .setPositiveButton("确定", (dialog, which) -> {
                                            })
                                            .create().show();
                                }
                            }
                        });
                break;
            case R.id.ib_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the gallery request is handled, and a cancelled pick (any result other than
        // RESULT_OK) does nothing.
        if (requestCode == REQUEST_CODE_SELECT_PHOTO) {
            switch (resultCode) {
                case RESULT_OK:
                    if (data == null) {
                        return;
                    }
                    // Resolves the picked content Uri to a file path, passes it with 1000 to
                    // compressImage, and saves the result as idcardBack.jpg; that path is both
                    // decoded for display and uploaded.
                    String path = FileUtils.saveCompressedImage(FileUtils.compressImage(this, ImageTool.getImageAbsolutePath(this, data.getData()), 1000), "idcardBack.jpg");
                    Bitmap tmpBitmap = BitmapFactory.decodeFile(path);
                    // No camera is involved, so null is passed with type 1; ocrBankCard checks the
                    // type before touching the camera.
                    ocrBankCard(null, tmpBitmap, path, 1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * OCR 识别银行卡
     *
     * @param camera 拍照所用的相机，从相册选择时为 null
     * @param tmpBitmap 已调整为正确方向的图片
     * @param filePath 待上传的图片路径
     * @param getPictureType 0 为拍照，1 为从相册选择
     */
    void ocrBankCard(Camera camera, Bitmap tmpBitmap, String filePath, int getPictureType) {
        // Wraps the saved JPEG in a multipart part named "file" with a fixed form filename and
        // posts it together with the logged-in vendor's id.
        File file = new File(filePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", "idcardFace.jpg", requestBody);
        RxRetrofit.getInstance().getService().ocrBankCard(UserUtils.getLoginInfo().getVendorinfo().getId(), body)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<FileInfoWithBankCardResponseBody>>(this) {
                    // Loading dialog owned by this observer; it is created on subscribe and closed
                    // in both onNext and onFinish.
                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        dialog = CommonGrayDialog.createLoadingDialog(PinganUploadBankCardActivity.this, "");
                        // The camera is null for gallery uploads, so the preview is stopped only
                        // for type 0, which freezes the frame while the request runs.
                        if (getPictureType == 0) {
                            camera.stopPreview();
                        }
                    }

                    @Override
                    public void onNext(CommonResponse<FileInfoWithBankCardResponseBody> commonResponse) {
                        super.onNext(commonResponse);
                        CommonGrayDialog.closeDialog(dialog);
                        FileInfoWithBankCardResponseBody responseBody = commonResponse.getData();
                        // Displays the local bitmap rather than a returned URL and bypasses both
                        // memory and disk caches, so an earlier card image is not reused; the
                        // corner radius is 4 dp converted to pixels.
                        GlideApp.with(PinganUploadBankCardActivity.this).load(tmpBitmap)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .apply(new RequestOptions().transforms(
                                        new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(PinganUploadBankCardActivity.this, 4))))
                                .into((ImageView) usvBankCard.findViewById(R.id.iv_background));
                        usvBankCard.setState(UploadStateView.State.UPLOADED);
                        // Fills the shared static registration body before the next screen is
                        // opened.
                        SelectVendorTypeActivity.pinganRegisterBody.setBankCardUrl(responseBody.getImgShowUrl());
                        SelectVendorTypeActivity.pinganRegisterBody.setBankCardSmallUrl(responseBody.getSmallShowUrl());
                        SelectVendorTypeActivity.pinganRegisterBody.setBankCardPath(responseBody.getPath());
                        // The card number is copied only when the server reports ocrsuccess equal
                        // to 1; otherwise the field keeps its previous value.
                        if (responseBody.getOcrsuccess() == 1) {
                            SelectVendorTypeActivity.pinganRegisterBody.setBankAccountNo(responseBody.getOcrdata().getCard_num());
                        }

                        Intent intent = new Intent(PinganUploadBankCardActivity.this, InputVendorBankCardActivity.class);
                        startActivity(intent);

                        // Finishing removes this screen from the back stack, so going back from
                        // the input screen skips the capture step.
                        finish();
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        CommonGrayDialog.closeDialog(dialog);
                        // Restarts the preview so the user can take another picture; it is stopped
                        // first so startPreview begins from a stopped state.
                        if (getPictureType == 0) {
                            camera.stopPreview();
                            camera.startPreview();
                        }
                    }
                });
    }
}
