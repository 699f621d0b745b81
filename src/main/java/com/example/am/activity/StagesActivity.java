/*
 * Screen where the user enters an order amount and an installment quota, chooses a package and a
 * period, sees the derived fees, and creates an order whose QR code is shown by QrCodeActivity.
 * initDates reads the passId and stageType extras, sets the title, then calls getStageList;
 * StageListObserver fills mHuabaiStageList and the current selection. Each onResume calls
 * getWorkTime, whose WorkTimeObserver sets leftAmount or closes the screen. Every edit of the two
 * amount fields calls setAmountTxt, which checks limits and stores the fee strings in fields. The
 * confirm button validates, recalculates, posts the order through alipayQrcode and forwards the
 * results. EventBus messages can clear the form, finish the screen or drop the passId.
 */
package com.example.am.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.BaseActivity;
import com.example.am.camera.CaptureActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.constant.H5Url;
import com.example.am.model.AlipayQrcodeRequestBody;
import com.example.am.model.AlipayQrcodeResponseBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.Event;
import com.example.am.model.GetStoreListRequestBody;
import com.example.am.model.HuabaiStage;
import com.example.am.model.HuabaiStageDetail;
import com.example.am.model.LoginInfo;
import com.example.am.util.AmountUtils;
import com.example.am.util.BigDecimalUtils;
import com.example.am.util.DateUtils;
import com.example.am.util.DecimalDigitsInputFilter;
import com.example.am.util.NoSpaceFilter;
import com.example.am.util.RegularExpressionUtil;
import com.example.am.util.SingleTextWatcher;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.ActionSheetDialog;
import com.example.am.view.CommonGrayDialog;
import com.google.gson.JsonObject;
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
 * @des 分期
 */
public class StagesActivity extends BaseActivity {


    private Button btn_next;
    private EditText etOrderMoney;//订单金额
    TextView tvSelectPeriod;//期数
    private TextView tvHuabaiPrincipal;//花呗本金
    private TextView tvSellerInterest;//商家贴息金额
    private ImageButton ibBack;
    private ImageView ibScan;//扫描
    private TextView tvCollectRecord;//分期记录
    private TextView tvImproveLimit;

    private TextView tv_hbAmount;//花呗费用
    private TextView tvTotalAmount;//代扣总额
    private TextView tv_bcAmount;//补差金额
    private TextView tvTitle;

    /**
     * Set to "" whenever setAmountTxt rejects an amount; checkFormInfo and the confirm button
     * treat "" as a reason to stop, so a rejected amount cannot be submitted with old fees.
     */
    private String mServiceFee = "0";//服务费
    /**
     * Starts empty, so checkFormInfo fails with the reselect-period message until setAmountTxt has
     * completed one calculation.
     */
    private String mBcAmount = "";//补差金额
    /**
     * totalAmount, hbAmoungFee and hbBenjinFee are written only by setAmountTxt. They are sent
     * with the order after AmountUtils.changeY2F and passed as-is to QrCodeActivity.
     */
    private String totalAmount = "";//总金额
    private String hbAmoungFee = ""; //花呗总金额
    private String hbBenjinFee = ""; //花呗本金

    private EditText etStageQuota; //分期额度
    private CheckBox cbEachReturn;//每期返还金额 上部分

    private LinearLayout llStageInfo;

    private RelativeLayout rlOrderDetail;//下面部分

    /**
     * The m-prefixed form values below are snapshots taken by checkFormInfo just before an order
     * is built.
     */
    private String mOrderMoney;
    private String mStagesQuota;
    private EditText etUserName;
    private EditText etUserPhone;
    private EditText etBrand;//品牌
    private EditText etGoodsNumber;//商品编号

    private String mUserName;
    private String mUserPhone;
    private String mBrand;
    private String mGoodsNumber;
    /**
     * Per-period amount produced by setAmountTxt and shown only in the cbEachReturn label.
     */
    private String mEachReturn = "0.00";

    /**
     * Current package, set by StageListObserver or the package sheet; null until one is chosen,
     * and the period sheet does nothing while it is null.
     */
    HuabaiStage mHuabaiStage;
    /**
     * Selected period detail; setAmountTxt returns at once while it is null, so typing before the
     * list arrives computes nothing.
     */
    HuabaiStageDetail mHuabaiStageDetail;

    TextView tvStageAmount;//可分期限额
    TextView tvSelectPackage;//选择的花呗套餐配置
    SwipeRefreshLayout srlLoadData;
    LinearLayout llSelectPeriod;

    /**
     * Filled by StageListObserver; an empty list is what makes pull-to-refresh fetch again.
     */
    List<HuabaiStage> mHuabaiStageList = new ArrayList<>();//花呗列表
    List<HuabaiStageDetail> mHuabaiStageDetailList = new ArrayList<>();//所有花呗分期列表
    /**
     * Written by WorkTimeObserver. It stays 0 until that response arrives, and setAmountTxt
     * rejects any positive amount that passes the cap check until then.
     */
    int leftAmount;//剩余可收款金额(分)

    private static final int REQUEST_SCAN = 62451;//扫描商品条码
    private static final int REQUEST_QRCODE = 62965;//订单二维码页面

    private String goodsModel = "";
    private String customerName = "";
    private String phoneNumber = "";
    private String goodsNumber = "";
    /**
     * Read from the launch intent; "primary", "sellerDiscount" and "sellerGift" select the package
     * key, and any other value gets the plain title and matches no package.
     */
    String stageType = ""; //分期类型
    /**
     * "" when no extra was given; sent with every order and reset by the "clearPass" event.
     */
    private String passId = "";

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_stages_layout);
    }

    @Override
    protected void initTopBar() {
        unableNav();
        UIUtil.setStatusBarColor(this, R.color.color_button_primary_default);
        // Registered here and unregistered in onDestroy, so clearText receives posts only while
        // this activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles three messages: "clearText" empties the amount, brand, goods-number and phone fields
     * but not etUserName; "finishStageActivity" closes the screen; "clearPass" drops the passId.
     */
    @Subscribe
    public void clearText(Event event) {
        if (event.getMsg().equals("clearText")) {
            etOrderMoney.setText("");
            etStageQuota.setText("");
            etBrand.setText("");
            etGoodsNumber.setText("");
            etUserPhone.setText("");
        } else if (event.getMsg().equals("finishStageActivity")) {
            finish();
        } else if (event.getMsg().equals("clearPass")) {
            passId = "";
            // Undoes the lock that StageListObserver set when a passId was present.
            llSelectPeriod.setClickable(true);
        }
    }

    @Override
    protected void initView() {
        tvImproveLimit = (TextView) findViewById(R.id.tv_improve_limit);
        tvImproveLimit.setOnClickListener(this);
        tvStageAmount = (TextView) findViewById(R.id.tv_stage_amount);
        llSelectPeriod = (LinearLayout) findViewById(R.id.ll_select_period);
        llSelectPeriod.setOnClickListener(this);

        rlOrderDetail = (RelativeLayout) findViewById(R.id.rl_order_detail);
        cbEachReturn = (CheckBox) findViewById(R.id.cb_each_return);
        //选择每期返还信息
        cbEachReturn.setOnCheckedChangeListener((button, b) -> {
            if (b) {
                rlOrderDetail.setVisibility(View.VISIBLE);
            } else {
                rlOrderDetail.setVisibility(View.GONE);
            }
        });
        llStageInfo = (LinearLayout) findViewById(R.id.ll_stage_info);
        tvCollectRecord = (TextView) findViewById(R.id.tv_collect_record);
        tvCollectRecord.setOnClickListener(this);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tv_title);

        srlLoadData = (SwipeRefreshLayout) findViewById(R.id.srl_load_data);
        srlLoadData.setColorSchemeResources(R.color.color_button_primary_default);
        // Refetches only when no package has loaded yet; otherwise the spinner is stopped at once,
        // because the data is not reloaded.
        srlLoadData.setOnRefreshListener(() -> {
            if (mHuabaiStageList.size() == 0) {
                getStageList();
            } else {
                srlLoadData.setRefreshing(false);
            }
        });
        btn_next = (Button) findViewById(R.id.btn_confirm);
        tv_hbAmount = (TextView) findViewById(R.id.tv_hbAmount);
        tvTotalAmount = (TextView) findViewById(R.id.tv_totalAmount);
        tv_bcAmount = (TextView) findViewById(R.id.tv_bcAmount);

        etOrderMoney = (EditText) findViewById(R.id.et_order_money);
        etOrderMoney.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(10, 2)});
        // The Editable is passed so that setAmountTxt can delete the character just typed when the
        // new value is over a limit.
        etOrderMoney.addTextChangedListener(new SingleTextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                setAmountTxt(editable);
            }
        });
        etStageQuota = (EditText) findViewById(R.id.et_stages_quota);
        etStageQuota.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(10, 2)});
        etStageQuota.addTextChangedListener(new SingleTextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                // The quota field goes through the same check, so either field can trigger the
                // removal of the last character.
                setAmountTxt(editable);
            }
        });
        tvSelectPackage = (TextView) findViewById(R.id.tv_select_package);
        tvSelectPackage.setOnClickListener(this);

        tvSelectPeriod = (TextView) findViewById(R.id.tv_select_period);
        tvHuabaiPrincipal = (TextView) findViewById(R.id.tv_huabaiPrincipal);
        tvSellerInterest = (TextView) findViewById(R.id.tv_seller_interest);

        etUserName = (EditText) findViewById(R.id.et_user_name);
        etUserName.setFilters(new InputFilter[]{new NoSpaceFilter()});
        etUserPhone = (EditText) findViewById(R.id.et_user_phone);
        etBrand = (EditText) findViewById(R.id.et_brand);
        etBrand.setFilters(new InputFilter[]{new NoSpaceFilter()});
        etGoodsNumber = (EditText) findViewById(R.id.et_goods_number);
        etGoodsNumber.setFilters(new InputFilter[]{new NoSpaceFilter()});

        ibScan = (ImageButton) findViewById(R.id.ib_scan);

    }

    @Override
    protected void initListener() {
        btn_next.setOnClickListener(this);
        ibScan.setOnClickListener(this);
    }

    @Override
    protected void initDates() {
        // Normalised to "" so that later code and the order body never get null.
        passId = getIntent().getStringExtra("passId") == null ? "" : getIntent().getStringExtra("passId");
        // May be null; the checks below use "x".equals(stageType), so a null value falls through
        // to the plain title.
        stageType = getIntent().getStringExtra("stageType");
        if ("sellerGift".equals(stageType)) {
            tvTitle.setText("商家赠礼购");
            findViewById(R.id.rl_seller_interest).setVisibility(View.GONE);
        } else if ("sellerDiscount".equals(stageType)) {
            tvTitle.setText("商家贴息购");
            findViewById(R.id.rl_seller_interest).setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText("花呗分期");
            findViewById(R.id.rl_seller_interest).setVisibility(View.GONE);
        }
        // Loading starts here; StageListObserver completes the selection once the response
        // arrives.
        getStageList();
    }

    @Override
    protected void initStateBar() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so leftAmount is refreshed after returning from the QR code or
        // other screens.
        getWorkTime();
    }

    //工作时间查询
    private void getWorkTime() {
        // JSON body with the vendor id, a fixed pid of "1" and the user's store id.
        JsonObject commodityBody = new JsonObject();
        commodityBody.addProperty("vendorId", UserUtils.getLoginInfo().getVendorinfo().getId());
        commodityBody.addProperty("pid", "1");
        commodityBody.addProperty("storeId", UserUtils.getLoginInfo().getUserAtStore().getStoreId());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), commodityBody.toString());
        RxRetrofit.getInstance().getService().getWorkTime(body).compose(new RxRetrofit.CommonTransformer<>()).subscribe(new WorkTimeObserver(this, this));
    }

    //获取当前门店信息
    private void getCurrentStoreInfo() {
        RxRetrofit.getInstance().getService().storeListWithAlipay(new GetStoreListRequestBody(UserUtils.getLoginInfo().getVendorinfo().getId(), UserUtils.getLoginInfo().getUserInfo().getUserId()))
                .compose(new RxRetrofit.CommonTransformer<>()).subscribe(new BaseObserver<CommonResponse<List<LoginInfo.StoreInfo>>>(this) {
            @Override
            public void onNext(CommonResponse<List<LoginInfo.StoreInfo>> commonResponse) {
                super.onNext(commonResponse);
                List<LoginInfo.StoreInfo> stores = commonResponse.getData();
                for (LoginInfo.StoreInfo store : stores) {
                    //判断是否是当前的门店
                    if (store.getStoreId() == UserUtils.getLoginInfo().getUserAtStore().getStoreId()) {
                        if (store.getCheckStatus() == -1 || store.getCheckStatus() == 0) {

                        } else if (store.getCheckStatus() == 1) {
                            tvStageAmount.setText(Html.fromHtml("您今日剩余可分期收款金额为" + store.getLeftAlipayAmount() + "元"));
                        }
                        break;
                    }
                }
            }
        });
    }

    //获取花呗分期的数据
    public void getStageList() {
        JsonObject commodityBody = new JsonObject();
        commodityBody.addProperty("vendorId", UserUtils.getLoginInfo().getVendorinfo().getId());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), commodityBody.toString());
        // The observer writes the results back into this activity's fields and views.
        RxRetrofit.getInstance().getService().stageList(body).compose(new RxRetrofit.CommonTransformer<>()).subscribe(new StageListObserver(this, this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back://返回
                finish();
                break;
            case R.id.tv_collect_record:
                Intent intentc = new Intent(StagesActivity.this, BillListActivity.class);
                intentc.putExtra("payType", "hb");
                startActivity(intentc);
                break;
            case R.id.tv_improve_limit://提升额度
                Intent intentLimit = new Intent(StagesActivity.this, CommonWebViewActivity.class);
                intentLimit.putExtra("url", H5Url.HUABAI_INCREASE_LIMIT);
                startActivity(intentLimit);
                break;
            case R.id.btn_confirm:
                if (checkFormInfo()) {
                    // Recalculates from the current field text; null means no character is
                    // removed, and a rejected amount leaves mServiceFee empty, which stops the
                    // order here.
                    setAmountTxt(null);
                    if (mServiceFee.isEmpty()) {
                        break;
                    }
                    String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
                    int superId = UserUtils.getLoginInfo().getUserAtStore().getStoreId();
                    String userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
                    //生成花呗支付交易（生成交易单号，唯一标识，花呗付款二维码）
                    AlipayQrcodeRequestBody body = new AlipayQrcodeRequestBody("aa", mUserPhone, mUserName, AmountUtils.changeY2F(mOrderMoney), AmountUtils.changeY2F(hbAmoungFee), AmountUtils.changeY2F(hbBenjinFee), AmountUtils.changeY2F(mBcAmount), AmountUtils.changeY2F(mServiceFee), AmountUtils.changeY2F(totalAmount), mHuabaiStageDetail.getFqId(), mHuabaiStageDetail.getFqDetailId(), AmountUtils.changeY2F(mStagesQuota), "hb", mHuabaiStageDetail.getFqNum(), "1", vendorId, superId, userId, DateUtils.getCurrentDate(), mBrand, mGoodsNumber, passId);
                    RxRetrofit.getInstance().getService().alipayQrcode(body).compose(new RxRetrofit.CommonTransformer<>()).subscribe(new BaseObserver<CommonResponse<AlipayQrcodeResponseBody>>(this) {
                        Dialog dialog;

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // Opened on subscribe and closed in both onNext and onFinish, so it
                            // does not stay on screen whichever callback ends the request.
                            dialog = CommonGrayDialog.createLoadingDialog(StagesActivity.this, "正在创建订单");
                        }

                        @Override
                        public void onNext(CommonResponse<AlipayQrcodeResponseBody> commonResponse) {
                            super.onNext(commonResponse);
                            CommonGrayDialog.closeDialog(dialog);
                            AlipayQrcodeResponseBody data = commonResponse.getData();
                            Intent intent = new Intent(StagesActivity.this, QrCodeActivity.class);
                            // Reads the launch extra again instead of the stageType field; only
                            // the discount type adds isSellerInterest and FLAG_ACTIVITY_NEW_TASK.
                            if ("sellerDiscount".equals(getIntent().getStringExtra("stageType"))) {
                                intent.putExtra("isSellerInterest", "true");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            intent.putExtra("qrCode", data.getQrCode());
                            intent.putExtra("brand", mBrand);
                            intent.putExtra("tradeNo", data.getTradeNo());
                            intent.putExtra("fqxinxi", cbEachReturn.getText().toString());
                            intent.putExtra("billId", data.getBillId());
                            intent.putExtra("bcAmount", mBcAmount);
                            intent.putExtra("totalAmount", totalAmount);
                            intent.putExtra("fq_source_amount", hbBenjinFee);
                            intent.putExtra("userName", mUserName);
                            intent.putExtra("huabaiAmount", hbAmoungFee);
                            intent.putExtra("userPhone", mUserPhone);
                            // Keyed on the package type, not the launch type; for key 2 the
                            // seller-interest text that setAmountTxt filled with the service fee
                            // is forwarded.
                            if (mHuabaiStage.getFqActiveTypeKey() == 2) {
                                intent.putExtra("sellerInterest", 1);//1为参加商家贴息
                                intent.putExtra("sellerInterestMoney", tvSellerInterest.getText().toString());
                            } else {
                                intent.putExtra("sellerInterest", 0);//0为不参加商家贴息
                                intent.putExtra("sellerInterestMoney", "0.00");
                            }
                            // Bundles the same figures again, together with the trimmed form
                            // values read at this moment, for use by QrCodeActivity.
                            Bundle payInfo = new Bundle();
                            payInfo.putString("clientPhone", etUserPhone.getText().toString().trim());
                            payInfo.putString("clientName", etUserName.getText().toString().trim());
                            payInfo.putString("orderAmount", mOrderMoney);
                            payInfo.putString("huabaiAmount", hbAmoungFee);
                            payInfo.putString("huabaiPrincipalAmount", hbBenjinFee);
                            payInfo.putString("supplementaryAmount", mBcAmount);
                            payInfo.putString("serviceAmount", mServiceFee);
                            payInfo.putString("totalAmount", totalAmount);
                            payInfo.putString("stageId", mHuabaiStageDetail.getFqId());
                            payInfo.putString("stageDetailId", mHuabaiStageDetail.getFqDetailId());
                            payInfo.putString("huabaiQuota", mStagesQuota);
                            payInfo.putString("stagePeriod", mHuabaiStageDetail.getFqNum());
                            payInfo.putString("ratelx", "1");
                            payInfo.putString("goodsBrand", etBrand.getText().toString().trim());
                            payInfo.putString("goodsNumber", etGoodsNumber.getText().toString().trim());
                            intent.putExtra("payInfo", payInfo);
                            intent.putExtra("INTENT_FROM", "stagePay");
                            intent.putExtra("passId", passId);
                            // onActivityResult reacts only to REQUEST_SCAN, so the result of this
                            // request has no effect here.
                            StagesActivity.this.startActivityForResult(intent, REQUEST_QRCODE);
                        }

                        @Override
                        protected void onFinish() {
                            super.onFinish();
                            CommonGrayDialog.closeDialog(dialog);
                        }
                    });
                }
                break;
            case R.id.ib_scan://扫描条码
                // requestEach emits the camera permission's outcome. When access is denied,
                // shouldShowRequestPermissionRationale tells whether the user may still be asked
                // again, which chooses between the two messages.
                new RxPermissions(this).requestEach(Manifest.permission.CAMERA).subscribe(permission -> {
                    if (permission.granted) {
                        Intent intent = new Intent(StagesActivity.this, CaptureActivity.class);
                        intent.putExtra("INTENT_FROM", "getCode");
                        startActivityForResult(intent, REQUEST_SCAN);
                    } else {
                        if (permission.shouldShowRequestPermissionRationale) {
                            new AlertDialog.Builder(StagesActivity.this).setTitle("扫描条码需要相机权限,请点击允许授予权限").setPositiveButton("确定", (di, i) -> {
                            }).create().show();
                        } else {
                            new AlertDialog.Builder(StagesActivity.this).setTitle("扫描条码需要相机权限,请开启权限后重试").setPositiveButton("确定", (di, i) -> {
                            }).create().show();
                        }
                    }
                });
                break;

            case R.id.tv_select_package: //商品套餐
                // One item per loaded package. Picking one switches the package and selects its
                // detail with beDefault 1. If it has none, the previous period selection and text
                // stay in place.
                ActionSheetDialog dialogPack = new ActionSheetDialog(this).builder().setCancelable(true);
                for (final HuabaiStage huabaiStage : mHuabaiStageList) {
                    dialogPack.addSheetItem(huabaiStage.getFqShowName(), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                        @Override
                        public void onSheetItemClick(int position) {
                            mHuabaiStage = huabaiStage;
                            tvSelectPackage.setText(huabaiStage.getFqShowName());
                            for (final HuabaiStageDetail huabaiStageDetail : huabaiStage.getDetail()) {
                                if (huabaiStageDetail.getBeDefault() == 1) { //1代表默认
                                    mHuabaiStageDetail = huabaiStageDetail;
                                    tvSelectPeriod.setText(huabaiStageDetail.getFqNumName());
                                    setAmountTxt(null);
                                    break;
                                }
                            }
                        }
                    });
                }
                dialogPack.show();
                break;

            case R.id.ll_select_period://选择期数
                // The period choices come only from the current package; the whole item is skipped
                // while no package is chosen.
                if (mHuabaiStage != null) {
                    ActionSheetDialog dialogPeriod = new ActionSheetDialog(this).builder().setCancelable(true);
                    for (final HuabaiStageDetail huabaiStageDetail : mHuabaiStage.getDetail()) {
                        dialogPeriod.addSheetItem(huabaiStageDetail.getFqNumName(), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onSheetItemClick(int position) {
                                mHuabaiStageDetail = huabaiStageDetail;
                                tvSelectPeriod.setText(huabaiStageDetail.getFqNumName());
                                setAmountTxt(null);
                            }
                        });
                    }
                    dialogPeriod.show();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Reads trimmed text into the m-fields first, so later code uses these snapshots. The first
     * failed check shows a toast and returns false.
     */
    private boolean checkFormInfo() {
        mOrderMoney = etOrderMoney.getText().toString().trim();
        mStagesQuota = etStageQuota.getText().toString().trim();
        mUserName = etUserName.getText().toString().trim();
        mUserPhone = etUserPhone.getText().toString().trim();
        mBrand = etBrand.getText().toString().trim();
        mGoodsNumber = etGoodsNumber.getText().toString().trim();
        if (mOrderMoney.isEmpty()) {
            ToastUtils.showShort("收款金额不能为空");
            return false;
        }
        BigDecimal orderMoney = new BigDecimal(mOrderMoney);
        // compareTo ignores scale, so "0", "0.0" and "0.00" are all rejected.
        if (orderMoney.compareTo(BigDecimal.ZERO) == 0) {
            ToastUtils.showShort("收款金额不能为0");
            return false;
        }
        if (mStagesQuota.isEmpty()) {
            ToastUtils.showShort("花呗额度不能为空");
            return false;
        } else if (mServiceFee.isEmpty() || mBcAmount.isEmpty()) {
            ToastUtils.showShort("请重新选择分期期数");
            return false;
        } else if (!RegularExpressionUtil.isPhone(mUserPhone)) {
            ToastUtils.showShort("请填写正确的顾客手机号码");
            return false;
        } else if (mBrand.isEmpty()) {
            ToastUtils.showShort("请填写商品型号");
            return false;
        } else if (mGoodsNumber.isEmpty()) {
            ToastUtils.showShort("请填写商品编号");
            return false;
        }
        return true;
    }


    //设置提示金额内容
    final void setAmountTxt(Editable editable) {
        // Without a selected period there is no rate to compute with, so the displayed amounts
        // keep their last values.
        if (mHuabaiStageDetail == null) {
            return;
        }
        Double rate = mHuabaiStageDetail.getRate();
        String orderMoney = etOrderMoney.getText().toString().trim();
        String stageQuota = etStageQuota.getText().toString().trim();
        // No configured period list: only a toast is shown, and the stored fee strings stay as
        // they were.
        if (mHuabaiStageDetailList.size() <= 0) {
            ToastUtils.showShort("请在管理后台配置分期方案");
        } else if (orderMoney.isEmpty() || stageQuota.isEmpty()) {
            // One field empty: every amount shows as zero, but the stored fee strings keep their
            // previous values.
            tv_hbAmount.setText("￥ 0.00");
            tvTotalAmount.setText("￥ 0.00");
            tv_bcAmount.setText("￥ 0.00");
            //商家贴息
            tvSellerInterest.setText("￥ 0.00");
            tvHuabaiPrincipal.setText("￥ 0.00");
            cbEachReturn.setText("￥ 0.00" + "/期 x " + mHuabaiStageDetail.getFqNum() + " (含月手续费 ￥ 0.00)");
            return;
        } else {
            BigDecimal capitalMax = null;
            //花呗最大允许金额
            try {
                // The detail's cap goes through AmountUtils.changeF2Y; if that throws, capitalMax
                // stays null.
                capitalMax = new BigDecimal(AmountUtils.changeF2Y(mHuabaiStageDetail.getCapitalMax()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            BigDecimal moneyMax = new BigDecimal(
                    Double.valueOf(orderMoney) > Double.valueOf(stageQuota) ? stageQuota : orderMoney);
            // The cap is tested against the smaller of order money and quota. For example, an
            // order of 3000 with a quota of 2000 is tested as 2000. A zero cap means no cap. On
            // rejection the service fee is cleared and the method returns early, so no order is
            // created with the previous fees.
            if (!capitalMax.equals(BigDecimal.ZERO) && (moneyMax.compareTo(capitalMax) > 0)) { //超出最大金额不让录入
                ToastUtils.showShort("订单金额不能超过" + capitalMax + "元");
                mServiceFee = "";
                if (editable != null) {
                    editable.delete(editable.length() - 1, editable.length());
                }
                return;
            } else if((double)leftAmount/100<Double.valueOf(moneyMax.toString())){
                ToastUtils.showShort("超出剩余收款金额"+(double)leftAmount/100+"元");
                mServiceFee = "";
                if (editable != null) {
                    editable.delete(editable.length() - 1, editable.length());
                }
                return;
            }else {
                // Key 2 (seller discount) uses the ZeroRate formulas, and its service fee is shown
                // as the seller-interest amount.
                if (mHuabaiStage.getFqActiveTypeKey() == 2) {//商家贴息的情况
                    mServiceFee = AmountUtils.getServiceFeeZeroRate(orderMoney, stageQuota, Double.toString(rate));
                    mBcAmount = AmountUtils.getCompensationPriceZeroRate(orderMoney, stageQuota, Double.toString(rate));
                    totalAmount = AmountUtils.getTotalAmountZeroRate(orderMoney, stageQuota, Double.toString(rate));
                    hbAmoungFee = AmountUtils.getHbAmountZeroRate(orderMoney, stageQuota, Double.toString(rate));
                    hbBenjinFee = AmountUtils.getHbBenjinZeroRate(orderMoney, stageQuota, Double.toString(rate));
                    mEachReturn = AmountUtils.getEachReturnZeroRate(orderMoney, stageQuota, Double.toString(rate), mHuabaiStageDetail.getFqNum());
                    tvSellerInterest.setText(mServiceFee);
                    cbEachReturn.setText("￥ " + mEachReturn + "/期 x " + mHuabaiStageDetail.getFqNum() + "(含月手续费 ￥ 0.00)");
                } else {//其他分期类型，如普通分期和商家赠礼
                    // Other types use the standard formulas; when isUserBear is 1, all six values
                    // are replaced by the UserBear variants, which also take isvContractPrice.
                    mServiceFee = AmountUtils.getServiceFee(orderMoney, stageQuota, Double.toString(rate));
                    mBcAmount = AmountUtils.getCompensationPrice(orderMoney, stageQuota, Double.toString(rate));
                    totalAmount = AmountUtils.getTotalAmount(orderMoney, stageQuota, Double.toString(rate));
                    hbBenjinFee = AmountUtils.getHbBenjin(orderMoney, stageQuota, Double.toString(rate));
                    hbAmoungFee = AmountUtils.getHbAmount(orderMoney, stageQuota, Double.toString(rate));
                    mEachReturn = AmountUtils.getEachReturn(orderMoney, stageQuota, Double.toString(rate), mHuabaiStageDetail.getFqNum());
                    //getIsUserBear=1 用户承担手续费,则重新计算各项金额
                    if (mHuabaiStageDetail.getIsUserBear() == 1) {
                        hbBenjinFee = AmountUtils.getHbBenjinTempUserBear(orderMoney, stageQuota, Double.toString(rate),
                                Double.toString(mHuabaiStageDetail.getIsvContractPrice()));
                        hbAmoungFee = AmountUtils.getHbAmountUserBear(orderMoney, stageQuota, Double.toString(rate),
                                Double.toString(mHuabaiStageDetail.getIsvContractPrice()));
                        totalAmount = AmountUtils.getTotalAmountUserBear(orderMoney, stageQuota, Double.toString(rate),
                                Double.toString(mHuabaiStageDetail.getIsvContractPrice()));
                        mBcAmount = AmountUtils.getCompensationPriceUserBear(orderMoney, stageQuota, Double.toString(rate),
                                Double.toString(mHuabaiStageDetail.getIsvContractPrice()));
                        mServiceFee = AmountUtils.getServiceFeeUserBear(orderMoney, stageQuota, Double.toString(rate),
                                Double.toString(mHuabaiStageDetail.getIsvContractPrice()));
                        mEachReturn = AmountUtils.getEachReturnUserBear(orderMoney, stageQuota, Double.toString(rate),
                                Double.toString(mHuabaiStageDetail.getIsvContractPrice()), mHuabaiStageDetail.getFqNum());
                    }
                    tvSellerInterest.setText("0.00");
                    // Monthly fee is the service fee divided by the period count, to 2 decimals;
                    // for example, "36.00" over 12 periods gives "3.00".
                    String fqServiceMonth = BigDecimalUtils.div(mServiceFee, mHuabaiStageDetail.getFqNum(), 2);//月手续费
                    cbEachReturn.setText("￥ " + mEachReturn + "/期 x " + mHuabaiStageDetail.getFqNum() + "(含月手续费 ￥ " + fqServiceMonth + ")");
                }
                //补差费用
                tv_bcAmount.setText(mBcAmount);
                tvTotalAmount.setText(totalAmount);
                //花呗费用
                tv_hbAmount.setText(hbAmoungFee);
                tvHuabaiPrincipal.setText(hbBenjinFee);
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any scan result starting with "http" is rejected as a URL
        // rather than a goods number.
        if (requestCode == REQUEST_SCAN && data != null) {
            if (!data.getExtras().getString("result").startsWith("http")) {
                etGoodsNumber.setText(data.getExtras().getString("result"));
            } else {
                ToastUtils.showShort("请扫描正确的商品编号");
            }
        }

    }

}
