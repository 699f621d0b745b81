/*
 * Second step of changing the phone number: the user enters a new number and a code sent to it,
 * and the activity submits both together with the code from the first step. getIntentData stores
 * that first code, and initView builds the views. One shared watcher keeps the complete button in
 * step with both fields. Tapping complete sends the update request behind a loading dialog. On
 * success it shows a non-cancelable dialog whose only action restarts the app at LoginActivity.
 * Requesting a code first checks the new number's format, then drives GetAuthCodeButton as the
 * first step does.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.example.am.R;
import com.example.am.application.App;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseException;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AuthCodeRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.LoginCodeResponseBody;
import com.example.am.model.UpdatePhoneRequestBody;
import com.example.am.util.RegularExpressionUtil;
import com.example.am.util.SingleTextWatcher;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.example.am.view.GetAuthCodeButton;

import io.reactivex.disposables.Disposable;

public class UpdatePhoneActivity2 extends MyBaseActivity {

    private EditText etNewPhone;
    private EditText etAuthCode;

    private ImageButton ibBack;
    private GetAuthCodeButton btnGetAuthCode;
    private Button btnComplete;

    /**
     * One watcher instance is attached to both fields, so a change in either one re-checks the
     * same rule.
     */
    private TextWatcher textWatcher;

    /**
     * Empty until getIntentData runs. If the extra is absent, getStringExtra returns null and that
     * null replaces this default.
     */
    private String oldAuthCode = "";

    @Override
    protected void afterInitContentView() {
        super.afterInitContentView();
        UIUtil.setStatusBarColor(this, R.color.color_button_primary_default);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // Filled from the "oldAuthCode" extra that UpdatePhoneActivity puts when it moves to this
        // step.
        oldAuthCode = intent.getStringExtra("oldAuthCode");
    }

    @Override
    protected void initView() {

        textWatcher = new SingleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Both conditions must hold. For example, code "1234" with a number that
                // RegularExpressionUtil.isPhone rejects stays disabled, and a valid number with
                // "123" also stays disabled.
                btnComplete.setEnabled(etAuthCode.getText().toString().length() >= 4
                        && RegularExpressionUtil.isPhone(etNewPhone.getText().toString()));
            }
        };

        etAuthCode = findViewById(R.id.et_auth_code);
        etAuthCode.addTextChangedListener(textWatcher);

        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        etNewPhone = findViewById(R.id.et_new_phone);
        etNewPhone.addTextChangedListener(textWatcher);

        btnGetAuthCode = findViewById(R.id.btn_get_auth_code);
        btnGetAuthCode.setOnClickListener(this);

        btnComplete = findViewById(R.id.btn_complete);
        btnComplete.setOnClickListener(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_update_phone2;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;

            case R.id.btn_complete:
                hideKeyboard(btnComplete);
                // The old number comes from the login info rather than from step one. Both codes
                // go in the same body: the old one carried over from step one and the new one
                // typed here.
                String oldPhone = UserUtils.getLoginInfo().getUserInfo().getPhone();
                String newPhone = etNewPhone.getText().toString();
                String newAuthCode = etAuthCode.getText().toString();

                UpdatePhoneRequestBody body = new UpdatePhoneRequestBody(oldPhone,newPhone,oldAuthCode,newAuthCode);
                RxRetrofit.getInstance().getService().updatePhone(body)
                        .compose(new RxRetrofit.CommonTransformer<>())
                        .subscribe(new BaseObserver<CommonResponse<String>>(this){
                            // Holds the loading dialog created in onSubscribe so that onNext and
                            // onFinish can both close it.
                            Dialog dialog;
                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                dialog = CommonGrayDialog.createLoadingDialog(UpdatePhoneActivity2.this,"");
                            }

                            @Override
                            public void onNext(CommonResponse<String> value) {
                                super.onNext(value);
                                // The loading dialog is closed before the success dialog appears;
                                // onFinish closes the same reference again.
                                CommonGrayDialog.closeDialog(dialog);
                                AlertDialog ad = new AlertDialog.Builder(UpdatePhoneActivity2.this).create();
                                // A ColorDrawable built with no color is transparent, so only the
                                // custom layout's own background shows.
                                ad.getWindow().setBackgroundDrawable(new ColorDrawable());
                                // Not cancelable, so neither back nor an outside tap dismisses it;
                                // the relogin button is the way out.
                                ad.setCancelable(false);
                                ad.show();
                                View view = LayoutInflater.from(UpdatePhoneActivity2.this).inflate(R.layout.dialog_update_phone_success,null);
                                view.findViewById(R.id.btn_relogin).setOnClickListener(v -> {
                                    ad.dismiss();
                                    // Started from the application context, which requires
                                    // FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK removes this activity and
                                    // the rest of the task, so back cannot return to these
                                    // screens. The "logout" extra is passed on to LoginActivity.
                                    Intent intent3 = new Intent(App.getInstance(), LoginActivity.class);
                                    intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent3.putExtra("logout", "logout");
                                    App.getInstance().startActivity(intent3);
                                });
                                // The view is set after show(), once AlertDialog has installed its
                                // own layout, so this replaces that layout with the success view.
                                ad.setContentView(view);
                            }

                            @Override
                            protected void onFinish() {
                                super.onFinish();
                                CommonGrayDialog.closeDialog(dialog);
                            }
                        });



                break;

            case R.id.btn_get_auth_code:
                // Unlike the first step, the code goes to the number typed here, so that number is
                // validated first. An invalid number shows a toast and sends no request.
                String phone = etNewPhone.getText().toString();
                if(!RegularExpressionUtil.isPhone(phone)){
                    ToastUtils.showShort("请输入正确的手机号");
                    return;
                }

                String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
                // Type value "23" for the new number, versus "22" in the first step.
                AuthCodeRequestBody authCodeRequestBody = new AuthCodeRequestBody("23", phone, vendorId);
                RxRetrofit.getInstance().getService().getAuthCode(authCodeRequestBody)
                        .compose(new RxRetrofit.CommonTransformer<>())
                        .subscribe(new BaseObserver<CommonResponse<LoginCodeResponseBody>>(this) {
                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                // The button follows the request: SENDING on subscribe, SENDED
                                // after a successful reply, and back to NOMAL on error so the user
                                // can retry.
                                btnGetAuthCode.setState(GetAuthCodeButton.State.SENDING);
                            }

                            @Override
                            public void onNext(CommonResponse<LoginCodeResponseBody> value) {
                                super.onNext(value);
                                ToastUtils.showShort("验证码已发送，请注意查收");
                                btnGetAuthCode.setState(GetAuthCodeButton.State.SENDED);
                            }

                            @Override
                            public void onError(BaseException e) {
                                super.onError(e);

                                btnGetAuthCode.setState(GetAuthCodeButton.State.NOMAL);
                            }
                        });
                break;
        }

    }
}
