/*
 * Captures a handwritten signature and uploads it. The user draws on a PaintView, can pick one of
 * three stroke widths or clear the board, and saves through a throttled button. Saving renders the
 * drawing to a timestamped PNG file and uploads it as a multipart "file" part with "15" and the
 * vendor id. The returned path, full URL and small URL are stored in
 * SelectVendorTypeActivity.pinganRegisterBody. Then the reupload extra decides what happens next:
 * value 1 returns RESULT_OK to the caller, and any other value posts a
 * "finishUploadLegalPersonData" event and opens PinganInputLegalPersonDataActivity. The screen
 * finishes itself after a successful upload in both cases.
 */
package com.example.am.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CommonResponse;
import com.example.am.model.Event;
import com.example.am.model.FileInfoWithoutOcrResponseBody;
import com.example.am.util.FileUtils;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.example.am.view.PaintView;
import com.jakewharton.rxbinding3.view.RxView;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class SignActivity extends MyBaseActivity {

    private PaintView paintView; // 绘画板
    private ImageView ivErasure; // 橡皮擦
    private ImageView ivPaintSlim; // 细
    private ImageView ivPaintMedium; // 中
    private ImageView ivPaintLarge; //粗
    private Button btnSaveSign; // 保存签名
    private TextView tvCancel; // 取消

    // 页面重新上传
    private int reupload;

    @Override
    protected int getContentView() {
        return R.layout.activity_sign;
    }

    /**
     * 初始化配置
     */
    @Override
    protected void afterInitContentView() {
        super.afterInitContentView();
        // Only on Jelly Bean or later is the window made fullscreen, hiding the status bar while
        // the user signs.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 处理页面传参
     *
     * @param intent 页面intent
     */
    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        reupload = intent.getIntExtra("reupload", 0);
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {

        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        paintView = (PaintView) findViewById(R.id.dv_sign);
        ivErasure = (ImageView) findViewById(R.id.iv_erasure);
        ivErasure.setOnClickListener(this);
        ivPaintSlim = (ImageView) findViewById(R.id.iv_paint_slim);
        ivPaintSlim.setOnClickListener(this);
        ivPaintMedium = (ImageView) findViewById(R.id.iv_paint_medium);
        ivPaintMedium.setOnClickListener(this);
        ivPaintLarge = (ImageView) findViewById(R.id.iv_paint_large);
        ivPaintLarge.setOnClickListener(this);

        btnSaveSign = (Button) findViewById(R.id.btn_save_sign);
        // throttleFirst lets the first tap through and drops further taps for the next 1000 ms, so
        // a quick double tap starts only one upload.
        Disposable disposable = RxView.clicks(btnSaveSign).throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> saveBitmap());
        compositeDisposable.add(disposable);
    }

    /**
     * 点击事件
     *
     * @param v 视图
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        //恢复画笔
        paintView.paint.setXfermode(null);
        switch (v.getId()) {

            case R.id.iv_erasure:
                //清空画板
                paintView.clear();
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_paint_slim:
                // Stroke widths are 10, 20 and 30 pixels for slim, medium and large. The width
                // applies to strokes drawn after the tap.
                paintView.paint.setStrokeWidth(10f);
                break;
            case R.id.iv_paint_medium:
                paintView.paint.setStrokeWidth(20f);
                break;
            case R.id.iv_paint_large:
                paintView.paint.setStrokeWidth(30f);
                break;
            default:
                break;
        }
    }

    /**
     * 保存签名到本地并上传
     */
    private void saveBitmap() {
        Bitmap bitmap = paintView.saveBitmap();
        try {
            byte[] imageByteArray = FileUtils.compressImagePng(this, bitmap, 100);
            // The local file name comes from the current milliseconds, so each save writes a new
            // file. The uploaded form file name is always "sign.png".
            String path = FileUtils.saveCompressedImagePng(imageByteArray, System.currentTimeMillis() + ".png");
            File file = new File(path);
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", "sign.png", requestBody);
            // "15" is passed as the first argument, followed by the vendor id from the stored
            // login info.
            RxRetrofit.getInstance().getService().uploadPictureWithoutocr("15", UserUtils.getLoginInfo().getVendorinfo().getId(), part)
                    .compose(new RxRetrofit.CommonTransformer<CommonResponse<FileInfoWithoutOcrResponseBody>>())
                    .subscribe(new BaseObserver<CommonResponse<FileInfoWithoutOcrResponseBody>>(this) {
                        Dialog dialog;
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            dialog = CommonGrayDialog.createLoadingDialog(SignActivity.this, "");
                        }

                        @Override
                        public void onNext(CommonResponse<FileInfoWithoutOcrResponseBody> fileInfoWithoutOcrResponseBodyCommonResponse) {
                            super.onNext(fileInfoWithoutOcrResponseBodyCommonResponse);
                            CommonGrayDialog.closeDialog(dialog);
                            FileInfoWithoutOcrResponseBody body = fileInfoWithoutOcrResponseBodyCommonResponse.getData();
                            // Written into the shared static registration body so later screens of
                            // the flow can read the signature path and URLs.
                            SelectVendorTypeActivity.pinganRegisterBody.setElectronicSignPath(body.getPath());
                            SelectVendorTypeActivity.pinganRegisterBody.setElectronicSignUrl(body.getImgShowUrl());
                            SelectVendorTypeActivity.pinganRegisterBody.setElectronicSignSmallUrl(body.getSmallShowUrl());
                            //根据页面重传标志,决定是否关闭已经打开的页面
                            if (reupload == 1) {
                                setResult(Activity.RESULT_OK);
                            } else {
                                // The event is posted before the input page starts, so subscribed
                                // pages of the flow can close and the new page becomes the next
                                // screen.
                                EventBus.getDefault().post(new Event<Object>(1, "finishUploadLegalPersonData", null));
                                Intent intent1 = new Intent(SignActivity.this, PinganInputLegalPersonDataActivity.class);
                                startActivity(intent1);
                            }
                            finish();
                        }

                        @Override
                        protected void onFinish() {
                            super.onFinish();
                            CommonGrayDialog.closeDialog(dialog);
                        }
                    });


        } catch (IOException e) {
            // A failure to compress or save the PNG is only printed. No upload is made, no message
            // is shown, and the screen stays open.
            e.printStackTrace();
        }
    }
}
