/*
 * Shows the details of one bound face device and lets the user unbind it. The device arrives in
 * the intent as INTENT_FACE_DEVICE_INFO and fills the labels and image in initView; if the extra
 * is absent, the empty default DataBean is shown instead. Unbinding asks for confirmation, then
 * sends the vendor id, store id and serial number. On success it posts a refresh event on the
 * default EventBus and closes the screen.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.BindedFaceDeviceResponse;
import com.example.am.model.CommonResponse;
import com.example.am.model.Event;
import com.example.am.model.UnbindFaceDeviceRequest;
import com.example.am.util.GlideApp;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class FaceDeviceInfoActivity extends MyBaseActivity {
    private TextView tvDeviceName;
    private TextView tvSn;
    private TextView tvVendor;
    private TextView tvStore;
    private TextView tvUnbind;
    private TextView tvFqtype;
    private ImageView ivDevice;
    private ImageView ivBack;
    /**
     * Starts as an empty DataBean so initView has an object to read even when the intent carries
     * no device.
     */
    private BindedFaceDeviceResponse.DataBean data = new BindedFaceDeviceResponse.DataBean();

    @Override
    protected int getContentView() {
        return R.layout.activity_face_device_info;
    }

    @Override
    protected void afterInitContentView() {
        UIUtil.setLightStatusBar(FaceDeviceInfoActivity.this);
        UIUtil.setStatusBarColor(FaceDeviceInfoActivity.this, R.color.white);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // The default bean is replaced only when the extra is present.
        if (intent.getParcelableExtra("INTENT_FACE_DEVICE_INFO") != null) {
            data = intent.getParcelableExtra("INTENT_FACE_DEVICE_INFO");
        }
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvUnbind = (TextView) findViewById(R.id.tv_unbind);
        tvUnbind.setOnClickListener(this);
        tvDeviceName = (TextView) findViewById(R.id.tv_device_name);
        tvDeviceName.setText(data.getSnName());
        tvSn = (TextView) findViewById(R.id.tv_sn);
        tvSn.setText(data.getSn());
        tvVendor = (TextView) findViewById(R.id.tv_vendor);
        tvVendor.setText(data.getVendorName());
        tvStore = (TextView) findViewById(R.id.tv_store);
        tvStore.setText(data.getStoreName());
        tvFqtype = (TextView) findViewById(R.id.tv_fqtype);
        tvFqtype.setText(data.getFqSulotionName());
        ivDevice = (ImageView) findViewById(R.id.iv_device);
        // Glide is tied to ivDevice's lifecycle and loads the image from data's image URL into it.
        GlideApp.with(ivDevice).load(data.getImgUrl()).into(ivDevice);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_unbind:
                // Unbinding sits behind a confirmation dialog. The negative button's empty lambda
                // only lets the dialog dismiss, and only the positive button calls unbindDevide.
                new AlertDialog.Builder(FaceDeviceInfoActivity.this).setMessage("确定取消绑定的设备吗?\n取消后,设备将无法收款")
                        .setNegativeButton("取消", (dialogInterface, i) -> {
                        }).setPositiveButton("确定", (dialogInterface, i) -> {
                    unbindDevide();
                }).create().show();
                break;
        }
    }

    private void unbindDevide() {
        // The store id is turned into a String by concatenation; the request is keyed by vendor,
        // store and serial number.
        UnbindFaceDeviceRequest request = new UnbindFaceDeviceRequest(UserUtils.getLoginInfo().getVendorinfo().getId(), data.getStoreId() + "", data.getSn());
        RxRetrofit.getInstance().getService().unbindFaceDevice(request).compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<String>>(FaceDeviceInfoActivity.this) {
                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        dialog = CommonGrayDialog.createLoadingDialog(FaceDeviceInfoActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<String> response) {
                        super.onNext(response);
                        ToastUtils.showLong("解绑成功");
                        // The event is posted before finish() with code -1, the
                        // refreshBindFaceDeviceInfo tag and a null payload, using EventBus's
                        // default instance.
                        EventBus.getDefault().post(new Event<>(-1, "refreshBindFaceDeviceInfo", null));
                        finish();
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // The loading dialog is closed in onFinish, which keeps that step out of
                        // onNext. onNext only shows the toast, posts the event and finishes.
                        CommonGrayDialog.closeDialog(dialog);
                    }
                });
    }
}
