/*
 * Displays the fixed activity_assistant_reward_description layout. The back button is its only
 * wired control and finishes the activity, and the post-content and intent hooks are left empty.
 */
package com.example.am.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;

/**
 * @ClassName AssistantRewardDescriptionActivity
 *
 */
public class AssistantRewardDescriptionActivity extends MyBaseActivity implements
        View.OnClickListener {

    private ImageButton ibBack;

    @Override
    protected void initView() {
        ibBack = ((ImageButton) findViewById(R.id.ib_back));
        ibBack.setOnClickListener(this);
    }

    @Override
    protected void afterInitContentView() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_assistant_reward_description;
    }
    /**
     * No extras are read, so the screen looks the same however it is opened.
     */
    @Override
    protected void getIntentData(Intent intent) {

    }
}
