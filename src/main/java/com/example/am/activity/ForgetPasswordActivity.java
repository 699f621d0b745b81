/*
 * Runs the reset-password screen. The user enters a phone number, an SMS auth code and a new
 * password; a shared text watcher enables the complete button only when all three inputs look
 * valid. The get-code button requests a code for the phone and shows its progress through the
 * button's own state. The complete button, after a local check, sends the hashed password with the
 * code and phone, shows a loading dialog during the request, and closes the screen when the server
 * answers successfully.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseException;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AuthCodeRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.LoginCodeResponseBody;
import com.example.am.model.UpdatePasswordRequestBody;
import com.example.am.util.MD5Utils;
import com.example.am.util.NoSpaceFilter;
import com.example.am.util.RegularExpressionUtil;
import com.example.am.util.SingleTextWatcher;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.example.am.view.GetAuthCodeButton;

import io.reactivex.disposables.Disposable;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends MyBaseActivity {

    private EditText etPhone;
    private EditText etNewPassWord;
    private EditText etAuthCode;
    private Button btnComplete;
    private GetAuthCodeButton btnGetAuthCode;
    private ImageButton ibBack;

    @Override
    protected void afterInitContentView() {
        super.afterInitContentView();
        UIUtil.setStatusBarColor(this,R.color.color_button_primary_default);
    }
    @Override
    protected int getContentView() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initView() {
        // Each input gets the same watcher, so editing any field re-checks all three together.
        this.ibBack=findViewById(R.id.ib_back);
        this.ibBack.setOnClickListener(this);
        this.etPhone = findViewById(R.id.et_phone);
        this.etPhone.addTextChangedListener(textWatcher);
        this.etAuthCode = findViewById(R.id.et_auth_code);
        this.etAuthCode.addTextChangedListener(textWatcher);
        this.etNewPassWord = findViewById(R.id.et_new_password);
        this.etNewPassWord.addTextChangedListener(textWatcher);
        // Only the new-password field gets NoSpaceFilter; the phone and code fields are trimmed
        // when they are read instead.
        this.etNewPassWord.setFilters(new InputFilter[]{new NoSpaceFilter()});
        this.btnComplete = findViewById(R.id.btn_complete);
        this.btnComplete.setOnClickListener(this);
        this.btnGetAuthCode = findViewById(R.id.btn_get_auth_code);
        this.btnGetAuthCode.setOnClickListener(this);

    }

    /**
     * This is a field initializer, so it already exists when initView attaches it to the inputs.
     */
    TextWatcher textWatcher = new SingleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {

            // Example: a valid phone, password "abc12" (5 chars) and code "1234" leave the button
            // disabled; typing a sixth password char enables it.
            btnComplete.setEnabled(RegularExpressionUtil.isPhone(etPhone.getText().toString().trim())
                    && etNewPassWord.length() >= 6
                    && etAuthCode.length() >= 4);
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_complete:
                // The untrimmed texts are compared, and the request is skipped while the password
                // equals the phone number.
                if (TextUtils.equals(this.etNewPassWord.getText().toString(),this.etPhone.getText().toString())){
                    ToastUtils.showShort("密码不能跟手机号相同");
                    return;
                }
                updatePassword(this.etNewPassWord.getText().toString().trim(),
                        this.etAuthCode.getText().toString().trim(),
                        this.etPhone.getText().toString().trim());
                break;
            case R.id.btn_get_auth_code:
                getAuthCode();
                break;
            case R.id.ib_back:
                finish();
                break;
            default:
                break;
        }
    }

    public void getAuthCode(){
        // The phone is re-checked here because the get-code button is not gated by the text
        // watcher.
        if (!RegularExpressionUtil.isPhone(this.etPhone.getText().toString())){
            ToastUtils.showShort("请填写正确的手机号码");
            return;
        }
        // The third argument is the logged-in vendor id, or "0" when UserUtils has no login info.
        AuthCodeRequestBody authCodeRequestBody = new AuthCodeRequestBody("9", this.etPhone.getText().toString(),UserUtils.getLoginInfo()!=null?UserUtils.getLoginInfo().getVendorinfo().getId():"0");
        RxRetrofit.getInstance()
                .getService()
                .getAuthCode(authCodeRequestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<LoginCodeResponseBody>>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // SENDING is set as soon as the request is subscribed, before any reply
                        // arrives.
                        btnGetAuthCode.setState(GetAuthCodeButton.State.SENDING);
                    }

                    @Override
                    public void onNext(CommonResponse<LoginCodeResponseBody> response) {
                        super.onNext(response);
                        ToastUtils.showShort("验证码已发送，请注意查收");
                        // SENDED is set only after a successful response.
                        btnGetAuthCode.setState(GetAuthCodeButton.State.SENDED);
                    }

                    @Override
                    public void onError(BaseException e) {
                        super.onError(e);
                        // A failure returns the button to NOMAL so the user can request again.
                        btnGetAuthCode.setState(GetAuthCodeButton.State.NOMAL);
                    }
                });
    }

    public void updatePassword(String password,String authCode,String phone){
        // The password is hashed as MD5(MD5(password) + password) before it is sent, so the plain
        // text never goes into the request body.
        UpdatePasswordRequestBody updatePasswordRequestBody = new UpdatePasswordRequestBody(MD5Utils.StringMD5(MD5Utils.StringMD5(password)+password), authCode, phone);
        RxRetrofit.getInstance()
                .getService()
                .updatePassword(updatePasswordRequestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<String>>(this) {
                    // Holds the loading dialog between onSubscribe and the later callbacks of this
                    // one request.
                    Dialog dialog;
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        dialog=CommonGrayDialog.createLoadingDialog(ForgetPasswordActivity.this,"");
                    }

                    @Override
                    public void onNext(CommonResponse<String> response) {
                        super.onNext(response);
                        // The server's message is shown before the screen closes.
                        CommonGrayDialog.closeDialog(dialog);
                        ToastUtils.showShort(response.getMessage());
                        finish();
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // Closing here as well means the dialog is closed even when onNext is not
                        // reached.
                        CommonGrayDialog.closeDialog(dialog);
                    }
                });
    }
}
