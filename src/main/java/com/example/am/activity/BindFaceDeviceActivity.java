/*
 * Lists the face devices bound to the logged-in vendor and starts binding new ones by QR scan.
 * queryFaceDevice fetches the devices, swaps them into the list shared with the adapter, and
 * switches between the list and a placeholder image. It runs once after the view is built. It runs
 * again whenever an Event with message "refreshBindFaceDeviceInfo" arrives, which
 * BindFaceDeviceSuccessActivity posts when it closes. Tapping a row opens FaceDeviceInfoActivity
 * with that row's bean, and the bind button asks for camera permission before opening the scanner.
 */
package com.example.am.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.adapter.BaseRecyclerViewAdapter;
import com.example.am.base.MyBaseActivity;
import com.example.am.camera.CaptureActivity;
import com.example.am.common.http.BaseException;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.BindedFaceDeviceResponse;
import com.example.am.model.CommonResponse;
import com.example.am.model.Event;
import com.example.am.model.QueryFaceDeviceRequest;
import com.example.am.util.GlideApp;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonItemDecoration;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BindFaceDeviceActivity extends MyBaseActivity {

    private ImageView                              ivBack;
    private TextView                               tvBindFaceDevice;
    /**
     * Only ever cleared and refilled in place, never reassigned, so the object handed to the
     * adapter in initView is the one that gets updated.
     */
    private List<BindedFaceDeviceResponse.DataBean> list        = new ArrayList<>();
    private BaseRecyclerViewAdapter<BindedFaceDeviceResponse.DataBean> adapter;
    private RecyclerView                            rvFaceDevices;
    private ImageView                               ivFaceDevicePlaceholder;
    private LinearLayout                            llFaceDeviceList;

    /**
     * Matching ignores case, so any casing of the refresh message triggers a reload and every
     * other message is ignored. With no thread mode given, the handler runs on the posting thread.
     */
    @Subscribe public void handleEvent(Event event) {
        if ("refreshBindFaceDeviceInfo".equalsIgnoreCase(event.getMsg())) {
            queryFaceDevice();
        }
    }

    @Override protected void afterInitContentView() {
        UIUtil.setLightStatusBar(this);
        UIUtil.setStatusBarColor(this, R.color.white);
    }

    @Override protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvBindFaceDevice = findViewById(R.id.tv_bind_face_device);
        tvBindFaceDevice.setOnClickListener(this);
        ivFaceDevicePlaceholder = findViewById(R.id.iv_face_device_placeholder);
        llFaceDeviceList = findViewById(R.id.ll_face_device_list);
        rvFaceDevices = findViewById(R.id.rv_face_devices);
        rvFaceDevices.setLayoutManager(new LinearLayoutManager(this));
        rvFaceDevices.addItemDecoration(new CommonItemDecoration(this, LinearLayoutManager.VERTICAL));
        rvFaceDevices.setAdapter(adapter =
                new BaseRecyclerViewAdapter<BindedFaceDeviceResponse.DataBean>(this, list,
                        R.layout.recycler_item_face_device_list) {
                    @Override
                    public void setValueForItem(ViewHolder holder, int i) {
                        // Each row title joins name and serial, e.g. snName "Gate" and sn "A01"
                        // give "Gate (A01)".
                        BindedFaceDeviceResponse.DataBean dataBean = list.get(i);
                        ((TextView) holder.getViewById(R.id.tv_device_name)).setText(
                                String.format("%s (%s)", dataBean.getSnName(), dataBean.getSn()));
                        ((TextView) holder.getViewById(R.id.tv_store)).setText(
                                dataBean.getStoreName());
                        // Glide is scoped to the row's image view, and the bean's image URL is
                        // loaded into that same view.
                        GlideApp.with(holder.getViewById(R.id.iv_device_type))
                                .load(dataBean.getImgUrl())
                                .into((ImageView) holder.getViewById(R.id.iv_device_type));
                    }
                });
        adapter.setOnItemClickListener((holder, i) -> {
            Intent intent = new Intent(this, FaceDeviceInfoActivity.class);
            // The bean of the tapped row goes under INTENT_FACE_DEVICE_INFO, indexed into the list
            // as last refreshed.
            intent.putExtra("INTENT_FACE_DEVICE_INFO", list.get(i));
            startActivity(intent);
        });
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override protected void afterInitView() {
        super.afterInitView();
        // Pairs with the unregister in onDestroy. Without it, handleEvent never fires and the list
        // would not reload after a successful bind.
        EventBus.getDefault().register(this);
        queryFaceDevice();
    }

    private void queryFaceDevice() {
        // The request carries only the vendor id from the stored login info, so a login must be
        // present before this runs.
        QueryFaceDeviceRequest requestBody =
                new QueryFaceDeviceRequest(UserUtils.getLoginInfo().getVendorinfo().getId());
        RxRetrofit.getInstance()
                .getService()
                .queryFaceDevice(requestBody)
                .compose(new RxRetrofit.CommonTransformer<CommonResponse<BindedFaceDeviceResponse>>())
                .subscribe(new BaseObserver<CommonResponse<BindedFaceDeviceResponse>>(this) {
                    @Override public void onNext(CommonResponse<BindedFaceDeviceResponse> response) {
                        super.onNext(response);
                        // A null wrapper, a null inner list or an empty one all go to the
                        // placeholder branch.
                        if (response.getData() != null && response.getData()
                                .getData() != null && response.getData()
                                .getData()
                                .size() > 0) {
                            // Clearing before addAll replaces rows rather than appending them, so
                            // repeated refreshes do not duplicate devices.
                            list.clear();
                            list.addAll(response.getData().getData());
                            adapter.notifyDataSetChanged();
                            llFaceDeviceList.setVisibility(View.VISIBLE);
                            ivFaceDevicePlaceholder.setVisibility(View.GONE);
                        } else {
                            // On an empty result the old items stay in list; they are only hidden
                            // behind the placeholder.
                            llFaceDeviceList.setVisibility(View.GONE);
                            ivFaceDevicePlaceholder.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override public void onError(BaseException e) {
                        super.onError(e);
                        // A failed request hides the list the same way an empty result does.
                        llFaceDeviceList.setVisibility(View.GONE);
                        ivFaceDevicePlaceholder.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_bind_face_device:
                RxPermissions rxPermissions = new RxPermissions(this);
                // requestEach emits one result per permission. Granted opens the scanner tagged
                // BIND_FACE_DEVICE. The rationale flag means the user declined but can still be
                // asked, and the last branch covers a refusal the system will no longer prompt
                // for.
                rxPermissions.requestEach(Manifest.permission.CAMERA).subscribe(permission -> {
                    if (permission.granted) {
                        Intent intent = new Intent(BindFaceDeviceActivity.this,
                                CaptureActivity.class);
                        intent.putExtra("INTENT_FROM", "BIND_FACE_DEVICE");
                        startActivity(intent);
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // The dialog only informs: it says scanning to bind needs the camera and
                        // asks the user to tap allow. Its OK button does nothing beyond closing
                        // it.
                        new AlertDialog.Builder(BindFaceDeviceActivity.this).setMessage(
                                "扫码绑定设备需要摄像头权限,请点击允许")
                                .setPositiveButton("确定", (dialog, which) -> {
                                })
                                .create()
                                .show();
                    } else {
                        // Here the message asks the user to enable the permission themselves and
                        // try again, since no system prompt will appear.
                        new AlertDialog.Builder(BindFaceDeviceActivity.this).setMessage(
                                "扫码绑定设备需要摄像头权限,请开启权限后重试")
                                .setPositiveButton("确定", (dialog, which) -> {
                                })
                                .create()
                                .show();
                    }
                });
                break;
        }
    }

    @Override protected int getContentView() {
        return R.layout.activity_bind_face_device;
    }
}
