/*
 * Runs the cashier's payment screen, choosing by the INTENT_FROM extra between showing a finished
 * payment card at once and starting a barcode payment that it follows to the end. For a capture,
 * initDates feeds one value into PaymentObserver, which starts a bounce on the hidden result card
 * and sends either a scanpay or an Alipay QR request. The response observer then starts a 2-second
 * interval, and each tick sends an order query; the query observer stops the interval and calls
 * showPaySuccess or showPayFailure. Each nested observer keeps a reference to the one that created
 * it, so the last link reaches the activity, the bounce animator and the amount. The saved music
 * volume, the bounce animator and billId are activity state shared by these steps, and onDestroy
 * restores or stops them.
 */
package com.example.am.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.BaseException;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AlipayQrRequestBody;
import com.example.am.model.AlipayQrResponseBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.Event;
import com.example.am.model.QueryOrderRequestBody;
import com.example.am.model.QueryOrderResponseBody;
import com.example.am.model.ScanpayRequestBody;
import com.example.am.model.ScanpayResponseBody;
import com.example.am.util.AmountUtils;
import com.example.am.util.DateUtils;
import com.example.am.util.ScreenUtils;
import com.example.am.util.UserUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows a payment in progress or its result. INTENT_FROM values ending in "CAPTURE" start a
 * barcode payment and poll until it is paid or fails. The success values only show the finished
 * card.
 */
public class PayResultActivity extends BaseActivity
{

    /**
     * Binds every view the flows touch and routes eight clickable views into onClick. initDates
     * and the nested observers read these fields, so this binding has to happen before either of
     * them runs.
     */
    @Override
    protected void initView()
    {
        tvPayType = findViewById(R.id.tv_pay_type);
        ivReward = findViewById(R.id.iv_reward);
        ivReward.setOnClickListener(this);
        tvHelp = findViewById(R.id.tv_help);
        tvHelp.setOnClickListener(this);
        ivCancel = findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(this);
        tvPaying = findViewById(R.id.tv_paying);
        tvWaiting = findViewById(R.id.tv_wating);
        ivPlaceholderPay = findViewById(R.id.iv_placeholder_pay);
        btnRecollect = findViewById(R.id.btn_recollect);
        btnRecollect.setOnClickListener(this);

        ivFailLeaf = findViewById(R.id.iv_fail_leaf);
        llPayType = findViewById(R.id.ll_pay_type);
        llCollectAmount = findViewById(R.id.ll_collect_amount);
        tvPayStatus = findViewById(R.id.tv_pay_status);
        ivPayStatus = findViewById(R.id.iv_pay_status);
        ivPlaceholderCardPayResult = findViewById(R.id.iv_placeholder_card_pay_result);
        tvCollectMoneyAmount = findViewById(R.id.tv_collect_money_amount);
        rlWaitingPay = findViewById(R.id.rl_waiting_pay);
        rlPayResult = findViewById(R.id.rl_pay_result);
        btnCollectMoneyDetail = findViewById(R.id.btn_collect_money_detail);
        btnCollectMoneyDetail.setOnClickListener(this);
        btnCollectMoneyRecord = findViewById(R.id.btn_collect_money_record);
        btnCollectMoneyRecord.setOnClickListener(this);
        btnContinueCollectingMoney = findViewById(R.id.btn_continue_collect_money);
        btnContinueCollectingMoney.setOnClickListener(this);
        btnBackHome = findViewById(R.id.btn_back_home);
        btnBackHome.setOnClickListener(this);
    }
    /**
     * The result card that both animations move by rewriting its top margin through ViewWrapper;
     * its params are cast to RelativeLayout.LayoutParams, so it must stay a child of a
     * RelativeLayout.
     */
    RelativeLayout rlPayResult;
    Button btnCollectMoneyDetail;
    private Button btnCollectMoneyRecord;
    private Button btnContinueCollectingMoney;

    private Button btnBackHome;

    private String goodsNumber;
    private String clientName;
    private String clientPhone;

    private TextView tvPaying;
    private TextView tvWaiting;
    private RelativeLayout rlWaitingPay;
    private ImageView ivPlaceholderPay;
    private ImageView ivCancel;
    private TextView tvHelp;
    private Button btnRecollect;

    private ImageView ivPayStatus;
    private TextView tvPayStatus;
    private LinearLayout llPayType;
    private LinearLayout llCollectAmount;
    private ImageView ivFailLeaf;
    private ImageView ivPlaceholderCardPayResult;
    private TextView tvCollectMoneyAmount;

    /**
     * The INTENT_FROM extra, stored so PaymentObserver.onNext can pick which request to send.
     */
    String from;

    private Bundle payInfo;
    /**
     * Music stream volume read in initDates and written back in onDestroy; it stays 0 when no
     * AudioManager is available.
     */
    int oldStreamVolume;
    /**
     * Starts empty and is replaced by the passId extra only when the STAGE_CAPTURE flow finds one,
     * then goes into the Alipay QR request as its last argument.
     */
    String passId = "";

    /**
     * Saves the volume, then branches on INTENT_FROM. Values ending in CAPTURE start a payment,
     * while the three CASH_*_SUCCESS values and stagePaySuccess fill the result card from extras
     * and slide it in without any network call. Any other value leaves the views as the layout
     * defines them.
     */
    @Override
    protected void initDates()
    {
        super.initDates();

        AudioManager audioManager =(AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if(audioManager != null){
            oldStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        from = getIntent().getStringExtra("INTENT_FROM");
        // Both "CASH_CAPTURE" and "STAGE_CAPTURE" pass this suffix test; the choice between them
        // is made later, in PaymentObserver.onNext.
        if(from.endsWith("CAPTURE"))
        {
            String authCode = getIntent().getStringExtra("authCode");
            String amount = getIntent().getStringExtra("amount");
            String payScene = getIntent().getStringExtra("payScene");
            //记录车牌号
            String vehicleSn = getIntent().getStringExtra("vehicleSn");

            // The three ids come from the stored login info and are passed to PaymentObserver,
            // which places them in whichever request it builds.
            String vendorId = UserUtils
                    .getLoginInfo()
                    .getVendorinfo()
                    .getId();
            int storeId = UserUtils
                    .getLoginInfo()
                    .getUserAtStore()
                    .getStoreId();
            String userId = UserUtils
                    .getLoginInfo()
                    .getUserInfo()
                    .getUserId();
            // Observable.just with no scheduler calls onSubscribe, onNext and onComplete on this
            // thread before subscribe returns, so the bounce starts and exactly one request is
            // sent while initDates is still running.
            Observable.just(1)
                    .subscribe(new PaymentObserver(PayResultActivity.this, vendorId,
                            storeId,
                            userId,

                            amount,
                            authCode,
                            vehicleSn));
        }//支付成功，成功后不再调用后台
        else if(TextUtils.equals(from,"CASH_WX_SUCCESS")||
                TextUtils.equals(from,"CASH_ALIPAY_SUCCESS")||
                TextUtils.equals(from,"CASH_YSF_SUCCESS")){

                // Kept for the detail button, which would send it as orderNo; on this path that
                // button is hidden a few steps below.
                billId = getIntent().getStringExtra("billId");
                QueryOrderResponseBody payInfo = getIntent().getParcelableExtra("payInfo");
                ivCancel.setVisibility(View.GONE);
                tvPaying.setVisibility(View.GONE);
                tvWaiting.setVisibility(View.GONE);
                ivPlaceholderPay.setVisibility(View.GONE);

                // A bonus code of "1" shows the reward icon, which opens AssistantRewardActivity
                // when tapped; any other code hides it.
                if(payInfo.getBonusCode().equals("1"))
                    this.ivReward.setVisibility(View.VISIBLE);
                else
                    this.ivReward.setVisibility(View.GONE);

                String amount = getIntent().getStringExtra("amount");

                rlPayResult.setVisibility(View.VISIBLE);
                tvCollectMoneyAmount.setText(amount);

                btnCollectMoneyDetail.setVisibility(View.GONE);

                tvPayType.setText("聚合支付");

                // Slides the card from its current top margin to 50dp over 1000ms. For example, a
                // card starting at -400dp travels 450dp down into view.
                ObjectAnimator animator = ObjectAnimator.ofFloat(new ViewWrapper(rlPayResult), "marginTop",
                        ((RelativeLayout.LayoutParams)rlPayResult.getLayoutParams()).topMargin, ScreenUtils.dpToPx(PayResultActivity.this,50));

                animator.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        super.onAnimationEnd(animation);
                    }
                });

                animator.setDuration(1000).start();
        }
        else if(TextUtils.equals(from,"stagePaySuccess"))
        {
                // Same steps as the cash branch, except that the detail button is shown, so the
                // stored billId can open the order, and the pay type reads 花呗分期.
                billId = getIntent().getStringExtra("billId");
                QueryOrderResponseBody payInfo = getIntent().getParcelableExtra("payInfo");
                if(payInfo.getBonusCode().equals("1"))
                    this.ivReward.setVisibility(View.VISIBLE);
                else
                    this.ivReward.setVisibility(View.GONE);

                ivCancel.setVisibility(View.GONE);
                tvPaying.setVisibility(View.GONE);
                tvWaiting.setVisibility(View.GONE);
                ivPlaceholderPay.setVisibility(View.GONE);

                String amount = getIntent().getStringExtra("amount");

                rlPayResult.setVisibility(View.VISIBLE);
                tvCollectMoneyAmount.setText(amount);

                btnCollectMoneyDetail.setVisibility(View.VISIBLE);

                tvPayType.setText("花呗分期");

                ObjectAnimator animator = ObjectAnimator.ofFloat(new ViewWrapper(rlPayResult), "marginTop",
                        ((RelativeLayout.LayoutParams)rlPayResult.getLayoutParams()).topMargin, ScreenUtils.dpToPx(PayResultActivity.this,50));

                animator.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        super.onAnimationEnd(animation);
                    }
                });

                animator.setDuration(1000).start();
        }



    }

    /**
     * Gives ObjectAnimator a setMarginTop method for the "marginTop" property name, which it finds
     * by reflection, because RelativeLayout has no such setter.
     */
    static class ViewWrapper {

        ViewWrapper(RelativeLayout relativeLayout) {
            this.relativeLayout = relativeLayout;
        }

        public void setMarginTop(float marginTop) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
            // Each frame's float is truncated toward zero, so 49.7 becomes 49 and -409.6 becomes
            // -409.
            params.topMargin = (int) marginTop;

            // Setting the params again requests a new layout; changing topMargin alone would not
            // move the view on screen.
            relativeLayout.setLayoutParams(params);
        }

        RelativeLayout relativeLayout;
    }

    /**
     * Receives the single value from initDates, owns the bounce animator that later steps end, and
     * holds the request inputs. The later observers read activity, animator and amount through
     * this object.
     */
    static class PaymentObserver implements Observer<Integer> {

        final PayResultActivity activity;
        final String vendorId;
        final int storeId;
        final String userId;
        final String amount;
        final String authCode;
        final String vehicleSn;

        /**
         * Set in onSubscribe and ended by the error handlers, showPaySuccess or showPayFailure; it
         * is also copied to activity.bounceAnimator so onDestroy can cancel it.
         */
        ObjectAnimator animator;

        PaymentObserver(PayResultActivity activity,
                        String vendorId,
                        int storeId,
                        String userId,

                        String amount,
                        String authCode,
                        String vehicleSn) {
            this.activity = activity;
            this.vendorId = vendorId;
            this.storeId = storeId;
            this.userId = userId;

            this.amount = amount;
            this.authCode = authCode;
            //记录车牌号
            this.vehicleSn = vehicleSn;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Bounces the hidden result card 10dp, between -410dp (128+282) and -400dp (128+272),
            // taking 200ms each way and reversing forever. It stays above the screen until
            // showPaySuccess, a failed order or a request error ends it.
            animator = ObjectAnimator.ofFloat(new ViewWrapper(activity.rlPayResult), "marginTop",
                    -ScreenUtils.dpToPx(activity,128+282), -ScreenUtils.dpToPx(activity,128+272));

            animator.setDuration(200);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);

            animator.start();
            activity.bounceAnimator = animator;
        }

        /**
         * Only CASH_CAPTURE and STAGE_CAPTURE send a request; each branch hands its response to
         * its own result observer, linked back to this one.
         */
        @Override
        public void onNext(@NonNull Integer integer) {

            if(TextUtils.equals(activity.from,"CASH_CAPTURE"))
            {
                // The scanpay request carries the "zfb" code, the amount converted by
                // AmountUtils.changeY2F, the scanned authCode, the clientPhone extra and the plate
                // number.
                ScanpayRequestBody scanpayRequestBody =
                        new ScanpayRequestBody("zfb",
                                vendorId,
                                storeId,
                                userId,
                                AmountUtils.changeY2F(amount),
                                authCode,
                                activity.getIntent().getStringExtra("clientPhone"),
                                vehicleSn);
                // The reply goes to ScanpayResultObserver, which either starts polling or ends the
                // bounce and shows the error.
                RxRetrofit.getInstance()
                        .getService()
                        .createScanpay(scanpayRequestBody)
                        .compose(new RxRetrofit.CommonTransformer<>())
                        .subscribe(new ScanpayResultObserver(this, activity));
            }
            else if(TextUtils.equals(activity.from,"STAGE_CAPTURE"))
            {
                // The stage flow reads every order field from the payInfo bundle extra, and each
                // amount field passes through AmountUtils.changeY2F before it goes into the
                // request.
                Bundle bundle = activity.getIntent().getBundleExtra("payInfo");

                // A missing passId extra leaves the field at its initial empty string rather than
                // null.
                if(activity.getIntent().getStringExtra("passId") != null) {
                    activity.passId = activity.getIntent().getStringExtra("passId");
                }

                AlipayQrRequestBody alipayQrRequestBody =
                        new AlipayQrRequestBody("aa",
                                bundle.getString("clientPhone"),
                                bundle.getString("clientName"),
                                AmountUtils.changeY2F(bundle.getString("orderAmount")),
                                AmountUtils.changeY2F(bundle.getString("huabaiAmount")),
                                AmountUtils.changeY2F(bundle.getString("huabaiPrincipalAmount")),
                                AmountUtils.changeY2F(bundle.getString("supplementaryAmount")),
                                AmountUtils.changeY2F(bundle.getString("serviceAmount")),
                                AmountUtils.changeY2F(bundle.getString("totalAmount")),
                                bundle.getString("stageId"),
                                bundle.getString("stageDetailId"),
                                AmountUtils.changeY2F(bundle.getString("huabaiQuota")),
                                "hb",
                                bundle.getString("stagePeriod"),
                                bundle.getString("ratelx"),
                                vendorId,
                                storeId,
                                userId,
                                DateUtils.getCurrentDate(),
                                bundle.getString("goodsBrand"),
                                bundle.getString("goodsNumber"),
                                "bar_code",
                                authCode,
                                activity.passId
                        );
                // The reply goes to AlipayQrResultObserver, which records the bill id and starts
                // polling, or ends the bounce and shows the error.
                RxRetrofit.getInstance()
                        .getService()
                        .alipayQr(alipayQrRequestBody)
                        .compose(new RxRetrofit.CommonTransformer<>())
                        .subscribe(new AlipayQrResultObserver(this, activity));
            }

        }

        @Override
        public void onError(@NonNull Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * Handles the scanpay create reply. On success it starts polling with the returned body; on
     * error it ends the bounce and shows the message in a dialog that cannot be dismissed by
     * tapping outside and whose button closes the screen.
     */
    static class ScanpayResultObserver extends BaseObserver<CommonResponse<ScanpayResponseBody>> {

        final PaymentObserver paymentObserver;

        ScanpayResultObserver(PaymentObserver paymentObserver, Context context) {
            super(context);
            this.paymentObserver = paymentObserver;
        }

        @Override
        public void onNext(CommonResponse<ScanpayResponseBody> result)
        {
            super.onNext(result);
            ScanpayResponseBody data = result.getData();
            // Fires at once, then every 2 seconds, and each tick sends a new order query. Polling
            // stops when a query reports status "1", or any status but waiting ("0"). Failed
            // queries leave it running.
            Observable.interval(0, 2, TimeUnit.SECONDS)
                    .subscribe(new PollScanpayObserver(this, paymentObserver.activity, data));
        }

        @Override
        public void onError(BaseException e) {
            super.onError(e);
            // The bounce repeats forever, and nothing else stops it on this path, so it has to be
            // ended before the dialog appears.
            paymentObserver.animator.end();
            new AlertDialog.Builder(paymentObserver.activity)
                    .setMessage(e.getDisplayMessage())
                    .setCancelable(false)
                    .setPositiveButton("确定",(di, i)-> paymentObserver.activity.finish())
                    .create()
                    .show();
        }
    }

    /**
     * Subscribed to the interval, it keeps the interval's Disposable so that
     * QueryScanpayOrderObserver can stop polling once a final status arrives.
     */
    static class PollScanpayObserver extends BaseObserver<Long> {

        final ScanpayResultObserver scanpayObserver;
        final ScanpayResponseBody data;

        /**
         * Observable.interval emits on RxJava's computation scheduler by default, so this handle
         * is written and then read from different callbacks that may run on different threads.
         */
        volatile Disposable disposable;

        PollScanpayObserver(ScanpayResultObserver scanpayObserver, Context context, ScanpayResponseBody data) {
            super(context);
            this.scanpayObserver = scanpayObserver;
            this.data = data;
        }

        @Override
        public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            disposable = d;
        }

        /**
         * Each tick sends a fresh query with a new QueryScanpayOrderObserver. A slow reply does
         * not delay the next tick, so several queries can be in flight at once.
         */
        @Override
        public void onNext(Long l)
        {
            super.onNext(l);
            // Queries by the out trade number from the scanpay reply, with "hb" as the type code.
            RxRetrofit.getInstance()
                    .getService()
                    .queryOrder(new QueryOrderRequestBody("hb", data.getOutTradeNo()))
                    .compose(new RxRetrofit.CommonTransformer<>())
                    .subscribe(new QueryScanpayOrderObserver(this, scanpayObserver.paymentObserver.activity));
        }
    }

    /**
     * Reads one query reply. Status "1" ends as a success, "0" does nothing so the next tick asks
     * again, and any other status ends as a failure.
     */
    static class QueryScanpayOrderObserver extends BaseObserver<CommonResponse<QueryOrderResponseBody>>
    {

        final PollScanpayObserver pollObserver;

        QueryScanpayOrderObserver(PollScanpayObserver pollObserver, Context context) {
            super(context);
            this.pollObserver = pollObserver;
        }

        @Override
        public void onNext(CommonResponse<QueryOrderResponseBody> result) {
            super.onNext(result);
            QueryOrderResponseBody data = result.getData();

            final String status = data.getPayStatus();
            if (TextUtils.equals("1", status)) {

                // Because several queries can be outstanding, more than one reply may report a
                // final status; this check lets only the first one dispose the interval and update
                // the screen.
                if (pollObserver.disposable.isDisposed())
                    return;
                pollObserver.disposable.dispose();

                if("1".equals(data.getBonusCode()))
                    pollObserver.scanpayObserver.paymentObserver.activity.ivReward.setVisibility(View.VISIBLE);
                else
                    pollObserver.scanpayObserver.paymentObserver.activity.ivReward.setVisibility(View.GONE);

                // The scanpay flow never sets billId, so the detail button stays hidden.
                pollObserver.scanpayObserver.paymentObserver.activity.btnCollectMoneyDetail.setVisibility(View.GONE);

                pollObserver.scanpayObserver.paymentObserver.activity.tvPayType.setText("聚合支付");

                // The amount shown is the one this PaymentObserver was built with, which is the
                // "amount" extra the screen was opened with, not a value from the reply.
                pollObserver.scanpayObserver.paymentObserver.activity.showPaySuccess(pollObserver.scanpayObserver.paymentObserver.animator, pollObserver.scanpayObserver.paymentObserver.amount);
            } else if (!TextUtils.equals("0", status)) {
                // Any status but waiting ("0") is a closed or failed order: polling stops and the
                // failure is shown, as for a request error.
                if (pollObserver.disposable.isDisposed())
                    return;
                pollObserver.disposable.dispose();
                pollObserver.scanpayObserver.paymentObserver.activity.showPayFailure(pollObserver.scanpayObserver.paymentObserver.animator, data.getPayResult());
            }
        }

        @Override
        public void onError(BaseException e) {

        }
    }

    /**
     * Plays the same role as ScanpayResultObserver for the stage flow, and also stores the bill id
     * from the reply in activity.billId so that the detail button shown on success opens that
     * order.
     */
    static class AlipayQrResultObserver extends BaseObserver<CommonResponse<AlipayQrResponseBody>> {

        final PaymentObserver paymentObserver;

        AlipayQrResultObserver(PaymentObserver paymentObserver, Context context) {
            super(context);
            this.paymentObserver = paymentObserver;
        }

        @Override
        public void onNext(CommonResponse<AlipayQrResponseBody> result)
        {
            super.onNext(result);
            AlipayQrResponseBody data = result.getData();
            paymentObserver.activity.billId = data.getBillId();
            // Same polling as the scanpay flow: the first tick is immediate, then one every 2
            // seconds until a query reports status "1" or a closed or failed order.
            Observable.interval(0, 2, TimeUnit.SECONDS)
                    .subscribe(new PollAlipayObserver(this, paymentObserver.activity, data));
        }

        @Override
        public void onError(BaseException e) {
            super.onError(e);
            paymentObserver.animator.end();
            new AlertDialog.Builder(paymentObserver.activity)
                    .setMessage(e.getDisplayMessage())
                    .setCancelable(false)
                    .setPositiveButton("确定",(di, i)-> paymentObserver.activity.finish())
                    .create()
                    .show();
        }
    }

    /**
     * Plays the same role as PollScanpayObserver for the stage flow; its query uses the reply's
     * trade number instead of an out trade number.
     */
    static class PollAlipayObserver extends BaseObserver<Long>
    {

        final AlipayQrResultObserver alipayObserver;
        final AlipayQrResponseBody data;

        Disposable disposable;

        PollAlipayObserver(AlipayQrResultObserver alipayObserver, Context context, AlipayQrResponseBody data) {
            super(context);
            this.alipayObserver = alipayObserver;
            this.data = data;
        }

        @Override
        public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            disposable = d;
        }

        @Override
        public void onNext(Long l)
        {
            super.onNext(l);

            RxRetrofit.getInstance()
                    .getService()
                    .queryOrder(new QueryOrderRequestBody("hb", data.getTradeNo()))
                    .compose(new RxRetrofit.CommonTransformer<>())
                    .subscribe(new QueryAlipayOrderObserver(this, alipayObserver.paymentObserver.activity));
        }
    }

    /**
     * Reads a stage query reply with the same status rules as QueryScanpayOrderObserver. On
     * success it shows the detail button and labels the payment 花呗分期.
     */
    static class QueryAlipayOrderObserver extends BaseObserver<CommonResponse<QueryOrderResponseBody>>
    {

        final PollAlipayObserver pollObserver;

        QueryAlipayOrderObserver(PollAlipayObserver pollObserver, Context context) {
            super(context);
            this.pollObserver = pollObserver;
        }

        @Override
        public void onNext(CommonResponse<QueryOrderResponseBody> result) {
            super.onNext(result);
            QueryOrderResponseBody data = result.getData();

            final String status = data.getPayStatus();
            if (TextUtils.equals("1", status)) {

                // As in the scanpay query, this check keeps a second final reply from running the
                // success steps again.
                if (pollObserver.disposable.isDisposed())
                    return;
                pollObserver.disposable.dispose();
                if("1".equals(data.getBonusCode()))
                    pollObserver.alipayObserver.paymentObserver.activity.ivReward.setVisibility(View.VISIBLE);
                else
                    pollObserver.alipayObserver.paymentObserver.activity.ivReward.setVisibility(View.GONE);

                pollObserver.alipayObserver.paymentObserver.activity.btnCollectMoneyDetail.setVisibility(View.VISIBLE);

                pollObserver.alipayObserver.paymentObserver.activity.tvPayType.setText("花呗分期");

                pollObserver.alipayObserver.paymentObserver.activity.showPaySuccess(pollObserver.alipayObserver.paymentObserver.animator, pollObserver.alipayObserver.paymentObserver.amount);
            } else if (!TextUtils.equals("0", status)) {
                // Any status but waiting ("0") is a closed or failed order: polling stops and the
                // failure is shown, as for a request error.
                if (pollObserver.disposable.isDisposed())
                    return;
                pollObserver.disposable.dispose();
                pollObserver.alipayObserver.paymentObserver.activity.showPayFailure(pollObserver.alipayObserver.paymentObserver.animator, data.getPayResult());
            }
        }

        @Override
        public void onError(BaseException e) {

        }
    }

    /**
     * Ends the bounce passed in, turns the waiting screen into the success card, then slides the
     * card to a 50dp top margin over 1000ms. The animator parameter is reused for the slide, which
     * is not stored anywhere, so onDestroy cancels only the bounce.
     */
    final void showPaySuccess(ObjectAnimator animator, String amount)
    {
        animator.end();
        tvHelp.setVisibility(View.GONE);
        btnContinueCollectingMoney.setVisibility(View.VISIBLE);
        btnRecollect.setVisibility(View.GONE);
        btnCollectMoneyRecord.setVisibility(View.VISIBLE);

        ivFailLeaf.setVisibility(View.GONE);
        llPayType.setVisibility(View.VISIBLE);
        llCollectAmount.setVisibility(View.VISIBLE);
        tvPayStatus.setText("收款成功");
        ivPayStatus.setImageResource(R.drawable.icon_pay_success);
        ivPlaceholderCardPayResult.setImageResource(R.drawable.bg_pay_result_card);

        rlPayResult.setVisibility(View.VISIBLE);
        tvCollectMoneyAmount.setText(amount);
        ivCancel.setVisibility(View.GONE);
        tvPaying.setVisibility(View.GONE);
        tvWaiting.setVisibility(View.GONE);
        ivPlaceholderPay.setVisibility(View.GONE);

        // The slide starts from whatever top margin the bounce left, so the card moves down from
        // above the screen into view.
        animator = ObjectAnimator.ofFloat(new ViewWrapper(rlPayResult), "marginTop",
                ((RelativeLayout.LayoutParams)rlPayResult.getLayoutParams()).topMargin, ScreenUtils.dpToPx(PayResultActivity.this,50));

        animator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
            }
        });
        animator.setDuration(1000).start();
    }

    /**
     * End step of both polling flows for a closed or failed order: ends the bounce, then shows the
     * order's result (or 收款失败) in a dialog whose only button closes the screen.
     */
    final void showPayFailure(ObjectAnimator animator, String payResult)
    {
        animator.end();
        new AlertDialog.Builder(this)
                .setMessage(TextUtils.isEmpty(payResult) ? "收款失败" : payResult)
                .setCancelable(false)
                .setPositiveButton("确定",(di, i)-> finish())
                .create()
                .show();
    }

    /**
     * Order number that the detail button sends as orderNo. It is set from the billId extra on the
     * success entries or from the Alipay QR reply, and stays null in the scanpay flow.
     */
    String billId;

    /**
     * Holds the endless bounce so that onDestroy can cancel it if the screen closes while polling
     * is still running.
     */
    ObjectAnimator bounceAnimator;


    /**
     * Posts clearPass only when a non-empty passId extra exists, and always posts clearText,
     * before the default back handling closes the screen. The continue button posts the same
     * events.
     */
    @Override
    public void onBackPressed() {

        if(!TextUtils.isEmpty(getIntent().getStringExtra("passId")))
            EventBus.getDefault().post(new Event<String>(-1, "clearPass", null));

        EventBus.getDefault().post(new Event<String>(-1, "clearText", null));

        super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {

        super.onClick(v);

        switch (v.getId()){
            case R.id.iv_reward:
                Intent rewardIntent = new Intent(this,AssistantRewardActivity.class);
                startActivity(rewardIntent);
                break;
            case R.id.tv_help:
                Intent helpIntent = new Intent(this,CollectFailHelpActivity.class);
                startActivity(helpIntent);
                break;
            // Cancel and back-home both post finishCashActivity and finishStageActivity before
            // closing, so both events go out whichever flow led to this screen.
            case R.id.iv_cancel:
                EventBus.getDefault().post(new Event<String>(-1, "finishCashActivity", null));
                EventBus.getDefault().post(new Event<String>(-1, "finishStageActivity", null));

                finish();

                break;
            case R.id.btn_back_home:
                EventBus.getDefault().post(new Event<String>(-1, "finishCashActivity", null));
                EventBus.getDefault().post(new Event<String>(-1, "finishStageActivity", null));

                finish();
                break;

            case R.id.btn_collect_money_detail:
                // Uses billId, which is null in the scanpay flow; the button is only made visible
                // on the stage paths, where billId is set.
                Intent detailIntent = new Intent(PayResultActivity.this,OrderDetailActivity.class);
                detailIntent.putExtra("orderNo",billId);
                startActivity(detailIntent);
                break;

            // Opens the record list for the current store and picks payType from INTENT_FROM. For
            // example, CASH_CAPTURE gives "zfb", stagePaySuccess gives "hb", CASH_WX_SUCCESS gives
            // "WECHAT_PAY" and CASH_YSF_SUCCESS gives "JD_PAY"; any other value adds no payType
            // extra.
            case R.id.btn_collect_money_record:
                Intent recordIntent = new Intent(PayResultActivity.this,BillListActivity.class);
                int storeId = UserUtils
                        .getLoginInfo()
                        .getUserAtStore()
                        .getStoreId();
                String storeName = UserUtils
                        .getLoginInfo()
                        .getUserAtStore()
                        .getStoreName();

                recordIntent.putExtra("storeId", storeId);
                recordIntent.putExtra("storeName", storeName);

                if("CASH_CAPTURE".equals(getIntent().getStringExtra("INTENT_FROM"))
                ||"CASH_ALIPAY_SUCCESS".equals(getIntent().getStringExtra("INTENT_FROM")))
                {
                    recordIntent.putExtra("payType", "zfb");
                }
                else if("STAGE_CAPTURE".equals(getIntent().getStringExtra("INTENT_FROM"))
                        ||"stagePaySuccess".equals(getIntent().getStringExtra("INTENT_FROM")))
                {
                    recordIntent.putExtra("payType", "hb");
                }
                else if("CASH_WX_SUCCESS".equals(getIntent().getStringExtra("INTENT_FROM")))
                {
                    recordIntent.putExtra("payType", "WECHAT_PAY");
                }
                else if("CASH_YSF_SUCCESS".equals(getIntent().getStringExtra("INTENT_FROM")))
                {
                    recordIntent.putExtra("payType", "JD_PAY");
                }
                startActivity(recordIntent);
                break;

            // Posts the same events as onBackPressed, then closes.
            case R.id.btn_continue_collect_money:
                if(!TextUtils.isEmpty(getIntent().getStringExtra("passId")))
                    EventBus.getDefault().post(new Event<String>(-1, "clearPass", null));

                EventBus.getDefault().post(new Event<String>(-1, "clearText", null));

                finish();

                break;

            case R.id.btn_recollect:
                // Closes the screen without posting any events, unlike continue, cancel and back.
                finish();

                break;
        }

    }


    @Override
    protected void initTopBar()
    {
        unableNav();
    }

    /**
     * Set by initDates on the success entries and by the query observers when a poll reports
     * success.
     */
    TextView tvPayType;
    ImageView ivReward;

    /* 设置布局 */
    @Override
    protected void initLayout()
    {
        setContentView(R.layout.activity_pay_result);
    }

    /**
     * Cancels the bounce if one was started, then restores the music volume saved in initDates;
     * FLAG_PLAY_SOUND asks the system to play a sound for the change.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stays null on the success-only entries, which never start a bounce.
        if (bounceAnimator != null)
            bounceAnimator.cancel();
        AudioManager audioManager =(AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if(audioManager != null){
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, oldStreamVolume,
              AudioManager.FLAG_PLAY_SOUND);
        }
    }
}
