/*
 * First step of changing the account phone number. It shows the number passed in the "phone"
 * extra, requests a verification code for the logged-in user's phone, and forwards the typed code
 * to UpdatePhoneActivity2. initView wires the views and the code-length rule that enables the next
 * button. onClick dispatches the back, dial, request-code and next-step taps. The request-code
 * flow drives GetAuthCodeButton through SENDING, then SENDED on success or NOMAL on error.
 */
package com.example.am.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseException;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AuthCodeRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.LoginCodeResponseBody;
import com.example.am.util.SingleTextWatcher;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.GetAuthCodeButton;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class UpdatePhoneActivity extends MyBaseActivity {

    private TextView tvCustomService;

    private EditText etAuthCode;

    private ImageButton ibBack;

    private TextView tvOldPhone;

    private GetAuthCodeButton btnGetAuthCode;

    private Button btnNextStep;

    @Override
    protected void afterInitContentView() {
        super.afterInitContentView();
        UIUtil.setStatusBarColor(this, R.color.color_button_primary_default);
    }

    @Override
    protected void initView() {
        tvCustomService = findViewById(R.id.tv_custom_service);
        tvCustomService.setOnClickListener(this);

        etAuthCode = findViewById(R.id.et_auth_code);
        // The watcher reads btnNextStep, which is only assigned further down in initView, so it
        // relies on no edit reaching etAuthCode before that assignment.
        etAuthCode.addTextChangedListener(new SingleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Next is enabled once the code has at least 4 characters. For example, "123"
                // keeps it disabled and "1234" enables it, and longer codes also pass.
                btnNextStep.setEnabled(etAuthCode.getText().toString().length() >= 4);
            }
        });

        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        tvOldPhone = findViewById(R.id.tv_old_phone);
        // Shows whatever the caller passed. The code request below does not use this text; it uses
        // the phone stored in the login info.
        tvOldPhone.setText(getIntent().getStringExtra("phone"));

        btnGetAuthCode = findViewById(R.id.btn_get_auth_code);
        btnGetAuthCode.setOnClickListener(this);

        btnNextStep = findViewById(R.id.btn_next_step);
        btnNextStep.setOnClickListener(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_update_phone;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.ib_back:
                finish();
                break;

            case R.id.tv_custom_service:
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "01234567890");
                intent.setData(data);
                startActivity(intent);
                break;

            case R.id.btn_next_step:
            // The entered code travels to the second step as the "oldAuthCode" extra.
            // UpdatePhoneActivity2 sends it together with the code for the new number.
            Observable.just(1).throttleFirst(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(integer -> {
                        Intent intent1 = new Intent(UpdatePhoneActivity.this,UpdatePhoneActivity2.class);
                        intent1.putExtra("oldAuthCode",etAuthCode.getText().toString());
                        startActivity(intent1);
                    });

                break;

            case R.id.btn_get_auth_code:
                // Both the phone and the vendor id are read from the cached login info at tap
                // time, not from the views on this screen.
                String phone = UserUtils.getLoginInfo().getUserInfo().getPhone();
                String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
                // "22" is the type value sent for this step; the second step sends "23" when
                // requesting a code for the new number.
                AuthCodeRequestBody authCodeRequestBody = new AuthCodeRequestBody("22", phone, vendorId);
                RxRetrofit.getInstance().getService().getAuthCode(authCodeRequestBody)
                        .compose(new RxRetrofit.CommonTransformer<>())
                        .subscribe(new BaseObserver<CommonResponse<LoginCodeResponseBody>>(this) {
                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                // Marks the button as busy as soon as the request is subscribed,
                                // before any reply arrives.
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

                                // On error the button returns to NOMAL so the user can ask for a
                                // code again.
                                btnGetAuthCode.setState(GetAuthCodeButton.State.NOMAL);
                            }
                        });
                break;
        }

    }
}
