/*
 * Runs the sign-in screen. The user enters a phone number and either a password or an SMS code,
 * switches between the two modes, and the login button is enabled only while the input is
 * complete. On login, checkLoginInfo copies the fields, onClick picks the login type and the
 * password form, login sends the request, and dealUserLogin stores the result and opens the next
 * screen or a blocking dialog. When started with a logout extra, the activity first clears the
 * stored session and the static registration state kept in SelectVendorTypeActivity. A layout
 * listener also scrolls the root view so the bottom area stays above the soft keyboard.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseException;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AuthCodeRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.LoginCodeResponseBody;
import com.example.am.model.LoginInfo;
import com.example.am.model.LoginRequestBody;
import com.example.am.model.PinganQueryRegisterBody;
import com.example.am.util.GsonUtil;
import com.example.am.util.MD5Utils;
import com.example.am.util.NoSpaceFilter;
import com.example.am.util.RegularExpressionUtil;
import com.example.am.util.SharedPreferencesUtils;
import com.example.am.util.SingleTextWatcher;
import com.example.am.util.ToastUtils;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.example.am.view.GetAuthCodeButton;

import io.reactivex.disposables.Disposable;

public class LoginActivity extends MyBaseActivity {
    private ImageView ivLoginHeader;
    private EditText etPhone;
    private EditText etPassword;
    private CheckBox cbPasswordVisibility;
    private Button btnChangeLoginType;
    private Button btnRegister;
    private Button btnForgetPassword;
    private LinearLayout llPasswordLayout;
    private LinearLayout llAuthCodeLayout;
    private GetAuthCodeButton btnGetAuthCode;
    private EditText etAuthCode;
    private Button btnLogin;

    /**
     * Selects the mode. False means password and true means SMS code. The text watcher and the
     * btn_login branch both read it.
     */
    private boolean isCodeLogin = false;
    /**
     * Set to "1" for password or "2" for code on each login click, then written to preferences by
     * dealUserLogin.
     */
    private String loginType = "1";
    /**
     * Copies of the input filled by checkLoginInfo just before a login request. phoneName is later
     * saved as the remembered login name.
     */
    private String phoneName, passWord, codePsw;
    private TextWatcher textWatcher;

    private String logout;
    private Button btnService;

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);

        logout = getIntent().getStringExtra("logout");

        // A non-null logout extra means the screen was opened after signing out, so the push alias
        // and all session data are removed before any input.
        if (logout != null) {
            JPushInterface.deleteAlias(this, 0);
            if (TextUtils.equals(logout, "logoutWithDialog")) {
                new AlertDialog.Builder(this).setMessage(getIntent().getStringExtra("msg")).setCancelable(false).setPositiveButton("确定", (dialog, which) -> {
                }).create().show();
            }

            UserUtils.clearLoginInfo();
            // These static fields outlive the activity. Resetting them to fresh six-slot arrays
            // and a new body stops the next account from seeing the previous account's
            // registration data.
            SelectVendorTypeActivity.specialAptitudePathArray = new String[6];
            SelectVendorTypeActivity.pinganRegisterBody = new PinganQueryRegisterBody();
            SelectVendorTypeActivity.newUser = true;

            SelectVendorTypeActivity.specialAptitudePictureUrlArray = new String[6];
            SelectVendorTypeActivity.specialAptitudePictureUrlSmallArray = new String[6];
        }
    }

    @Override
    protected void initView() {
        btnService = findViewById(R.id.btn_service);
        btnService.setOnClickListener(this);

        ivLoginHeader = findViewById(R.id.iv_login_header);
        if ("yintu".equals("yintu")) {
            ivLoginHeader.setImageResource(R.drawable.bg_login);
        } else {
            ivLoginHeader.setImageResource(R.drawable.bg_login_zhiqi);
        }

        // Re-checks every field on each edit. With a valid phone, password mode needs at least 6
        // characters and code mode at least 4. For example, a code of "123" keeps the button
        // disabled and "1234" enables it. One watcher is shared by all three fields.
        textWatcher = new SingleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                btnLogin.setEnabled(RegularExpressionUtil.isPhone(etPhone.getText().toString().trim())
                        && ((!isCodeLogin && etPassword.length() >= 6) || (isCodeLogin && etAuthCode.length() >= 4)));
            }
        };

        //是否显示明文
        cbPasswordVisibility = findViewById(R.id.cb_password_visibility);
        cbPasswordVisibility.setOnCheckedChangeListener((buttonView, isChecked) -> {
            etPassword.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            // Moves the cursor back to the end of the text after the transformation method
            // changes.
            etPassword.setSelection(etPassword.getText().toString().length());
        });

        //登录手机号
        etPhone = findViewById(R.id.et_phone);
        etPhone.addTextChangedListener(textWatcher);
        //密码
        etPassword = findViewById(R.id.et_password);
        etPassword.addTextChangedListener(textWatcher);
        etPassword.setFilters(new InputFilter[]{new NoSpaceFilter()});
        //验证码
        etAuthCode = findViewById(R.id.et_new_password);
        etAuthCode.addTextChangedListener(textWatcher);

        //切换登录方式按钮
        btnChangeLoginType = findViewById(R.id.btn_change_login_type);
        btnChangeLoginType.setOnClickListener(this);
        //注册按钮
        btnRegister = findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);
        llPasswordLayout = findViewById(R.id.login_psw_layout);
        llAuthCodeLayout = findViewById(R.id.ll_auth_code_layout);
        btnGetAuthCode = findViewById(R.id.btn_get_auth_code);
        btnGetAuthCode.setOnClickListener(this);

        //忘记密码按钮
        btnForgetPassword = findViewById(R.id.btn_forget_password);
        btnForgetPassword.setOnClickListener(this);
        //登录按钮
        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);

        // The watcher and btnLogin are both set before this setText, so the prefilled number
        // immediately updates the button's enabled state.
        String loginName = (String) SharedPreferencesUtils.get(this, "USER_LOGIN_NAME", "");
        etPhone.setText(loginName);

        // 与背景及底部按钮有关(登录按钮)
        LinearLayout llRoot = (LinearLayout) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        // Keyboard detection. If more than 200 px of the decor view is hidden below the visible
        // frame, the keyboard is treated as open. Otherwise the scroll is reset.
        llRoot.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            // 判断键盘是否弹起
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int heightDiff = getWindow().getDecorView().getHeight() - r.bottom;
            // This equals rl_bottom's bottom minus the visible bottom. Example: decor height 1920,
            // visible bottom 1100, rl_bottom bottom 1700 gives heightDiff 820 and scrollHeight 820
            // - 220 = 600. Scrolling up 600 brings rl_bottom's bottom edge to the keyboard's top.
            int scrollHeight = heightDiff - (getWindow().getDecorView().getHeight() - findViewById(R.id.rl_bottom).getBottom());
            if (heightDiff > 200 && scrollHeight > 0) {
                llRoot.scrollTo(0, scrollHeight);
            } else {
                llRoot.scrollTo(0, 0);
            }
        });
    }

    /**
     * Posts the credentials as given. The caller has already hashed the password or passed the raw
     * code, and has chosen loginType.
     */
    public void login(String name, String psw, String loginType) {
        LoginRequestBody body = new LoginRequestBody(name, psw, loginType);
        RxRetrofit.getInstance().getService().login(body).compose(new RxRetrofit.CommonTransformer<>()).subscribe(
                new BaseObserver<CommonResponse<LoginInfo>>(this) {
                    // The loading dialog is created on subscription. Both onNext and onFinish
                    // close it, so whichever of them BaseObserver calls dismisses it.
                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        dialog = CommonGrayDialog.createLoadingDialog(LoginActivity.this, "登录中...");
                    }

                    @Override
                    public void onNext(CommonResponse<LoginInfo> response) {
                        super.onNext(response);
                        CommonGrayDialog.closeDialog(dialog);
                        LoginInfo userLoginInfo = response.getData();
                        // The dialog is closed before dealUserLogin, because that call may show
                        // its own dialog or finish the activity.
                        dealUserLogin(userLoginInfo);
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        CommonGrayDialog.closeDialog(dialog);
                    }
                });
    }

    public void getLoginCode(String msgType, String phone) {
        // Sends vendor id "0" when no one is signed in. Otherwise it sends the stored vendor id.
        AuthCodeRequestBody body = new AuthCodeRequestBody(msgType, phone, UserUtils.getLoginInfo() == null ? "0" : UserUtils.getLoginInfo().getVendorinfo().getId());
        RxRetrofit.getInstance().getService().getAuthCode(body).compose(new RxRetrofit.CommonTransformer<>()).subscribe(
                new BaseObserver<CommonResponse<LoginCodeResponseBody>>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The button goes to SENDING while the request runs and to SENDED on
                        // success. On error it returns to NOMAL so the user can ask again.
                        btnGetAuthCode.setState(GetAuthCodeButton.State.SENDING);
                    }

                    @Override
                    public void onNext(CommonResponse<LoginCodeResponseBody> response) {
                        super.onNext(response);
                        ToastUtils.showShort("验证码已发送，请注意查收");
                        btnGetAuthCode.setState(GetAuthCodeButton.State.SENDED);
                        etAuthCode.requestFocus();
                    }

                    @Override
                    public void onError(BaseException e) {
                        super.onError(e);
                        btnGetAuthCode.setState(GetAuthCodeButton.State.NOMAL);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_auth_code:
                // A code is requested only for a number that passes the phone check. Message type
                // "1" is used for login codes.
                if (!RegularExpressionUtil.isPhone(etPhone.getText().toString().trim())) {
                    ToastUtils.showShort("请输入正确的手机号码");
                    return;
                }
                getLoginCode("1", etPhone.getText().toString().trim());
                break;
            case R.id.btn_change_login_type:
                if (!isCodeLogin) {
                    // isCodeLogin is flipped before the other field is cleared. The setText call
                    // then fires the watcher under the new mode and recomputes the button state.
                    isCodeLogin = true;
                    llAuthCodeLayout.setVisibility(View.VISIBLE);
                    llPasswordLayout.setVisibility(View.GONE);
                    btnChangeLoginType.setText("密码登录");
                    etPassword.setText("");
                } else {
                    isCodeLogin = false;
                    llAuthCodeLayout.setVisibility(View.GONE);
                    llPasswordLayout.setVisibility(View.VISIBLE);
                    btnChangeLoginType.setText("验证码登录");
                    etAuthCode.setText("");
                }
                break;
            case R.id.btn_register:
                Intent intent = new Intent(this, RegisterActivity.class);
                // "1" marks a new registration. dealUserLogin opens the same screen with "0" to
                // update rejected data.
                intent.putExtra("firstRegister", "1");
                startActivity(intent);
                break;

            case R.id.btn_forget_password:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;

            case R.id.btn_login:
                if (checkLoginInfo(etPhone, etPassword)) {
                    String password;
                    // The loginType field is updated here because dealUserLogin later saves it as
                    // USER_LOGIN_TYPE.
                    if (isCodeLogin) {
                        loginType = "2";
                        password = codePsw;
                    } else {
                        loginType = "1";
                        // The password is hashed twice. StringMD5 of the password, with the plain
                        // password appended, is passed through StringMD5 again. The code in code
                        // mode is sent unchanged.
                        password = MD5Utils.StringMD5(MD5Utils.StringMD5(passWord) + passWord);
                    }
                    login(phoneName, password, loginType);
                }
                break;

            case R.id.btn_service:
                Intent intentPhone = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:01000000000");
                intentPhone.setData(data);
                startActivity(intentPhone);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the trimmed inputs into phoneName, passWord and codePsw. All spaces are removed from
     * the phone number, so "138 0000 0000" becomes "13800000000".
     */
    private boolean checkLoginInfo(EditText etPhone, EditText etPassword) {
        //用户名
        phoneName = etPhone.getText().toString().replaceAll(" ", "").trim();
        //密码
        passWord = etPassword.getText().toString().trim();

        codePsw = etAuthCode.getText().toString().trim();
        return true;
    }

    /**
     * Saves the session before routing. The phone number, login type and the JSON of the login
     * info are stored, and any saved password is removed.
     */
    private void dealUserLogin(LoginInfo loginUserInfo) {
        SharedPreferencesUtils.put(this, "USER_LOGIN_NAME", phoneName);
        SharedPreferencesUtils.remove(this, "USER_LOGIN_PSW");
        SharedPreferencesUtils.put(this, "USER_LOGIN_TYPE", loginType);
        SharedPreferencesUtils.put(this, "USER_LOGIN_INFO", GsonUtil.newSingleInstance().toJson(loginUserInfo));
        // An alipayInStatus of 3 shows a dialog that cannot be cancelled. It displays the server
        // remark and offers an update of the registration data, and the activity stays open.
        if (loginUserInfo.getZftStatus() != null && 3 == loginUserInfo.getZftStatus().getAlipayInStatus()) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setCancelable(false);
            // A ColorDrawable built with no color is transparent, so only the inflated layout is
            // drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            dialog.show();
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_register_error, null);
            TextView textView = view.findViewById(R.id.tv_error_reason);
            textView.setText(loginUserInfo.getZftStatus().getAlipayInRemark());
            view.findViewById(R.id.tv_update_data).setOnClickListener(v -> {
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("firstRegister", "0");
                intent.putExtra("phone", loginUserInfo.getUserInfo().getPhone());
                startActivity(intent);
                dialog.dismiss();
            });
            dialog.setContentView(view);
        } else {
            // UserUtils.getLoginInfo() is read after USER_LOGIN_INFO was written above. If no
            // current store is chosen, the first store in the list becomes the current one.
            if (UserUtils.getLoginInfo().getUserAtStore() == null && UserUtils.getLoginInfo().getStoreInfo().size() > 0) {
                UserUtils.saveUserAtStore(UserUtils.getLoginInfo().getStoreInfo().get(0));
            }
            // An account with stores goes to the home screen. An account with none is sent to
            // create its first store, with firstAdd set to true.
            if (loginUserInfo.getStoreInfo().size() > 0) {
                startActivity(new Intent(this, HomeActivity.class));
            } else {
                Intent intent = new Intent(this, NewStoreActivity.class);
                intent.putExtra("firstAdd", true);
                startActivity(intent);
            }
            // The activity finishes in both branches, so going back from the next screen does not
            // return to login.
            finish();
        }
    }

}
