/*
 * Activates an account by having the user pay through the Alipay SDK and then checking that the
 * payment came from the account passed in. initView reads the account, name and legal-person
 * fields from the launching Intent. The activate button checks them, posts aliAuthPay, stores the
 * returned trade number in mOutTradeNo, then calls payV2, which runs PayTask on a new thread and
 * hands the result map to mHandler. On status "9000" the handler queries that trade number with
 * alipayquery and compares the masked buyer id with alipayAccount. A match returns to
 * LoginActivity; a mismatch opens a dialog that can start the phone dialer.
 */
package com.example.am.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.am.R;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.BaseException;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AliAuthPayRequestBody;
import com.example.am.model.AliAuthPayResponseBody;
import com.example.am.model.AlipayQueryRequestBody;
import com.example.am.model.AlipayQueryResponseBody;
import com.example.am.model.CommonResponse;
import com.example.am.util.PayResult;
import com.example.am.util.ToastUtils;
import com.example.am.view.ActivationDialog;
import com.example.am.view.CommonGrayDialog;

import io.reactivex.disposables.Disposable;

import java.util.Map;

/**
 * 支付宝账户激活界面
 */
public class ActivationActivity extends BaseActivity {
    private ImageView iv_back;
    private Button btn_activation;
    private TextView tv_activation_content;
    /**
     * These four are copied from the launching Intent's extras in initView. checkAlipay requires
     * all of them, they go into the order request body, and the account and name are also sent
     * with the order query and compared against the payer.
     */
    private String alipayName;
    private String alipayAccount;
    private String legalPersonName;
    private String legalPersonPhone;
    //保存订单号，用于支付后核对结果
    private String mOutTradeNo = "";

    @Override
    protected void initTopBar() {
        unableNav();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_activation);
    }

    @Override
    protected void initView() {
        /*给控件赋值*/
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_activation = (Button) findViewById(R.id.btn_activate);
        tv_activation_content = (TextView) findViewById(R.id.tv_activation_content);

        /*界面传值*/
        alipayName = getIntent().getStringExtra("alipayName");
        alipayAccount = getIntent().getStringExtra("alipayAccount");
        legalPersonName = getIntent().getStringExtra("legalPersonName");
        legalPersonPhone = getIntent().getStringExtra("legalPersonPhone");

        // The account is passed as the first format argument and the name as the second, in that
        // order, to the alipay_account_and_name string resource.
        tv_activation_content.setText(getString(R.string.alipay_account_and_name, alipayAccount, alipayName));
    }

    @Override
    protected void initListener() {
        // The activity itself is the listener, so both clicks arrive at onClick below and are told
        // apart by view id.
        iv_back.setOnClickListener(this);
        btn_activation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                // FLAG_ACTIVITY_CLEAR_TOP reuses a LoginActivity already in the task and removes
                // the activities above it. finish() closes this screen even when no such instance
                // exists.
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_activate:
                /*激活按钮，获取支付订单并发起支付*/
                if (checkAlipay()) {
                    //获取支付订单信息
                    AliAuthPayRequestBody aliAuthPayRequestBody = new AliAuthPayRequestBody(alipayAccount, alipayName,
                            legalPersonName, legalPersonPhone, "1");
                    // The server builds the payment order from the four fields. Its response
                    // carries both the pay string handed to the SDK and the trade number used
                    // later to query the result.
                    RxRetrofit.getInstance().getService().aliAuthPay(aliAuthPayRequestBody)
                            .compose(new RxRetrofit.CommonTransformer<CommonResponse<AliAuthPayResponseBody>>())
                            .subscribe(new BaseObserver<CommonResponse<AliAuthPayResponseBody>>(this) {
                                Dialog dialog;

                                @Override
                                public void onSubscribe(Disposable d) {
                                    super.onSubscribe(d);
                                    // The loading dialog is created as soon as the request is
                                    // subscribed. Both onNext and onFinish close it.
                                    dialog = CommonGrayDialog.createLoadingDialog(ActivationActivity.this, "");
                                }

                                @Override
                                public void onNext(CommonResponse<AliAuthPayResponseBody> responseBody) {
                                    super.onNext(responseBody);
                                    CommonGrayDialog.closeDialog(dialog);
                                    AliAuthPayResponseBody authPayResponseBody = responseBody.getData();
                                    // The trade number must be saved before payV2 starts, because
                                    // mHandler reads mOutTradeNo when the SDK result comes back
                                    // and queries exactly that order.
                                    mOutTradeNo = authPayResponseBody.getOutTradeNo();
                                    payV2(authPayResponseBody.getPayString());
                                }

                                @Override
                                protected void onFinish() {
                                    super.onFinish();
                                    // This closes the loading dialog when BaseObserver signals the
                                    // end of the request, including paths that never reach onNext.
                                    CommonGrayDialog.closeDialog(dialog);
                                }
                            });
                }
                break;
        }
    }

    //检查支付宝输入信息
    private boolean checkAlipay() {
        // Every field must be non-empty. The first check that fails shows a single toast and
        // returns false, and no request is sent.
        if (alipayAccount.isEmpty() || alipayName.isEmpty() || legalPersonName.isEmpty() || legalPersonPhone.isEmpty()) {
            ToastUtils.showShort("请完填写完整信息");
            return false;
        } else {
            return true;
        }
    }

    /*通过KEYCODE_BACK来捕获到手机返回键，通过onKeyDown()来响应点击事件 --> 手机物理按钮监听*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware back key takes the same route as the on-screen back icon: it reopens
        // LoginActivity with CLEAR_TOP and closes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        return false;
    }

    /**
     * 支付异步回调（结果处理）
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // The no-argument Handler is created in a field initializer, so it is bound to the main
        // thread's Looper. Toasts, dialogs and the follow-up query therefore start on the UI
        // thread, even though payV2 sends from a worker thread. Only what == 1, the value payV2
        // uses, is acted on.
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // msg.obj is the Map that PayTask.payV2 returned. PayResult wraps it so the
                    // status and result text can be read by getter.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知
                     */
                    String resultInfo = payResult.getResult();//同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ActivationActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        //判断是否按正确账号支付，
                        AlipayQueryRequestBody queryRequestBody = new AlipayQueryRequestBody(mOutTradeNo, alipayAccount, alipayName);
                        // A synchronous status of success alone does not show which account paid.
                        // This query sends the saved trade number with the expected account and
                        // name, and reads the buyer id back from the server.
                        RxRetrofit.getInstance().getService().alipayquery(queryRequestBody)
                                .compose(new RxRetrofit.CommonTransformer<CommonResponse<AlipayQueryResponseBody>>())
                                .subscribe(new BaseObserver<CommonResponse<AlipayQueryResponseBody>>(ActivationActivity.this) {
                                    Dialog dialog;

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        super.onSubscribe(d);
                                        dialog = CommonGrayDialog.createLoadingDialog(ActivationActivity.this, "");
                                    }

                                    @Override
                                    public void onNext(CommonResponse<AlipayQueryResponseBody> responseBody) {
                                        super.onNext(responseBody);
                                        CommonGrayDialog.closeDialog(dialog);
                                        AlipayQueryResponseBody queryResponseBody = responseBody.getData();
                                        // Only a pay status of "1" goes on to the account
                                        // comparison. Any other value shows a toast and leaves the
                                        // user on this screen.
                                        if (TextUtils.equals("1", queryResponseBody.getPayStatus())) {
                                            //判断账号首尾对不对
                                            String mBuyerLogonId = queryResponseBody.getBuyerLogonId();
                                            // The buyer id comes back partly masked with
                                            // asterisks. The text before the first '*' and after
                                            // the last '*' is kept and lowercased. For example,
                                            // "ab***cd" gives begin "ab" and end "cd", and
                                            // alipayAccount must start with "ab" and end with "cd"
                                            // to count as a match.
                                            String begin = mBuyerLogonId.substring(0, mBuyerLogonId.indexOf("*")).toLowerCase();
                                            String end = mBuyerLogonId.substring(mBuyerLogonId.lastIndexOf("*") + 1).toLowerCase();
                                            /**账号首尾不对时，提示使用正确账号支付**/
                                            if (alipayAccount.startsWith(begin) && alipayAccount.endsWith(end)) {
                                                ToastUtils.showShort("激活成功");
                                                Intent intent = new Intent(ActivationActivity.this, LoginActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                // A mismatch means another account paid. The dialog
                                                // repeats the account and name that must be used,
                                                // and its callback opens the dialer when the result
                                                // is 1.
                                                ActivationDialog.showPhoneDialog(ActivationActivity.this,
                                                        "请使用" + alipayAccount + "(" + alipayName + ")支付一分钱激活账户",
                                                        new ActivationDialog.ResultCallback() {
                                                            @Override
                                                            public void callback(int result) {
                                                                if (result == 1) {
                                                                    // ACTION_DIAL only opens the dialer with the number
                                                                    // filled in; it places no call. NEW_TASK starts the
                                                                    // dialer in its own task.
                                                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000000"));
                                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                    startActivity(intent);
                                                                }
                                                            }
                                                        });
                                            }
                                        } else {
                                            ToastUtils.showShort("请激活收款支付宝帐号");
                                        }
                                    }

                                    @Override
                                    public void onError(BaseException error) {
                                        super.onError(error);
                                        // This closes the loading dialog on failure, in addition
                                        // to the close in onNext.
                                        CommonGrayDialog.closeDialog(dialog);
                                    }
                                });

                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        Toast.makeText(ActivationActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝支付
     *
     * @param orderInfo 服务端获取的orderInfo
     */
    public void payV2(final String orderInfo) {
        //封装支付的相关参数
        Runnable payRunnable = new Runnable() {

            // This runs on payThread because PayTask.payV2 blocks until the user leaves the Alipay
            // payment flow. The result map goes back to the main thread through mHandler with what
            // = 1, the only case handleMessage acts on.
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ActivationActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        // No reference to the thread is kept. The only link back to the activity is the Message
        // posted to mHandler.
        payThread.start();
    }

    /**
     * 电话权限使用判断
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result is forwarded to doNext, which acts only on request code 1.
        doNext(requestCode, grantResults);
    }

    /**
     * 电话权限使用判断
     *
     * @param requestCode  1
     * @param grantResults 判断值
     */
    private void doNext(int requestCode, int[] grantResults) {
        // Other request codes are ignored. For code 1, an empty grantResults array is treated the
        // same as a denial.
        if (requestCode == 1) {
            // 请求被中断时 grantResults 为空
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 已经获取到callPhone权限
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // With the permission granted, the dialer opens with the number prefilled. On
                // denial, ActivationDialog.closeDialog is called instead.
                Uri data = Uri.parse("tel:" + "000-00000000");
                intent.setData(data);
                startActivity(intent);
            } else {
                // 未获取到权限
                ActivationDialog.closeDialog();
            }
        }
    }
}
