/*
 * Runs the second step of a vendor registration: it collects legal-person and Alipay account
 * details, verifies the Alipay account with a small authorization payment, then submits the whole
 * registration. Values from the earlier step arrive as Intent extras and are read again at submit
 * time, while the five editable fields are kept as a draft in SharedPreferences between visits.
 * The activate view asks the server for a pay string, payV2 runs the Alipay SDK on a worker
 * thread, and mHandler takes the result back on the main thread. The handler then queries the
 * server and compares the masked payer id with the typed account. checkForm lets a submit through
 * only after that comparison has set the view to ACTIVATED, and a successful submit clears the
 * draft and opens the signing web page.
 */
package com.example.am.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alipay.sdk.app.PayTask;
import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseException;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AliAuthPayRequestBody;
import com.example.am.model.AliAuthPayResponseBody;
import com.example.am.model.AlipayQueryRequestBody;
import com.example.am.model.AlipayQueryResponseBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.ZftRegisterRequest;
import com.example.am.model.ZftRegisterResponse;
import com.example.am.model.ZftUpdateRegisterRequest;
import com.example.am.util.NoSpaceFilter;
import com.example.am.util.PayResult;
import com.example.am.util.RegularExpressionUtil;
import com.example.am.util.SharedPreferencesUtils;
import com.example.am.util.SingleTextWatcher;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.view.ActivateTextView;
import com.example.am.view.CommonGrayDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegisterNextStepActivity extends MyBaseActivity {
    private ImageButton ibBack;
    private EditText etChannelCode;
    private EditText etLegalPersonName;
    private EditText etLegalPersonPhone;
    private EditText etLegalPersonIdcard;
    private EditText etAlipayName;
    private EditText etAlipayAccount;
    private ActivateTextView tvActivate;
    private Button btnSubmit;
    /**
     * Holds exactly one file entry, of type "4", built in initView from the "fileId" extra; the
     * same list goes into both the create and the update request.
     */
    private List<ZftRegisterRequest.RegisterFile> fileList = new ArrayList<>();
    /**
     * Trade number of the most recent authorization payment; it stays empty until an aliAuthPay
     * call succeeds, and it is sent with the payment query and with either submit request.
     */
    private String mOutTradeNo = "";
    /**
     * Set only after a submit succeeds, so that the onPause which follows finish() does not write
     * the fields back as a draft right after they were removed.
     */
    private boolean mDraftCleared = false;

    @Override
    protected void afterInitContentView() {
        // Colours the status bar once the layout is in place, which is the point this hook runs
        // at.
        UIUtil.setStatusBarColor(this, R.color.color_button_primary_default);
    }

    @Override
    protected void initView() {
        // Fills each field in two layers: the saved draft is written first, then any non-empty
        // extra from the previous step overwrites it, so the caller's values win over the draft.
        etChannelCode = findViewById(R.id.et_channel_code);
        tvActivate =  findViewById(R.id.tv_activate);
        tvActivate.setOnClickListener(this);
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        etLegalPersonName = findViewById(R.id.et_legal_person_name);
        etLegalPersonName.setFilters(new InputFilter[]{new NoSpaceFilter()});
        etLegalPersonName.setText((String) SharedPreferencesUtils.get(this, "REGISTER_LEGAL_PERSON_NAME", ""));
        etLegalPersonPhone = findViewById(R.id.et_legal_person_phone);
        etLegalPersonPhone.setText((String) SharedPreferencesUtils.get(this, "REGISTER_LEGAL_PERSON_PHONE", ""));
        etLegalPersonIdcard = findViewById(R.id.et_legal_person_idcard);
        etLegalPersonIdcard.setFilters(new InputFilter[]{new NoSpaceFilter()});
        etLegalPersonIdcard.setText((String) SharedPreferencesUtils.get(this, "REGISTER_LEGAL_PERSON_IDCARD", ""));
        etAlipayName = findViewById(R.id.et_alipay_name);
        etAlipayName.setFilters(new InputFilter[]{new NoSpaceFilter()});
        etAlipayName.setText((String) SharedPreferencesUtils.get(this, "REGISTER_ALIPAY_NAME", ""));
        etAlipayAccount = findViewById(R.id.et_alipay_account);
        etAlipayAccount.setFilters(new InputFilter[]{new NoSpaceFilter()});
        etAlipayAccount.setText((String) SharedPreferencesUtils.get(this, "REGISTER_ALIPAY_ACCOUNT", ""));
        // Any edit to the account drops activation back to NORMAL, so an account verified before a
        // change cannot pass checkForm. The draft restore just above runs before this watcher is
        // attached, but the extra written further down fires it.
        etAlipayAccount.addTextChangedListener(new SingleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                tvActivate.setState(ActivateTextView.State.NORMAL);
            }
        });
        // The entry is added even when the extra is absent, in which case getStringExtra gives
        // null as the id.
        fileList.add(new ZftRegisterRequest.RegisterFile("4", getIntent().getStringExtra("fileId")));

        if(!TextUtils.isEmpty(getIntent().getStringExtra("legalPersonName"))){
            etLegalPersonName.setText(getIntent().getStringExtra("legalPersonName"));
        }
        if(!TextUtils.isEmpty(getIntent().getStringExtra("legalPersonPhone"))){
            etLegalPersonPhone.setText(getIntent().getStringExtra("legalPersonPhone"));
        }
        if(!TextUtils.isEmpty(getIntent().getStringExtra("legalPersonIdcard"))){
            etLegalPersonIdcard.setText(getIntent().getStringExtra("legalPersonIdcard"));
        }
        if(!TextUtils.isEmpty(getIntent().getStringExtra("alipayName"))){
            etAlipayName.setText(getIntent().getStringExtra("alipayName"));
        }
        if(!TextUtils.isEmpty(getIntent().getStringExtra("alipayAccount"))){
            etAlipayAccount.setText(getIntent().getStringExtra("alipayAccount"));
        }
        // A channel code passed in by the caller is fixed, so the field is disabled and the user
        // cannot change it.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("channelCode"))){
            etChannelCode.setText(getIntent().getStringExtra("channelCode"));
            etChannelCode.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch then reacts to the three views
        // registered in initView.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;

            case R.id.tv_activate:
                // The form is not checked before this request, and the texts are sent untrimmed
                // along with a constant "1". The response supplies the trade number and the pay
                // string for the SDK.
                AliAuthPayRequestBody payBody = new AliAuthPayRequestBody(etAlipayAccount.getText().toString(),
                        etAlipayName.getText().toString(), etLegalPersonName.getText().toString(),
                        etLegalPersonPhone.getText().toString(), "1");
                RxRetrofit.getInstance().getService()
                        .aliAuthPay(payBody)
                        .compose(new RxRetrofit.CommonTransformer<>())
                        .subscribe(new BaseObserver<CommonResponse<AliAuthPayResponseBody>>(this) {
                            // The loading dialog is created when the request is subscribed and
                            // closed in onNext or onError, whichever runs.
                            Dialog dialog;

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                dialog = CommonGrayDialog.createLoadingDialog(RegisterNextStepActivity.this, "");
                            }

                            @Override
                            public void onNext(CommonResponse<AliAuthPayResponseBody> value) {
                                super.onNext(value);
                                CommonGrayDialog.closeDialog(dialog);
                                AliAuthPayResponseBody response = value.getData();
                                // The trade number is stored before payment starts, because the
                                // handler's query and the later submit both need it.
                                mOutTradeNo = response.getOutTradeNo();
                                payV2(response.getPayString());
                            }

                            @Override
                            public void onError(BaseException e) {
                                super.onError(e);
                                CommonGrayDialog.closeDialog(dialog);
                            }
                        });
                break;

            case R.id.btn_submit:
                // Nothing is sent unless every check passes, including Alipay activation.
                if (checkForm()) {
                    // An empty or missing vendorId means a new registration. Otherwise
                    // zftUpdateRegister is called, with the vendorId put in front of the same
                    // arguments in the same order.
                    if(TextUtils.isEmpty(getIntent().getStringExtra("vendorId"))){
                        // Legal-person phone and name each appear twice in this argument list,
                        // once near the start and once near the end, both times taken from the
                        // same field.
                        ZftRegisterRequest zftRegisterRequest = new ZftRegisterRequest(getIntent().getStringExtra("vendorType"),
                                etLegalPersonPhone.getText().toString(),
                                getIntent().getStringExtra("address"),
                                getIntent().getStringExtra("provinceCode"),
                                getIntent().getStringExtra("cityCode"),
                                getIntent().getStringExtra("countyCode"), fileList,
                                getIntent().getStringExtra("creditCode"),
                                getIntent().getStringExtra("vendorName"),
                                etAlipayAccount.getText().toString(),
                                etLegalPersonName.getText().toString(),
                                etAlipayName.getText().toString(),
                                getIntent().getStringExtra("provinceName"),
                                getIntent().getStringExtra("cityName"),
                                getIntent().getStringExtra("countyName"),
                                getIntent().getStringExtra("servicePhone"),
                                etLegalPersonIdcard.getText().toString(),
                                getIntent().getStringExtra("vendorAlias"),
                                getIntent().getStringExtra("vendorCode"),
                                etLegalPersonPhone.getText().toString(),
                                etLegalPersonName.getText().toString(),
                                mOutTradeNo,
                                etChannelCode.getText().toString());
                        RxRetrofit.getInstance().getService()
                                .zftRegister(zftRegisterRequest)
                                .compose(new RxRetrofit.CommonTransformer<>())
                                .subscribe(new BaseObserver<CommonResponse<ZftRegisterResponse>>(this) {
                                    // This dialog is closed in onNext and again in onFinish; there
                                    // is no onError override, so errors go to BaseObserver's own
                                    // handling.
                                    Dialog dialog;

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        super.onSubscribe(d);
                                        dialog = CommonGrayDialog.createLoadingDialog(RegisterNextStepActivity.this, "");
                                    }

                                    @Override
                                    public void onNext(CommonResponse<ZftRegisterResponse> value) {
                                        super.onNext(value);
                                        // The flag is set and the draft keys removed before
                                        // finish(), so the onPause that follows leaves storage
                                        // empty.
                                        mDraftCleared = true;
                                        SharedPreferencesUtils.remove(RegisterNextStepActivity.this, "REGISTER_LEGAL_PERSON_NAME");
                                        SharedPreferencesUtils.remove(RegisterNextStepActivity.this, "REGISTER_LEGAL_PERSON_PHONE");
                                        SharedPreferencesUtils.remove(RegisterNextStepActivity.this, "REGISTER_LEGAL_PERSON_IDCARD");
                                        SharedPreferencesUtils.remove(RegisterNextStepActivity.this, "REGISTER_ALIPAY_NAME");
                                        SharedPreferencesUtils.remove(RegisterNextStepActivity.this, "REGISTER_ALIPAY_ACCOUNT");
                                        CommonGrayDialog.closeDialog(dialog);
                                        // Success hands off to the web view with the signing
                                        // address, and this screen closes so Back does not return
                                        // to a submitted form.
                                        Intent intent = new Intent(RegisterNextStepActivity.this, RegisterWebViewActivity.class);
                                        intent.putExtra("url", "https://sign.example/saleWeb/#/sign");
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    protected void onFinish() {
                                        // Closes the loading dialog through BaseObserver's finish
                                        // hook as well, covering the paths where onNext does not
                                        // run.
                                        super.onFinish();
                                        CommonGrayDialog.closeDialog(dialog);
                                    }
                                });
                    }
                    else {
                        // Update path: the vendorId extra is known to be non-empty here. Success
                        // is handled exactly as on the create path.
                        ZftUpdateRegisterRequest zftUpdateRegisterRequest = new ZftUpdateRegisterRequest(getIntent().getStringExtra("vendorId"), getIntent().getStringExtra("vendorType"),
                                etLegalPersonPhone.getText().toString(),
                                getIntent().getStringExtra("address"),
                                getIntent().getStringExtra("provinceCode"),
                                getIntent().getStringExtra("cityCode"),
                                getIntent().getStringExtra("countyCode"), fileList,
                                getIntent().getStringExtra("creditCode"),
                                getIntent().getStringExtra("vendorName"),
                                etAlipayAccount.getText().toString(),
                                etLegalPersonName.getText().toString(),
                                etAlipayName.getText().toString(),
                                getIntent().getStringExtra("provinceName"),
                                getIntent().getStringExtra("cityName"),
                                getIntent().getStringExtra("countyName"),
                                getIntent().getStringExtra("servicePhone"),
                                etLegalPersonIdcard.getText().toString(),
                                getIntent().getStringExtra("vendorAlias"),
                                getIntent().getStringExtra("vendorCode"),
                                etLegalPersonPhone.getText().toString(),
                                etLegalPersonName.getText().toString(),
                                mOutTradeNo,
                                etChannelCode.getText().toString());
                        RxRetrofit.getInstance().getService()
                                .zftUpdateRegister(zftUpdateRegisterRequest)
                                .compose(new RxRetrofit.CommonTransformer<>())
                                .subscribe(new BaseObserver<CommonResponse<ZftRegisterResponse>>(this) {
                                    Dialog dialog;

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        super.onSubscribe(d);
                                        dialog = CommonGrayDialog.createLoadingDialog(RegisterNextStepActivity.this, "");
                                    }

                                    @Override
                                    public void onNext(CommonResponse<ZftRegisterResponse> value) {
                                        super.onNext(value);
                                        // Same draft clearing and flag order as the create path,
                                        // for the same reason.
                                        mDraftCleared = true;
                                        SharedPreferencesUtils.remove(RegisterNextStepActivity.this, "REGISTER_LEGAL_PERSON_NAME");
                                        SharedPreferencesUtils.remove(RegisterNextStepActivity.this, "REGISTER_LEGAL_PERSON_PHONE");
                                        SharedPreferencesUtils.remove(RegisterNextStepActivity.this, "REGISTER_LEGAL_PERSON_IDCARD");
                                        SharedPreferencesUtils.remove(RegisterNextStepActivity.this, "REGISTER_ALIPAY_NAME");
                                        SharedPreferencesUtils.remove(RegisterNextStepActivity.this, "REGISTER_ALIPAY_ACCOUNT");
                                        CommonGrayDialog.closeDialog(dialog);
                                        Intent intent = new Intent(RegisterNextStepActivity.this, RegisterWebViewActivity.class);
                                        intent.putExtra("url", "https://sign.example/saleWeb/#/sign");
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    protected void onFinish() {
                                        super.onFinish();
                                        CommonGrayDialog.closeDialog(dialog);
                                    }
                                });
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map
     * is posted to mHandler with what = 1, because views may only be touched on the main thread.
     */
    public void payV2(final String payString) {
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(RegisterNextStepActivity.this);
            Map<String, String> result = alipay.payV2(payString, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The only code the pay thread sends; any other message is ignored.
                case 1: {
                    // Unpacks the SDK result map into its status and info parts.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" is treated as a completed payment. Even then the server
                    // is asked to confirm it and to report which Alipay account actually paid.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Unlike the authorization request, this query sends the trimmed account
                        // and name.
                        AlipayQueryRequestBody requestBody = new AlipayQueryRequestBody(mOutTradeNo, etAlipayAccount.getText().toString().trim(), etAlipayName.getText().toString().trim());
                        RxRetrofit.getInstance().getService()
                                .alipayquery(requestBody)
                                .compose(new RxRetrofit.CommonTransformer<>())
                                .subscribe(new BaseObserver<CommonResponse<AlipayQueryResponseBody>>(RegisterNextStepActivity.this) {
                                    Dialog dialog;

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        super.onSubscribe(d);
                                        dialog = CommonGrayDialog.createLoadingDialog(RegisterNextStepActivity.this, "");
                                    }

                                    @Override
                                    public void onNext(CommonResponse<AlipayQueryResponseBody> value) {
                                        super.onNext(value);
                                        CommonGrayDialog.closeDialog(dialog);
                                        AlipayQueryResponseBody response = value.getData();
                                        // A pay status of "1" means the server saw the payment;
                                        // any other value leaves the account unverified and shows
                                        // the server's message.
                                        if(TextUtils.equals("1", response.getPayStatus())){
                                            // The payer id comes back masked; compare its visible head and tail with the entered account
                                            String buyerLogonId = response.getBuyerLogonId();
                                            int idx0 = buyerLogonId.indexOf("*");
                                            final String head = buyerLogonId.substring(0, idx0).toLowerCase();
                                            int idx1 = buyerLogonId.lastIndexOf("*");
                                            final String end = buyerLogonId.substring(idx1 + 1).toLowerCase();
                                            final String accountStr = etAlipayAccount.getText().toString().trim().toLowerCase();

                                            // Both sides are lowercased, so letter case never
                                            // causes a mismatch; only a match marks the account
                                            // ACTIVATED.
                                            if(accountStr.startsWith(head) && accountStr.endsWith(end)){
                                                ToastUtils.showShort("激活成功");
                                                tvActivate.setState(ActivateTextView.State.ACTIVATED);
                                            }
                                            else{
                                                tvActivate.setState(ActivateTextView.State.NORMAL);
                                                // The dialog shows the masked payer id next to the
                                                // typed account so the user can see which one to
                                                // enter.
                                                final String message = "请填写正确的支付宝帐号" +buyerLogonId +"(实际付款账号)\n" + accountStr + "(填写的账号)";
                                                // The button only dismisses the dialog; activation
                                                // stays NORMAL until a new payment matches.
                                                AlertDialog.Builder builder = new AlertDialog.Builder(RegisterNextStepActivity.this).setMessage(message)
                                                        .setPositiveButton("确定", (dialog, which) -> {

                                                        });
                                                builder.create().show();
                                            }
                                        }
                                        else{
                                            tvActivate.setState(ActivateTextView.State.NORMAL);
                                            ToastUtils.showShort(value.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onError(BaseException e) {
                                        super.onError(e);
                                        CommonGrayDialog.closeDialog(dialog);
                                        // A failed query also resets activation, so submit stays
                                        // blocked.
                                        tvActivate.setState(ActivateTextView.State.NORMAL);
                                    }
                                });
                    } else {
                        // Any status other than "9000", including a cancelled payment, only shows
                        // a toast. Activation is left in whatever state it had.
                        ToastUtils.showShort("支付未成功");
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Checks run in field order, and the first failure shows its toast and returns false. The two
     * name fields only need to be non-empty, while phone, ID card and account must pass
     * RegularExpressionUtil. Activation is checked last.
     */
    private boolean checkForm() {
        if (TextUtils.isEmpty(etLegalPersonName.getText().toString())) {
            ToastUtils.showShort("请填写法人姓名");
            return false;
        }

        if (!RegularExpressionUtil.isPhone(etLegalPersonPhone.getText().toString())) {
            ToastUtils.showShort("请填写正确的法人手机号");
            return false;
        }

        if (!RegularExpressionUtil.isIdcard(etLegalPersonIdcard.getText().toString())) {
            ToastUtils.showShort("请输入正确的法人身份证号");
            return false;
        }

        if (TextUtils.isEmpty(etAlipayName.getText().toString())) {
            ToastUtils.showShort("请输入支付宝认证人");
            return false;
        }

        if (!RegularExpressionUtil.isAlipayAccount(etAlipayAccount.getText().toString())) {
            ToastUtils.showShort("请输入正确的支付宝账号");
            return false;
        }

        if(tvActivate.getState() != ActivateTextView.State.ACTIVATED){
            ToastUtils.showShort("请激活支付宝账号");
            return false;
        }

        return true;
    }

    @Override
    public void onPause() {
        // Saves the five fields as a draft whenever the screen loses focus, unless a successful
        // submit has cleared them. initView reads them back the next time the screen opens.
        super.onPause();
        if (mDraftCleared) {
            return;
        }
        // The text is stored as typed, untrimmed. On the next visit, non-empty extras still
        // override these values.
        SharedPreferencesUtils.put(RegisterNextStepActivity.this, "REGISTER_LEGAL_PERSON_NAME", etLegalPersonName.getText().toString());
        SharedPreferencesUtils.put(RegisterNextStepActivity.this, "REGISTER_LEGAL_PERSON_PHONE", etLegalPersonPhone.getText().toString());
        SharedPreferencesUtils.put(RegisterNextStepActivity.this, "REGISTER_LEGAL_PERSON_IDCARD", etLegalPersonIdcard.getText().toString());
        SharedPreferencesUtils.put(RegisterNextStepActivity.this, "REGISTER_ALIPAY_NAME", etAlipayName.getText().toString());
        SharedPreferencesUtils.put(RegisterNextStepActivity.this, "REGISTER_ALIPAY_ACCOUNT", etAlipayAccount.getText().toString());
    }

    @Override
    protected int getContentView() {
        // Layout whose view ids the findViewById lookups in initView depend on.
        return R.layout.activity_register_next_step;
    }
}
