/*
 * Collects a payment: the cashier types an amount, may add a phone number and goods numbers, picks
 * one of three pay-type pages in a ViewPager, and the screen asks the server for a collection QR
 * code and opens QrCodeActivity with it. initView builds the pages, starts on page 1 and requests
 * the cloud status. onPageSelected turns the page into cashType and enables or disables the button
 * from that status. onResume requests the work time, which fills leftAmount or closes the screen.
 * onClick checks the amount against the juheInfo limits and leftAmount before placing either
 * order. Goods numbers live in one EditText or five TextView slots, refilled by onActivityResult.
 */
package com.example.am.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.adapter.BasePagerAdapter;
import com.example.am.base.BaseActivity;
import com.example.am.camera.CaptureActivity;
import com.example.am.common.http.BaseException;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CheckCloudStatusRequest;
import com.example.am.model.CheckCloudStatusResponse;
import com.example.am.model.CloudCreateQrcodeRequest;
import com.example.am.model.CloudQrcodeResponse;
import com.example.am.model.CommonResponse;
import com.example.am.model.CreateAlipayQrcodeRequest;
import com.example.am.model.Event;
import com.example.am.model.JuheInfoResponseBody;
import com.example.am.model.PayType;
import com.example.am.model.QrcodeOrder;
import com.example.am.model.QueryCloudPayDataRequest;
import com.example.am.model.QueryCloudPayResponse;
import com.example.am.model.WorkTimeResponseBody;
import com.example.am.util.AmountUtils;
import com.example.am.util.BigDecimalUtils;
import com.example.am.util.DecimalDigitsInputFilter;
import com.example.am.util.NoSpaceFilter;
import com.example.am.util.RegularExpressionUtil;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.google.gson.JsonObject;
import com.lwj.widget.viewpagerindicator.ViewPagerIndicator;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 收款页
 */
public class CashierActivity extends BaseActivity {
    /**
     * The cash-type values are not page indexes: onPageSelected maps page 0 to CASH_TYPE_YSF (2),
     * page 1 to CASH_TYPE_ALIPAY (0) and page 2 to CASH_TYPE_WX (1), so code keyed on cashType
     * must not be swapped for vpPayType.getCurrentItem().
     */
    public static final int CASH_TYPE_ALIPAY = 0;
    public static final int CASH_TYPE_WX = 1;
    public static final int CASH_TYPE_YSF = 2;
    /**
     * Both AddGoodsImeiActivity launches (the edit button and the add icon) use
     * REQUEST_ADD_GOODS_NUMBER, and the scanner and toCapture use REQUEST_GET_CODE;
     * onActivityResult tells the two flows apart only by these codes, so each must stay distinct.
     */
    private static final int REQUEST_ADD_GOODS_NUMBER = 62194;
    public static final int REQUEST_GET_CODE = 62451;

    private Button btnEdit;
    private Button btnClear;

    /**
     * The single and multiple goods-number layouts are shown as alternatives: onActivityResult and
     * the clear button make exactly one of them visible, the multiple one only when two or more
     * numbers came back.
     */
    private LinearLayout llSingleGoodsNumber;   //显示单个条形码
    private LinearLayout llMoreGoodsNumber;     //显示多个条形码
    private LinearLayout llInputGoodsInfo;      //点击输入额外信息
    private LinearLayout llExtraInfo;           //多余信息

    private ImageView ivAddGoodsNumber;
    private TabLayout tlCash;
    private ViewPager vpPayType;

    private ViewPagerIndicator indicator;

    private BasePagerAdapter<PayType> adapter;

    /**
     * List order fixes the page positions: 0 is the cloud page, 1 the page shown first, 2 the
     * last. onPageSelected, the tab listener and the bill-list click all switch on these
     * positions, so reordering the list means updating all three.
     */
    private List<PayType> payTypeList = new ArrayList<>();

    private Button btnCashier;
    /**
     * Holds the result of AmountUtils.changeY2F for the typed amount; the cloud branch of onClick
     * parses it with Integer.valueOf when it builds the request.
     */
    private String amount;

    private EditText etGoodsNumber;
    private ImageButton ibBack;
    private EditText etMoney;
    private EditText etPhone;

    private TextView tvRegisterCloudPay;
    private TextView tvCloudInfo;
    private TextView tvGoodsNumber1;
    private TextView tvGoodsNumber2;
    private TextView tvGoodsNumber3;
    private TextView tvGoodsNumber4;
    private TextView tvGoodsNumber5;

    private ImageView ivLeft;
    private ImageView ivRight;
    private ImageView ivScan;
    private ImageView ivInputGoodsInfo;
    private TextView tvCollectRecord;
    private TextView tvInputGoodsInfo;

    /**
     * Starts at 0, which equals CASH_TYPE_ALIPAY, until onPageSelected assigns a value from the
     * selected page; onClick branches on it to choose which order request to send.
     */
    private int cashType;

    private String pinganRegisterStatue = "-1";

    private LinearLayout llPayInfo;
    private LinearLayout llLimit;
    private TextView tvIncreaseLimit;
    private ImageView ivBadgeIncreaseLimit;

    private Animation animation;

    /**
     * Set from the intent in initDates and read only in onClick, where getCapitalMax and
     * getCapitalMin are divided by 100.0 before comparison, so they are kept in units one
     * hundredth of the typed amount.
     */
    private JuheInfoResponseBody juheInfo;

    /**
     * Starts as an empty response so onPageSelected can read getStatus and the flags before the
     * network reply arrives; getCloudPayStatus replaces it only when the reply carries non-null
     * data.
     */
    CheckCloudStatusResponse cloudStatus = new CheckCloudStatusResponse();


    /**
     * Registering with EventBus here is what lets clearText receive events; onDestroy holds the
     * matching unregister, so the two must stay paired.
     */
    @Override
    protected void initTopBar() {
        unableNav();
        EventBus.getDefault().register(this);

        UIUtil.setStatusBarColor(this, R.color.color_bg_primary_white);
        UIUtil.setLightStatusBar(this);
    }

    /**
     * Reacts to two message strings: one empties the amount and single goods-number fields, the
     * other closes this screen. Any other message is ignored.
     */
    @Subscribe
    public void clearText(Event event) {
        if (event.getMsg().equals("clearText")) {
            etMoney.setText("");
            etGoodsNumber.setText("");
        } else if (event.getMsg().equals("finishCashActivity")) {
            finish();
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_cash);
    }

    /**
     * Remaining collectable amount, in the same hundredth units as the juheInfo limits, written by
     * getWorkTime. It starts at 0, so until that reply arrives the last check in onClick turns
     * down any positive amount, since 0 / 100.0 is below it.
     */
    int leftAmount;

    /**
     * Asks the server for the vendor's cloud-pay status. Pages 0 and 2 base their button state on
     * the stored cloudStatus, while page 1 does not depend on it. A failed request shows a
     * non-cancelable dialog whose only button closes the screen.
     */
    private void getCloudPayStatus() {
        CheckCloudStatusRequest request =
                new CheckCloudStatusRequest(UserUtils.getLoginInfo().getVendorinfo().getId());
        RxRetrofit.getInstance().getService()
                .checkCloudStatus(request)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<CheckCloudStatusResponse>>(this) {

                    @Override
                    public void onNext(CommonResponse<CheckCloudStatusResponse> checkCloudStatusResponseCommonResponse) {
                        super.onNext(checkCloudStatusResponseCommonResponse);
                        if (checkCloudStatusResponseCommonResponse.getData() != null) {
                            cloudStatus = checkCloudStatusResponseCommonResponse.getData();
                        }
                        // Puts the pager back on page 1 after the status arrives, whatever page
                        // was showing.
                        vpPayType.setCurrentItem(1);
                    }

                    @Override
                    public void onError(BaseException e) {
                        new AlertDialog.Builder(CashierActivity.this)
                                .setMessage(e.getDisplayMessage())
                                .setCancelable(false)
                                .setPositiveButton("确定", (dialogInterface, i) -> {
                                    finish();
                                })
                                .create()
                                .show();
                    }
                });
    }

    /**
     * Binds every view, builds the three pay-type pages, then wires the pager, indicator and tabs,
     * and finally requests the cloud status. The page-change listener is added before the adapter
     * is set and before setCurrentItem, so it is attached before any page selection is made.
     */
    @Override
    protected void initView() {
        tvRegisterCloudPay = (TextView) findViewById(R.id.tv_register_cloudpay);
        tvRegisterCloudPay.setOnClickListener(this);

        tvIncreaseLimit = (TextView) findViewById(R.id.tv_increase_limit);
        tvIncreaseLimit.setOnClickListener(this);

        llLimit = (LinearLayout) findViewById(R.id.ll_limit);

        ivLeft = (ImageView) findViewById(R.id.iv_left);
        ivRight = (ImageView) findViewById(R.id.iv_right);

        llPayInfo = (LinearLayout) findViewById(R.id.ll_pay_info);
        tvCloudInfo = (TextView) findViewById(R.id.tv_cloudpay_info);
        etPhone = (EditText) findViewById(R.id.et_phone);
        btnEdit = (Button) findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(this);
        btnClear = (Button) findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(this);
        llSingleGoodsNumber = (LinearLayout) findViewById(R.id.ll_single_goods_number);
        llMoreGoodsNumber = (LinearLayout) findViewById(R.id.ll_more_goods_number);

        tvGoodsNumber1 = (TextView) findViewById(R.id.tv_goods_number1);
        tvGoodsNumber2 = (TextView) findViewById(R.id.tv_goods_number2);
        tvGoodsNumber3 = (TextView) findViewById(R.id.tv_goods_number3);
        tvGoodsNumber4 = (TextView) findViewById(R.id.tv_goods_number4);
        tvGoodsNumber5 = (TextView) findViewById(R.id.tv_goods_number5);
        ivAddGoodsNumber = (ImageView) findViewById(R.id.iv_add_goods_number);
        ivAddGoodsNumber.setOnClickListener(this);

        tvCollectRecord = (TextView) findViewById(R.id.tv_collect_record);
        tvCollectRecord.setOnClickListener(this);

        indicator = (ViewPagerIndicator) findViewById(R.id.indicator);

        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        etGoodsNumber = (EditText) findViewById(R.id.et_goods_number);
        etGoodsNumber.setFilters(new InputFilter[]{new NoSpaceFilter()});
        ivScan = (ImageView) findViewById(R.id.iv_scan);
        ivScan.setOnClickListener(this);
        tvInputGoodsInfo = (TextView) findViewById(R.id.tv_input_goods_info);
        ivInputGoodsInfo = (ImageView) findViewById(R.id.iv_input_goods_info);
        llInputGoodsInfo = (LinearLayout) findViewById(R.id.ll_input_goods_info);
        llInputGoodsInfo.setOnClickListener(this);
        llExtraInfo = (LinearLayout) findViewById(R.id.ll_extra_info);
        // Each PayType carries a background, an icon, a name and a description; the adapter below
        // draws one page from each entry.
        payTypeList.add(new PayType(R.drawable.bg_cloud_pay, R.drawable.icon_pager_cloud_pay, R.string.cloud_pay, R.string.cloud_pay_description));
        payTypeList.add(new PayType(R.drawable.bg_ali_pay, R.drawable.icon_pager_ali_pay, R.string.ali_pay, R.string.ali_pay_description));
        payTypeList.add(new PayType(R.drawable.bg_wx_pay, R.drawable.icon_pager_wx_pay, R.string.wx_pay, R.string.wx_pay_description));

        btnCashier = (Button) findViewById(R.id.btn_cashier);
        etMoney = (EditText) findViewById(R.id.et_money);
        etMoney.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(10, 2)});
        vpPayType = (ViewPager) findViewById(R.id.vp_pay_type);
        vpPayType.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                btnCashier.setText("确认收款");
                llPayInfo.setVisibility(View.VISIBLE);
                tvCloudInfo.setVisibility(View.GONE);
                llLimit.setVisibility(View.GONE);
                // Pages 0 and 2 follow the same rules. Status -1 disables the button, shows
                // getApplyRemark and makes the register link clickable. Status 0 disables the
                // button and makes the link unclickable. Any other status defers to the per-page
                // flag.
                if (position == 0) {
                    cashType = CASH_TYPE_YSF;
                    findViewById(R.id.rl_status).setVisibility(View.VISIBLE);
                    btnCashier.setBackgroundResource(R.drawable.selector_bg_button_primary_cloudpay);
                    if (cloudStatus.getStatus() == -1) {
                        btnCashier.setEnabled(false);
                        btnCashier.setTextColor(getResources().getColor(R.color.color_ysf_disabled));
                        tvCloudInfo.setVisibility(View.VISIBLE);
                        tvCloudInfo.setText(cloudStatus.getApplyRemark());
                        tvRegisterCloudPay.setText("去开通");
                        tvRegisterCloudPay.setClickable(true);
                        tvRegisterCloudPay.setTextColor(getResources().getColor(R.color.color_button_primary_default));
                    } else if (cloudStatus.getStatus() == 0) {
                        findViewById(R.id.rl_status).setVisibility(View.VISIBLE);
                        btnCashier.setTextColor(getResources().getColor(R.color.color_ysf_disabled));
                        btnCashier.setEnabled(false);
                        tvCloudInfo.setVisibility(View.VISIBLE);
                        tvCloudInfo.setText(cloudStatus.getApplyRemark());
                        tvRegisterCloudPay.setText("审核中");
                        tvRegisterCloudPay.setTextColor(getResources().getColor(R.color.color_waiting_pay_text));
                        tvRegisterCloudPay.setClickable(false);
                    } else {
                        // Flag "1" hides the status row and enables the button. "2" or "3"
                        // disables the button and leaves the link unclickable. Any other value,
                        // including null (TextUtils.equals accepts null), disables the button but
                        // keeps the register link clickable.
                        if (TextUtils.equals(cloudStatus.getYsfFlag(), "1")) {
                            findViewById(R.id.rl_status).setVisibility(View.GONE);
                            btnCashier.setEnabled(true);
                            btnCashier.setTextColor(getResources().getColor(R.color.white));
                        } else if (TextUtils.equals(cloudStatus.getYsfFlag(), "2") || TextUtils.equals(cloudStatus.getYsfFlag(), "3")) {
                            findViewById(R.id.rl_status).setVisibility(View.VISIBLE);
                            btnCashier.setTextColor(getResources().getColor(R.color.color_ysf_disabled));
                            btnCashier.setEnabled(false);
                            tvCloudInfo.setVisibility(View.VISIBLE);
                            tvCloudInfo.setText(cloudStatus.getYsfDesc());
                            tvRegisterCloudPay.setText("审核中");
                            tvRegisterCloudPay.setTextColor(getResources().getColor(R.color.color_waiting_pay_text));
                            tvRegisterCloudPay.setClickable(false);
                        } else {
                            findViewById(R.id.rl_status).setVisibility(View.VISIBLE);
                            btnCashier.setTextColor(getResources().getColor(R.color.color_ysf_disabled));
                            btnCashier.setEnabled(false);
                            tvCloudInfo.setVisibility(View.VISIBLE);
                            tvCloudInfo.setText(cloudStatus.getYsfDesc());
                            tvRegisterCloudPay.setText("修改并重新开通");
                            tvRegisterCloudPay.setClickable(true);
                            tvRegisterCloudPay.setTextColor(getResources().getColor(R.color.color_waiting_pay_text));
                        }
                    }
                } else if (position == 1) {
                    cashType = CASH_TYPE_ALIPAY;
                    findViewById(R.id.rl_status).setVisibility(View.GONE);
                    btnCashier.setEnabled(true);
                    btnCashier.setTextColor(getResources().getColor(R.color.white));
                    btnCashier.setBackgroundResource(R.drawable.selector_bg_button_primary);
                } else if (position == 2) {
                    cashType = CASH_TYPE_WX;
                    findViewById(R.id.rl_status).setVisibility(View.VISIBLE);
                    btnCashier.setBackgroundResource(R.drawable.selector_bg_button_primary_wx_pay);
                    if (cloudStatus.getStatus() == -1) {
                        btnCashier.setTextColor(getResources().getColor(R.color.color_wx_disabled));
                        btnCashier.setEnabled(false);
                        tvCloudInfo.setVisibility(View.VISIBLE);
                        tvCloudInfo.setText(cloudStatus.getApplyRemark());
                        tvRegisterCloudPay.setText("去开通");
                        tvRegisterCloudPay.setClickable(true);
                        tvRegisterCloudPay.setTextColor(getResources().getColor(R.color.color_button_primary_default));
                    } else if (cloudStatus.getStatus() == 0) {
                        findViewById(R.id.rl_status).setVisibility(View.VISIBLE);
                        btnCashier.setTextColor(getResources().getColor(R.color.color_wx_disabled));
                        btnCashier.setEnabled(false);
                        tvCloudInfo.setVisibility(View.VISIBLE);
                        tvCloudInfo.setText(cloudStatus.getApplyRemark());
                        tvRegisterCloudPay.setText("审核中");
                        tvRegisterCloudPay.setClickable(false);
                        tvRegisterCloudPay.setTextColor(getResources().getColor(R.color.color_waiting_pay_text));
                    } else {
                        if (TextUtils.equals(cloudStatus.getWxFlag(), "1")) {
                            findViewById(R.id.rl_status).setVisibility(View.GONE);
                            btnCashier.setEnabled(true);
                            btnCashier.setTextColor(getResources().getColor(R.color.white));
                        } else if (TextUtils.equals(cloudStatus.getWxFlag(), "2") || TextUtils.equals(cloudStatus.getWxFlag(), "3")) {
                            findViewById(R.id.rl_status).setVisibility(View.VISIBLE);
                            btnCashier.setTextColor(getResources().getColor(R.color.color_wx_disabled));
                            btnCashier.setEnabled(false);
                            tvCloudInfo.setVisibility(View.VISIBLE);
                            tvCloudInfo.setText(cloudStatus.getWxDesc());
                            tvRegisterCloudPay.setText("审核中");
                            tvRegisterCloudPay.setClickable(false);
                            tvRegisterCloudPay.setTextColor(getResources().getColor(R.color.color_waiting_pay_text));
                        } else {
                            findViewById(R.id.rl_status).setVisibility(View.VISIBLE);
                            btnCashier.setTextColor(getResources().getColor(R.color.color_wx_disabled));
                            btnCashier.setEnabled(false);
                            tvCloudInfo.setVisibility(View.VISIBLE);
                            tvCloudInfo.setText(cloudStatus.getWxDesc());
                            // Only this branch forces the register link visible; no other branch
                            // in this listener changes its visibility.
                            tvRegisterCloudPay.setVisibility(View.VISIBLE);
                            tvRegisterCloudPay.setText("修改并重新开通");
                            tvRegisterCloudPay.setClickable(true);
                            tvRegisterCloudPay.setTextColor(getResources().getColor(R.color.color_waiting_pay_text));
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // setValueForItem fills one page view from dataList entry i, which is the payTypeList
        // passed to the adapter, so each page shows its own background, icon, name and
        // description.
        vpPayType.setAdapter(adapter = new BasePagerAdapter<PayType>(CashierActivity.this, payTypeList, R.layout.pager_gather_pay) {
            @Override
            public void setValueForItem(View view, int i) {
                ((ImageView) view.findViewById(R.id.iv_bg_card_gather_pay)).setImageResource(dataList.get(i).getBackgraound());
                ((ImageView) view.findViewById(R.id.iv_pay_type)).setImageResource(dataList.get(i).getIcon());
                ((TextView) view.findViewById(R.id.tv_pay_type)).setText(dataList.get(i).getPayTypeName());
                ((TextView) view.findViewById(R.id.tv_pay_type_description)).setText(dataList.get(i).getPayTypeDescription());
            }
        });
        // The indicator is linked after the adapter is set, so it sees the three pages.
        indicator.setViewPager(vpPayType);
        tlCash = (TabLayout) findViewById(R.id.tl_cash);
        // Both arrows are hidden first, then only those pointing to a neighbouring page are shown.
        // Page 0 shows only the right arrow, page 1 shows both, and page 2 shows only the left.
        // The indicator colour changes with the page.
        tlCash.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ivLeft.setVisibility(View.INVISIBLE);
                ivRight.setVisibility(View.INVISIBLE);

                if (tab.getPosition() == 0) {
                    tlCash.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_cloud_pay_primary));
                    ivLeft.setVisibility(View.INVISIBLE);
                    ivRight.setVisibility(View.VISIBLE);
                    ivRight.setImageResource(R.drawable.icon_pingan_right);
                } else if (tab.getPosition() == 1) {
                    tlCash.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_button_primary_default));
                    ivLeft.setVisibility(View.VISIBLE);
                    ivRight.setVisibility(View.VISIBLE);
                    ivLeft.setImageResource(R.drawable.icon_ali_left);
                    ivRight.setImageResource(R.drawable.icon_ali_right);

                } else if (tab.getPosition() == 2) {
                    tlCash.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_collect_pass_green));
                    ivLeft.setVisibility(View.VISIBLE);
                    ivRight.setVisibility(View.INVISIBLE);
                    ivLeft.setImageResource(R.drawable.icon_wx_left);

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Page 1 is selected before setupWithViewPager, so the tabs are built with that page
        // already current.
        vpPayType.setCurrentItem(1);
        tlCash.setupWithViewPager(vpPayType);

        // The status request is sent last, after the pager and its listener exist, because its
        // reply moves the pager.
        getCloudPayStatus();
    }

    /**
     * Sends vendorId, the fixed pid "2" and storeId as a hand-built JSON body. A loading dialog
     * opens on subscribe and closes on reply or error. Outside the allowed window, a
     * non-cancelable dialog shows the begin and end times, and its button closes the screen.
     */
    private void getWorkTime() {
        JsonObject object = new JsonObject();
        object.addProperty("vendorId", UserUtils.getLoginInfo().getVendorinfo().getId());
        object.addProperty("pid", "2");
        object.addProperty("storeId",Integer.valueOf(UserUtils.getLoginInfo().getUserAtStore().getStoreId()));
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
        RxRetrofit.getInstance().getService()
                .getWorkTime(body)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<WorkTimeResponseBody>>(CashierActivity.this) {
                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        dialog = CommonGrayDialog.createLoadingDialog(CashierActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<WorkTimeResponseBody> workTimeResponseBodyCommonResponse) {
                        super.onNext(workTimeResponseBodyCommonResponse);
                        CommonGrayDialog.closeDialog(dialog);


                        WorkTimeResponseBody workTimeResponseBody = workTimeResponseBodyCommonResponse.getData();

                        if (!workTimeResponseBody.isInArea()) {
                            new AlertDialog.Builder(CashierActivity.this)
                                    .setMessage(workTimeResponseBody.getPayBeginTime() + "～" + workTimeResponseBody.getPayEndTime() + " 非正常营业时间，无法收单！")
                                    .setCancelable(false)
                                    .setPositiveButton("确定", (dialogInterface, i) -> {
                                        finish();
                                    })
                                    .create()
                                    .show();
                        }
                        // leftAmount is set even when the outside-hours dialog is showing, since
                        // that dialog only acts when its button is pressed.
                        leftAmount = workTimeResponseBody.getLeftAlipayAmount();
                    }

                    @Override
                    public void onError(BaseException e) {
                        CommonGrayDialog.closeDialog(dialog);
                        // Any failure here also ends the screen through a non-cancelable dialog,
                        // so the cashier cannot collect without a work-time reply.
                        new AlertDialog.Builder(CashierActivity.this)
                                .setMessage(e.getDisplayMessage())
                                .setCancelable(false)
                                .setPositiveButton("确定", (dialogInterface, i) -> {
                                    finish();
                                })
                                .create()
                                .show();
                    }
                });

    }


    /**
     * Only the collect button is wired here; every other click listener is set in initView, and
     * all of them go to onClick.
     */
    @Override
    protected void initListener() {
        btnCashier.setOnClickListener(this);
    }

    @Override
    protected void initDates() {
        // The parcelable extra under "juheInfo" supplies the amount limits that onClick checks.
        juheInfo = (JuheInfoResponseBody) getIntent().getParcelableExtra("juheInfo");
    }


    /**
     * Work time is refreshed on every resume, so leftAmount reflects the server again after the
     * cashier returns from another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        getWorkTime();
    }

    /**
     * Runs when the register link is tapped. It fetches the vendor's existing cloud-pay data and
     * opens CloudPayRegisterActivity, adding that data as an extra only when the reply carries
     * some; with null data the intent goes out without it.
     */
    private void getCloudPayRegisterInfo() {
        QueryCloudPayDataRequest request = new QueryCloudPayDataRequest(UserUtils.getLoginInfo().getVendorinfo().getId());
        RxRetrofit.getInstance().getService()
                .queryCloudPayData(request)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<QueryCloudPayResponse>>(CashierActivity.this) {

                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        dialog = CommonGrayDialog.createLoadingDialog(CashierActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<QueryCloudPayResponse> queryCloudPayResponseCommonResponse) {
                        super.onNext(queryCloudPayResponseCommonResponse);
                        CommonGrayDialog.closeDialog(dialog);
                        QueryCloudPayResponse data = queryCloudPayResponseCommonResponse.getData();

                        Intent intent = new Intent(CashierActivity.this, CloudPayRegisterActivity.class);
                        if (data != null) {
                            intent.putExtra("INTENT_CLOUD_PAY_REGISTER_DATA", data);
                        }
                        startActivity(intent);

                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // The loading dialog is closed here as well as in onNext, so it is also
                        // dismissed when onNext is not reached.
                        CommonGrayDialog.closeDialog(dialog);
                    }
                });

    }

    /**
     * Dispatches every click registered in initView and initListener by view id; super.onClick
     * runs first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Checks run in a fixed order and the first failure shows a toast: empty, zero, above
            // the maximum, below the minimum, above leftAmount. Example: with getCapitalMax 500000
            // the maximum becomes "5000.0", so typing 5000.01 is turned down by the third check.
            case R.id.btn_cashier:
                if (TextUtils.isEmpty(etMoney.getText().toString())) {
                    ToastUtils.showShort("收款金额不能为空");
                } else if (new BigDecimal(etMoney.getText().toString()).compareTo(BigDecimal.ZERO) == 0) {
                    ToastUtils.showShort("收款金额不能为0");
                } else if (BigDecimalUtils.compareTo(etMoney.getText().toString(), String.valueOf(juheInfo.getCapitalMax() / 100.0)) > 0) {
                    double maxLimit = juheInfo.getCapitalMax();
                    ToastUtils.showShort("订单金额超出上限" + maxLimit / 100.0 + "元");
                } else if (BigDecimalUtils.compareTo(String.valueOf(juheInfo.getCapitalMin() / 100.0), etMoney.getText().toString()) > 0) {
                    double minLimit = juheInfo.getCapitalMin();
                    ToastUtils.showShort("订单金额超出下限" + minLimit / 100.0 + "元");
                } else if (leftAmount / 100.0 < Double.valueOf(etMoney.getText().toString())) {
                    double leftAmountLimit = leftAmount;
                    ToastUtils.showShort("超出剩余收款金额" + leftAmountLimit / 100.0 + "元");
                } else {
                    amount = AmountUtils.changeY2F(etMoney.getText().toString());
                    // CASH_TYPE_YSF and CASH_TYPE_WX share one cloud QR request and differ only in
                    // payChannel ("ysf" or "wx"). The amount, vendor, store and user ids are all
                    // passed as Integer values.
                    if (cashType == CASH_TYPE_YSF || cashType == CASH_TYPE_WX) {
                        String payChannel = "";
                        if (cashType == CASH_TYPE_YSF) {
                            payChannel = "ysf";
                        } else {
                            payChannel = "wx";
                        }
                        CloudCreateQrcodeRequest request =
                                new CloudCreateQrcodeRequest(
                                        Integer.valueOf(amount),
                                        Integer.valueOf(UserUtils.getLoginInfo().getVendorinfo().getId()),
                                        Integer.valueOf(UserUtils.getLoginInfo().getUserAtStore().getStoreId()),
                                        Integer.valueOf(UserUtils.getLoginInfo().getUserInfo().getUserId()),
                                        payChannel);
                        RxRetrofit.getInstance().getService()
                                .cloudCreateQrcode(request)
                                .compose(new RxRetrofit.CommonTransformer<>())
                                .subscribe(new BaseObserver<CommonResponse<CloudQrcodeResponse>>(CashierActivity.this) {

                                    Dialog dialog;

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        super.onSubscribe(d);
                                        dialog = CommonGrayDialog.createLoadingDialog(CashierActivity.this, "");
                                    }

                                    @Override
                                    public void onNext(CommonResponse<CloudQrcodeResponse> cloudQrcodeResponseCommonResponse) {
                                        super.onNext(cloudQrcodeResponseCommonResponse);
                                        CommonGrayDialog.closeDialog(dialog);
                                        Intent qrCodeIntent = new Intent(CashierActivity.this, QrCodeActivity.class);
                                        // INTENT_FROM tells QrCodeActivity which flow opened it.
                                        // Unlike the CASH_TYPE_ALIPAY branch, this one leaves the
                                        // activity open, so the cashier can come back to it and
                                        // onResume runs again.
                                        if (cashType == CASH_TYPE_WX) {
                                            qrCodeIntent.putExtra("INTENT_FROM", "CASH_WX");
                                        } else if (cashType == CASH_TYPE_YSF) {
                                            qrCodeIntent.putExtra("INTENT_FROM", "CASH_YSF");
                                        }
                                        qrCodeIntent.putExtra("qrCode", cloudQrcodeResponseCommonResponse.getData().getQrCode());
                                        qrCodeIntent.putExtra("tradeNo", cloudQrcodeResponseCommonResponse.getData().getTradeNo());
                                        // huabaiAmount carries the raw typed text, not the
                                        // converted amount field.
                                        qrCodeIntent.putExtra("huabaiAmount", etMoney.getText().toString());
                                        startActivity(qrCodeIntent);
                                    }

                                    @Override
                                    public void onError(BaseException e) {
                                        // On error the base observer's handling runs first, then
                                        // the loading dialog is dismissed.
                                        super.onError(e);
                                        CommonGrayDialog.closeDialog(dialog);
                                    }
                                });
                    } else if (cashType == CASH_TYPE_ALIPAY) {
                        // The Alipay order takes clientPhone and vehicleSn from this screen's
                        // phone and goods-number fields and hands them on to the QR page.
                        String clientPhone = etPhone.getText().toString().trim();
                        // goodsNumbers returns "" when no goods number is filled in, so the
                        // request still gets a non-null value.
                        String vehicleSn = goodsNumbers();
                        int storeId = UserUtils.getLoginInfo().getUserAtStore().getStoreId();
                        String employeeId = UserUtils.getLoginInfo().getUserInfo().getUserId();
                        String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
                        // This request takes the converted amount as a String, where the cloud
                        // branch parses it to Integer. The store id is an int; the employee and
                        // vendor ids stay Strings.
                        CreateAlipayQrcodeRequest request = new CreateAlipayQrcodeRequest(AmountUtils.changeY2F(etMoney.getText().toString()),
                                storeId, employeeId, vendorId,
                                clientPhone,
                                vehicleSn);
                        RxRetrofit.getInstance().getService()
                                .createQrcodeOrder(request)
                                .compose(new RxRetrofit.CommonTransformer<>())
                                .subscribe(new BaseObserver<CommonResponse<QrcodeOrder>>(CashierActivity.this) {

                                    Dialog dialog;

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        super.onSubscribe(d);
                                        dialog = CommonGrayDialog.createLoadingDialog(CashierActivity.this, "");
                                    }

                                    @Override
                                    public void onNext(CommonResponse<QrcodeOrder> orderResponse) {
                                        super.onNext(orderResponse);
                                        CommonGrayDialog.closeDialog(dialog);
                                        QrcodeOrder qrcodeOrder = orderResponse.getData();
                                        Intent qrCodeIntent = new Intent(CashierActivity.this, QrCodeActivity.class);
                                        qrCodeIntent.putExtra("INTENT_FROM", "CASH_ALIPAY");
                                        qrCodeIntent.putExtra("qrCode", qrcodeOrder.getQrCode());
                                        qrCodeIntent.putExtra("tradeNo", qrcodeOrder.getTradeNo());
                                        qrCodeIntent.putExtra("huabaiAmount", etMoney.getText().toString());
                                        qrCodeIntent.putExtra("clientPhone", clientPhone);
                                        qrCodeIntent.putExtra("vehicleSn", vehicleSn);
                                        startActivity(qrCodeIntent);
                                        // This screen is closed once the QR page starts, so any
                                        // later work happens on QrCodeActivity.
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
            // Empties and hides all five slots and returns to the single-field layout with the
            // input toggle visible; etGoodsNumber itself is left as it is.
            case R.id.btn_clear:
                tvGoodsNumber1.setText("");
                tvGoodsNumber1.setVisibility(View.GONE);
                tvGoodsNumber2.setText("");
                tvGoodsNumber2.setVisibility(View.GONE);
                tvGoodsNumber3.setText("");
                tvGoodsNumber3.setVisibility(View.GONE);
                tvGoodsNumber4.setText("");
                tvGoodsNumber4.setVisibility(View.GONE);
                tvGoodsNumber5.setText("");
                tvGoodsNumber5.setVisibility(View.GONE);
                llMoreGoodsNumber.setVisibility(View.GONE);
                llSingleGoodsNumber.setVisibility(View.VISIBLE);
                llInputGoodsInfo.setVisibility(View.VISIBLE);
                break;
            // Sends the non-empty slots, trimmed and in slot order, to AddGoodsImeiActivity so the
            // cashier can edit them; the edited list comes back to onActivityResult under
            // REQUEST_ADD_GOODS_NUMBER.
            case R.id.btn_edit:
                ArrayList<String> stringArrayList = new ArrayList<>();
                Intent intent = new Intent(CashierActivity.this, AddGoodsImeiActivity.class);

                if (!tvGoodsNumber1.getText().toString().trim().isEmpty()) {
                    stringArrayList.add(tvGoodsNumber1.getText().toString().trim());
                }
                if (!tvGoodsNumber2.getText().toString().trim().isEmpty()) {
                    stringArrayList.add(tvGoodsNumber2.getText().toString().trim());
                }
                if (!tvGoodsNumber3.getText().toString().trim().isEmpty()) {
                    stringArrayList.add(tvGoodsNumber3.getText().toString().trim());
                }
                if (!tvGoodsNumber4.getText().toString().trim().isEmpty()) {
                    stringArrayList.add(tvGoodsNumber4.getText().toString().trim());
                }
                if (!tvGoodsNumber5.getText().toString().trim().isEmpty()) {
                    stringArrayList.add(tvGoodsNumber5.getText().toString().trim());
                }
                intent.putStringArrayListExtra("goodsNumberList", stringArrayList);
                startActivityForResult(intent, REQUEST_ADD_GOODS_NUMBER);
                break;
            case R.id.ib_back:
                finish();
                break;
            // Starts the multi-number editor from the single field: the list holds that value when
            // it is non-blank and is empty otherwise.
            case R.id.iv_add_goods_number:
                Intent intent2 = new Intent(CashierActivity.this, AddGoodsImeiActivity.class);
                ArrayList<String> stringArrayList2 = new ArrayList<>();
                if (!etGoodsNumber.getText().toString().trim().isEmpty()) {
                    stringArrayList2.add(etGoodsNumber.getText().toString().trim());
                }
                intent2.putStringArrayListExtra("goodsNumberList", stringArrayList2);
                startActivityForResult(intent2, REQUEST_ADD_GOODS_NUMBER);
                break;
            // Asks for CAMERA through RxPermissions. If granted, CaptureActivity opens with
            // INTENT_FROM "getCode" for REQUEST_GET_CODE. A plain denial shows a titled dialog,
            // and a denial without rationale shows a message dialog. Neither dialog button does
            // more than dismiss.
            case R.id.iv_scan:
                final Activity activity = CashierActivity.this;
                RxPermissions rxPermissions = new RxPermissions(activity);
                rxPermissions
                        .requestEach(Manifest.permission.CAMERA)
                        .subscribe(permission -> {
                            if (permission.granted) {
                                Intent intent1 = new Intent(CashierActivity.this, CaptureActivity.class);
                                intent1.putExtra("INTENT_FROM", "getCode");
                                activity.startActivityForResult(intent1, REQUEST_GET_CODE);
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                new AlertDialog.Builder(activity)
                                        .setTitle("识别条码需要相机权限,请点击允许授予权限")
                                        .setPositiveButton("确定", (dialogInterface, i) -> {

                                        })
                                        .create()
                                        .show();
                            } else {
                                new AlertDialog.Builder(activity)
                                        .setMessage("识别条码需要相机权限,请开启权限后重试")
                                        .setPositiveButton("确定", (dialogInterface, i) -> {

                                        })
                                        .create()
                                        .show();
                            }
                        });
                break;
            // Toggles the extra-info block. The amount field's IME action is set to NEXT while the
            // block is open, so the keyboard moves on to the next field, and to DONE while it is
            // closed.
            case R.id.ll_input_goods_info:
                if (llExtraInfo.getVisibility() == View.GONE) {
                    llExtraInfo.setVisibility(View.VISIBLE);
                    tvInputGoodsInfo.setText("收起");
                    ivInputGoodsInfo.setImageResource(R.drawable.icon_retract);
                    etMoney.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                } else {
                    llExtraInfo.setVisibility(View.GONE);
                    tvInputGoodsInfo.setText("输入购买信息");
                    ivInputGoodsInfo.setImageResource(R.drawable.icon_pull_down);
                    etMoney.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
                break;
            // Opens the bill list filtered by the current page: page 0 passes "JD_PAY", page 1
            // "zfb" and page 2 "WECHAT_PAY".
            case R.id.tv_collect_record:
                Intent intent3 = new Intent(CashierActivity.this, BillListActivity.class);
                if (vpPayType.getCurrentItem() == 0) {
                    intent3.putExtra("payType", "JD_PAY");
                } else if (vpPayType.getCurrentItem() == 1) {
                    intent3.putExtra("payType", "zfb");
                } else if (vpPayType.getCurrentItem() == 2) {
                    intent3.putExtra("payType", "WECHAT_PAY");
                }
                startActivity(intent3);
                break;
            case R.id.tv_register_cloudpay:
                getCloudPayRegisterInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Checks that an amount is entered and that a phone, if given, passes
     * RegularExpressionUtil.isPhone, then opens CaptureActivity for REQUEST_GET_CODE. INTENT_FROM
     * depends on cashType, and CASH_TYPE_WX also adds payScene "1".
     */
    private void toCapture() {
        String money = etMoney.getText().toString();
        if (TextUtils.isEmpty(money)) {
            ToastUtils.showLong("请输入金额");
        } else if (!TextUtils.isEmpty(etPhone.getText().toString()) && !RegularExpressionUtil.isPhone(etPhone.getText().toString())) {
            ToastUtils.showShort("请输入正确的手机号");
        } else {
            amount = AmountUtils.changeY2F(money);
            Intent intent1 = new Intent(CashierActivity.this, CaptureActivity.class);
            intent1.putExtra("huabaiAmount", etMoney.getText().toString());
            if (cashType == CASH_TYPE_YSF) {
                intent1.putExtra("INTENT_FROM", "pinganMixPay");
            } else if (cashType == CASH_TYPE_ALIPAY) {
                intent1.putExtra("INTENT_FROM", "cashPay");
            } else if (cashType == CASH_TYPE_WX) {
                intent1.putExtra("INTENT_FROM", "pinganWxPay");
                intent1.putExtra("payScene", "1");
            }
            intent1.putExtra("clientPhone", etPhone.getText().toString().trim());
            List<String> stringArrayList = new ArrayList<>();
            // The single field counts only while slot 1 is blank: a filled slot 1 clears the list
            // and restarts it from the slots. Example: field "A" with empty slots gives "A"; slots
            // "B" and "C" give "B,C" and drop "A".
            if (!etGoodsNumber.getText().toString().trim().isEmpty()) {
                stringArrayList.add(etGoodsNumber.getText().toString().trim());
            }
            if (!tvGoodsNumber1.getText().toString().trim().isEmpty()) {
                stringArrayList.clear();
                stringArrayList.add(tvGoodsNumber1.getText().toString().trim());
            }
            if (!tvGoodsNumber2.getText().toString().trim().isEmpty()) {
                stringArrayList.add(tvGoodsNumber2.getText().toString().trim());
            }
            if (!tvGoodsNumber3.getText().toString().trim().isEmpty()) {
                stringArrayList.add(tvGoodsNumber3.getText().toString().trim());
            }
            if (!tvGoodsNumber4.getText().toString().trim().isEmpty()) {
                stringArrayList.add(tvGoodsNumber4.getText().toString().trim());
            }
            if (!tvGoodsNumber5.getText().toString().trim().isEmpty()) {
                stringArrayList.add(tvGoodsNumber5.getText().toString().trim());
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (String s : stringArrayList) {
                stringBuilder.append(s).append(",");
            }
            // Each entry gets a trailing comma, so the last character is cut off: "B,C," becomes
            // "B,C", and an empty list gives "".
            intent1.putExtra("vehicleSn", stringBuilder.length() > 0 ? stringBuilder.toString().substring(0, stringBuilder.length() - 1) : "");
            startActivityForResult(intent1, REQUEST_GET_CODE);
        }
    }

    /**
     * The goods numbers joined with commas, as toCapture reads them: the single field while slot 1
     * is empty, then the filled slots.
     */
    private String goodsNumbers() {
        // TextUtils.join on an empty list gives "", so when nothing is filled in the result is an
        // empty string, not null.
        List<String> numbers = new ArrayList<>();
        // Picks the single field in place of slot 1 only when slot 1 is blank. Example: field "X"
        // with empty slots gives "X", while slot 1 "B" and slot 2 "C" give "B,C".
        TextView first = tvGoodsNumber1.getText().toString().trim().isEmpty() ? etGoodsNumber : tvGoodsNumber1;
        for (TextView field : new TextView[]{first, tvGoodsNumber2, tvGoodsNumber3, tvGoodsNumber4, tvGoodsNumber5}) {
            if (!field.getText().toString().trim().isEmpty()) {
                numbers.add(field.getText().toString().trim());
            }
        }
        return TextUtils.join(",", numbers);
    }

    /**
     * Both branches act whenever data is non-null, whatever resultCode was returned; any other
     * request code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_GET_CODE) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                String result = bundle.getString("result");
                // A scanned value starting with "http" is dropped; any other value replaces the
                // single goods-number field.
                if (!result.startsWith("http")) {// 普通条码
                    etGoodsNumber.setText(result);
                }
            }
        } else if (requestCode == REQUEST_ADD_GOODS_NUMBER) {                //录入商品条码
            if (data != null) {
                ArrayList<String> goodsNumberStringList = data.getStringArrayListExtra("goodsNumberList");
                // With two or more numbers, slots 1 and 2 are always overwritten by the loop, so
                // only slots 3 to 5 need clearing first. Example: three numbers fill slots 1 to 3
                // and leave 4 and 5 hidden. Entries past the fifth fall to the default case and
                // are not shown.
                if (goodsNumberStringList.size() >= 2) {
                    llInputGoodsInfo.setVisibility(View.GONE);
                    llSingleGoodsNumber.setVisibility(View.GONE);
                    llMoreGoodsNumber.setVisibility(View.VISIBLE);
                    // The single field is emptied because toCapture and goodsNumbers fall back to
                    // it only while slot 1 is blank.
                    etGoodsNumber.setText("");
                    tvGoodsNumber3.setText("");
                    tvGoodsNumber3.setVisibility(View.GONE);
                    tvGoodsNumber4.setText("");
                    tvGoodsNumber4.setVisibility(View.GONE);
                    tvGoodsNumber5.setText("");
                    tvGoodsNumber5.setVisibility(View.GONE);
                    for (int i = 0; i < goodsNumberStringList.size(); i++) {
                        switch (i) {
                            case 0:
                                tvGoodsNumber1.setText(goodsNumberStringList.get(0));
                                tvGoodsNumber1.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                tvGoodsNumber2.setText(goodsNumberStringList.get(1));
                                tvGoodsNumber2.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                tvGoodsNumber3.setText(goodsNumberStringList.get(2));
                                tvGoodsNumber3.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                tvGoodsNumber4.setText(goodsNumberStringList.get(3));
                                tvGoodsNumber4.setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                tvGoodsNumber5.setText(goodsNumberStringList.get(4));
                                tvGoodsNumber5.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // With zero or one number, every slot is cleared and hidden, the single layout
                    // comes back, and the field takes the one number, or "" for an empty list.
                    llInputGoodsInfo.setVisibility(View.VISIBLE);
                    tvGoodsNumber1.setText("");
                    tvGoodsNumber1.setVisibility(View.GONE);
                    tvGoodsNumber2.setText("");
                    tvGoodsNumber2.setVisibility(View.GONE);
                    tvGoodsNumber3.setText("");
                    tvGoodsNumber3.setVisibility(View.GONE);
                    tvGoodsNumber4.setText("");
                    tvGoodsNumber4.setVisibility(View.GONE);
                    tvGoodsNumber5.setText("");
                    tvGoodsNumber5.setVisibility(View.GONE);
                    llSingleGoodsNumber.setVisibility(View.VISIBLE);
                    llMoreGoodsNumber.setVisibility(View.GONE);
                    etGoodsNumber.setText(goodsNumberStringList.isEmpty() ? "" : goodsNumberStringList.get(0));
                }
            }
        }
    }


    /**
     * Unregistering before super.onDestroy stops EventBus from delivering to clearText after the
     * views are gone; it pairs with the registration in initTopBar.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Overridden with an empty body; the status-bar colour and light mode are set in initTopBar
     * instead.
     */
    @Override
    protected void initStateBar() {
    }

}
