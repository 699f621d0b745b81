/*
 * Fills the rows from the login saved by UserUtils, with no request of its own, every time the
 * screen resumes. The user, vendor and store parts are each checked for null, and a missing part
 * leaves its rows as they were. dutyName turns the role code into text. The phone row opens
 * UpdatePhoneActivity, and the next onResume shows any phone saved there.
 */
package com.example.am.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.model.LoginInfo;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;

/**
 * The logged-in user's name, phone, role and current store, from the saved login. The phone row
 * leads to UpdatePhoneActivity, which is given the current phone in "phone".
 */
public class PersonalInformationActivity extends MyBaseActivity {

    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvUserName;
    private TextView tvUserPhone;
    private TextView tvIdentity;
    private TextView tvVendorName;
    private TextView tvStoreName;
    private TextView tvUpdatePhone;

    @Override
    protected int getContentView() {
        return R.layout.activity_personal_information;
    }

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.color_bg_primary_white);
        UIUtil.setLightStatusBar(this);
    }

    @Override
    protected void initView() {
        tvBack = findViewById(R.id.tv_back);
        tvBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("个人信息");
        tvUserName = findViewById(R.id.tv_user_name);
        tvUserPhone = findViewById(R.id.tv_user_phone);
        tvIdentity = findViewById(R.id.tv_identity);
        tvVendorName = findViewById(R.id.tv_vendor_name);
        tvStoreName = findViewById(R.id.tv_store_name);
        tvUpdatePhone = findViewById(R.id.tv_update_phone);
        tvUpdatePhone.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each return, so a change saved elsewhere shows at once.
        showUserInfo();
    }

    private void showUserInfo() {
        LoginInfo loginInfo = UserUtils.getLoginInfo();
        // With no saved login, every row keeps the text the layout gave it.
        if (loginInfo == null) {
            return;
        }
        if (loginInfo.getUserInfo() != null) {
            tvUserName.setText(loginInfo.getUserInfo().getUserName());
            tvUserPhone.setText(loginInfo.getUserInfo().getPhone());
            // The role is stored as a code and shown through dutyName.
            tvIdentity.setText(dutyName(loginInfo.getUserInfo().getDutyId()));
        }
        if (loginInfo.getVendorinfo() != null) {
            tvVendorName.setText(loginInfo.getVendorinfo().getVendorName());
        }
        if (loginInfo.getUserAtStore() != null) {
            tvStoreName.setText(loginInfo.getUserAtStore().getStoreName());
        }
    }

    /**
     * dutyId "3" is the vendor's administrator, "5" a store master and "6" a clerk.
     */
    static String dutyName(String dutyId) {
        if ("3".equals(dutyId)) {
            return "管理员";
        } else if ("5".equals(dutyId)) {
            return "门店店长";
        } else if ("6".equals(dutyId)) {
            return "门店营业员";
        }
        // Any other id, null included, gives empty text, e.g. "4" shows nothing in the role row.
        return "";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_update_phone:
                // The login is read again at click time, so the phone passed is the latest saved
                // one. A missing login or user gives an empty phone.
                LoginInfo loginInfo = UserUtils.getLoginInfo();
                Intent intent = new Intent(this, UpdatePhoneActivity.class);
                intent.putExtra("phone", loginInfo == null || loginInfo.getUserInfo() == null
                        ? "" : loginInfo.getUserInfo().getPhone());
                // No result is awaited, because onResume reads the login again on return.
                startActivity(intent);
                break;
        }
    }
}
