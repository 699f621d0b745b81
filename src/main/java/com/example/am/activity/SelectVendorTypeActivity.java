/*
 * Lets the user choose an individual or enterprise merchant type, records it in a shared static
 * registration body, then asks for camera access before moving to the next page. Once access is
 * granted, the static newUser flag decides the next page: true opens
 * PinganUploadLegalPersonDataActivity and false opens PinganInputLegalPersonDataActivity. The
 * static fields hold registration state that other screens in the flow read and write; for
 * example, SignActivity stores the electronic signature path and URLs in pinganRegisterBody. The
 * activity registers with EventBus after its content view is set and unregisters in onDestroy. It
 * closes itself when a "finishPinganRegister" message arrives.
 */
package com.example.am.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.model.Event;
import com.example.am.model.PinganQueryRegisterBody;
import com.example.am.util.UIUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectVendorTypeActivity extends MyBaseActivity {

    private ImageButton ibBack;
    private Button btnPersonalVendor;
    private Button btnEnterpriseVendor;

    // 特殊资质上传路径
    public volatile static String[] specialAptitudePathArray = new String[6];
    // 进件参数封装
    public volatile static PinganQueryRegisterBody pinganRegisterBody = new PinganQueryRegisterBody();
    // 是否新用户
    public volatile static boolean newUser = true;
    // 特殊资质图片URL
    public volatile static String[] specialAptitudePictureUrlArray = new String[6];
    // 特殊资质小图片URL
    public volatile static String[] specialAptitudePictureUrlSmallArray = new String[6];

    /**
     * 返回layout_id
     *
     * @return id
     */
    @Override
    protected int getContentView() {
        return R.layout.activity_select_vendor_type;
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {

        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        btnPersonalVendor = (Button) findViewById(R.id.btn_personal_vendor);
        btnPersonalVendor.setOnClickListener(this);
        btnEnterpriseVendor = (Button) findViewById(R.id.btn_enterprise_vendor);
        btnEnterpriseVendor.setOnClickListener(this);
    }

    /**
     * 点击事件
     *
     * @param v 视图
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            // 个体经营商户
            case R.id.btn_personal_vendor:
                // The type is stored before the permission prompt, so it stays set even if camera
                // access is refused.
                pinganRegisterBody.setMerchantType("11");
                RxPermissions permissions = new RxPermissions(this);
                // requestEach emits one result per requested permission. Only CAMERA is requested,
                // so the lambda runs once per tap.
                permissions.requestEach(Manifest.permission.CAMERA)
                        .subscribe(permission -> {
                            if (permission.granted) {
                                if(newUser){
                                    startActivity(new Intent(this,
                                            PinganUploadLegalPersonDataActivity.class));
                                }
                                else {
                                    startActivity(new Intent(this,
                                            PinganInputLegalPersonDataActivity.class));
                                }
                            }
                            else if (permission.shouldShowRequestPermissionRationale) {
                                new AlertDialog.Builder(this).setMessage("识别证件信息需要摄像头权限,请点击允许").setPositiveButton
                                        ("确定", (dialog, which) -> {

                                }).create().show();
                            }
                            else {
                                // Denied with no rationale to show, so asking again would not
                                // bring up the system prompt. The message tells the user to enable
                                // the permission in settings.
                                new AlertDialog.Builder(this).setMessage("识别证件信息需要摄像头权限,请打开权限后重试").setPositiveButton
                                        ("确定", (dialog, which) -> {

                                }).create().show();
                            }
                        });
                break;

            // 企业商户
            case R.id.btn_enterprise_vendor:
                // Same flow as the individual branch. Only the stored merchant type differs.
                pinganRegisterBody.setMerchantType("10");
                new RxPermissions(this).requestEach(Manifest.permission.CAMERA)
                        .subscribe(permission -> {
                            if (permission.granted) {
                                if(newUser){
                                    startActivity(new Intent(this,
                                            PinganUploadLegalPersonDataActivity.class));
                                }
                                else {
                                    startActivity(new Intent(this,
                                            PinganInputLegalPersonDataActivity.class));
                                }
                            }
                            else if (permission.shouldShowRequestPermissionRationale) {
                                new AlertDialog.Builder(this).setMessage("识别证件信息需要摄像头权限,请点击允许").setPositiveButton
                                        ("确定", (dialog, which) -> {

                                }).create().show();
                            }
                            else {
                                new AlertDialog.Builder(this).setMessage("识别证件信息需要摄像头权限,请打开权限后重试").setPositiveButton
                                        ("确定", (dialog, which) -> {

                                }).create().show();
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.color_button_primary_default);
        // Paired with the unregister in onDestroy. Without it, EventBus would keep a reference to
        // the destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(Event event) {
        // MAIN thread mode makes finish() run on the UI thread. Messages other than
        // "finishPinganRegister" are ignored.
        if (TextUtils.equals(event.getMsg(), "finishPinganRegister")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
