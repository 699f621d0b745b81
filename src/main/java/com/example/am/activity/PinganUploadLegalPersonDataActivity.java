/*
 * Runs the legal-person ID step of the registration flow. The user takes or picks a photo of the
 * ID card's portrait side, then its emblem side. Each photo is uploaded to an OCR endpoint, and
 * the result is written into the registration body held statically on SelectVendorTypeActivity.
 * The ocrType field tracks the current step (0 portrait, 1 emblem, 2 both done). The camera
 * callback and onActivityResult branch on it, and the OCR success callbacks advance it while
 * switching the three UploadStateView indicators and swapping the camera panel for the sign-rule
 * panel. The reupload listeners rewind the step to one side, and an EventBus message
 * "finishUploadLegalPersonData" closes the screen.
 */
package com.example.am.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CommonResponse;
import com.example.am.model.Event;
import com.example.am.model.FileInfoWithIdcardBackResponseBody;
import com.example.am.model.FileInfoWithIdcardFaceResponseBody;
import com.example.am.util.BitmapUtil;
import com.example.am.util.CameraUtil;
import com.example.am.util.DateUtils;
import com.example.am.util.DensityUtils;
import com.example.am.util.FileUtils;
import com.example.am.util.GlideApp;
import com.example.am.util.ImageTool;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CameraView;
import com.example.am.view.CommonGrayDialog;
import com.example.am.view.UploadStateView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PinganUploadLegalPersonDataActivity extends MyBaseActivity {

    private TextView tvTitle;
    private LinearLayout llCamera, llSignRule;
    private UploadStateView usvIdcardHead, usvIdcardCountry, usvSign;//上传照片时的不同状态的view
    private ImageButton ibBack;
    private ImageView ivTakePicture, ivSelectPhoto;
    private CameraView svCamera;//自定义的camera view
    private Button btnGotosign;
    private ImageView ivOcrType;
    /**
     * Step cursor: 0 sends the next photo to ocrIdcardHead and 1 sends it to ocrIdcardCountry. At
     * 2, neither capture branch runs, so photos are ignored. It starts at 0 as an int default,
     * matching usvIdcardHead being set to UPLOADING in initView.
     */
    private int ocrType;//ocr单证类型

    /**
     * Matches the gallery pick result in onActivityResult; any other request code is passed over
     * there.
     */
    private static final int REQUEST_CODE_SELECT_PHOTO = 161;

    @Override
    protected void afterInitContentView() {
        super.afterInitContentView();
        // Registration is paired with the unregister in onDestroy, so the subscriber is only live
        // between content setup and destruction.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so finish() is called from the UI thread; every other message
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(Event event){
        if(TextUtils.equals(event.getMsg(),"finishUploadLegalPersonData")){
            finish();
        }
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // Merchant type "11" and "10" choose different titles; any other value leaves the title
        // text from the layout.
        if (TextUtils.equals(SelectVendorTypeActivity.pinganRegisterBody.getMerchantType(), "11")) {
            tvTitle.setText("上传商户法人资料");
        } else if (TextUtils.equals(SelectVendorTypeActivity.pinganRegisterBody.getMerchantType(), "10")) {
            tvTitle.setText("上传企业法人资料");
        }

        btnGotosign = (Button) findViewById(R.id.btn_gotosign);
        btnGotosign.setOnClickListener(this);

        llCamera = (LinearLayout) findViewById(R.id.ll_camera);
        llSignRule = (LinearLayout) findViewById(R.id.ll_sign_rule);


        ivOcrType = (ImageView) findViewById(R.id.iv_ocr_type);

        usvIdcardHead = (UploadStateView) findViewById(R.id.usv_idcard_head);
        // The portrait side is the first step, which agrees with ocrType starting at 0.
        usvIdcardHead.setState(UploadStateView.State.UPLOADING);
        // Retaking the portrait side rewinds to step 0. The emblem indicator is put back to
        // UPLOADED if an emblem path is already stored, otherwise to NOMAL. ocrIdcardHead's
        // success branch reads that state to decide whether to ask for the emblem next or jump
        // straight to signing.
        usvIdcardHead.setOnReuploadListener(() -> {
            if(SelectVendorTypeActivity.pinganRegisterBody.getIdentityNegPath() != null){
                usvIdcardCountry.setState(UploadStateView.State.UPLOADED);
            }else{
                usvIdcardCountry.setState(UploadStateView.State.NOMAL);
            }
            usvIdcardHead.setState(UploadStateView.State.UPLOADING);
            usvSign.setState(UploadStateView.State.NOMAL);
            llCamera.setVisibility(View.VISIBLE);
            llSignRule.setVisibility(View.GONE);
            ivOcrType.setImageResource(R.drawable.icon_idcard_with_head);
            ocrType = 0;
        });

        usvIdcardCountry = (UploadStateView) findViewById(R.id.usv_idcard_country);
        // Mirror of the portrait listener: the portrait indicator is restored from the stored
        // portrait path, and the step is set to 1 with the emblem guide image and the camera panel
        // shown.
        usvIdcardCountry.setOnReuploadListener(() -> {
            if(SelectVendorTypeActivity.pinganRegisterBody.getIdentityPosPath() != null){
                usvIdcardHead.setState(UploadStateView.State.UPLOADED);
            }else{
                usvIdcardHead.setState(UploadStateView.State.NOMAL);
            }

            usvIdcardCountry.setState(UploadStateView.State.UPLOADING);
            usvSign.setState(UploadStateView.State.NOMAL);
            llCamera.setVisibility(View.VISIBLE);
            llSignRule.setVisibility(View.GONE);
            ivOcrType.setImageResource(R.drawable.icon_idcard_with_country);
            ocrType = 1;

        });

        usvSign = (UploadStateView) findViewById(R.id.usv_sign);

        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        svCamera = (CameraView) findViewById(R.id.sv_camera);
        ivTakePicture = (ImageView) findViewById(R.id.iv_take_picture);
        ivTakePicture.setOnClickListener(this);

        ivSelectPhoto = (ImageView) findViewById(R.id.iv_select_photo);
        ivSelectPhoto.setOnClickListener(this);

        UIUtil.adapteToolbar(findViewById(R.id.ll_title));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.iv_take_picture:
                // Decodes the JPEG bytes, rotates the bitmap to match the device orientation, then
                // dispatches on ocrType. Type 0 in the OCR calls marks a camera source so the
                // observer pauses and resumes the preview.
                svCamera.takePicture((data, camera) -> {
                    camera.cancelAutoFocus();

                    //转成bitmap并按正确方向旋转
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    Bitmap bitmapWithProperOrientation = BitmapUtil.rotate(bitmap, CameraUtil.getProperDegree(this));
                    bitmap.recycle();

                    // Each side is saved under its own fixed file name, and the rotated bitmap,
                    // not the file, is what later appears in the indicator thumbnail.
                    if (ocrType == 0) {
                        String path = FileUtils.saveCompressedImage(bitmapWithProperOrientation, "idcardFace.jpg");
                        ocrIdcardHead(camera, bitmapWithProperOrientation, path, 0);
                    } else if (ocrType == 1) {
                        String path = FileUtils.saveCompressedImage(bitmapWithProperOrientation, "idcardBack.jpg");
                        ocrIdcardCountry(camera, bitmapWithProperOrientation, path, 0);
                    }

                });
                break;
            case R.id.btn_gotosign:
                startActivity(new Intent(this, SignActivity.class));
                break;
            case R.id.iv_select_photo:
                //读取手机存储权限声明
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(permission -> {
                            if (permission.granted) {
                                // `permission.name` is granted !
                                Intent intent = new Intent(Intent.ACTION_PICK);
                                intent.setType("image/*");
                                startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                // Denied permission without ask never again
                                AlertDialog dialog = new AlertDialog.Builder(this)
                                        .setTitle("需要读取手机存储权限,请点击允许授予权限")
                                        .setCancelable(false)
                                        .setPositiveButton("确定", (dialog1, which) -> {
                                        }).create();
                                dialog.show();
                            } else {
                                AlertDialog dialog = new AlertDialog.Builder(this)
                                        .setTitle("需要读取手机存储权限,请开启权限后重试")
                                        .setCancelable(false)
                                        .setPositiveButton("确定", (dialog12, which) -> {
                                        }).create();
                                dialog.show();
                            }
                        });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful gallery pick is handled; a cancelled pick or a missing result Intent
        // returns without changing state.
        if (requestCode == REQUEST_CODE_SELECT_PHOTO && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            String path = ImageTool.getImageAbsolutePath(this, data.getData());
            if (ocrType == 0) {
                // The picked image is compressed (limit argument 1000) and saved under the same
                // per-side name the camera path uses, then decoded for the thumbnail. Camera is
                // passed as null with type 1, so the observer never touches it.
                String finalPath = FileUtils.saveCompressedImage(FileUtils.compressImage(this, path, 1000), "idcardFace.jpg");
                Bitmap bitmap = BitmapFactory.decodeFile(finalPath);
                ocrIdcardHead(null, bitmap, finalPath, 1);
            } else if (ocrType == 1) {
                String finalPath = FileUtils.saveCompressedImage(FileUtils.compressImage(this, path, 1000), "idcardBack.jpg");
                Bitmap bitmap = BitmapFactory.decodeFile(finalPath);
                ocrIdcardCountry(null, bitmap, finalPath, 1);
            }
        }
    }

    /**
     * 调ocr接口识别拍照的身份证人像面
     */
    private void ocrIdcardHead(Camera camera, Bitmap bitmapWithProperOrientation, String path, int getPictureType) {

        // Sent as multipart field "file" with the logged-in vendor's id; the local file must exist
        // at path when the request body is built.
        RequestBody file = RequestBody.create(MediaType.parse("image/jpg"), new File(path));
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", "idcardFace.jpg", file);
        RxRetrofit.getInstance().getService().ocrIdcardFace(UserUtils.getLoginInfo().getVendorinfo().getId(), part)
                .compose(new RxRetrofit.CommonTransformer<CommonResponse<FileInfoWithIdcardFaceResponseBody>>())
                .subscribe(new BaseObserver<CommonResponse<FileInfoWithIdcardFaceResponseBody>>(this) {
                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The loading dialog appears as soon as the request is subscribed. For
                        // camera captures the preview is stopped so the frame stays frozen while
                        // waiting. The type check matters because camera is null for gallery
                        // picks.
                        dialog = CommonGrayDialog.createLoadingDialog(PinganUploadLegalPersonDataActivity.this, "");
                        if(getPictureType == 0){
                            camera.stopPreview();
                        }
                    }

                    @Override
                    public void onNext(CommonResponse<FileInfoWithIdcardFaceResponseBody> response) {
                        super.onNext(response);
                        FileInfoWithIdcardFaceResponseBody responseBody = response.getData();
                        // The thumbnail shows the local rotated bitmap rather than a server image.
                        // Memory and disk caches are skipped so a retaken photo is not replaced by
                        // a stale copy; corners are rounded to 4 dp.
                        GlideApp.with(PinganUploadLegalPersonDataActivity.this)
                                .load(bitmapWithProperOrientation)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .apply(new RequestOptions()
                                        .transforms(new CenterCrop(),
                                                new RoundedCorners(DensityUtils.dp2px(PinganUploadLegalPersonDataActivity.this, 4)))
                                )
                                .into((ImageView) usvIdcardHead.findViewById(R.id.iv_background));
                        usvIdcardHead.setState(UploadStateView.State.UPLOADED);

                        // Advancing after the portrait side: if the emblem side is untouched
                        // (NOMAL), the next photo goes to it. If the emblem was already uploaded,
                        // as after a portrait reupload, the flow jumps to step 2 and shows the
                        // sign rules. Any other emblem state leaves ocrType at 0.
                        if (usvIdcardCountry.getState().equals(UploadStateView.State.NOMAL)) {
                            usvIdcardCountry.setState(UploadStateView.State.UPLOADING);
                            ocrType = 1;
                            ivOcrType.setImageResource(R.drawable.icon_idcard_with_country);
                        } else if (usvIdcardCountry.getState().equals(UploadStateView.State.UPLOADED)) {
                            ocrType = 2;
                            usvSign.setState(UploadStateView.State.UPLOADING);

                            llCamera.setVisibility(View.GONE);
                            llSignRule.setVisibility(View.VISIBLE);

                        }

                        //装到registerBody里
                        SelectVendorTypeActivity.pinganRegisterBody.setIdentityPosUrl(responseBody.getImgShowUrl());
                        SelectVendorTypeActivity.pinganRegisterBody.setIdentityPosSmallUrl(responseBody.getSmallShowUrl());
                        // This stored path is what the emblem-side reupload listener checks to
                        // restore the portrait indicator to UPLOADED.
                        SelectVendorTypeActivity.pinganRegisterBody.setIdentityPosPath(responseBody.getPath());
                        // ocrsuccess 1 means recognition worked. Otherwise the ID number and name
                        // are cleared so values read from an earlier photo are not submitted.
                        if(response.getData().getOcrsuccess() == 1){

                            SelectVendorTypeActivity.pinganRegisterBody.setIdentityNo(responseBody.getOcrdata().getNum());
                            SelectVendorTypeActivity.pinganRegisterBody.setLegalRepresent(responseBody.getOcrdata().getName());
                        }else{
                            SelectVendorTypeActivity.pinganRegisterBody.setIdentityNo(null);
                            SelectVendorTypeActivity.pinganRegisterBody.setLegalRepresent(null);
                        }

                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        CommonGrayDialog.closeDialog(dialog);
                        // Runs after the request ends, closing the loading dialog. For camera
                        // captures it stops and restarts the preview so the next photo can be
                        // taken from a live view.
                        if(getPictureType == 0){
                            camera.stopPreview();
                            camera.startPreview();
                        }
                    }
                });
    }


    /**
     * 调ocr接口识别身份证国徽面
     */
    private void ocrIdcardCountry(Camera camera, Bitmap bitmapWithProperOrientation, String path, int getPictureType) {
        RequestBody file = RequestBody.create(MediaType.parse("image/jpg"), new File(path));
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", "idcardBack.jpg", file);
        RxRetrofit.getInstance().getService().ocrIdcardBack(UserUtils.getLoginInfo().getVendorinfo().getId(), part)
                .compose(new RxRetrofit.CommonTransformer<CommonResponse<FileInfoWithIdcardBackResponseBody>>())
                .subscribe(new BaseObserver<CommonResponse<FileInfoWithIdcardBackResponseBody>>(this) {
                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        dialog = CommonGrayDialog.createLoadingDialog(PinganUploadLegalPersonDataActivity.this, "");
                        if(getPictureType == 0){
                            camera.stopPreview();
                        }
                    }

                    @Override
                    public void onNext(CommonResponse<FileInfoWithIdcardBackResponseBody> response) {
                        super.onNext(response);
                        FileInfoWithIdcardBackResponseBody responseBody = response.getData();
                        GlideApp.with(PinganUploadLegalPersonDataActivity.this)
                                .load(bitmapWithProperOrientation)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .apply(new RequestOptions()
                                        .transforms(new CenterCrop(),
                                                new RoundedCorners(DensityUtils.dp2px(PinganUploadLegalPersonDataActivity.this, 4)))
                                )
                                .into((ImageView) usvIdcardCountry.findViewById(R.id.iv_background));

                        // Unlike the portrait side, emblem success always moves to step 2 without
                        // checking the portrait indicator.
                        usvIdcardCountry.setState(UploadStateView.State.UPLOADED);

                        usvSign.setState(UploadStateView.State.UPLOADING);
                        ocrType = 2;

                        llSignRule.setVisibility(View.VISIBLE);
                        llCamera.setVisibility(View.GONE);

                        //装到registerBody里
                        SelectVendorTypeActivity.pinganRegisterBody.setIdentityNegUrl(responseBody.getImgShowUrl());
                        SelectVendorTypeActivity.pinganRegisterBody.setIdentityNegSmallUrl(responseBody.getSmallShowUrl());
                        // The stored path is what the portrait-side reupload listener checks to
                        // restore this indicator to UPLOADED.
                        SelectVendorTypeActivity.pinganRegisterBody.setIdentityNegPath(responseBody.getPath());

                        // When OCR succeeds, each date is converted only if it has exactly 8
                        // characters; a 7-character or missing value leaves the earlier stored
                        // date untouched. When OCR fails, both dates are cleared so values from an
                        // earlier photo are not submitted.
                        if (response.getData().getOcrsuccess() == 1) {
                            if (responseBody.getOcrdata() != null && responseBody.getOcrdata().getStart_date() != null && responseBody.getOcrdata().getStart_date().length() == 8) {
                                String identityEffDateStr = DateUtils.ocrDateResultFormat2String(responseBody.getOcrdata().getStart_date());
                                SelectVendorTypeActivity.pinganRegisterBody.setIdentityEffDate(identityEffDateStr);
                            }
                            if (responseBody.getOcrdata() != null && responseBody.getOcrdata().getEnd_date() != null && responseBody.getOcrdata().getEnd_date().length() == 8) {
                                String identityValDateStr = DateUtils.ocrDateResultFormat2String(responseBody.getOcrdata().getEnd_date());
                                SelectVendorTypeActivity.pinganRegisterBody.setIdentityValDate(identityValDateStr);
                            }
                        } else {
                            SelectVendorTypeActivity.pinganRegisterBody.setIdentityEffDate(null);
                            SelectVendorTypeActivity.pinganRegisterBody.setIdentityValDate(null);
                        }

                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        CommonGrayDialog.closeDialog(dialog);
                        // Same as the portrait observer: the dialog is always closed, and the
                        // preview is restarted only for camera captures.
                        if(getPictureType == 0){
                            camera.stopPreview();
                            camera.startPreview();
                        }
                    }
                });
    }

    @Override
    protected int getContentView() {
        // Layout inflated by the base activity; it must contain every view id looked up in
        // initView.
        return R.layout.activity_pingan_upload_legal_person_data;
    }


}
