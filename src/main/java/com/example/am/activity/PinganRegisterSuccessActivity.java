/*
 * Ends a successful registration. Both the close button and the back key post an EventBus Event
 * tagged "finishPinganRegister" before this screen closes, so any subscribed screen of the flow
 * can react.
 */
package com.example.am.activity;

import android.view.View;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.model.Event;
import com.example.am.util.UIUtil;

import org.greenrobot.eventbus.EventBus;

public class PinganRegisterSuccessActivity extends MyBaseActivity {
    private TextView tvClose;

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.color_button_primary_default);
    }

    @Override
    protected void initView() {
        tvClose = findViewById(R.id.tv_close);
        tvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_close:
                EventBus.getDefault().post(new Event<>(1,"finishPinganRegister",null));
                finish();
                break;
            default:break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back posts the same event as the close button, so neither exit skips it.
        EventBus.getDefault().post(new Event<>(1,"finishPinganRegister",null));
        super.onBackPressed();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_pingan_register_success;
    }
}
