/*
 * Shows a confirmation screen with the store and product names passed in as the intent extras
 * INTENT_STORE_NAME and INTENT_PRODUCT_NAME. Leaving it with either the close button or the back
 * key posts the same two EventBus events, finishConfirmCodeActivity and then refreshBindRecord,
 * before the screen goes away.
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

public class BindMoneyCodeSuccessActivity extends MyBaseActivity {

    private Button btnClose;

    private TextView tvBindStore;

    private TextView tvBindProduct;

    @Override
    protected void afterInitContentView() {
        super.afterInitContentView();

        // The status bar colour and its light styling are applied after the base class has set up
        // the content view.
        UIUtil.setStatusBarColor(this,R.color.color_bg_primary_white);
        UIUtil.setLightStatusBar(this);
    }

    @Override
    protected void initView() {

        btnClose = (Button) findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);

        tvBindStore = (TextView) findViewById(R.id.tv_bind_store);

        // getStringExtra gives null when the extra is absent, and TextView shows null as empty
        // text, so a missing name leaves the field blank.
        String storeName = getIntent().getStringExtra("INTENT_STORE_NAME");
        tvBindStore.setText(storeName);

        tvBindProduct = (TextView) findViewById(R.id.tv_bind_product);
        String productName = getIntent().getStringExtra("INTENT_PRODUCT_NAME");
        tvBindProduct.setText(productName);
    }


    @Override
    public void onBackPressed() {
        // Back posts the same two events as the close button, so both exits send the same
        // notifications.
        EventBus.getDefault().post(new Event<>(0, "finishConfirmCodeActivity", null));
        EventBus.getDefault().post(new Event<>(0, "refreshBindRecord", null));
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case R.id.btn_close:{

                EventBus.getDefault().post(new Event<>(0, "finishConfirmCodeActivity", null));
                EventBus.getDefault().post(new Event<>(0, "refreshBindRecord", null));

                // This calls finish() directly instead of onBackPressed(), so the two events above
                // are posted only once.
                finish();
            }
            break;
        }
    }

    @Override
    protected int getContentView() {

        return R.layout.activity_bind_money_code_success;
    }
}
