/*
 * Home screen for binding payment codes: it lists the codes already bound to the vendor and
 * decides which material-application button to show. afterInitView fires two independent requests:
 * getApplyRecord fills the list and getApplyStatus sets the buttons. Their replies can arrive in
 * either order and touch separate views. An Event with message "refreshBindRecord" re-runs only
 * the record query, and the EventBus registration made in afterInitContentView is undone in
 * onDestroy. Row taps open ConfirmMoneyCodeActivity, both apply buttons open
 * ApplyMoneyCodeActivity, and the bind text requests camera permission before opening the scanner.
 */
package com.example.am.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.adapter.BaseRecyclerViewAdapter;
import com.example.am.base.MyBaseActivity;
import com.example.am.camera.CaptureActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.ApplyMaterialStatusRequestBody;
import com.example.am.model.ApplyStatusResponseBody;
import com.example.am.model.BindSuperQrcodeRecordRequest;
import com.example.am.model.BindSuperQrcodeRecordResponse;
import com.example.am.model.CommonResponse;
import com.example.am.model.Event;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BindMoneyCodeActivity extends MyBaseActivity {

    private ImageButton                            ibBack;
    private Button                                 btnApply, btnRepeatApply;
    private RecyclerView                           rvBindedContent;
    private BaseRecyclerViewAdapter                adapter;
    private TextView                               tvBind, tvNoBindRecord;
    /**
     * Cleared and refilled in place, never reassigned; the item click listener reads records from
     * it by index.
     */
    private ArrayList<BindSuperQrcodeRecordResponse> materialRecordList = new ArrayList<>();

    @Override protected void afterInitContentView() {
        super.afterInitContentView();
        UIUtil.setStatusBarColor(this, R.color.color_bg_primary_white);
        UIUtil.setLightStatusBar(this);
        // Pairs with the unregister in onDestroy; without it refreshBindRecord never runs.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void refreshBindRecord(Event event) {
        // Unlike the face device screen, the match here is case-sensitive, so only the exact
        // string reloads the records.
        if ("refreshBindRecord".equals(event.getMsg())) {
            getApplyRecord();
        }
    }

    @Override protected void initView() {
        tvNoBindRecord = findViewById(R.id.tv_no_bind_record);
        rvBindedContent = findViewById(R.id.rv_binded_content);
        // Turning off nested scrolling keeps the list from taking part in nested scrolling with a
        // scrolling parent.
        rvBindedContent.setNestedScrollingEnabled(false);
        rvBindedContent.setLayoutManager(new LinearLayoutManager(this));
        rvBindedContent.setAdapter(
                adapter = new BaseRecyclerViewAdapter<BindSuperQrcodeRecordResponse>(this, materialRecordList,
                        R.layout.recycler_item_material_record) {
                    // Each row shows only the record's uuidKey.
                    @Override public void setValueForItem(ViewHolder holder, int i) {
                        ((TextView) holder.getViewById(R.id.item_tv_material_record)).setText(dataList.get(i).getUuidKey());
                    }
                });
        adapter.setOnItemClickListener((holder, i) -> {
            Intent intent = new Intent(this, ConfirmMoneyCodeActivity.class);
            // The tapped record is sent along with the source value "bindCodeHome" under
            // INTENT_FROM_WHERE.
            intent.putExtra("INTENT_BINDED_CODE", materialRecordList.get(i));
            intent.putExtra("INTENT_FROM_WHERE", "bindCodeHome");
            startActivity(intent);
        });
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        btnApply = findViewById(R.id.btn_apply);
        btnApply.setOnClickListener(this);
        btnRepeatApply = findViewById(R.id.btn_repeat_apply);
        btnRepeatApply.setOnClickListener(this);
        tvBind = findViewById(R.id.tv_bind);
        tvBind.setOnClickListener(this);
    }

    public void getApplyRecord() {
        // Both ids come from the stored login info, but only the vendor id goes into this request.
        String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        String userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
        BindSuperQrcodeRecordRequest body = new BindSuperQrcodeRecordRequest(vendorId);
        RxRetrofit.getInstance()
                .getService()
                .bindSuperQrcodeRecord(body)
                .compose(new RxRetrofit.CommonTransformer<CommonResponse<List<BindSuperQrcodeRecordResponse>>>())
                .subscribe(new BaseObserver<CommonResponse<List<BindSuperQrcodeRecordResponse>>>(this) {
                    @Override public void onNext(CommonResponse<List<BindSuperQrcodeRecordResponse>> response) {
                        super.onNext(response);
                        // A null or empty reply shows the no-record text and returns before the
                        // clear, so any rows loaded earlier stay in the hidden list.
                        if (response.getData() == null || response.getData().size() == 0) {
                            rvBindedContent.setVisibility(View.GONE);
                            tvNoBindRecord.setVisibility(View.VISIBLE);
                            return;
                        }

                        //有旧数据就clear
                        materialRecordList.clear();

                        rvBindedContent.setVisibility(View.VISIBLE);
                        tvNoBindRecord.setVisibility(View.GONE);

                        // After the clear, addAll replaces the rows: a reply of 3 records after 5
                        // were shown leaves exactly 3, and notifyDataSetChanged redraws them.
                        materialRecordList.addAll(response.getData());
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    public void getApplyStatus() {
        String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        String userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
        // The request sends the vendor id, the user id and the fixed value "1".
        ApplyMaterialStatusRequestBody body =
                new ApplyMaterialStatusRequestBody(vendorId, userId, "1");
        RxRetrofit.getInstance()
                .getService()
                .applyMaterialStatus(body)
                .compose(new RxRetrofit.CommonTransformer<CommonResponse<ApplyStatusResponseBody>>())
                .subscribe(new BaseObserver<CommonResponse<ApplyStatusResponseBody>>(this) {
                    @Override public void onNext(CommonResponse<ApplyStatusResponseBody> response) {
                        super.onNext(response);
                        ApplyStatusResponseBody data = response.getData();
                        // 0 or 3 shows the apply button, 1 shows the repeat button, and 2 keeps
                        // apply visible but blocks it. Any other value leaves visibility and
                        // listeners as they were.
                        if (data.getApplyStatus() == 0 || data.getApplyStatus() == 3) {
                            //显示立即申请
                            btnApply.setVisibility(View.VISIBLE);
                            btnRepeatApply.setVisibility(View.GONE);
                            // Re-attaching this activity as listener undoes the toast-only
                            // listeners that an earlier status-2 reply may have set, so taps route
                            // through onClick again.
                            btnApply.setOnClickListener(BindMoneyCodeActivity.this);
                            btnRepeatApply.setOnClickListener(BindMoneyCodeActivity.this);
                        } else if (data.getApplyStatus() == 1) {
                            //显示再次申请
                            btnApply.setVisibility(View.GONE);
                            btnRepeatApply.setVisibility(View.VISIBLE);
                            btnApply.setOnClickListener(BindMoneyCodeActivity.this);
                            btnRepeatApply.setOnClickListener(BindMoneyCodeActivity.this);
                        } else if (data.getApplyStatus() == 2) {
                            //物料已发货 那么就不允许申请物料
                            btnApply.setVisibility(View.VISIBLE);
                            btnRepeatApply.setVisibility(View.GONE);
                            // These lambdas replace the onClick routing, so tapping either button
                            // only shows a toast saying the materials have shipped and cannot be
                            // applied for now.
                            btnApply.setOnClickListener(view -> {
                                ToastUtils.showShort("您申请的物料已发货，暂时无法申请");
                            });
                            btnRepeatApply.setOnClickListener(view -> {
                                ToastUtils.showShort("您申请的物料已发货，暂时无法申请");
                            });
                        }
                    }
                });
    }

    @Override protected void afterInitView() {
        super.afterInitView();
        getApplyRecord();
        // Neither call waits for the other.
        getApplyStatus();
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_apply:
            // Both buttons lead to the same application screen; the status reply only decides
            // which one is visible.
            case R.id.btn_repeat_apply:
                startActivity(new Intent(this, ApplyMoneyCodeActivity.class));
                break;
            case R.id.tv_bind:
                RxPermissions rxPermissions = new RxPermissions(this);
                // As on the face device screen, granted opens the scanner, here tagged
                // INTENT_BIND_SUPER_QRCODE. A rationale means the user can still be asked, and the
                // last branch is a refusal the system no longer prompts for.
                rxPermissions.requestEach(Manifest.permission.CAMERA).subscribe(permission -> {
                    if (permission.granted) {
                        Intent intent = new Intent(BindMoneyCodeActivity.this,
                                CaptureActivity.class);
                        intent.putExtra("INTENT_FROM", "INTENT_BIND_SUPER_QRCODE");
                        startActivity(intent);
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // The dialog cannot be dismissed by tapping outside or pressing back, so
                        // the user must press OK. Its title asks them to allow the camera
                        // permission.
                        new AlertDialog.Builder(BindMoneyCodeActivity.this).setTitle(
                                "需要拍照权限,请点击允许授予权限")
                                .setCancelable(false)
                                .setPositiveButton("确定", (dialog, which) -> {
                                })
                                .create()
                                .show();
                    } else {
                        // This one asks the user to enable the permission in settings and retry,
                        // because no prompt will appear.
                        new AlertDialog.Builder(BindMoneyCodeActivity.this).setTitle(
                                "需要拍照权限,请开启权限后重试")
                                .setCancelable(false)
                                .setPositiveButton("确定", (dialog, which) -> {
                                })
                                .create()
                                .show();
                    }
                });
                break;
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override protected int getContentView() {
        return R.layout.activity_bind_money_code;
    }
}
