/*
 * Runs the refund screen for an order passed in through the intent. It shows the masked
 * legal-person phone and the refund amount, requests an SMS auth code, and submits the refund.
 * Orders whose fq type is "pabc" go to pinganRefund as a hand-built JSON body. Every other order
 * goes to refund, handled by RefundObserver. When that observer gets a QR code it stores
 * outTradeNo and opens a payment app; onResume then queries that order and, once the pay status is
 * "1", resubmits the same refund. A finished refund sets RESULT_OK and closes the screen.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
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
import com.example.am.model.CommonResponse;
import com.example.am.model.OrderDetail;
import com.example.am.model.QueryOrderRequestBody;
import com.example.am.model.QueryOrderResponseBody;
import com.example.am.model.RefundAuthCodeRequestBody;
import com.example.am.model.RefundAuthCodeResponseBody;
import com.example.am.model.RefundRequestBody;
import com.example.am.model.RefundResponseBody;
import com.example.am.util.AmountUtils;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.example.am.view.GetAuthCodeButton;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RefundActivity extends MyBaseActivity implements View.OnClickListener{

    private ImageButton ibBack;
    private EditText etAuthCode;
    /**
     * Package-private because RefundObserver disables and relabels this button while its request
     * runs.
     */
    Button btnSubmit;

    private TextView tvBossPhone,tvRefundAmount;

    private GetAuthCodeButton btnGetAuthCode;

    /**
     * Filled in getIntentData before initView runs; the amount display and every request read the
     * bill id, amount, store id or fq type from it, so the caller must supply it.
     */
    private OrderDetail orderDetail;

    private String billId,storeId;
    private EditText etRefundReason;
    String amount;
    /**
     * Empty means no red packet return is pending. RefundObserver sets it when the refund response
     * carries a QR code, and onResume queries the order only while it is non-empty.
     */
    String outTradeNo="";

    /**
     * Runs on every resume, including the return from the payment app opened by RefundObserver.
     * The query is made only when outTradeNo is set, so the first resume after launch sends
     * nothing.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // After returning from the red packet payment, check the order and retry the refund
        if(!outTradeNo.isEmpty())
            RxRetrofit.getInstance().getService().queryOrder(new QueryOrderRequestBody("hb",outTradeNo)).
                    compose(new RxRetrofit.CommonTransformer<>()).
                    subscribe(new BaseObserver<CommonResponse<QueryOrderResponseBody>>(this){
                        // Locks the submit button for the whole query and any refund that follows,
                        // so a second submit cannot start alongside it.
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            super.onSubscribe(disposable);
                            btnSubmit.setText("正在退款,请等待");
                            btnSubmit.setEnabled(false);
                        }

                        @Override
                        public void onNext(CommonResponse<QueryOrderResponseBody> response) {
                            super.onNext(response);
                            QueryOrderResponseBody data=response.getData();
                            // Only pay status "1" moves on to the refund. Any other status shows
                            // the query's pay result text, and onFinish re-enables the button so
                            // the user can try again.
                            if(TextUtils.equals(data.getPayStatus(),"1"))
                            {
                                // Builds the same body as the non-pabc submit path from the
                                // current field values, so the auth code and reason typed before
                                // leaving the screen are sent again.
                                RefundRequestBody refundRequestBody
                                        = new RefundRequestBody(
                                        UserUtils.getLoginInfo().getVendorinfo().getId(),
                                        UserUtils.getLoginInfo().getUserInfo().getUserId(),
                                        orderDetail.getBillId(),
                                        etAuthCode.getText().toString().trim(),
                                        etRefundReason.getText().toString().trim(),
                                        orderDetail.getFqAmount()
                                );

                                // Uses a plain BaseObserver rather than RefundObserver, so a QR
                                // code in this response opens no dialog. Any successful response
                                // shows the earlier pay result text and finishes with RESULT_OK.
                                RxRetrofit.getInstance().getService().refund(refundRequestBody)
                                        .compose(new RxRetrofit.CommonTransformer<>())
                                        .subscribe(new BaseObserver<CommonResponse<RefundResponseBody>>(RefundActivity.this){
                                            @Override
                                            public void onNext(CommonResponse<RefundResponseBody> response) {
                                                super.onNext(response);
                                                ToastUtils.showShort(data.getPayResult());
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        });

                            }
                            else
                            {
                                ToastUtils.showShort(data.getPayResult());
                            }
                        }

                        // Restores the label and enabled state that onSubscribe changed.
                        @Override
                        protected void onFinish()
                        {
                            super.onFinish();
                            btnSubmit.setText("提交");
                            btnSubmit.setEnabled(true);
                        }

                    });
    }

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.color_primary_white);
        UIUtil.setLightStatusBar(this);
    }

    @Override
    protected void getIntentData(Intent intent) {
        // Reads the Parcelable extra under the key "orderDetail"; without it orderDetail stays
        // null.
        this.orderDetail=intent.getParcelableExtra("orderDetail");
    }

    @Override
    protected void initView() {
        ibBack= (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        tvBossPhone= (TextView) findViewById(R.id.tv_boss_phone);
        // The masking below needs at least 11 characters. For example, "12345678901" is shown as
        // "123****8901": characters 0–2, four stars, then characters 7–10.
        String bossPhone=UserUtils.getLoginInfo().getVendorinfo().getLegalPersonPhone();
        // Mask the middle digits of the phone number
        tvBossPhone.setText(bossPhone.substring(0,3) + "****" +
                bossPhone.substring(7,11));

        etRefundReason= (EditText) findViewById(R.id.et_refund_reason);

        // The auth code field uses the et_new_password layout id.
        etAuthCode= (EditText) findViewById(R.id.et_new_password);

        btnSubmit= (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);

        btnGetAuthCode= (GetAuthCodeButton) findViewById(R.id.btn_get_auth_code);
        btnGetAuthCode.setOnClickListener(this);

        tvRefundAmount= (TextView) findViewById(R.id.tv_refund_amount);
        // Converts getFqAmount with AmountUtils.changeF2Y for display. If the conversion throws,
        // the amount view keeps its layout text and only the stack trace is printed.
        try {
            tvRefundAmount.setText(AmountUtils.changeF2Y(""+orderDetail.getFqAmount()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_refund;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_submit:
                // Only the auth code is required here; an empty refund reason is sent as an empty
                // string.
                if(TextUtils.isEmpty(etAuthCode.getText().toString()))
                {
                    ToastUtils.showShort("验证码不能为空");
                }
                else
                {
                    // The fq type chooses the endpoint. "pabc" orders use pinganRefund with a raw
                    // JSON body and no red-packet check. All other types use refund, whose
                    // response may ask for a red packet return first.
                    if(TextUtils.equals(orderDetail.getFqType(),"pabc")) //平安退款
                    {
                        String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("vendorId", vendorId);  // 商家id
                        jsonObject.addProperty("merTradeNo",orderDetail.getBillId());  //商户订单号
                        jsonObject.addProperty("refundReason", etRefundReason.getText().toString().trim());   // 退款理由
                        jsonObject.addProperty("authCode",etAuthCode.getText().toString().trim());  // 验证码
                        // Posts the four properties as an application/json body. The amount is not
                        // sent on this path, only the bill id as merTradeNo.
                        RxRetrofit.getInstance().getService()
                                .pinganRefund(RequestBody.create(MediaType.parse("application/json"),jsonObject.toString()))
                                .compose(new RxRetrofit.CommonTransformer<>())
                                .subscribe(new BaseObserver<CommonResponse<String>>(RefundActivity.this)
                                {
                                    // Each submit creates its own loading dialog in onSubscribe.
                                    // It is closed on success before finishing, and again in
                                    // onFinish, so it also closes when the request fails.
                                    Dialog dialog;
                                    @Override
                                    public void onSubscribe(Disposable disposable) {
                                        super.onSubscribe(disposable);
                                        dialog= CommonGrayDialog.createLoadingDialog(RefundActivity.this,"");
                                    }

                                    @Override
                                    public void onNext(CommonResponse<String> response) {
                                        super.onNext(response);
                                        CommonGrayDialog.closeDialog(dialog);
                                        ToastUtils.showShort(response.getMessage());
                                        setResult(RESULT_OK);
                                        finish();
                                    }

                                    @Override
                                    protected void onFinish() {
                                        super.onFinish();
                                        CommonGrayDialog.closeDialog(dialog);
                                    }
                                });
                    }
                    else
                    {
                        // Same fields as the retry in onResume, including getFqAmount as the
                        // refund amount.
                        RefundRequestBody refundRequestBody
                                = new RefundRequestBody(
                                UserUtils.getLoginInfo().getVendorinfo().getId(),
                                UserUtils.getLoginInfo().getUserInfo().getUserId(),
                                orderDetail.getBillId(),
                                etAuthCode.getText().toString().trim(),
                                etRefundReason.getText().toString().trim(),
                                orderDetail.getFqAmount()
                        );

                        // RefundObserver handles the button state, the QR-code case and finishing
                        // the screen.
                        RxRetrofit.getInstance().getService().refund(refundRequestBody)
                                .compose(new RxRetrofit.CommonTransformer<>())
                                .subscribe(new RefundObserver(RefundActivity.this,RefundActivity.this));
                    }

                }
                break;
            case R.id.btn_get_auth_code:
                String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
                String userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
                // The store id is turned into a string by concatenation; the request identifies
                // the order by its bill id.
                RefundAuthCodeRequestBody body =
                        new RefundAuthCodeRequestBody(vendorId,""+orderDetail.getStoreId(),userId,orderDetail.getBillId());
                RxRetrofit.getInstance().getService().getRefundAuthCode(body)
                        .compose(new RxRetrofit.CommonTransformer<>())
                        .subscribe(new BaseObserver<CommonResponse<RefundAuthCodeResponseBody>>(this){
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                super.onSubscribe(disposable);
                                // The button moves SENDING → SENDED on success, or back to NOMAL
                                // on error so another code can be requested. Its countdown or
                                // re-enable behaviour after SENDED lives in GetAuthCodeButton.
                                btnGetAuthCode.setState(GetAuthCodeButton.State.SENDING);
                            }
                            @Override
                            public void onNext(CommonResponse<RefundAuthCodeResponseBody> response) {
                                super.onNext(response);
                                ToastUtils.showShort("验证码发送成功,请注意查收");
                                btnGetAuthCode.setState(GetAuthCodeButton.State.SENDED);
                                // Focus moves to the code field so the user can type the received
                                // code straight away.
                                etAuthCode.requestFocus();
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

    /**
     * Only logs. The payment app is started with startActivity rather than for a result, so the
     * retry is driven by onResume instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("TAG", "onActivityResult: ");
    }
}
