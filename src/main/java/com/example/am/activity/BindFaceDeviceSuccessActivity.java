/*
 * Confirms a successful face device binding, showing the store and product names passed in as
 * extras. Leaving by the back key or by the close button posts the same two events before the
 * screen goes: "finishConfirmFaceDeviceActivity" and "refreshBindFaceDeviceInfo". The second one
 * makes BindFaceDeviceActivity reload its device list.
 */
package com.example.am.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.model.Event;
import com.example.am.util.UIUtil;

import org.greenrobot.eventbus.EventBus;

public class BindFaceDeviceSuccessActivity extends MyBaseActivity {
    private Button   btnClose;
    private TextView tvBindStore;
    private TextView tvBindProduct;

    @Override protected void afterInitContentView() {
        super.afterInitContentView();
        UIUtil.setStatusBarColor(this, R.color.color_bg_primary_white);
        UIUtil.setLightStatusBar(this);
    }

    @Override protected void initView() {
        btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
        tvBindStore = findViewById(R.id.tv_bind_store);
        // A missing extra yields null, which leaves the text view empty.
        tvBindStore.setText(getIntent().getStringExtra("INTENT_STORE_NAME"));
        tvBindProduct = findViewById(R.id.tv_bind_product);
        tvBindProduct.setText(getIntent().getStringExtra("INTENT_PRODUCT_NAME"));
    }

    @Override public void onBackPressed() {
        // Both events are posted before super.onBackPressed, matching the close button. The
        // refresh subscriber has no thread mode, so it runs during the post itself.
        EventBus.getDefault()
                .post(
                        new Event<>(0, "finishConfirmFaceDeviceActivity",
                                null));
        EventBus.getDefault()
                .post(new Event<>(0, "refreshBindFaceDeviceInfo", null));
        super.onBackPressed();
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_close:
                EventBus.getDefault()
                        .post(new Event<>(0, "finishConfirmFaceDeviceActivity",
                                null));
                EventBus.getDefault()
                        .post(new Event<>(0, "refreshBindFaceDeviceInfo", null));
                finish();
                break;
        }
    }

    @Override protected int getContentView() {
        return R.layout.activity_bind_face_device_success;
    }
}
