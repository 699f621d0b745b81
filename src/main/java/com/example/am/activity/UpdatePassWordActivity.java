/*
 * Shows the Alipay account stored in the login info and collects a new account, its holder name
 * and an SMS code, then submits them. The title and the current-account line read as bind when no
 * account is stored and as change when one is. getAuthCode requests a code for loginPhone() and
 * moves the code button to SENDING, then to SENDED on success or NOMAL on error. updateAlipay runs
 * only after checkForm passes. On success it writes the submitted account and name back through
 * UserUtils.saveThirdAcntinfo, sets RESULT_OK and closes.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseException;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AuthCodeRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.LoginCodeResponseBody;
import com.example.am.model.LoginInfo;
import com.example.am.model.UpdateAlipayRequestBody;
import com.example.am.model.UpdateAlipayResponseBody;
import com.example.am.util.ChineseNameFilter;
import com.example.am.util.NoSpaceFilter;
import com.example.am.util.RegularExpressionUtil;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.example.am.view.GetAuthCodeButton;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

/**
 * Binds or changes the user's own Alipay account ("updateType" 0, the only kind the callers ask
 * for), to which clerk red packets are paid. The change is confirmed by an SMS code sent to the
 * login phone. On success the new account is saved in the login info (Thirdacntinfo), where
 * AssistantRewardActivity and HomeFragment read it, and the screen closes with RESULT_OK.
 */
public class UpdatePassWordActivity extends MyBaseActivity {

    /**
     * "updateType" of the Alipay account.
     */
    public static final int UPDATE_TYPE_ALIPAY = 0;

    /**
     * The SMS purpose ("authType" of getAuthCode) of an Alipay account change.
     */
    static final String AUTH_TYPE_UPDATE_ALIPAY = "3";

    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvCurrentAlipay;
    private TextView tvPhone;
    private EditText etAlipayAccount;
    private EditText etAlipayName;
    private EditText etAuthCode;
    private GetAuthCodeButton btnGetAuthCode;
    private Button btnConfirm;

    private int updateType = UPDATE_TYPE_ALIPAY;

    @Override
    protected int getContentView() {
        return R.layout.activity_update_pass_word;
    }

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.color_bg_primary_white);
        UIUtil.setLightStatusBar(this);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // If the extra is absent, the value falls back to UPDATE_TYPE_ALIPAY.
        updateType = intent.getIntExtra("updateType", UPDATE_TYPE_ALIPAY);
    }

    @Override
    protected void initView() {
        tvBack = findViewById(R.id.tv_back);
        tvBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvCurrentAlipay = findViewById(R.id.tv_current_alipay);
        tvPhone = findViewById(R.id.tv_phone);

        etAlipayAccount = findViewById(R.id.et_alipay_account);
        // The input filters limit what can be typed into the account and name fields, and
        // checkForm still validates both on submit.
        etAlipayAccount.setFilters(new InputFilter[]{new NoSpaceFilter()});
        etAlipayName = findViewById(R.id.et_alipay_name);
        etAlipayName.setFilters(new InputFilter[]{new ChineseNameFilter()});
        etAuthCode = findViewById(R.id.et_auth_code);

        btnGetAuthCode = findViewById(R.id.btn_get_auth_code);
        btnGetAuthCode.setOnClickListener(this);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);

        // Each step is null-guarded, so missing login info or account info shows the unbound
        // state.
        LoginInfo loginInfo = UserUtils.getLoginInfo();
        LoginInfo.Thirdacntinfo thirdacntinfo = loginInfo == null ? null : loginInfo.getThirdacntinfo();
        String account = thirdacntinfo == null ? null : thirdacntinfo.getAlipayAccount();
        String name = thirdacntinfo == null ? null : thirdacntinfo.getAlipayName();
        if (TextUtils.isEmpty(account)) {
            tvTitle.setText("绑定支付宝账号");
            tvCurrentAlipay.setText("未绑定");
        } else {
            tvTitle.setText("修改支付宝账号");
            tvCurrentAlipay.setText(TextUtils.isEmpty(name) ? account : account + "(" + name + ")");
        }
        tvPhone.setText(maskPhone(loginPhone()));
    }

    /**
     * Returns "" when the login info or its user info is missing. maskPhone also accepts null.
     */
    private static String loginPhone() {
        LoginInfo loginInfo = UserUtils.getLoginInfo();
        return loginInfo == null || loginInfo.getUserInfo() == null ? "" : loginInfo.getUserInfo().getPhone();
    }

    /**
     * 12345678901 shows as 123****8901; a shorter text is shown as it is.
     */
    private static String maskPhone(String phone) {
        // Null comes back as null. A 12-character "123456789012" becomes "123****89012", because
        // substring(7) keeps everything after the seventh character.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_get_auth_code:
                getAuthCode();
                break;
            case R.id.btn_confirm:
                // The keyboard is hidden before validation so its toasts aren't hidden behind it.
                hideKeyboard(btnConfirm);
                if (checkForm()) {
                    updateAlipay();
                }
                break;
        }
    }

    private void getAuthCode() {
        // The code goes to the login phone, not to anything typed on the form. This step expects
        // login info with vendor info to be present.
        String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        AuthCodeRequestBody body = new AuthCodeRequestBody(AUTH_TYPE_UPDATE_ALIPAY, loginPhone(), vendorId);
        RxRetrofit.getInstance().getService().getAuthCode(body)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<LoginCodeResponseBody>>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The button shows SENDING while the request runs. onNext sets SENDED and
                        // onError returns it to NOMAL.
                        btnGetAuthCode.setState(GetAuthCodeButton.State.SENDING);
                    }

                    @Override
                    public void onNext(CommonResponse<LoginCodeResponseBody> value) {
                        super.onNext(value);
                        ToastUtils.showShort("验证码已发送，请注意查收");
                        btnGetAuthCode.setState(GetAuthCodeButton.State.SENDED);
                        // After a successful send, focus moves to the code field.
                        etAuthCode.requestFocus();
                    }

                    @Override
                    public void onError(BaseException e) {
                        super.onError(e);
                        btnGetAuthCode.setState(GetAuthCodeButton.State.NOMAL);
                    }
                });
    }

    private boolean checkForm() {
        // Only the account's format is checked, through RegularExpressionUtil.isAlipayAccount
        // after trimming. The name and code need only be non-empty.
        if (!RegularExpressionUtil.isAlipayAccount(etAlipayAccount.getText().toString().trim())) {
            ToastUtils.showShort("请输入正确的支付宝账号");
            return false;
        }
        if (TextUtils.isEmpty(etAlipayName.getText().toString().trim())) {
            ToastUtils.showShort("请输入支付宝认证人");
            return false;
        }
        if (TextUtils.isEmpty(etAuthCode.getText().toString().trim())) {
            ToastUtils.showShort("验证码不能为空");
            return false;
        }
        return true;
    }

    private void updateAlipay() {
        LoginInfo loginInfo = UserUtils.getLoginInfo();
        // storeId is "" when the user has no UserAtStore entry. Otherwise it is the store id
        // turned into a String.
        String storeId = loginInfo.getUserAtStore() == null ? "" : String.valueOf(loginInfo.getUserAtStore().getStoreId());
        // The account and name are captured here, so onNext saves exactly what was sent even if
        // the fields are edited while the request is in flight.
        String account = etAlipayAccount.getText().toString().trim();
        String name = etAlipayName.getText().toString().trim();
        UpdateAlipayRequestBody body = new UpdateAlipayRequestBody(loginInfo.getVendorinfo().getId(), storeId,
                loginPhone(), account, name, etAuthCode.getText().toString().trim());
        RxRetrofit.getInstance().getService().updateAlipay(body)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<UpdateAlipayResponseBody>>(this) {
                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        dialog = CommonGrayDialog.createLoadingDialog(UpdatePassWordActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<UpdateAlipayResponseBody> response) {
                        super.onNext(response);
                        // Builds {"alipayAccount":…,"alipayName":…} and saves it as a JSON string
                        // in the login info.
                        JsonObject thirdacntinfo = new JsonObject();
                        thirdacntinfo.addProperty("alipayAccount", account);
                        thirdacntinfo.addProperty("alipayName", name);
                        UserUtils.saveThirdAcntinfo(thirdacntinfo.toString());
                        ToastUtils.showShort(TextUtils.isEmpty(response.getMessage()) ? "支付宝账号已保存" : response.getMessage());
                        CommonGrayDialog.closeDialog(dialog);
                        // The dialog is closed before finishing, and onFinish closes it again.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // Closing in the observer's finish hook too covers responses that never
                        // reach onNext's close.
                        CommonGrayDialog.closeDialog(dialog);
                    }
                });
    }
}
