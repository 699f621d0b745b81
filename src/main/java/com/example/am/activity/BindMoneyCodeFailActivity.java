/*
 * Shows a failed payment code binding with two ways out. Rebind just finishes, returning to the
 * screen beneath. Close first posts "finishConfirmCodeActivity" and then finishes.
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

public class BindMoneyCodeFailActivity extends MyBaseActivity {

    private TextView tvBindFailReason;
    private Button   btnRebind, btnClose;

    @Override protected void afterInitContentView() {
        super.afterInitContentView();
        UIUtil.setStatusBarColor(this, R.color.color_bg_primary_white);
        UIUtil.setLightStatusBar(this);
    }

    @Override protected void initView() {
        tvBindFailReason = findViewById(R.id.tv_bind_fail_reason);
        btnRebind = findViewById(R.id.btn_rebind);
        btnRebind.setOnClickListener(this);
        btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_rebind:
                // Finishing alone is enough to go back and try again; nothing is posted on this
                // path.
                finish();
                break;
            case R.id.btn_close:
                // Only the close path posts this event. Rebind therefore returns to whatever
                // screen opened this one without notifying any subscriber.
                EventBus.getDefault()
                        .post(new Event<>(0, "finishConfirmCodeActivity",
                                null));
                finish();
                break;
        }
    }

    @Override protected int getContentView() {
        return R.layout.activity_bind_money_code_fail;
    }
}
