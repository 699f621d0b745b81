/*
 * Shows a payment QR code and the amount breakdown passed in by the calling screen, then watches
 * for the payment to finish. getIntentData copies the extras into fields, and initView turns them
 * into the code image and labels and picks the card layout from the INTENT_FROM mode. initView
 * also starts polling the order every two seconds by trade number. Once the order reports paid,
 * the screen opens PayResultActivity, tells the scan screen to close over EventBus and finishes
 * itself. In the cash and stagePay modes a scan button can also open CaptureActivity after camera
 * permission is granted, and an EventBus message can close this screen from elsewhere.
 */
package com.example.am.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.camera.CaptureActivity;
import com.example.am.common.http.BaseException;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CommonResponse;
import com.example.am.model.Event;
import com.example.am.model.QueryOrderRequestBody;
import com.example.am.model.QueryOrderResponseBody;
import com.example.am.util.QrCodeUtils;
import com.example.am.util.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 二维码的activity
 */

public class QrCodeActivity extends MyBaseActivity  {

    /**
     * Request code passed to startActivityForResult each time the scan screen is launched from
     * this one.
     */
    private static final int REQUEST_SCAN = 62451;
    private Button btnBackColletcMoney;
    private Button btnPaymentResults;
    private Button btnScanPay;
    private Button btnSeeCollectMoneyDetail;
    /**
     * Instalment description text, shown in the detail card and forwarded to the scan screen in
     * stagePay mode.
     */
    private String fqxinxi;
    /**
     * Payment mode from INTENT_FROM: "stagePay", "CASH_ALIPAY", "CASH_WX" or "CASH_YSF" change the
     * layout, the scan button and the result tag; other values keep the layout defaults.
     */
    private String from;
    private String hbAmount;
    private String hbBenJinAmount;
    private ImageButton ibBack;
    private ImageView ivCardQrcode;
    private ImageView ivQrcode;
    private LinearLayout llSeeCollectMoneyDetail;
    private String mBcAmountStr;
    /**
     * QR code content from the "qrCode" extra, encoded into the on-screen image.
     */
    private String mQrCodeStr;
    /**
     * Trade number used by every order status query, both polled and manual.
     */
    private String mTradeNoStr;
    private String mUserPhoneStr;
    private Bundle payInfo;
    private RelativeLayout rlCardCollectMoneyDetail;
    private RelativeLayout rlCardQrcode;
    private int sellerInterest;
    private String sellerInterestMoney;
    private String totalAmount;
    private TextView tvBcAmount;
    private TextView tvBenjin;
    private TextView tvFqContent;
    private TextView tvHbAmount;
    private TextView tvHuabaiMoney;
    private TextView tvSellerInterest;
    private TextView tvTotalAmount;
    private TextView tvUserPhone;

    /**
     * Called by EventBus for any posted Event while the screen is registered; only the message
     * "finishQrcodeActivity" closes it.
     */
    @Subscribe
    public void finish(Event event) {
        if (event.getMsg().equals("finishQrcodeActivity")) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Posts "finishCaptureActivity" before the normal back handling, so a scan screen
        // listening for that message closes along with this one.
        EventBus.getDefault().post(new Event<>(RESULT_OK, "finishCaptureActivity", null));
        super.onBackPressed();
    }

    @Override
    protected void afterInitContentView() {
        super.afterInitContentView();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets this window to full brightness; 1.0 is the top of the 0 to 1 range for
        // screenBrightness.
        lp.screenBrightness = 1.0f;
        getWindow().setAttributes(lp);

        // Registered here and unregistered in onDestroy, so the finish(Event) subscriber only
        // receives messages while this screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);



        llSeeCollectMoneyDetail = (LinearLayout) findViewById(R.id.ll_see_collect_money_detail);
        ivCardQrcode = (ImageView) findViewById(R.id.iv_card_qrcode);
        btnBackColletcMoney = (Button) findViewById(R.id.btn_back_collect_money);
        rlCardQrcode = (RelativeLayout) findViewById(R.id.rl_card_qrcode);
        rlCardCollectMoneyDetail = (RelativeLayout) findViewById(R.id.rl_card_collect_money_detail);
        btnSeeCollectMoneyDetail = (Button) findViewById(R.id.btn_see_collect_money_detail);
        ivQrcode = (ImageView) findViewById(R.id.img_qrcode);
        tvHbAmount = (TextView) findViewById(R.id.tvHbAmount);
        tvUserPhone = (TextView) findViewById(R.id.tv_user_phone);
        tvFqContent = (TextView) findViewById(R.id.tv_fq_content);
        tvBcAmount = (TextView) findViewById(R.id.tv_bc_amount);
        tvBenjin = (TextView) findViewById(R.id.tv_benjin);
        tvTotalAmount = (TextView) findViewById(R.id.tv_total_amount);
        btnPaymentResults = (Button) findViewById(R.id.btn_PaymentResults);
        tvSellerInterest = (TextView) findViewById(R.id.tv_seller_interest);
        tvHuabaiMoney = (TextView) findViewById(R.id.tv_huabai_money);
        btnScanPay = (Button) findViewById(R.id.btn_scan_pay);

        btnPaymentResults.setOnClickListener(this);
        btnScanPay.setOnClickListener(this);
        btnSeeCollectMoneyDetail.setOnClickListener(this);
        btnBackColletcMoney.setOnClickListener(this);

        //显示二维码

        Bitmap mbitmap = QrCodeUtils.generateBitmap(mQrCodeStr, 500, 500);
        ivQrcode.setImageBitmap(mbitmap);

        tvHbAmount.setText(hbAmount);
        tvUserPhone.setText(mUserPhoneStr);

        // Amounts arrive as ready-made strings and are shown after a yuan sign and a space, with
        // no formatting applied here.
        tvSellerInterest.setText("￥ " + sellerInterestMoney);
        tvFqContent.setText(fqxinxi);
        tvBcAmount.setText("￥ " + mBcAmountStr);

        //初始化赋值 --分期
        tvTotalAmount.setText("￥ " + totalAmount);
        tvBenjin.setText("￥ " + hbBenJinAmount);
        tvHuabaiMoney.setText("￥ " + hbAmount);

        // stagePay keeps the detail link and the scan button. CASH_ALIPAY hides the detail link.
        // CASH_WX and CASH_YSF also hide the scan button, so in those two modes only the back,
        // result and card buttons can be clicked.
        if (TextUtils.equals(from, "stagePay")) {
            ivCardQrcode.setImageResource(R.drawable.bg_card_qrcode);
        } else if(TextUtils.equals(from, "CASH_ALIPAY")){
            ivCardQrcode.setImageResource(R.drawable.bg_card_gather_pay);
            llSeeCollectMoneyDetail.setVisibility(View.GONE);
        } else if(TextUtils.equals(from, "CASH_WX")  ||  TextUtils.equals(from, "CASH_YSF")){
            ivCardQrcode.setImageResource(R.drawable.bg_card_gather_pay);
            llSeeCollectMoneyDetail.setVisibility(View.GONE);
            btnScanPay.setVisibility(View.GONE);
        }

        //设置商户是否有应垫付金额
        if(getIntent().getStringExtra("isSellerInterest") != null){
            findViewById(R.id.ll_seller_interest).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_seller_interest).setVisibility(View.GONE);
        }

        // Polling starts once the views are ready and keeps running while the screen is shown.
        queryPayStatusInterval();
    }

    /**
     * Emits ticks 0, 1, 2 and so on, the first about 2 seconds after subscribing, and sends a
     * fresh order query on each tick without waiting for earlier ones. A slow server can therefore
     * have several queries in flight, and the disposable check below lets only the first paid
     * answer navigate.
     */
    private void queryPayStatusInterval() {

        Observable.interval(2000, TimeUnit.MILLISECONDS)
                .subscribe(new BaseObserver<Long>(this) {

                    // Stores the interval subscription so a query callback can stop the polling.
                    // RxJava's interval ticks on a computation thread, while the query callbacks
                    // may run elsewhere, so the field is volatile to keep the value visible across
                    // threads.
                    volatile Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {

                        super.onSubscribe(d);
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        super.onNext(aLong);
                        RxRetrofit.getInstance().getService()
                                .queryOrder(new QueryOrderRequestBody("hb", mTradeNoStr))
                                .compose(new RxRetrofit.CommonTransformer<>())
                                .subscribe(new BaseObserver<CommonResponse<QueryOrderResponseBody>>(QrCodeActivity.this) {
                                    @Override
                                    public void onNext(final CommonResponse<QueryOrderResponseBody> queryOrderResponseBodyCommonResponse) {
                                        super.onNext(queryOrderResponseBodyCommonResponse);
                                        QueryOrderResponseBody data = queryOrderResponseBodyCommonResponse.getData();

                                        // A pay status of "1" is the only answer that ends
                                        // polling; any other status is ignored and the next tick
                                        // asks again.
                                        if (TextUtils.equals(data.getPayStatus(), "1")) {
                                            // If an earlier in-flight query has already handled
                                            // the paid state, this one returns, so the result
                                            // screen opens only once.
                                            if (disposable.isDisposed()) {
                                                return;
                                            }
                                            disposable.dispose();
                                            Intent intent = new Intent(QrCodeActivity.this, PayResultActivity.class);
                                            // Maps the mode to the result tag: CASH_ALIPAY,
                                            // CASH_YSF and CASH_WX each get their own success tag,
                                            // and every other mode, stagePay included, gets
                                            // "stagePaySuccess".
                                            if (TextUtils.equals(from, "CASH_ALIPAY")) {
                                                intent.putExtra("INTENT_FROM", "CASH_ALIPAY_SUCCESS");
                                            } else if(TextUtils.equals(from, "CASH_YSF")) {
                                                intent.putExtra("INTENT_FROM", "CASH_YSF_SUCCESS");
                                            } else if(TextUtils.equals(from, "CASH_WX")){
                                                intent.putExtra("INTENT_FROM", "CASH_WX_SUCCESS");
                                            } else {
                                                intent.putExtra("INTENT_FROM", "stagePaySuccess");
                                            }
                                            // The result screen receives the passId and billId
                                            // carried into this screen, the amount shown here and
                                            // the full order response.
                                            intent.putExtra("passId",getIntent().getStringExtra("passId"));
                                            intent.putExtra("amount",hbAmount);
                                            intent.putExtra("payInfo", data);
                                            intent.putExtra("billId", billId);
                                            startActivity(intent);
                                            // The result screen is started first, then the capture
                                            // screen is told to close via "finishCaptureActivity", and
                                            // this screen finishes last.
                                            EventBus.getDefault().post(new Event<String>(RESULT_OK, "finishCaptureActivity", null));

                                            finish();
                                        }
                                    }

                                    // Query errors are swallowed here so that one failed request
                                    // does not stop polling; the next tick simply tries again.
                                    @Override
                                    public void onError(BaseException e) {

                                    }
                                });
                    }
                });
    }

    @Override
    protected void getIntentData(Intent intent) {

        // Copies every extra into fields once, before initView reads them; an extra that is
        // missing leaves its field null, except sellerInterest, which defaults to 0.
        from = intent.getStringExtra("INTENT_FROM");
        hbAmount = intent.getStringExtra("huabaiAmount");
        mQrCodeStr = intent.getStringExtra("qrCode");
        mTradeNoStr = intent.getStringExtra("tradeNo");
        mBcAmountStr = intent.getStringExtra("bcAmount");
        mUserPhoneStr = intent.getStringExtra("userPhone");
        hbBenJinAmount = intent.getStringExtra("fq_source_amount");
        totalAmount = intent.getStringExtra("totalAmount");
        fqxinxi = intent.getStringExtra("fqxinxi");
        sellerInterest = intent.getIntExtra("sellerInterest", 0);
        sellerInterestMoney = intent.getStringExtra("sellerInterestMoney");
        payInfo = intent.getBundleExtra("payInfo");
        billId = intent.getStringExtra("billId");
        // passId keeps its "" default unless the extra is present, so it is never null when
        // forwarded to the result or scan screen.
        if (getIntent().getStringExtra("passId") != null) {
            passId = getIntent().getStringExtra("passId");
        }

    }


    @Override
    protected int getContentView() {
        return R.layout.activity_qr_code;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Asks for the order status once on request. Only an unpaid status gives feedback, as
            // a toast with the server's result text; a paid order is left for the polling to
            // handle.
            case R.id.btn_PaymentResults:// 支付结果

                RxRetrofit.getInstance().getService()
                        .queryOrder(new QueryOrderRequestBody("hb", mTradeNoStr))
                        .compose(new RxRetrofit.CommonTransformer<>())
                        .subscribe(new BaseObserver<CommonResponse<QueryOrderResponseBody>>(this) {
                            @Override
                            public void onNext(CommonResponse<QueryOrderResponseBody> queryOrderResponseBodyCommonResponse) {
                                super.onNext(queryOrderResponseBodyCommonResponse);
                                QueryOrderResponseBody data = queryOrderResponseBodyCommonResponse.getData();
                                if (!TextUtils.equals(data.getPayStatus(), "1")) {
                                    ToastUtils.showShort(data.getPayResult());
                                }
                            }
                        });
                break;

            case R.id.btn_scan_pay://开启相机扫码的页面

                // In the three cash modes the camera is requested first, and the scan screen opens
                // only if permission is granted. A plain denial shows a dialog asking the user to
                // grant it; a denial with "never ask again" shows one asking them to enable it and
                // retry.
                if (TextUtils.equals(from, "CASH_ALIPAY") || TextUtils.equals(from, "CASH_WX") || TextUtils.equals(from, "CASH_YSF")) {
                    RxPermissions rxPermissions = new RxPermissions(this); // where this is an Activity instance
                    rxPermissions
                            .requestEach(Manifest.permission.CAMERA)
                            .subscribe(permission -> { // will emit 1 Permission object
                                if (permission.granted) {
                                    // `permission.name` is granted !
                                    Intent intent = new Intent(QrCodeActivity.this , CaptureActivity.class);
                                    // The cash scan screen gets the amount, client phone and
                                    // vehicle serial straight from the launching intent;
                                    // clientPhone and vehicleSn are not stored in fields.
                                    intent.putExtra("huabaiAmount", getIntent().getStringExtra("huabaiAmount"));
                                    if(TextUtils.equals(from, "CASH_WX")){
                                        intent.putExtra("INTENT_FROM", "CASH_WX");
                                    } else if(TextUtils.equals(from, "CASH_YSF")){
                                        intent.putExtra("INTENT_FROM", "CASH_YSF");
                                    } else {
                                        // This branch is reached only for CASH_ALIPAY, since the
                                        // outer check admits just the three cash modes.
                                        intent.putExtra("INTENT_FROM", "CASH_ALIPAY");
                                    }
                                    intent.putExtra("clientPhone", getIntent().getStringExtra("clientPhone"));
                                    intent.putExtra("vehicleSn", getIntent().getStringExtra("vehicleSn"));
                                    startActivityForResult(intent,REQUEST_SCAN);
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                                    new android.support.v7.app.AlertDialog.Builder(QrCodeActivity.this).setMessage("扫码收款需要相机权限,请点击同意授予权限")
                                            .setPositiveButton("确定", (dialogInterface, i) -> {
                                            }).create().show();
                                } else {
                                    // 用户拒绝了该权限，并且选中『不再询问』
                                    new android.support.v7.app.AlertDialog.Builder(QrCodeActivity.this).setMessage("扫码收款需要相机权限,请开启权限后重试")
                                            .setPositiveButton("确定", (dialogInterface, i) -> {
                                            }).create().show();
                                }
                            });
                } else if (TextUtils.equals(from, "stagePay")) {
                    RxPermissions rxPermissions = new RxPermissions(this); // where this is an Activity instance
                    rxPermissions
                            .requestEach(Manifest.permission.CAMERA)
                            .subscribe(permission -> { // will emit 1 Permission object
                                if (permission.granted) {
                                    // `permission.name` is granted !

                                    Intent intent = new Intent(QrCodeActivity.this ,CaptureActivity.class);
                                    if (getIntent().getStringExtra("isSellerInterest") != null) {
                                        // Whatever value came in, the scan screen receives "true"
                                        // when the seller interest extra was present and no extra
                                        // when it was absent.
                                        intent.putExtra("isSellerInterest", "true");
                                    }
                                    intent.putExtra("huabaiAmount", hbAmount);
                                    intent.putExtra("INTENT_FROM", "stageQrcode");
                                    intent.putExtra("fqxinxi", fqxinxi);
                                    intent.putExtra("bcAmount", mBcAmountStr);
                                    intent.putExtra("totalAmount", totalAmount);
                                    intent.putExtra("fq_source_amount", hbBenJinAmount);
                                    intent.putExtra("payInfo", payInfo);
                                    intent.putExtra("sellerInterestMoney", sellerInterestMoney);
                                    intent.putExtra("userPhone", mUserPhoneStr);
                                    intent.putExtra("passId",passId);
                                    startActivityForResult(intent,REQUEST_SCAN);
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                                    new android.support.v7.app.AlertDialog.Builder(QrCodeActivity.this).setMessage("扫码收款需要相机权限,请点击同意授予权限")
                                            .setPositiveButton("确定", (dialogInterface, i) -> {
                                            }).create().show();
                                } else {
                                    // 用户拒绝了该权限，并且选中『不再询问』
                                    new android.support.v7.app.AlertDialog.Builder(QrCodeActivity.this).setMessage("扫码收款需要相机权限,请开启权限后重试")
                                            .setPositiveButton("确定", (dialogInterface, i) -> {
                                            }).create().show();
                                }
                            });
                }
                break;
            case R.id.btn_see_collect_money_detail: //显示收款明细
                showCardCollectMoneyDetail();
                break;
            case R.id.btn_back_collect_money: //显示收款二维码
                showCardQrcode();
                break;
            case R.id.ib_back: //退出
                finish();
                break;
            default:
                break;
        }


    }

    /**
     * Switches from the QR card to the detail card: the QR card is hidden and slides out to the
     * left, and the detail card is shown and slides in from the right.
     */
    public void showCardCollectMoneyDetail() {
        rlCardQrcode.setVisibility(View.GONE);
        Animation animationOut = AnimationUtils.makeOutAnimation(this, false);
        rlCardQrcode.setAnimation(animationOut);
        rlCardCollectMoneyDetail.setVisibility(View.VISIBLE);
        Animation animationIn = AnimationUtils.makeInAnimation(this, false);
        rlCardCollectMoneyDetail.setAnimation(animationIn);
    }

    /**
     * Reverses showCardCollectMoneyDetail: the QR card slides back in from the left and the detail
     * card slides out to the right.
     */
    public void showCardQrcode() {
        rlCardQrcode.setVisibility(View.VISIBLE);

        Animation animationIn = AnimationUtils.makeInAnimation(this, true);
        rlCardQrcode.setAnimation(animationIn);
        rlCardCollectMoneyDetail.setVisibility(View.GONE);
        Animation animationOut = AnimationUtils.makeOutAnimation(this, true);
        rlCardCollectMoneyDetail.setAnimation(animationOut);
    }


    /**
     * Starts as "" and is replaced only when the launching intent carries passId; it is forwarded
     * to both the result screen and the stagePay scan screen.
     */
    private String passId = "";
    /**
     * Bill ID from the launching intent, passed on unchanged to the result screen.
     */
    private String billId;
}
