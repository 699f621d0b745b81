/*
 * Sets a new password for the logged-in user. It checks the two entries locally, hashes the
 * password, and posts {userId, pwd} as JSON to the setPassword service. The phone number comes
 * from the stored login info. Password tips are shown only when the user's service-provider flag
 * equals 1. A loading dialog is created when the request subscribes and closed in both onNext and
 * onFinish. On success, the server's message is shown, and LoginActivity starts in a cleared task,
 * so the user must log in again and cannot go back to this screen.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.application.App;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CommonResponse;
import com.example.am.util.MD5Utils;
import com.example.am.util.NoSpaceFilter;
import com.example.am.util.StatusBarUtil;
import com.example.am.util.ToastUtils;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SetPasswordActivity extends BaseActivity {

    private ImageButton ibBack;
    private TextView tvUserPhone;
    private EditText etPassword;
    private EditText etPasswordConfirm;
    private CheckBox cbPasswordVisibility;
    private Button btnCompleteSetPassword;
    private LinearLayout llPasswordTips;

    /**
     * 初始化沉浸式状态栏
     */
    @Override
    protected void initStateBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_button_primary_default), 0);
    }

    /**
     * 初始化导航
     */
    @Override
    protected void initTopBar() {
        //禁用导航
        unableNav();
    }

    /**
     * 初始化layout_id
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_set_password);
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        tvUserPhone = (TextView) findViewById(R.id.tv_user_phone);
        btnCompleteSetPassword = (Button) findViewById(R.id.btn_complete_set_password);
        btnCompleteSetPassword.setOnClickListener(this);
        etPassword = (EditText) findViewById(R.id.et_password);
        etPassword.setFilters(new InputFilter[]{new NoSpaceFilter()});
        etPasswordConfirm = (EditText) findViewById(R.id.et_password_confirm);
        etPasswordConfirm.setFilters(new InputFilter[]{new NoSpaceFilter()});
        cbPasswordVisibility = (CheckBox) findViewById(R.id.cb_password_visibility);
        // Both fields switch together between plain and masked text, so they always show the same
        // visibility.
        cbPasswordVisibility.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                //显示
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                etPasswordConfirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                // 隐藏
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                etPasswordConfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());

            }
            // Puts each cursor after the last character once the transformation changes, so typing
            // continues at the end.
            etPassword.setSelection(etPassword.getText().toString().length());
            etPasswordConfirm.setSelection(etPasswordConfirm.getText().toString().length());

        });
        llPasswordTips = (LinearLayout) findViewById(R.id.ll_password_tips);

        //显示用户手机号
        tvUserPhone.setText(UserUtils.getLoginInfo().getUserInfo().getPhone());

        //如果是服务商,显示密码提示
        if (UserUtils.getLoginInfo().getBeSvcProvider() == 1) {
            llPasswordTips.setVisibility(View.VISIBLE);
        } else {
            llPasswordTips.setVisibility(View.GONE);
        }
    }

    /**
     * 点击事件
     *
     * @param v 视图
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;

            case R.id.btn_complete_set_password:
                //判断两次输入的密码是否一致
                if (!etPassword.getText().toString().trim().equals(etPasswordConfirm.getText().toString().trim())) {
                    ToastUtils.showShort("两次输入的密码不一致，请修改后再次提交");
                    return;
                }
                //判断密码长度至少6位
                if (etPassword.getText().toString().length() < 6) {
                    ToastUtils.showShort("密码必须大于6位字符");
                    return;
                }
                //判断密码是否跟手机号相同
                if (TextUtils.equals(etPassword.getText().toString(), UserUtils.getLoginInfo().getUserInfo().getPhone())) {
                    ToastUtils.showShort("密码不能跟手机号相同");
                    return;
                }
                String userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
                String password = etPassword.getText().toString().trim();
                // Double hash: the MD5 of the password is joined with the password itself and
                // hashed again. The request carries only this outer digest, never the plain text.
                password = MD5Utils.StringMD5(MD5Utils.StringMD5(password) + password);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("userId", userId);
                jsonObject.addProperty("pwd", password);
                // The JSON holds just two properties, userId and pwd, sent with an
                // application/json content type.
                okhttp3.RequestBody body = okhttp3.RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                RxRetrofit.getInstance().getService().setPassword(body).compose(new RxRetrofit.CommonTransformer<CommonResponse<String>>())
                        .subscribe(new BaseObserver<CommonResponse<String>>(this) {
                            Dialog dialog;

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                // Created at subscription, so the loading dialog stays up for the
                                // whole request.
                                dialog = CommonGrayDialog.createLoadingDialog(SetPasswordActivity.this, "");
                            }

                            @Override
                            public void onNext(CommonResponse<String> commonResponse) {
                                super.onNext(commonResponse);
                                // Closed before leaving the screen. onFinish also calls
                                // closeDialog with the same dialog.
                                CommonGrayDialog.closeDialog(dialog);

                                ToastUtils.showShort(commonResponse.getMessage());
                                Intent intent = new Intent(App.getInstance(), LoginActivity.class);
                                // NEW_TASK is required when starting from the application context.
                                // CLEAR_TASK removes every existing activity, so Back cannot
                                // return here.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                // LoginActivity receives a "logout" extra along with the cleared
                                // task.
                                intent.putExtra("logout", "logout");
                                App.getInstance().startActivity(intent);
                            }

                            @Override
                            protected void onFinish() {
                                super.onFinish();
                                CommonGrayDialog.closeDialog(dialog);
                            }
                        });
                break;
            default:
                break;
        }
    }
}
