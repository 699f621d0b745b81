/*
 * Help screen for failed collections that tints the status bar and closes when its back button is
 * pressed; other clicks do nothing.
 */
package com.example.am.activity;

import android.view.View;
import android.widget.ImageButton;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.util.UIUtil;

/**
 * 收款失败帮助页面
 */
public class CollectFailHelpActivity extends MyBaseActivity implements View.OnClickListener {
    private ImageButton ibButton;

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.color_button_primary_default);
    }

    @Override
    protected void initView() {
        ibButton = (ImageButton) findViewById(R.id.ib_back);
        ibButton.setOnClickListener(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_collect_fail_help;
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so the switch matches a single
        // id.
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
        }
    }
}
