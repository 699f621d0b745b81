/*
 * Shows a screen whose close text and back arrow both end the activity, and whose guide link opens
 * a dialog with an inflated guide layout. Tapping the root of that layout dismisses the dialog.
 * Once the content view is set, the status bar is tinted with the primary button color.
 */
package com.example.am.activity;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.util.UIUtil;

public class CloudPayRegisterSuccessActivity extends MyBaseActivity {
    private TextView tvClose;
    private ImageView ivBack;
    private TextView tvOperationGuide;

    @Override
    protected void initView() {
        tvClose = (TextView) findViewById(R.id.tv_close);
        tvClose.setOnClickListener(this);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        tvOperationGuide = (TextView) findViewById(R.id.tv_operation_guide);
        tvOperationGuide.setOnClickListener(this);
    }

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this,R.color.color_button_primary_default);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
            case R.id.tv_close:
                finish();
                break;
            case R.id.tv_operation_guide:
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                // A ColorDrawable built without a color is transparent, so only the inflated guide
                // layout is visible, not the dialog's default frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                // show() comes before setContentView because an AlertDialog installs its own
                // layout when it is first shown, and that layout would replace any content set
                // earlier.
                dialog.show();
                View guideView = LayoutInflater.from(this).inflate(R.layout.dialog_operation_guide, null);
                guideView.findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(guideView);
                break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_cloud_pay_register_success;
    }
}
