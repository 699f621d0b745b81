/*
 * Lets a store owner enter an Alipay account holder name and account, then activate that account
 * by paying a small order through the Alipay SDK and having the server confirm that the paying
 * account matches what was typed. Pressing activate asks the server for a pay string and trade
 * number, runs the SDK payment on a background thread, and hands the result to mHandler, which
 * queries the server and marks the button activated. mOutTradeNo is the shared state tying these
 * steps together: it is set when the order comes back, cleared by any edit to either field, and
 * required before the complete button submits. Completion queries the server again and, if the
 * account still matches, returns the account, name and trade number to the caller as the activity
 * result.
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
import android.util.Log;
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
import com.example.am.model.AlipayQueryResponseBody;
import com.example.am.model.CommonResponse;
import com.example.am.util.ChineseNameFilter;
import com.example.am.util.LowerCaseFilter;
import com.example.am.util.NoSpaceFilter;
import com.example.am.util.PayResult;
import com.example.am.util.RegularExpressionUtil;
import com.example.am.util.SingleTextWatcher;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 商店支付宝账户
 * 此页面只编辑支付宝账户、不编辑法人信息
 */
public class ModifyStoreAlipayActivity extends MyBaseActivity {
    private EditText etAlipayName;
    private EditText etAlipayAccount;
    private Button btnActivate;
    private ImageButton ibBack;
    private Button btnComplete;

    /**
     * One watcher instance is shared by both input fields, so an edit in either one resets the
     * activation state the same way.
     */
    private SingleTextWatcher textWatcher;
    /**
     * An empty value means no activation order exists for the current input; the complete button
     * refuses to submit while it is empty.
     */
    private String mOutTradeNo = "";

    @Override
    protected void afterInitContentView() {
        super.afterInitContentView();
        UIUtil.setStatusBarColor(ModifyStoreAlipayActivity.this, R.color.color_bg_primary_white);
        UIUtil.setLightStatusBar(ModifyStoreAlipayActivity.this);
        // The watcher must be assigned here before initView registers it on the fields; otherwise
        // a null listener would be added.
        textWatcher = new SingleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit makes the earlier activation stale, because the server check compares
                // the paying account against the typed text. This clears the trade number and
                // re-enables the button so the user must activate again.
                mOutTradeNo = "";
                btnActivate.setEnabled(true);
                btnActivate.setText("激活");
            }
        };
    }

    @Override
    protected void initView() {
        btnActivate = (Button) findViewById(R.id.btn_activate);
        btnActivate.setOnClickListener(this);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        etAlipayName = (EditText) findViewById(R.id.et_alipay_name);
        // Only ChineseNameFilter is set, so it replaces any filters the layout declared for this
        // field.
        etAlipayName.setFilters(new InputFilter[]{new ChineseNameFilter()});
        etAlipayName.addTextChangedListener(textWatcher);

        etAlipayAccount = (EditText) findViewById(R.id.et_alipay_account);
        // The filters run in array order on each edit: NoSpaceFilter first, then LowerCaseFilter.
        etAlipayAccount.setFilters(new InputFilter[]{new NoSpaceFilter(), new LowerCaseFilter()});
        etAlipayAccount.addTextChangedListener(textWatcher);
        btnComplete = (Button) findViewById(R.id.btn_complete);
        btnComplete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            // Activation validates a non-empty name and a well-formed account before sending any
            // request. Each failure shows a toast and returns early.
            case R.id.btn_activate:
                String alipayName = etAlipayName.getText().toString();
                String alipayAccount = etAlipayAccount.getText().toString();
                if (TextUtils.isEmpty(alipayName)) {
                    ToastUtils.showShort("支付宝认证人不能为空");
                    return;
                }
                if (!RegularExpressionUtil.isAlipayAccount(alipayAccount)) {
                    ToastUtils.showShort("支付宝账号格式不正确");
                    return;
                }
                // The typed account and name are combined with the legal person's name and phone
                // from the stored login info. This page does not edit those legal person values.
                AliAuthPayRequestBody aliAuthPayRequestBody = new AliAuthPayRequestBody(alipayAccount,
                        alipayName, UserUtils.getLoginInfo().getVendorinfo().getLegalPersonName(),
                        UserUtils.getLoginInfo().getVendorinfo().getLegalPersonPhone(),
                        "2");
                RxRetrofit.getInstance().getService().aliAuthPay(aliAuthPayRequestBody)
                        .compose(new RxRetrofit.CommonTransformer<>())
                        .subscribe(new BaseObserver<CommonResponse<AliAuthPayResponseBody>>(this) {
                            // Each observer keeps its own loading dialog. It is created when the
                            // subscription starts and closed in both onNext and onError, so the
                            // dialog closes whether the call succeeds or fails.
                            Dialog dialog;

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                dialog = CommonGrayDialog.createLoadingDialog(ModifyStoreAlipayActivity.this, "");
                            }

                            @Override
                            public void onNext(CommonResponse<AliAuthPayResponseBody> response) {
                                super.onNext(response);
                                CommonGrayDialog.closeDialog(dialog);
                                AliAuthPayResponseBody data = response.getData();
                                // The trade number is stored before the payment starts, because
                                // the handler's server query after payment sends this same value.
                                mOutTradeNo = data.getOutTradeNo();
                                payV2(data.getPayString());
                            }

                            @Override
                            public void onError(BaseException e) {
                                super.onError(e);
                                CommonGrayDialog.closeDialog(dialog);
                            }
                        });
                break;
            // Completion repeats the same input checks and also requires a trade number, so it
            // cannot be submitted until an activation order has been created.
            case R.id.btn_complete:
                String alipayNameSub = etAlipayName.getText().toString();
                String alipayAccountSub = etAlipayAccount.getText().toString();
                if (TextUtils.isEmpty(alipayNameSub)) {
                    ToastUtils.showShort("支付宝认证人不能为空");
                    return;
                }
                if (!RegularExpressionUtil.isAlipayAccount(alipayAccountSub)) {
                    ToastUtils.showShort("支付宝账号格式不正确");
                    return;
                }
                if (TextUtils.isEmpty(mOutTradeNo)) {
                    ToastUtils.showShort("请激活收款支付宝帐号");
                    return;
                }
                // The request body is a JSON object whose only key is outTradeNo, for example
                // {"outTradeNo":"123"}.
                JsonObject subJsonObject = new JsonObject();
                subJsonObject.addProperty("outTradeNo", mOutTradeNo);
                RequestBody subRequestBody = RequestBody.create(MediaType.parse("application/json"), subJsonObject.toString());
                RxRetrofit.getInstance().getService().updateCollectAlipay(subRequestBody)
                        .compose(new RxRetrofit.CommonTransformer<>())
                        .subscribe(new BaseObserver<CommonResponse<AlipayQueryResponseBody>>(this) {
                            Dialog dialog;

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                dialog = CommonGrayDialog.createLoadingDialog(ModifyStoreAlipayActivity.this, "");
                            }

                            @Override
                            public void onNext(CommonResponse<AlipayQueryResponseBody> response) {
                                super.onNext(response);
                                CommonGrayDialog.closeDialog(dialog);
                                AlipayQueryResponseBody data = response.getData();
                                // A payStatus of "1" is treated as paid. Any other value falls
                                // through to the toast asking the user to activate.
                                if (TextUtils.equals("1", data.getPayStatus())) {
                                    String buyerLogonId = data.getBuyerLogonId();
                                    // buyerLogonId comes back masked with asterisks. The part
                                    // before the first asterisk and the part after the last one
                                    // are kept in lower case. For example, "ab***yz" gives the
                                    // prefix "ab" and the suffix "yz", so a typed "abcxyz" matches
                                    // while "acxyz" does not.
                                    String interceptBefore = buyerLogonId.substring(0, buyerLogonId.indexOf("*")).toLowerCase();
                                    String interceptAfter = buyerLogonId.substring(buyerLogonId.lastIndexOf("*") + 1).toLowerCase();
                                    String trim = etAlipayAccount.getText().toString().trim();
                                    if (trim.toLowerCase().startsWith(interceptBefore)
                                            && trim.toLowerCase().endsWith(interceptAfter)) {
                                        // On a match, the lower-cased account, the name and the
                                        // trade number are returned with RESULT_OK, and the page
                                        // closes.
                                        Intent intent = new Intent();
                                        intent.putExtra("alipayAccount", trim.toLowerCase());
                                        intent.putExtra("alipayName", alipayNameSub);
                                        intent.putExtra("outTradeNo", mOutTradeNo);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    } else {
                                        // On a mismatch, a dialog shows the account that actually
                                        // paid next to the typed account, and the page stays open
                                        // for correction.
                                        String message = "请填写正确的支付宝帐号" + buyerLogonId + "(实际付款账号)\n" + trim.toLowerCase() + "(填写的账号)";
                                        new AlertDialog.Builder(ModifyStoreAlipayActivity.this)
                                                .setMessage(message)
                                                .setPositiveButton("确定", (confirm, id) -> {
                                                    confirm.dismiss();
                                                })
                                                .create().show();
                                    }
                                } else {
                                    ToastUtils.showShort("请激活支付宝账号");
                                }
                            }

                            @Override
                            public void onError(BaseException e) {
                                super.onError(e);
                                CommonGrayDialog.closeDialog(dialog);
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map
     * is then posted to mHandler with what = 1, which moves the handling back to the handler's
     * thread, where the views can be updated.
     */
    public void payV2(String payString) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ModifyStoreAlipayActivity.this);
                Map<String, String> result = alipay.payV2(payString, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult;
            switch (msg.what) {
                case 1:
                    // The raw SDK map is wrapped in PayResult so the status code can be read from
                    // it.
                    payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // A successful SDK payment is not trusted on its own. The server is
                        // queried with the same trade number to confirm the payment and to learn
                        // which account paid.
                        JsonObject subJsonObject = new JsonObject();
                        subJsonObject.addProperty("outTradeNo", mOutTradeNo);
                        RequestBody subRequestBody = RequestBody.create(MediaType.parse("application/json"), subJsonObject.toString());
                        RxRetrofit.getInstance().getService().updateCollectAlipay(subRequestBody)
                                .compose(new RxRetrofit.CommonTransformer<>())
                                .subscribe(new BaseObserver<CommonResponse<AlipayQueryResponseBody>>(ModifyStoreAlipayActivity.this) {
                                    Dialog dialog;

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        super.onSubscribe(d);
                                        dialog = CommonGrayDialog.createLoadingDialog(ModifyStoreAlipayActivity.this, "");
                                    }

                                    @Override
                                    public void onNext(CommonResponse<AlipayQueryResponseBody> response) {
                                        super.onNext(response);
                                        CommonGrayDialog.closeDialog(dialog);
                                        AlipayQueryResponseBody data = response.getData();
                                        if (TextUtils.equals("1", data.getPayStatus())) {
                                            String buyerLogonId = data.getBuyerLogonId();
                                            String interceptBefore = buyerLogonId.substring(0, buyerLogonId.indexOf("*")).toLowerCase();
                                            String interceptAfter = buyerLogonId.substring(buyerLogonId.lastIndexOf("*") + 1).toLowerCase();
                                            String trim = etAlipayAccount.getText().toString().trim();
                                            if (trim.toLowerCase().startsWith(interceptBefore)
                                                    && trim.toLowerCase().endsWith(interceptAfter)) {
                                                // When the accounts match, the button is disabled
                                                // and labelled activated, and mOutTradeNo stays set,
                                                // so completion is allowed unless a later edit
                                                // clears it.
                                                btnActivate.setEnabled(false);
                                                btnActivate.setText("已激活");
                                                ToastUtils.showShort("激活成功");
                                            } else {
                                                // On a mismatch, the button is re-enabled for
                                                // another try. The trade number is kept, but
                                                // completion runs the same account comparison again
                                                // before returning anything.
                                                btnActivate.setEnabled(true);
                                                btnActivate.setText("激活");
                                                String message = "请填写正确的支付宝帐号" + buyerLogonId + "(实际付款账号)\n" + trim.toLowerCase() + "(填写的账号)";
                                                new AlertDialog.Builder(ModifyStoreAlipayActivity.this)
                                                        .setMessage(message)
                                                        .setPositiveButton("确定", (confirm, id) -> {
                                                        })
                                                        .create().show();
                                            }
                                        } else {
                                            btnActivate.setEnabled(true);
                                            btnActivate.setText("激活");
                                            // When the payment is not marked paid, the message
                                            // shown comes from the server response, not a fixed
                                            // string.
                                            ToastUtils.showShort(response.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onError(BaseException e) {
                                        super.onError(e);
                                        CommonGrayDialog.closeDialog(dialog);
                                        // On a network or server error, the button is re-enabled
                                        // so the user can retry activation.
                                        btnActivate.setEnabled(true);
                                        btnActivate.setText("激活");
                                    }
                                });
                    } else {
                        ToastUtils.showShort("支付未成功");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getContentView() {
        // Supplies the layout that initView looks up its views in.
        return R.layout.activity_modify_store_alipay;
    }
}
