/*
 * Looks up one order by orderNo through orderDetailWithPingan and fills every row in showOrder.
 * The same load runs on first display, on pull-to-refresh and after RefundActivity returns
 * RESULT_OK. The last loaded OrderDetail stays in orderDetail, and the refund and print buttons
 * act only on it, so neither does anything before a load succeeds. Both buttons start hidden and
 * are shown only from the loaded state: refund through canRefund, print only for payStatus 1.
 * Amounts arrive as int fen values and go through yuan before they are shown or printed.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CommonResponse;
import com.example.am.model.OrderDetail;
import com.example.am.model.OrderDetailRequestBody;
import com.example.am.model.PrintInfo;
import com.example.am.util.AmountUtils;
import com.example.am.util.BigDecimalUtils;
import com.example.am.util.PrinterUtils;
import com.example.am.util.UIUtil;
import com.example.am.view.CommonGrayDialog;

import io.reactivex.disposables.Disposable;

/**
 * One order ("orderNo" = its bill id) with its amounts, state, pay type and store. The order is
 * loaded through orderDetailWithPingan, the endpoint that answers for Ping An and Alipay orders
 * alike (the lists that lead here also use the Ping An variants). A paid order still within its
 * refund period offers a refund, which RefundActivity performs; the order is reloaded after it.
 * A paid order's label (store, goods, amount, date and the bill number as a QR code) is printed on
 * the device's printer through PrinterUtils.
 */
public class OrderDetailActivity extends MyBaseActivity {

    /**
     * Request code that lets onActivityResult tell the refund screen's result apart from any
     * other.
     */
    private static final int REQUEST_REFUND = 0xB1B1;

    /**
     * payStatus values, as the bill list filters them.
     */
    private static final int PAY_STATUS_WAITING = 0;
    /**
     * The only status that can show the refund and print buttons.
     */
    private static final int PAY_STATUS_SUCCESS = 1;
    private static final int PAY_STATUS_CLOSED = 4;
    private static final int PAY_STATUS_REFUNDED = 7;

    private TextView tvBack;
    private TextView tvTitle;
    private SwipeRefreshLayout srlRefresh;

    private TextView tvPayAmount;
    private TextView tvPayStatus;
    private TextView tvPayType;
    private TextView tvBillAmount;
    private TextView tvServiceFee;
    private TextView tvFqNum;
    private TextView tvCreateDate;
    private TextView tvBillId;
    private TextView tvOutTradeNo;
    private TextView tvStoreName;
    private TextView tvUserName;
    private TextView tvBuyer;
    private TextView tvClientName;
    private TextView tvClientPhone;
    private TextView tvVehicleSn;
    private Button btnRefund;
    private Button btnPrint;

    private String orderNo;
    /**
     * Last order that came back with data; null until then, and a response with null data keeps
     * the previous value.
     */
    private OrderDetail orderDetail;

    @Override
    protected int getContentView() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.color_bg_primary_white);
        UIUtil.setLightStatusBar(this);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        orderNo = intent.getStringExtra("orderNo");
    }

    @Override
    protected void initView() {
        tvBack = findViewById(R.id.tv_back);
        tvBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("订单详情");

        srlRefresh = findViewById(R.id.srl_refresh);
        srlRefresh.setColorSchemeResources(R.color.color_button_primary_default);
        // A swipe reruns the same load, and the spinner it shows decides whether a loading dialog
        // is opened as well.
        srlRefresh.setOnRefreshListener(this::getOrderDetail);

        tvPayAmount = findViewById(R.id.tv_pay_amount);
        tvPayStatus = findViewById(R.id.tv_pay_status);
        tvPayType = findViewById(R.id.tv_pay_type);
        tvBillAmount = findViewById(R.id.tv_bill_amount);
        tvServiceFee = findViewById(R.id.tv_service_fee);
        tvFqNum = findViewById(R.id.tv_fq_num);
        tvCreateDate = findViewById(R.id.tv_create_date);
        tvBillId = findViewById(R.id.tv_bill_id);
        tvOutTradeNo = findViewById(R.id.tv_out_trade_no);
        tvStoreName = findViewById(R.id.tv_store_name);
        tvUserName = findViewById(R.id.tv_user_name);
        tvBuyer = findViewById(R.id.tv_buyer);
        tvClientName = findViewById(R.id.tv_client_name);
        tvClientPhone = findViewById(R.id.tv_client_phone);
        tvVehicleSn = findViewById(R.id.tv_vehicle_sn);

        btnRefund = findViewById(R.id.btn_refund);
        btnRefund.setOnClickListener(this);
        // Hidden until an order is loaded, so no refund can start without data.
        btnRefund.setVisibility(View.GONE);

        btnPrint = findViewById(R.id.btn_print);
        btnPrint.setOnClickListener(this);
        btnPrint.setVisibility(View.GONE);
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        getOrderDetail();
    }

    private void getOrderDetail() {
        // Without an order number no request is sent. The spinner is stopped in case a swipe
        // started it, and the message takes the place of the status text.
        if (TextUtils.isEmpty(orderNo)) {
            srlRefresh.setRefreshing(false);
            tvPayStatus.setText("订单号为空");
            return;
        }
        RxRetrofit.getInstance().getService().orderDetailWithPingan(new OrderDetailRequestBody(orderNo))
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<OrderDetail>>(this) {
                    // Kept per request so onFinish closes the dialog this request opened; it stays
                    // null while a swipe spinner is already showing.
                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The dialog is only used on the first load and on the reload after a
                        // refund, when no swipe spinner is visible.
                        if (!srlRefresh.isRefreshing()) {
                            dialog = CommonGrayDialog.createLoadingDialog(OrderDetailActivity.this, "");
                        }
                    }

                    @Override
                    public void onNext(CommonResponse<OrderDetail> response) {
                        super.onNext(response);
                        // A response without data leaves the screen and orderDetail as they were.
                        if (response.getData() != null) {
                            orderDetail = response.getData();
                            showOrder(orderDetail);
                        }
                    }

                    @Override
                    protected void onFinish() {
                        // Both indicators are cleared here, whichever of the two was shown.
                        super.onFinish();
                        CommonGrayDialog.closeDialog(dialog);
                        srlRefresh.setRefreshing(false);
                    }
                });
    }

    private void showOrder(OrderDetail detail) {
        // The large amount is fqAmount; the bill amount and the service fee get their own rows.
        tvPayAmount.setText("￥ " + yuan(detail.getFqAmount()));
        // The server's payResult text wins when present. Otherwise the code is mapped, e.g.
        // payStatus 4 with an empty payResult shows 交易关闭; the pay type row falls back the same way
        // from fqTypeDesc to payTypeText.
        tvPayStatus.setText(TextUtils.isEmpty(detail.getPayResult()) ? statusText(detail.getPayStatus()) : detail.getPayResult());
        tvPayType.setText(TextUtils.isEmpty(detail.getFqTypeDesc()) ? payTypeText(detail.getFqType()) : detail.getFqTypeDesc());
        tvBillAmount.setText("￥ " + yuan(detail.getBillAmount()));
        tvServiceFee.setText("￥ " + yuan(detail.getServiceFee()));
        // The installment count gets the 期 suffix, e.g. "12" shows 12期; an empty value shows "-".
        tvFqNum.setText(TextUtils.isEmpty(detail.getFqNum()) ? "-" : detail.getFqNum() + "期");
        tvCreateDate.setText(detail.getCreateDate());
        tvBillId.setText(detail.getBillId());
        tvOutTradeNo.setText(detail.getOutTradeNo());
        // storeName is used when present, bssStoreName otherwise; printInfo applies the same
        // fallback.
        tvStoreName.setText(TextUtils.isEmpty(detail.getStoreName()) ? detail.getBssStoreName() : detail.getStoreName());
        tvUserName.setText(detail.getUserName());
        tvBuyer.setText(TextUtils.isEmpty(detail.getBuyerLogonId()) ? "无付款人信息" : detail.getBuyerLogonId());
        tvClientName.setText(detail.getClientName());
        tvClientPhone.setText(detail.getClientPhone());
        tvVehicleSn.setText(detail.getVehicleSn());
        // Visibility is recomputed on every load, so once a refund moves payStatus away from 1,
        // both buttons hide.
        btnRefund.setVisibility(canRefund(detail) ? View.VISIBLE : View.GONE);
        btnPrint.setVisibility(detail.getPayStatus() == PAY_STATUS_SUCCESS ? View.VISIBLE : View.GONE);
    }

    /**
     * The label of the sold goods: the bill number (printed as a QR code), store, goods, amount in
     * yuan and the customer's phone.
     */
    private static PrintInfo printInfo(OrderDetail detail) {
        PrintInfo info = new PrintInfo();
        info.setBillcode(detail.getBillId());
        info.setStoreName(TextUtils.isEmpty(detail.getStoreName()) ? detail.getBssStoreName() : detail.getStoreName());
        // The goods name is the brand when set, else the vehicle serial number.
        info.setElectrombileName(TextUtils.isEmpty(detail.getBrand()) ? detail.getVehicleSn() : detail.getBrand());
        info.setPhone(detail.getClientPhone());
        // The label shows billAmount, not the fqAmount shown at the top of the screen.
        info.setTotalFee(yuan(detail.getBillAmount()));
        return info;
    }

    /**
     * A paid order can be refunded while it is within the refund period ("inRtndayScope" "1").
     */
    static boolean canRefund(OrderDetail detail) {
        String scope = detail.getInRtndayScope();
        // For example, payStatus 1 with scope "TRUE" gives true, since the comparison ignores
        // case, while payStatus 1 with scope "0" or null gives false, and so does any other
        // payStatus.
        return detail.getPayStatus() == PAY_STATUS_SUCCESS
                && ("1".equals(scope) || "true".equalsIgnoreCase(scope));
    }

    static String statusText(int payStatus) {
        switch (payStatus) {
            case PAY_STATUS_WAITING:
                return "待支付";
            case PAY_STATUS_SUCCESS:
                return "收款成功";
            case PAY_STATUS_CLOSED:
                return "交易关闭";
            case PAY_STATUS_REFUNDED:
                return "退款成功";
            default:
                // Any code not listed gives empty text.
                return "";
        }
    }

    static String payTypeText(String payType) {
        if (payType == null) {
            return "";
        }
        switch (payType) {
            case "hb":
                return "花呗分期";
            case "zfb":
                return "支付宝";
            case "pabc":
                return "平安支付";
            case "JD_PAY":
                return "云闪付";
            case "WECHAT_PAY":
                return "微信";
            default:
                // Codes not listed are shown as they came; a null code gives empty text.
                return payType;
        }
    }

    /**
     * Fen to yuan with two decimals, as the bill list shows them; "0.00" for a value that cannot
     * be converted.
     */
    private static String yuan(int fen) {
        // The int is turned into text first because the conversion takes a string, and the result
        // is then fixed to RESULT_SCALE decimals.
        return BigDecimalUtils.setScale(AmountUtils.changeF2YOrZero(String.valueOf(fen)), AmountUtils.RESULT_SCALE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_refund:
                // The button only appears after a load, but the check keeps a null order out of
                // the extra in any case.
                if (orderDetail != null) {
                    Intent intent = new Intent(this, RefundActivity.class);
                    // putExtra accepts a whole object only as Serializable or Parcelable, so
                    // OrderDetail must stay one of these.
                    intent.putExtra("orderDetail", orderDetail);
                    startActivityForResult(intent, REQUEST_REFUND);
                }
                break;
            case R.id.btn_print:
                if (orderDetail != null) {
                    // The label is built from the last loaded order, not read again from the
                    // server.
                    PrinterUtils.printLabel(printInfo(orderDetail));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished refund changes the state of the order.
        if (requestCode == REQUEST_REFUND && resultCode == RESULT_OK) {
            // Only RESULT_OK reloads; a cancelled refund leaves the shown order unchanged.
            getOrderDetail();
        }
    }
}
