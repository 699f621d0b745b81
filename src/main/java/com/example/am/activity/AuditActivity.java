/*
 * Shows the merchant review result passed in by the caller and sends the user on from it.
 * initDates reads the "content" and "checkStatus" extras and fills the views bound in initView, so
 * those views must already exist when it runs. A rejected review shows the reason and an edit
 * button that opens registration. Any other status shows a fixed waiting message. The back icon
 * and the hardware back key both return to LoginActivity with CLEAR_TOP and finish this screen.
 */
package com.example.am.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.BaseActivity;

public class AuditActivity extends BaseActivity {

    private ImageView      iv_back;
    private TextView       tv_check_status,tv_check_content;
    private Button         btn_edit_register;
    private String         content,checkStatus;

    @Override
    protected void initTopBar() {
        unableNav();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_audit);
    }

    @Override
    protected void initView() {
        iv_back=(ImageView) findViewById(R.id.iv_back);
        tv_check_status=(TextView) findViewById(R.id.tv_check_status);
        tv_check_content=(TextView) findViewById(R.id.tv_check_content);
        btn_edit_register=(Button) findViewById(R.id.btn_edit_register);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        btn_edit_register.setOnClickListener(this);
    }

    @Override
    protected void initDates() {
        super.initDates();
        content=getIntent().getStringExtra("content");
        checkStatus=getIntent().getStringExtra("checkStatus");
        // -1 审核被驳回，其他 审核中
        if (checkStatus.equals("-1")){
            tv_check_status.setText("审核被驳回");
            tv_check_content.setText(content);
            btn_edit_register.setVisibility(View.VISIBLE);
        } else {
            tv_check_status.setText("审核中");
            tv_check_content.setText("请耐心等待1-3个工作日商户资料审核");
            btn_edit_register.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_back:
                Intent intent2 =new Intent(this,LoginActivity.class);
                // With CLEAR_TOP, if LoginActivity is already in the task, every activity above it
                // is removed instead of a new copy being stacked on top.
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                finish();
                break;
            case R.id.btn_edit_register:
                Intent intent =new Intent(this,RegisterActivity.class);
                intent.putExtra("firstRegister","0");
                // This screen is not finished here, so it stays beneath RegisterActivity on the
                // back stack.
                startActivity(intent);
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //关闭/返回按钮
        if (keyCode== KeyEvent.KEYCODE_BACK){
            Intent intent2 =new Intent(this,LoginActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent2);
            finish();
        }
        // Every key, the back key included, returns false, which reports the event as not handled.
        return false;
    }

}
