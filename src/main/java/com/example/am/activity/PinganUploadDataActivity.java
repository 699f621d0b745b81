/*
 * Drives a step-by-step photo capture and upload screen for merchant registration material: a
 * business licence, a shop-front photo, an in-store photo and up to six special-qualification
 * photos. A capture button records which slot it serves in pictureType, asks for the camera
 * permission and starts the system camera writing to a fixed file whose path is kept in filePath.
 * onActivityResult compresses that file and hands it to uploadFile. The licence goes to an OCR
 * upload endpoint and every other slot to a plain upload with a numeric type code; each server
 * reply is written into static fields of SelectVendorTypeActivity for later screens. The
 * UploadStateView list tracks which slot is current: a successful upload marks its slot done and
 * moves the current marker to the next untouched slot in list order.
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
import com.example.am.BuildConfig;
import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.constant.AppConfig;
import com.example.am.model.CommonResponse;
import com.example.am.model.FileInfoWithBusinessLicenceResponseBody;
import com.example.am.model.FileInfoWithoutOcrResponseBody;
import com.example.am.util.DateUtils;
import com.example.am.util.DensityUtils;
import com.example.am.util.FileUtils;
import com.example.am.util.GlideApp;
import com.example.am.util.LogUtils;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.example.am.view.UploadStateView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Every button registers this activity as its click listener, so all taps arrive in onClick, which
 * dispatches on the view id.
 */
public class PinganUploadDataActivity extends MyBaseActivity {


    /**
     * Request code passed to startActivityForResult for the camera; onActivityResult ignores
     * results carrying any other code.
     */
    private static final int TAKE_PICTURE = 0x00b1;

    private TextView tvTitle;
    /**
     * Subtitle naming the slot that currently awaits a photo; it is rewritten whenever the current
     * slot moves.
     */
    private TextView tvSubTitle;

    private ImageButton ibBack;
    /**
     * Capture buttons, one per slot; each click sets pictureType and opens the camera. The sixth
     * special-qualification button has no field and is wired directly in initView.
     */
    private Button btnUploadBusinessLicence;
    private Button btnUploadStoreSign;
    private Button btnUploadStoreInside;
    private Button btnUploadSpecialAptitude1;
    private Button btnUploadSpecialAptitude2;
    private Button btnUploadSpecialAptitude3;
    private Button btnUploadSpecialAptitude4;
    private Button btnUploadSpecialAptitude5;

    /**
     * Buttons that leave this screen for PinganInputDataActivity and close this one; all six act
     * the same.
     */
    private Button btnUploadSpecialAptitude1Next;
    private Button btnUploadSpecialAptitude2Next;
    private Button btnUploadSpecialAptitude3Next;
    private Button btnUploadSpecialAptitude4Next;
    private Button btnUploadSpecialAptitude5Next;
    private Button btnUploadSpecialAptitude6Next;

    /**
     * Per-slot status views that move between NOMAL, UPLOADING (the slot now expected) and
     * UPLOADED; each also hosts the iv_background image that shows the uploaded thumbnail.
     */
    private UploadStateView usvBusinessLicence;
    private UploadStateView usvStoreSign;
    private UploadStateView usvStoreInside;
    private UploadStateView usvSpecialAptitude1;
    private UploadStateView usvSpecialAptitude2;
    private UploadStateView usvSpecialAptitude3;
    private UploadStateView usvSpecialAptitude4;
    private UploadStateView usvSpecialAptitude5;
    private UploadStateView usvSpecialAptitude6;

    /**
     * Placeholder layouts, one per slot; the code only ever makes one visible after first hiding
     * them all, so at most one slot is offered at a time.
     */
    private LinearLayout llBusinessLicence;
    private LinearLayout llStoreSign;
    private LinearLayout llStoreInside;
    private LinearLayout llSpecialAptitude1;
    private LinearLayout llSpecialAptitude2;
    private LinearLayout llSpecialAptitude3;
    private LinearLayout llSpecialAptitude4;
    private LinearLayout llSpecialAptitude5;
    private LinearLayout llSpecialAptitude6;

    /**
     * Status views in slot order. This order decides which slot uploadSuccessUsvState makes
     * current next, so reordering the adds in initView changes the capture sequence.
     */
    private List<UploadStateView> uploadStateViewList = new ArrayList<>();


    /**
     * Which slot the pending photo belongs to; it selects the file name in onClick, the endpoint
     * and type code in uploadFile, and where the reply is stored. Its nine values match the nine
     * status views.
     */
    enum PictureType {
        BUSINESS_LICENCE,
        STORE_SIGN,
        STORE_INSIDE,
        SPECIAL_APTITUDE1,
        SPECIAL_APTITUDE2,
        SPECIAL_APTITUDE3,
        SPECIAL_APTITUDE4,
        SPECIAL_APTITUDE5,
        SPECIAL_APTITUDE6,
    }

    /**
     * Slot of the photo being taken. It is set just before the camera starts and read when the
     * result returns, and it is saved in the instance state so a recreated activity still knows
     * it.
     */
    private PictureType pictureType;
    /**
     * Absolute path the camera writes to. It is set in takePicture, read back in onActivityResult
     * and also kept in the instance state.
     */
    private String filePath;

    @Override
    protected int getContentView() {
        return R.layout.activity_pingan_upload_data;
    }

    @Override
    protected void initView() {
        // The title depends on merchantType in the shared register body: "11" and "10" pick the
        // two texts, and any other value leaves the layout's own title.
        tvTitle = findViewById(R.id.tv_title);
        if (TextUtils.equals(SelectVendorTypeActivity.pinganRegisterBody.getMerchantType(), "11")){
            tvTitle.setText("上传商户资料");
        } else if (TextUtils.equals(SelectVendorTypeActivity.pinganRegisterBody.getMerchantType(), "10")){
            tvTitle.setText("上传企业资料");
        }
        tvSubTitle = findViewById(R.id.tv_sub_title);
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        btnUploadBusinessLicence = findViewById(R.id.btn_upload_business_licence);
        btnUploadBusinessLicence.setOnClickListener(this);
        btnUploadStoreSign = findViewById(R.id.btn_upload_store_sign);
        btnUploadStoreSign.setOnClickListener(this);
        btnUploadStoreInside = findViewById(R.id.btn_upload_store_inside);
        btnUploadStoreInside.setOnClickListener(this);
        btnUploadSpecialAptitude1 = findViewById(R.id.btn_upload_special_aptitude1);
        btnUploadSpecialAptitude1.setOnClickListener(this);
        btnUploadSpecialAptitude2 = findViewById(R.id.btn_upload_special_aptitude2);
        btnUploadSpecialAptitude2.setOnClickListener(this);
        btnUploadSpecialAptitude3 = findViewById(R.id.btn_upload_special_aptitude3);
        btnUploadSpecialAptitude3.setOnClickListener(this);
        btnUploadSpecialAptitude4 = findViewById(R.id.btn_upload_special_aptitude4);
        btnUploadSpecialAptitude4.setOnClickListener(this);
        btnUploadSpecialAptitude5 = findViewById(R.id.btn_upload_special_aptitude5);
        btnUploadSpecialAptitude5.setOnClickListener(this);
        // The sixth capture button is wired without keeping a reference.
        findViewById(R.id.btn_upload_special_aptitude6).setOnClickListener(this);

        btnUploadSpecialAptitude1Next = findViewById(R.id.btn_upload_special_aptitude1_next);
        btnUploadSpecialAptitude1Next.setOnClickListener(this);
        btnUploadSpecialAptitude2Next = findViewById(R.id.btn_upload_special_aptitude2_next);
        btnUploadSpecialAptitude2Next.setOnClickListener(this);
        btnUploadSpecialAptitude3Next = findViewById(R.id.btn_upload_special_aptitude3_next);
        btnUploadSpecialAptitude3Next.setOnClickListener(this);
        btnUploadSpecialAptitude4Next = findViewById(R.id.btn_upload_special_aptitude4_next);
        btnUploadSpecialAptitude4Next.setOnClickListener(this);
        btnUploadSpecialAptitude5Next = findViewById(R.id.btn_upload_special_aptitude5_next);
        btnUploadSpecialAptitude5Next.setOnClickListener(this);
        btnUploadSpecialAptitude6Next = findViewById(R.id.btn_upload_special_aptitude6_next);
        btnUploadSpecialAptitude6Next.setOnClickListener(this);

        usvBusinessLicence = findViewById(R.id.usv_business_licence);
        // Tapping reupload on a slot makes it current again: all placeholders are hidden and its
        // own is shown. Any other slot still UPLOADING is reset to NOMAL before this one is set to
        // UPLOADING; doing the reset afterwards would clear this slot as well. The other eight
        // listeners follow the same steps.
        usvBusinessLicence.setOnReuploadListener(() -> {
            hideAllPlaceHolder();
            llBusinessLicence.setVisibility(View.VISIBLE);
            reuploadUsvState();
            usvBusinessLicence.setState(UploadStateView.State.UPLOADING);
            tvSubTitle.setText("(营业执照)");
        });
        usvStoreSign = findViewById(R.id.usv_store_sign);
        usvStoreSign.setOnReuploadListener(() -> {
            hideAllPlaceHolder();
            llStoreSign.setVisibility(View.VISIBLE);
            reuploadUsvState();
            usvStoreSign.setState(UploadStateView.State.UPLOADING);
            tvSubTitle.setText("(门面照)");
        });
        usvStoreInside = findViewById(R.id.usv_store_inside);
        usvStoreInside.setOnReuploadListener(() -> {
            hideAllPlaceHolder();
            llStoreInside.setVisibility(View.VISIBLE);
            reuploadUsvState();
            usvStoreInside.setState(UploadStateView.State.UPLOADING);
            tvSubTitle.setText("(店内照片)");
        });
        // The six special-qualification slots share one subtitle text, so only the visible
        // placeholder tells them apart.
        usvSpecialAptitude1 = findViewById(R.id.usv_special_aptitude1);
        usvSpecialAptitude1.setOnReuploadListener(() -> {
            hideAllPlaceHolder();
            llSpecialAptitude1.setVisibility(View.VISIBLE);
            reuploadUsvState();
            usvSpecialAptitude1.setState(UploadStateView.State.UPLOADING);
            tvSubTitle.setText("(特殊行业资质)");
        });
        usvSpecialAptitude2 = findViewById(R.id.usv_special_aptitude2);
        usvSpecialAptitude2.setOnReuploadListener(() -> {
            hideAllPlaceHolder();
            llSpecialAptitude2.setVisibility(View.VISIBLE);
            reuploadUsvState();
            usvSpecialAptitude2.setState(UploadStateView.State.UPLOADING);
            tvSubTitle.setText("(特殊行业资质)");
        });
        usvSpecialAptitude3 = findViewById(R.id.usv_special_aptitude3);
        usvSpecialAptitude3.setOnReuploadListener(() -> {
            hideAllPlaceHolder();
            llSpecialAptitude3.setVisibility(View.VISIBLE);
            reuploadUsvState();
            usvSpecialAptitude3.setState(UploadStateView.State.UPLOADING);
            tvSubTitle.setText("(特殊行业资质)");
        });
        usvSpecialAptitude4 = findViewById(R.id.usv_special_aptitude4);
        usvSpecialAptitude4.setOnReuploadListener(() -> {
            hideAllPlaceHolder();
            llSpecialAptitude4.setVisibility(View.VISIBLE);
            reuploadUsvState();
            usvSpecialAptitude4.setState(UploadStateView.State.UPLOADING);
            tvSubTitle.setText("(特殊行业资质)");
        });
        usvSpecialAptitude5 = findViewById(R.id.usv_special_aptitude5);
        usvSpecialAptitude5.setOnReuploadListener(() -> {
            hideAllPlaceHolder();
            llSpecialAptitude5.setVisibility(View.VISIBLE);
            reuploadUsvState();
            usvSpecialAptitude5.setState(UploadStateView.State.UPLOADING);
            tvSubTitle.setText("(特殊行业资质)");
        });
        usvSpecialAptitude6 = findViewById(R.id.usv_special_aptitude6);
        usvSpecialAptitude6.setOnReuploadListener(() -> {
            hideAllPlaceHolder();
            llSpecialAptitude6.setVisibility(View.VISIBLE);
            reuploadUsvState();
            usvSpecialAptitude6.setState(UploadStateView.State.UPLOADING);
            tvSubTitle.setText("(特殊行业资质)");
        });

        // The list is filled before the placeholder layouts are looked up. That order is harmless
        // because the listeners above only read the ll fields when tapped, which happens after
        // initView has finished.
        uploadStateViewList.add(usvBusinessLicence);
        uploadStateViewList.add(usvStoreSign);
        uploadStateViewList.add(usvStoreInside);
        uploadStateViewList.add(usvSpecialAptitude1);
        uploadStateViewList.add(usvSpecialAptitude2);
        uploadStateViewList.add(usvSpecialAptitude3);
        uploadStateViewList.add(usvSpecialAptitude4);
        uploadStateViewList.add(usvSpecialAptitude5);
        uploadStateViewList.add(usvSpecialAptitude6);

        llBusinessLicence = findViewById(R.id.ll_business_licence);
        llStoreSign = findViewById(R.id.ll_store_sign);
        llStoreInside = findViewById(R.id.ll_store_inside);
        llSpecialAptitude1 = findViewById(R.id.ll_special_aptitude1);
        llSpecialAptitude2 = findViewById(R.id.ll_special_aptitude2);
        llSpecialAptitude3 = findViewById(R.id.ll_special_aptitude3);
        llSpecialAptitude4 = findViewById(R.id.ll_special_aptitude4);
        llSpecialAptitude5 = findViewById(R.id.ll_special_aptitude5);
        llSpecialAptitude6 = findViewById(R.id.ll_special_aptitude6);
        UIUtil.adapteToolbar(findViewById(R.id.ll_title));
    }

    /**
     * Hides all nine placeholder layouts; callers then show at most one.
     */
    private void hideAllPlaceHolder(){
        llBusinessLicence.setVisibility(View.GONE);
        llStoreSign.setVisibility(View.GONE);
        llStoreInside.setVisibility(View.GONE);
        llSpecialAptitude1.setVisibility(View.GONE);
        llSpecialAptitude2.setVisibility(View.GONE);
        llSpecialAptitude3.setVisibility(View.GONE);
        llSpecialAptitude4.setVisibility(View.GONE);
        llSpecialAptitude5.setVisibility(View.GONE);
        llSpecialAptitude6.setVisibility(View.GONE);
    }

    /**
     * Demotes any slot marked UPLOADING back to NOMAL, which leaves no current slot until the
     * caller marks one. Slots already UPLOADED keep their state.
     */
    private void reuploadUsvState(){
        for (UploadStateView usv : uploadStateViewList) {
            if (usv.getState().equals(UploadStateView.State.UPLOADING))
                usv.setState(UploadStateView.State.NOMAL);
        }
    }

    /**
     * Marks the given slot UPLOADED and picks the next current slot by walking the list in order:
     * the first other slot still NOMAL becomes UPLOADING, its placeholder is shown, the subtitle
     * is set, and the walk stops. If no NOMAL slot remains, all placeholders stay hidden and the
     * subtitle keeps its old text. Example: with the licence UPLOADED and the in-store slot NOMAL,
     * a shop-front upload makes the in-store slot current.
     */
    public void uploadSuccessUsvState(UploadStateView usv){
        hideAllPlaceHolder();
        usv.setState(UploadStateView.State.UPLOADED);
        for (UploadStateView uploadStateView : uploadStateViewList) {
            if (uploadStateView == usv) {
                continue;
            }else if (uploadStateView.getState().equals(UploadStateView.State.NOMAL)){
                // From here the screen expects this slot's photo, and only its placeholder is
                // visible after the hide above.
                uploadStateView.setState(UploadStateView.State.UPLOADING);
                // Views are matched by reference against the fields, so the list must hold those
                // same instances, as initView ensures.
                if (uploadStateView == usvBusinessLicence) {
                    llBusinessLicence.setVisibility(View.VISIBLE);
                    tvSubTitle.setText("(营业执照)");
                } else if (uploadStateView == usvStoreSign) {
                    llStoreSign.setVisibility(View.VISIBLE);
                    tvSubTitle.setText("(门面照)");
                } else if (uploadStateView == usvStoreInside) {
                    llStoreInside.setVisibility(View.VISIBLE);
                    tvSubTitle.setText("(店内照片)");
                } else if (uploadStateView == usvSpecialAptitude1) {
                    llSpecialAptitude1.setVisibility(View.VISIBLE);
                    tvSubTitle.setText("(特殊行业资质)");
                } else if (uploadStateView == usvSpecialAptitude2) {
                    llSpecialAptitude2.setVisibility(View.VISIBLE);
                    tvSubTitle.setText("(特殊行业资质)");
                } else if (uploadStateView == usvSpecialAptitude3) {
                    llSpecialAptitude3.setVisibility(View.VISIBLE);
                    tvSubTitle.setText("(特殊行业资质)");
                } else if (uploadStateView == usvSpecialAptitude4) {
                    llSpecialAptitude4.setVisibility(View.VISIBLE);
                    tvSubTitle.setText("(特殊行业资质)");
                } else if (uploadStateView == usvSpecialAptitude5) {
                    llSpecialAptitude5.setVisibility(View.VISIBLE);
                    tvSubTitle.setText("(特殊行业资质)");
                } else if (uploadStateView == usvSpecialAptitude6) {
                    llSpecialAptitude6.setVisibility(View.VISIBLE);
                    tvSubTitle.setText("(特殊行业资质)");
                }
                // Only the first NOMAL slot is advanced; later ones stay NOMAL until their turn.
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; the switch then acts only on the ids listed here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_upload_business_licence: //拍摄上传营业执照
                // pictureType must be set before takePicture, because onActivityResult reads it
                // once the camera returns.
                pictureType = PictureType.BUSINESS_LICENCE;
                // Each slot uses a fixed file name, so retaking the same slot overwrites the
                // previous capture in the cache folder.
                takePicture("businessLicence.jpg");
                break;
            case R.id.btn_upload_store_sign://拍摄门面照
                pictureType = PictureType.STORE_SIGN;
                takePicture("storeSign.jpg");
                break;
            case R.id.btn_upload_store_inside://拍摄店内照！
                pictureType = PictureType.STORE_INSIDE;
                takePicture("storeInside.jpg");
                break;
            case R.id.btn_upload_special_aptitude1://拍摄上传特殊行业资质1！
                pictureType = PictureType.SPECIAL_APTITUDE1;
                takePicture("spceialAptitude1.jpg");
                break;
            case R.id.btn_upload_special_aptitude2://拍摄上传特殊行业资质2！
                pictureType = PictureType.SPECIAL_APTITUDE2;
                takePicture("spceialAptitude2.jpg");
                break;
            case R.id.btn_upload_special_aptitude3://拍摄上传特殊行业资质3！
                pictureType = PictureType.SPECIAL_APTITUDE3;
                takePicture("spceialAptitude3.jpg");
                break;
            case R.id.btn_upload_special_aptitude4://拍摄上传特殊行业资质4
                pictureType = PictureType.SPECIAL_APTITUDE4;
                takePicture("spceialAptitude4.jpg");
                break;
            case R.id.btn_upload_special_aptitude5://拍摄上传特殊行业资质5
                pictureType = PictureType.SPECIAL_APTITUDE5;
                takePicture("spceialAptitude5.jpg");
                break;
            case R.id.btn_upload_special_aptitude6://拍摄上传特殊行业资质6
                pictureType = PictureType.SPECIAL_APTITUDE6;
                takePicture("spceialAptitude6.jpg");
                break;
            // All six next buttons leave for PinganInputDataActivity and close this screen,
            // whatever has been uploaded so far.
            case R.id.btn_upload_special_aptitude1_next:
            case R.id.btn_upload_special_aptitude2_next:
            case R.id.btn_upload_special_aptitude3_next:
            case R.id.btn_upload_special_aptitude4_next:
            case R.id.btn_upload_special_aptitude5_next:
            case R.id.btn_upload_special_aptitude6_next:
                startActivity(new Intent(this, PinganInputDataActivity.class));
                finish();
                break;
        }
    }

    /**
     * Requests the camera permission and, once it is granted, starts the system camera with an
     * output file named fileName in the app's image cache folder. requestEach emits one result per
     * requested permission, so the callback runs once, for CAMERA. A denial that still allows a
     * rationale and a denial without one each get their own dialog.
     */
    @SuppressLint("CheckResult")
    private void takePicture(String fileName) {
        new RxPermissions(this).requestEach(Manifest.permission.CAMERA).subscribe(
                permission -> {
                    if (permission.granted) {
                        // If FileUtils reports no storage card, a toast is shown and the camera is
                        // not started; filePath keeps its previous value.
                        if(!FileUtils.existSDCard()){
                            ToastUtils.showShort("未检测到存储卡");
                            return;
                        }
                        // The parent folder is created when the file is absent, so the camera has
                        // a directory to write into; the result of mkdirs is ignored.
                        File file = new File(AppConfig.YINTU_EXTERNAL_CACHE_PATH_IMG,  fileName);
                        if (!file.exists()) {
                            //noinspection ResultOfMethodCallIgnored
                            file.getParentFile().mkdirs();
                        }
                        // Recorded before the camera starts because onActivityResult never reads
                        // the returned Intent and uses this field instead.
                        PinganUploadDataActivity.this.filePath = file.getAbsolutePath();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Below API 23 a plain file Uri is passed. From 23 up, the Uri comes from
                        // FileProvider under the app's configured authority, and a URI grant flag
                        // is added for the receiving camera app.
                        if (Build.VERSION.SDK_INT < 23) {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        } else {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(PinganUploadDataActivity.this, BuildConfig.FILE_PROVIDER_AUTHORITY, file));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        // The outcome arrives in onActivityResult under TAKE_PICTURE.
                        startActivityForResult(intent, TAKE_PICTURE);
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // 拒绝权限请求
                        AlertDialog alertDialog = new AlertDialog.Builder(PinganUploadDataActivity.this).setTitle("拍照上传需要相机权限,请点击允许授予权限").setPositiveButton("确定", (dialog, which) -> {
                        }).create();
                        // The dialog's button only dismisses it; the user must tap the capture
                        // button again to be asked once more.
                        alertDialog.show();
                    } else {
                        // 拒绝权限请求，并选择不再询问
                        AlertDialog alertDialog = new AlertDialog.Builder(PinganUploadDataActivity.this).setTitle("拍照上传需要相机权限,请开启权限后重试").setPositiveButton("确定", (dialog, which) -> {
                        }).create();
                        // This branch offers no retry; the dialog only asks the user to enable the
                        // permission and try again.
                        alertDialog.show();
                    }
                }
        );
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are needed if the activity is recreated while the camera app is in front.
        // The enum is stored as a Serializable, and null is stored if no capture has started.
        outState.putString("filePath", filePath);
        outState.putSerializable("pictureType", pictureType);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the keys written in onSaveInstanceState; either value is null if it was null
        // when saved.
        filePath = savedInstanceState.getString("filePath");
        pictureType = (PictureType) savedInstanceState.getSerializable("pictureType");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two log lines bracket compression, so the gap between their timestamps shows how
        // long it took.
        LogUtils.i("TAG", "onActivityResult: =====" + System.currentTimeMillis());
        // Cancelled captures and other request codes do nothing, leaving the slot states
        // unchanged.
        if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
            // The capture at filePath goes through FileUtils.compressImage (argument 1024) and is
            // saved under a name built from the current time in milliseconds. Each result is
            // therefore a new file, and the slot's fixed capture name stays free for the next
            // shot.
            File file = new File(FileUtils.saveCompressedImage(FileUtils.compressImage(PinganUploadDataActivity.this, filePath, 1024), (System.currentTimeMillis() + ".jpg")));
            LogUtils.i("TAG", "onActivityResult: =====" + System.currentTimeMillis());
            // The field pictureType is passed in, so the upload uses the slot set when the camera
            // started, including a value restored after recreation.
            uploadFile(pictureType, file);
        }
    }

    /**
     * Uploads file for the given slot. On success it stores the server's path and display URLs in
     * the shared registration data, shows the local file as the slot's thumbnail and advances the
     * current slot. The parameter shadows the field, so the observers below keep this call's slot
     * even if the field changes while the request is in flight.
     */
    private void uploadFile(PictureType pictureType, File file) {
        // Type code for the plain upload endpoint; for example, SPECIAL_APTITUDE3 maps to "20".
        // BUSINESS_LICENCE keeps the empty string, which is never sent because that slot takes the
        // OCR branch.
        String uploadType = "";
        if (pictureType.equals(PictureType.STORE_SIGN)) {
            uploadType = "4";
        } else if (pictureType.equals(PictureType.STORE_INSIDE)) {
            uploadType = "5";
        } else if (pictureType.equals(PictureType.SPECIAL_APTITUDE1)) {
            uploadType = "18";
        } else if (pictureType.equals(PictureType.SPECIAL_APTITUDE2)) {
            uploadType = "19";
        } else if (pictureType.equals(PictureType.SPECIAL_APTITUDE3)) {
            uploadType = "20";
        } else if (pictureType.equals(PictureType.SPECIAL_APTITUDE4)) {
            uploadType = "21";
        } else if (pictureType.equals(PictureType.SPECIAL_APTITUDE5)) {
            uploadType = "22";
        } else if (pictureType.equals(PictureType.SPECIAL_APTITUDE6)) {
            uploadType = "23";
        }

        // The compressed JPEG is sent as a multipart form part named "file", carrying the file's
        // own timestamp name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        if (pictureType.equals(PictureType.BUSINESS_LICENCE)) { //营业执照
            // The licence goes through the OCR endpoint with the logged-in vendor's id, and the
            // response may carry recognised licence fields.
            RxRetrofit.getInstance()
                    .getService()
                    .ocrBusinessLicence(UserUtils.getLoginInfo().getVendorinfo().getId(), body)
                    .compose(new RxRetrofit.CommonTransformer<>())
                    .subscribe(new BaseObserver<CommonResponse<FileInfoWithBusinessLicenceResponseBody>>(this) {
                        // Loading dialog owned by this observer; it is opened on subscribe and
                        // closed both in onNext and in onFinish.
                        Dialog dialog;

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            dialog = CommonGrayDialog.createLoadingDialog(PinganUploadDataActivity.this, "");
                        }

                        @Override
                        public void onNext(CommonResponse<FileInfoWithBusinessLicenceResponseBody> response) {
                            super.onNext(response);
                            // Closed here so the dialog is gone before the thumbnail and state
                            // changes below.
                            CommonGrayDialog.closeDialog(dialog);
                            FileInfoWithBusinessLicenceResponseBody data = response.getData();
                            // The thumbnail is loaded from the local file, not the returned URL,
                            // with memory and disk caching off, a centre crop, and corners of 4 dp
                            // converted to pixels for this screen's density.
                            GlideApp.with(PinganUploadDataActivity.this).load(file).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(PinganUploadDataActivity.this, 4)))).into((ImageView) usvBusinessLicence.findViewById(R.id.iv_background));
                            PinganUploadDataActivity.this.uploadSuccessUsvState(PinganUploadDataActivity.this.usvBusinessLicence);
                            // The image path and URLs are stored whether or not OCR succeeded.
                            SelectVendorTypeActivity.pinganRegisterBody.setBusinessLicenseUrl(data.getImgShowUrl());
                            SelectVendorTypeActivity.pinganRegisterBody.setBusinessLicenseSmallUrl(data.getSmallShowUrl());
                            SelectVendorTypeActivity.pinganRegisterBody.setBusinessLicensePath(data.getPath());
                            // An ocrsuccess of 1 copies the registration number, name and address.
                            // Any other value clears the number, the name and the three dates,
                            // while the address and image fields stay as already set.
                            if (data.getOcrsuccess() == 1) {
                                SelectVendorTypeActivity.pinganRegisterBody.setBusinessLicenseNo(data.getOcrdata().getReg_num());
                                SelectVendorTypeActivity.pinganRegisterBody.setMerchantName(data.getOcrdata().getName());
                                SelectVendorTypeActivity.pinganRegisterBody.setBusinessAddress(data.getOcrdata().getAddress());

                                // Dates are converted only when the OCR string has exactly 8
                                // characters; other lengths leave the previous dates in place. The
                                // same converted value fills both the licence start date and the
                                // establishment date.
                                if (data.getOcrdata() != null && data.getOcrdata().getEstablish_date() != null && data.getOcrdata().getEstablish_date().length() == 8) {
                                    String esDate = DateUtils.ocrDateResultFormat2String(data.getOcrdata().getEstablish_date());
                                    SelectVendorTypeActivity.pinganRegisterBody.setBusinessLicenseEffDate(esDate);
                                    SelectVendorTypeActivity.pinganRegisterBody.setEstablishDate(esDate);
                                }

                                // The validity period follows the same 8-character rule and fills
                                // only the licence end date.
                                if (data.getOcrdata() != null && data.getOcrdata().getValid_period() != null && data.getOcrdata().getValid_period().length() == 8) {
                                    String esDate = DateUtils.ocrDateResultFormat2String(data.getOcrdata().getValid_period());
                                    SelectVendorTypeActivity.pinganRegisterBody.setBusinessLicenseValDate(esDate);
                                }
                            }else {
                                SelectVendorTypeActivity.pinganRegisterBody.setBusinessLicenseNo(null);
                                SelectVendorTypeActivity.pinganRegisterBody.setMerchantName(null);
                                SelectVendorTypeActivity.pinganRegisterBody.setBusinessLicenseEffDate(null);
                                SelectVendorTypeActivity.pinganRegisterBody.setEstablishDate(null);
                                SelectVendorTypeActivity.pinganRegisterBody.setBusinessLicenseValDate(null);
                            }
                        }

                        @Override
                        protected void onFinish() {
                            // Closes the dialog again when BaseObserver reports that the request
                            // has finished, covering outcomes where onNext never ran.
                            super.onFinish();
                            CommonGrayDialog.closeDialog(dialog);
                        }
                    });
        } else { //其他
            // Every other slot uses the plain upload endpoint with its type code and the vendor
            // id.
            RxRetrofit.getInstance()
                    .getService()
                    .uploadPictureWithoutocr(uploadType, UserUtils.getLoginInfo().getVendorinfo().getId(), body)
                    .compose(new RxRetrofit.CommonTransformer<>())
                    .subscribe(new BaseObserver<CommonResponse<FileInfoWithoutOcrResponseBody>>(this) {
                        Dialog dialog;

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // Unlike in the licence branch, this dialog stays open through onNext
                            // and is closed only in onFinish.
                            dialog = CommonGrayDialog.createLoadingDialog(PinganUploadDataActivity.this, "");
                        }

                        @Override
                        public void onNext(CommonResponse<FileInfoWithoutOcrResponseBody> response) {
                            super.onNext(response);
                            FileInfoWithoutOcrResponseBody data = response.getData();
                            // Shop-front and in-store replies fill dedicated path, URL and
                            // small-URL fields of the register body. The special-qualification
                            // slots write indices 0 to 5 of the three static arrays, so
                            // SPECIAL_APTITUDE4 goes to index 3.
                            if (pictureType.equals(PictureType.STORE_SIGN)) {
                                SelectVendorTypeActivity.pinganRegisterBody.setStoreFacadePath(data.getPath());
                                SelectVendorTypeActivity.pinganRegisterBody.setStoreFacadeUrl(data.getImgShowUrl());
                                SelectVendorTypeActivity.pinganRegisterBody.setStoreFacadeSmallUrl(data.getSmallShowUrl());
                                GlideApp.with(PinganUploadDataActivity.this).load(file).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(PinganUploadDataActivity.this, 4)))).into((ImageView) usvStoreSign.findViewById(R.id.iv_background));
                                uploadSuccessUsvState(usvStoreSign);
                            } else if (pictureType.equals(PictureType.STORE_INSIDE)) {
                                SelectVendorTypeActivity.pinganRegisterBody.setStoreBussinessPlacePath(data.getPath());
                                SelectVendorTypeActivity.pinganRegisterBody.setStoreBussinessPlaceUrl(data.getImgShowUrl());
                                SelectVendorTypeActivity.pinganRegisterBody.setStoreBussinessPlaceSmallUrl(data.getSmallShowUrl());
                                GlideApp.with(PinganUploadDataActivity.this).load(file).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(PinganUploadDataActivity.this, 4)))).into((ImageView) usvStoreInside.findViewById(R.id.iv_background));
                                uploadSuccessUsvState(usvStoreInside);
                            } else if (pictureType.equals(PictureType.SPECIAL_APTITUDE1)) {
                                SelectVendorTypeActivity.specialAptitudePathArray[0] = data.getPath();
                                SelectVendorTypeActivity.specialAptitudePictureUrlArray[0] = data.getImgShowUrl();
                                SelectVendorTypeActivity.specialAptitudePictureUrlSmallArray[0] = data.getImgShowUrl();
                                GlideApp.with(PinganUploadDataActivity.this).load(file).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(PinganUploadDataActivity.this, 4)))).into((ImageView) usvSpecialAptitude1.findViewById(R.id.iv_background));
                                uploadSuccessUsvState(usvSpecialAptitude1);
                            } else if (pictureType.equals(PictureType.SPECIAL_APTITUDE2)) {
                                SelectVendorTypeActivity.specialAptitudePathArray[1] = data.getPath();
                                SelectVendorTypeActivity.specialAptitudePictureUrlArray[1] = data.getImgShowUrl();
                                SelectVendorTypeActivity.specialAptitudePictureUrlSmallArray[1] = data.getImgShowUrl();
                                GlideApp.with(PinganUploadDataActivity.this).load(file).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(PinganUploadDataActivity.this, 4)))).into((ImageView) usvSpecialAptitude2.findViewById(R.id.iv_background));
                                uploadSuccessUsvState(usvSpecialAptitude2);
                            } else if (pictureType.equals(PictureType.SPECIAL_APTITUDE3)) {
                                SelectVendorTypeActivity.specialAptitudePathArray[2] = data.getPath();
                                SelectVendorTypeActivity.specialAptitudePictureUrlArray[2] = data.getImgShowUrl();
                                SelectVendorTypeActivity.specialAptitudePictureUrlSmallArray[2] = data.getImgShowUrl();
                                GlideApp.with(PinganUploadDataActivity.this).load(file).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(PinganUploadDataActivity.this, 4)))).into((ImageView) usvSpecialAptitude3.findViewById(R.id.iv_background));
                                uploadSuccessUsvState(usvSpecialAptitude3);
                            } else if (pictureType.equals(PictureType.SPECIAL_APTITUDE4)) {
                                SelectVendorTypeActivity.specialAptitudePathArray[3] = data.getPath();
                                SelectVendorTypeActivity.specialAptitudePictureUrlArray[3] = data.getImgShowUrl();
                                SelectVendorTypeActivity.specialAptitudePictureUrlSmallArray[3] = data.getImgShowUrl();
                                GlideApp.with(PinganUploadDataActivity.this).load(file).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(PinganUploadDataActivity.this, 4)))).into((ImageView) usvSpecialAptitude4.findViewById(R.id.iv_background));
                                uploadSuccessUsvState(usvSpecialAptitude4);
                            } else if (pictureType.equals(PictureType.SPECIAL_APTITUDE5)) {
                                SelectVendorTypeActivity.specialAptitudePathArray[4] = data.getPath();
                                SelectVendorTypeActivity.specialAptitudePictureUrlArray[4] = data.getImgShowUrl();
                                SelectVendorTypeActivity.specialAptitudePictureUrlSmallArray[4] = data.getImgShowUrl();
                                GlideApp.with(PinganUploadDataActivity.this).load(file).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(PinganUploadDataActivity.this, 4)))).into((ImageView) usvSpecialAptitude5.findViewById(R.id.iv_background));
                                uploadSuccessUsvState(usvSpecialAptitude5);
                            } else if (pictureType.equals(PictureType.SPECIAL_APTITUDE6)) {
                                // Index 5 belongs to the last slot in the list order.
                                SelectVendorTypeActivity.specialAptitudePathArray[5] = data.getPath();
                                SelectVendorTypeActivity.specialAptitudePictureUrlArray[5] = data.getImgShowUrl();
                                SelectVendorTypeActivity.specialAptitudePictureUrlSmallArray[5] = data.getImgShowUrl();
                                GlideApp.with(PinganUploadDataActivity.this).load(file).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(PinganUploadDataActivity.this, 4)))).into((ImageView) usvSpecialAptitude6.findViewById(R.id.iv_background));
                                uploadSuccessUsvState(usvSpecialAptitude6);

                                // The sixth special-qualification upload is the last slot in
                                // order, so after it succeeds the screen moves on to
                                // PinganInputDataActivity by itself and closes; the other slots
                                // wait for a next button.
                                Intent intent = new Intent(PinganUploadDataActivity.this, PinganInputDataActivity.class);
                                PinganUploadDataActivity.this.startActivity(intent);
                                PinganUploadDataActivity.this.finish();
                            }
                        }

                        @Override
                        protected void onFinish() {
                            // Closes the loading dialog opened in onSubscribe once BaseObserver
                            // reports that the request has finished.
                            super.onFinish();
                            CommonGrayDialog.closeDialog(dialog);
                        }
                    });
        }
    }
}
