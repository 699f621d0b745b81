/*
 * Shows a paged list of a store's payment records, filtered by date range, payment type, payment
 * status and store. initView binds the views and the list adapter, and initDates turns the
 * launching intent's extras into the starting filter fields. onResume, pull-to-refresh, load-more
 * and every filter change all call getData, which reads those shared fields at call time, posts
 * one request and appends or replaces rows in the list the adapter draws from. The filter popup
 * stages its choices in temporary fields and copies them over only on confirm. The date picker's
 * text result is parsed in onActivityResult, and the store list is fetched once and then reused.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.am.R;
import com.example.am.adapter.BaseRecyclerViewAdapter;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CommonResponse;
import com.example.am.model.GetStoreListRequestBody;
import com.example.am.model.LoginInfo;
import com.example.am.model.Order;
import com.example.am.model.OrderRequestBody;
import com.example.am.util.DateUtils;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.example.am.view.CommonItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class BillListActivity extends BaseActivity {

    /**
     * Page number for the next load-more request. It starts at 1, becomes 2 after each successful
     * refresh and grows by one after each successful load-more; a refresh never reads it.
     */
    private int pageNumber = 1;
    private RecyclerView rvOrderList;
    private BaseRecyclerViewAdapter<Order.ListBean> adapter;
    /**
     * Backing list shared with the adapter. getData clears it on refresh and appends to it on
     * every response, and the item click handler indexes into it by adapter position.
     */
    private List<Order.ListBean> list = new ArrayList<>();
    private ImageButton ibBack;
    private Button btnDate;
    private Button btnFilter;
    private LinearLayout llEmpty;
    private TextView mLjAmount;
    /**
     * Committed payment-type filter sent by getData; an empty string sends no type choice and
     * matches the popup's first tab.
     */
    private String payType = "";//弹窗选择类型
    private String payTypeName = "全部";//弹窗选择类型
    /**
     * Payment type picked in the open popup but not yet confirmed; the confirm button copies it
     * into payType, and cancel leaves payType unchanged.
     */
    private String payTypeTemp = "";//弹窗选择类型
    /**
     * Committed status filter. 100 is the popup's all-statuses tab; 0, 1, 4 and 7 are the other
     * four tabs, in the same values the adapter switches on.
     */
    private int payStatus = 100;
    private String payStatusName = "全部";//弹窗选择状态
    /**
     * Status picked in the open popup, copied into payStatus only when the popup is confirmed.
     */
    private int payStatusTemp = 100;
    private PopupWindow filterWindow;
    private SmartRefreshLayout srlRefresh;
    /**
     * Request code for the date picker screen; onActivityResult ignores any result that carries a
     * different code.
     */
    private static final int REQUEST_SELECT_DATE = 0xf1f1;
    /**
     * Empty until the first store fetch succeeds. After that it holds a first entry with id 0 and
     * then the fetched stores, and the store picker reuses it without fetching again.
     */
    List<LoginInfo.StoreInfo> storeInfoList = new ArrayList<>();
    /**
     * Store id sent with every request. It comes from the intent, defaults to the logged-in user's
     * store, and is replaced by the store picker.
     */
    int intentStoreId;
    /**
     * Set from the login info on every getData call, but the request body uses intentStoreId
     * instead.
     */
    private int storeId;
    /**
     * Read from the login info when the activity object is built, so login info must already be
     * loaded by then; an intent "storeName" extra replaces it in initDates.
     */
    private String intentStoreName = UserUtils.getLoginInfo().getUserAtStore().getStoreName();
    TextView tvChangeStore;
    String vendorId;
    String userId;

    @Override
    protected void initTopBar() {
        unableNav();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_bill_list);
    }

    /**
     * Reloads from page 1 each time the screen returns to the foreground, using whatever filter
     * fields are currently set.
     */
    @Override
    public void onResume() {
        super.onResume();
        getData(month, startDate, endDate, true);
    }

    /**
     * The three date fields are sent together. Every path that changes them sets either month or
     * the start/end pair to empty strings, except the "month" dateType, which sets month and keeps
     * the default start and end.
     */
    String month = "";

    /**
     * Default range start when the intent gives no dateType.
     */
    String startDate = "2018-01-01 00:00:00";

    /**
     * Default range end: the moment the activity object is created, formatted by DateUtils.
     */
    String endDate = DateUtils.getYMDHMDate(new java.util.Date().getTime());

    private String dateType = "";


    /**
     * Reads the "payType", "storeId", "storeName" and "dateType" extras into the filter fields and
     * sets the matching button labels. It writes to tvChangeStore, btnDate and btnFilter, so
     * initView must already have bound them.
     */
    @Override
    protected void initDates() {
        super.initDates();
        if (getIntent().getStringExtra("payType") != null) {
            payType = getIntent().getStringExtra("payType");
        }

        // With no "storeId" extra, the logged-in user's own store is used.
        intentStoreId = getIntent().getIntExtra("storeId", UserUtils.getLoginInfo().getUserAtStore().getStoreId());

        if (getIntent().getStringExtra("storeName") != null) {
            intentStoreName = getIntent().getStringExtra("storeName");
        }
        tvChangeStore.setText(intentStoreName);

        if (getIntent().getStringExtra("dateType") != null) {
            dateType = getIntent().getStringExtra("dateType");
        }
        //交易时间
        if (dateType.equals("today")) {
            // "today" spans local midnight to 23:59:59 of the current day in the yyyy-MM-dd
            // HH:mm:ss text form, and it clears month so the range alone applies.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Calendar cal_1 = Calendar.getInstance();//获取当前日期
            cal_1.set(Calendar.HOUR_OF_DAY, 0);
            cal_1.set(Calendar.MINUTE, 0);
            cal_1.set(Calendar.SECOND, 0);
            startDate = sdf.format(cal_1.getTime());
            cal_1.set(Calendar.HOUR_OF_DAY, 23);
            cal_1.set(Calendar.MINUTE, 59);
            cal_1.set(Calendar.SECOND, 59);
            endDate = sdf.format(cal_1.getTime());
            month = "";
            btnDate.setText("今日");
        } else if (dateType.equals("month")) {
            // "month" sets month to the current yyyy-MM but leaves startDate and endDate at their
            // defaults. Any other dateType value changes no date field.
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
            month = simpleDateFormat.format(calendar.getTime());
            btnDate.setText("本月");

        }

        // Only sets the filter button label; payType itself was already set above. A type not
        // listed here keeps the label the layout gives the button.
        switch (payType) {
            case "hb":
                btnFilter.setText("花呗-全部");
                break;
            case "zfb":
                btnFilter.setText("支付宝-全部");
                break;
            case "pabc":
                btnFilter.setText("平安支付-全部");
                break;
            case "JD_PAY":
                btnFilter.setText("云闪付-全部");
                break;
            case "WECHAT_PAY":
                btnFilter.setText("微信-全部");
                break;
        }

    }

    /**
     * Parses the date picker's reply, which is either a "month" extra or a "day" range extra
     * written with 年, 月, 日 and 至 separators, then reloads from page 1 with the new dates.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and a missing Intent change nothing.
        if (resultCode != RESULT_OK || requestCode != REQUEST_SELECT_DATE || data == null) {
            return;
        }
        String month = data.getStringExtra("month");
        if (month != null) {
            btnDate.setText(month);
            // Splitting on 年 and then 月 keeps the numbers as written, so "Y年03月" becomes "Y-03".
            // The start and end dates are cleared so that month alone applies.
            this.month = month.split("年")[0] + "-" + month.split("年")[1].split("月")[0];
            startDate = "";
            endDate = "";
            getData(this.month, startDate, endDate, true);
        } else {
            // The local month variable is reused here to hold the "day" text.
            month = data.getStringExtra("day");
            btnDate.setText(month);
            //2017年12月31日至2017年12月31日
            String yearStart = month.split("至")[0].split("年")[0];
            String month1 = month.split("至")[0].split("年")[1].split("月")[0];
            // Each single-digit month or day is padded to two digits after checking its numeric
            // value. For example, "Y年3月5日至Y年12月31日" gives 03 and 05 for the start, and 12 and 31
            // for the end.
            month1 = Integer.valueOf(month1) < 10 ? "0" + month1 : month1;
            String day1 = month.split("至")[0].split("年")[1].split("月")[1].split("日")[0];
            day1 = Integer.valueOf(day1) < 10 ? "0" + day1 : day1;
            String yearEnd = month.split("至")[1].split("年")[0];
            String month2 = month.split("至")[1].split("年")[1].split("月")[0];
            month2 = Integer.valueOf(month2) < 10 ? "0" + month2 : month2;
            String day2 = month.split("至")[1].split("年")[1].split("月")[1].split("日")[0];
            day2 = Integer.valueOf(day2) < 10 ? "0" + day2 : day2;
            // The range covers whole days: with the example above it becomes "Y-03-05 00:00:00" to
            // "Y-12-31 23:59:59".
            startDate = yearStart + "-" + month1 + "-" + day1 + " 00:00:00";
            endDate = yearEnd + "-" + month2 + "-" + day2 + " 23:59:59";
            // Month is cleared so that the day range alone applies.
            this.month = "";
            getData(this.month, startDate, endDate, true);
        }
    }

    /**
     * Handles the back button, the date button, the filter button and the store label, all
     * registered on this activity in initView.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_date:
                // The reply comes back through onActivityResult under REQUEST_SELECT_DATE.
                Intent intent = new Intent(this, SelectDateActivity.class);
                startActivityForResult(intent, REQUEST_SELECT_DATE);
                break;
            case R.id.btn_filter:
                // The window object is created once and reused, but its content view is inflated
                // again on every open, so each open gets new tabs with no selection left from the
                // last one.
                if (filterWindow == null) {
                    filterWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // The activity's root content child is passed as the parent with attachToRoot
                // false, so the layout's root parameters are resolved against it without adding
                // the view to it.
                final View filterContentView = LayoutInflater.from(BillListActivity.this).inflate(R.layout.window_item_paytype_and_paystatus, (ViewGroup) ((ViewGroup) BillListActivity.this.findViewById(android.R.id.content)).getChildAt(0), false);
                final TextView tv_type_all = filterContentView.findViewById(R.id.tv_type_all);
                final TextView tv_type_huabai_stage = filterContentView.findViewById(R.id.tv_type_huabai_stage);
                final TextView tv_type_alipay = filterContentView.findViewById(R.id.tv_type_alipay);
                final TextView tv_type_wxpay = filterContentView.findViewById(R.id.tv_type_wxpay);
                final TextView tv_type_ysf = filterContentView.findViewById(R.id.tv_type_ysf);
                final TextView tv_status_all = filterContentView.findViewById(R.id.tv_status_all);
                final TextView tv_status_pay_success = filterContentView.findViewById(R.id.tv_status_pay_success);
                final TextView tv_status_waiting_pay = filterContentView.findViewById(R.id.tv_status_waiting_pay);
                final TextView tv_status_pay_closed = filterContentView.findViewById(R.id.tv_status_pay_closed);
                final TextView tv_status_refunded = filterContentView.findViewById(R.id.tv_status_refunded);
                final Button btn_cancel = filterContentView.findViewById(R.id.btn_cancel);
                final Button btn_confirm = filterContentView.findViewById(R.id.btn_confirm);

                // Each type tab clears every type tab, selects itself, and stages its code in
                // payTypeTemp and its label in payTypeName. The status tabs below do the same with
                // payStatusTemp and payStatusName.
                tv_type_all.setOnClickListener(v12 -> {
                    clearAllType(filterContentView);
                    tv_type_all.setSelected(true);
                    payTypeTemp = "";
                    payTypeName = "全部";
                });

                tv_type_huabai_stage.setOnClickListener(v12 -> {
                    clearAllType(filterContentView);
                    tv_type_huabai_stage.setSelected(true);
                    payTypeTemp = "hb";
                    payTypeName = "花呗分期";
                });
                tv_type_alipay.setOnClickListener(v1 -> {
                    clearAllType(filterContentView);
                    tv_type_alipay.setSelected(true);
                    payTypeTemp = "zfb";
                    payTypeName = "支付宝";
                });
                tv_type_wxpay.setOnClickListener(v1 -> {
                    clearAllType(filterContentView);
                    tv_type_wxpay.setSelected(true);
                    payTypeTemp = "WECHAT_PAY";
                    payTypeName = "微信支付";
                });

                tv_type_ysf.setOnClickListener(v1 -> {
                    clearAllType(filterContentView);
                    tv_type_ysf.setSelected(true);
                    payTypeTemp = "JD_PAY";
                    payTypeName = "云闪付";
                });
                tv_status_all.setOnClickListener(v1 -> {
                    clearAllStatus(filterContentView);
                    tv_status_all.setSelected(true);
                    payStatusTemp = 100;
                    payStatusName = "全部";
                });

                tv_status_waiting_pay.setOnClickListener(v13 -> {
                    clearAllStatus(filterContentView);
                    tv_status_waiting_pay.setSelected(true);
                    payStatusTemp = 0;
                    payStatusName = "待支付";
                });
                tv_status_pay_success.setOnClickListener(v13 -> {
                    clearAllStatus(filterContentView);
                    tv_status_pay_success.setSelected(true);
                    payStatusTemp = 1;
                    payStatusName = "收款成功";
                });
                tv_status_pay_closed.setOnClickListener(v14 -> {
                    clearAllStatus(filterContentView);
                    tv_status_pay_closed.setSelected(true);
                    payStatusTemp = 4;
                    payStatusName = "交易关闭";
                });
                tv_status_refunded.setOnClickListener(v13 -> {
                    clearAllStatus(filterContentView);
                    tv_status_refunded.setSelected(true);
                    payStatusTemp = 7;
                    payStatusName = "退款成功";
                });

                // Cancel dismisses without copying the staged values, so payType and payStatus
                // keep their last confirmed values.
                btn_cancel.setOnClickListener(v1 -> filterWindow.dismiss());

                // Confirm commits the staged type and status, rebuilds the button label, reloads
                // from page 1 and closes the window.
                btn_confirm.setOnClickListener(v13 -> {
                    payType = payTypeTemp;
                    payStatus = payStatusTemp;//赋值

                    // An empty type with status 100 is the all-filters case, which gets the single
                    // combined label instead of "type-status".
                    if (payType.equals("") && (payStatus == 100)) {
                        btnFilter.setText("全部分类");
                    } else {
                        btnFilter.setText(payTypeName + "-" + payStatusName);
                    }
                    getData(month, startDate, endDate, true);
                    filterWindow.dismiss();
                });

                // The listeners above must be attached before the performClick calls below,
                // because those clicks are what fill the staged fields.
                filterWindow.setContentView(filterContentView);
                filterWindow.setOutsideTouchable(false);
                /*页面的初始选中状态*/
                if (payType.equals("")) {
                    // Clicking the tab that matches the committed value marks it and copies the
                    // committed value back into the staged fields. This makes confirming without a
                    // change keep the current filter.
                    tv_type_all.performClick();
                } else if (payType.equals("hb")) {
                    tv_type_huabai_stage.performClick();
                } else if (payType.equals("zfb")) {
                    tv_type_alipay.performClick();
                } else if (payType.equals("WECHAT_PAY")) {
                    tv_type_wxpay.performClick();
                } else if (payType.equals("JD_PAY")) {
                    tv_type_ysf.performClick();
                } else if (payType.equals("pabc")) {
                    // "pabc" has no tab in this popup, so no tab is selected; the code and its
                    // label are staged directly so that confirming keeps it.
                    clearAllType(filterContentView);
                    payTypeTemp = "pabc";
                    payTypeName = "平安支付";
                }

                // The same restore is applied to status. A status outside 100, 0, 1, 4 and 7
                // selects no tab.
                if (payStatus == 100) {
                    tv_status_all.performClick();
                } else if (payStatus == 0) {
                    tv_status_waiting_pay.performClick();
                } else if (payStatus == 1) {
                    tv_status_pay_success.performClick();
                } else if (payStatus == 4) {
                    tv_status_pay_closed.performClick();
                } else if (payStatus == 7) {
                    tv_status_refunded.performClick();
                }

                // Shown pinned to the top of the content_view container, at no offset.
                filterWindow.showAtLocation((View) findViewById(R.id.content_view), Gravity.TOP, 0, 0);
                break;

            case R.id.tv_change_store:
                // Once the store list is cached, the picker opens at once with no network call.
                if (storeInfoList.size() > 0) {
                    // options1 is the picked row's index in storeInfoList. The new store id is
                    // stored in intentStoreId and the list reloads from page 1 with the current
                    // date and filter fields.
                    OptionsPickerView optionsPickerView = new OptionsPickerBuilder(BillListActivity.this, (options1, options2, options3, v1) -> {
                        tvChangeStore.setText(storeInfoList.get(options1).getStoreName());
                        intentStoreId = storeInfoList.get(options1).getStoreId();
                        vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
                        userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
                        getData(month, startDate, endDate, true);
                    }).build();
                    optionsPickerView.setPicker(storeInfoList);
                    optionsPickerView.show();
                } else {
                    // The first open fetches the vendor's stores with the logged-in vendor and
                    // user ids and shows the picker when they arrive.
                    GetStoreListRequestBody body =
                            new GetStoreListRequestBody(UserUtils.getLoginInfo().getVendorinfo().getId(), UserUtils.getLoginInfo().getUserInfo().getUserId(), 1);
                    RxRetrofit.getInstance().getService().storeListWithAlipay(body).compose(new RxRetrofit.CommonTransformer<>()).subscribe(new BaseObserver<CommonResponse<List<LoginInfo.StoreInfo>>>(BillListActivity.this) {
                        Dialog dialog = null;

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // A loading dialog stays up while the request is in flight. It is
                            // closed in onNext and again in onFinish, so it is closed on success
                            // and whenever onFinish runs.
                            dialog = CommonGrayDialog.createLoadingDialog(BillListActivity.this, "");
                        }

                        @Override
                        public void onNext(CommonResponse<List<LoginInfo.StoreInfo>> commonResponse) {
                            super.onNext(commonResponse);
                            CommonGrayDialog.closeDialog(dialog);
                            List<LoginInfo.StoreInfo> list = commonResponse.getData();
                            // The cache is rebuilt with a first entry of id 0, which sends
                            // intentStoreId 0 when picked, followed by the fetched stores in
                            // server order.
                            storeInfoList.clear();
                            LoginInfo.StoreInfo storeInfo = new LoginInfo.StoreInfo();
                            storeInfo.setStoreName("全店");
                            storeInfo.setStoreId(0);
                            storeInfoList.add(storeInfo);
                            storeInfoList.addAll(list);
                            OptionsPickerView optionsPickerView = new OptionsPickerBuilder(BillListActivity.this, (options1, options2, options3, v) -> {
                                tvChangeStore.setText(storeInfoList.get(options1).getStoreName());
                                intentStoreId = storeInfoList.get(options1).getStoreId();
                                vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
                                userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
                                getData(month, startDate, endDate, true);
                            }).build();
                            optionsPickerView.setPicker(storeInfoList);
                            optionsPickerView.show();
                        }

                        @Override
                        protected void onFinish() {
                            super.onFinish();
                            CommonGrayDialog.closeDialog(dialog);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }


    /**
     * Deselects all five status tabs of the given popup content view, so that the next
     * setSelected(true) leaves exactly one tab marked.
     */
    public void clearAllStatus(View view) {
        view.findViewById(R.id.tv_status_all).setSelected(false);
        view.findViewById(R.id.tv_status_waiting_pay).setSelected(false);
        view.findViewById(R.id.tv_status_pay_success).setSelected(false);
        view.findViewById(R.id.tv_status_pay_closed).setSelected(false);
        view.findViewById(R.id.tv_status_refunded).setSelected(false);
    }


    /**
     * Deselects all five type tabs of the given popup content view. The "pabc" path relies on this
     * to show no type as selected.
     */
    public void clearAllType(View view) {
        view.findViewById(R.id.tv_type_all).setSelected(false);
        view.findViewById(R.id.tv_type_huabai_stage).setSelected(false);
        view.findViewById(R.id.tv_type_alipay).setSelected(false);
        view.findViewById(R.id.tv_type_wxpay).setSelected(false);
        view.findViewById(R.id.tv_type_ysf).setSelected(false);
    }

    /**
     * Binds the views, registers this activity as the click handler for the back, date, filter and
     * store controls, and attaches the adapter to the shared list.
     */
    @Override
    protected void initView() {
        srlRefresh = (SmartRefreshLayout) findViewById(R.id.srl_refresh);
        // Pull-down reloads from page 1; pull-up asks for pageNumber with the same filters.
        // getData's onFinish ends whichever indicator matches.
        srlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getData(month, startDate, endDate, false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData(month, startDate, endDate, true);
            }
        });

        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        tvChangeStore = findViewById(R.id.tv_change_store);
        tvChangeStore.setOnClickListener(this);
        btnFilter = (Button) findViewById(R.id.btn_filter);
        btnFilter.setOnClickListener(this);
        btnDate = (Button) findViewById(R.id.btn_date);
        btnDate.setOnClickListener(this);
        rvOrderList = (RecyclerView) findViewById(R.id.rv_order_list);
        rvOrderList.setLayoutManager(new LinearLayoutManager(BillListActivity.this));
        rvOrderList.addItemDecoration(new CommonItemDecoration(this, 1));
        rvOrderList.setAdapter(adapter = new BaseRecyclerViewAdapter<Order.ListBean>(BillListActivity.this, list, R.layout.recycler_item_bill_list) {
            @Override
            public void setValueForItem(ViewHolder holder, int position) {
                // Text fields are filled for every row. The colours, the amount's sign and the
                // visibility of the status text depend on payStatus in the switch below.
                Order.ListBean item = list.get(position);
                ImageView ivPayType = holder.getViewById(R.id.iv_pay_type);
                TextView tvPayType = holder.getViewById(R.id.tv_pay_type);
                TextView tvAmount = holder.getViewById(R.id.tv_amount);
                TextView tvPayStatus = holder.getViewById(R.id.tv_pay_status);
                TextView tvDate = holder.getViewById(R.id.tv_date);

                TextView tvClientName = holder.getViewById(R.id.tv_client_name);
                ImageView ivUserPayType = holder.getViewById(R.id.iv_user_pay_type);
                TextView tvUserAccount = holder.getViewById(R.id.tv_user_account);

                tvDate.setText(item.getCreateDate());
                tvPayStatus.setText(item.getPayStatusTxt());
                tvPayType.setText(item.getShowTitle());
                tvUserAccount.setText(TextUtils.isEmpty(item.getBuyerLogonId()) ? "无付款人信息" : item.getBuyerLogonId());
                switch (item.getPayStatus()) {
                    // Status 1 hides the status text and shows the amount with a "+ " prefix.
                    case 1:
                        tvPayStatus.setVisibility(View.GONE);
                        tvAmount.setTextColor(ContextCompat.getColor(context, R.color.color_text_primary));
                        tvPayType.setTextColor(getResources().getColor(R.color.color_text_primary));
                        tvUserAccount.setTextColor(getResources().getColor(R.color.color_text_primary));
                        tvAmount.setText("+ " + item.getAmount());

                        break;
                    case 0:
                        tvPayStatus.setVisibility(View.VISIBLE);
                        tvPayStatus.setTextColor(ContextCompat.getColor(context, R.color.color_waiting_pay_text));
                        tvAmount.setTextColor(ContextCompat.getColor(context, R.color.color_text_primary));
                        tvPayType.setTextColor(getResources().getColor(R.color.color_text_primary));
                        tvUserAccount.setTextColor(getResources().getColor(R.color.color_text_primary));
                        tvAmount.setText("+ " + item.getAmount());
                        break;
                    // Status 7 shows the amount with a "- " prefix.
                    case 7:
                        tvPayStatus.setVisibility(View.VISIBLE);
                        tvPayStatus.setTextColor(ContextCompat.getColor(context, R.color.color_text_primary));

                        tvPayType.setTextColor(getResources().getColor(R.color.color_text_primary));
                        tvUserAccount.setTextColor(getResources().getColor(R.color.color_text_primary));

                        tvAmount.setText("- " + item.getAmount());
                        tvAmount.setTextColor(getResources().getColor(R.color.color_text_primary));
                        break;
                    // Status 4 shows the amount with no sign, and the row text uses the third text
                    // colour.
                    case 4:
                        tvPayStatus.setVisibility(View.VISIBLE);
                        tvPayStatus.setTextColor(ContextCompat.getColor(context, R.color.color_text_third));
                        tvAmount.setTextColor(ContextCompat.getColor(context, R.color.color_text_third));
                        tvPayType.setTextColor(getResources().getColor(R.color.color_text_third));
                        tvUserAccount.setTextColor(getResources().getColor(R.color.color_text_third));
                        tvAmount.setText(item.getAmount() + "");
                        break;

                    default:
                        break;
                }
                // Picks the large and small icons by pay type code. This list also covers "ws",
                // which the filter popup cannot select; any other code leaves the icons unchanged.
                switch (item.getPayType()) {
                    case "hb":
                        ivPayType.setImageResource(R.drawable.icon_manage_center_pay_type_huabai);
                        ivUserPayType.setImageResource(R.drawable.icon_manage_center_alipay_small);
                        break;
                    case "zfb":
                        ivPayType.setImageResource(R.drawable.icon_manage_center_alipay);
                        ivUserPayType.setImageResource(R.drawable.icon_manage_center_alipay_small);
                        break;
                    case "WECHAT_PAY":
                        ivPayType.setImageResource(R.drawable.icon_manage_center_wx);
                        ivUserPayType.setImageResource(R.drawable.icon_manage_center_wx_small);
                        break;
                    case "ws":
                        ivPayType.setImageResource(R.drawable.icon_manage_center_ws);
                        ivUserPayType.setImageResource(R.drawable.icon_manage_center_ws_small);
                        break;
                    case "JD_PAY":
                        ivPayType.setImageResource(R.drawable.icon_from_ysf);
                        ivUserPayType.setImageResource(R.drawable.icon_from_ysf);
                        break;
                    case "pabc":
                        ivPayType.setImageResource(R.drawable.icon_from_pingan);
                        ivUserPayType.setImageResource(R.drawable.icon_from_pingan);
                        break;
                    default:
                        break;
                }

                // With no buyer logon id, the client name and the small icon are hidden, while
                // tvUserAccount shows its fallback text set above.
                if (TextUtils.isEmpty(item.getBuyerLogonId())) {
                    tvClientName.setVisibility(View.GONE);
                    ivUserPayType.setVisibility(View.GONE);
                } else {
                    tvClientName.setVisibility(View.VISIBLE);
                    ivUserPayType.setVisibility(View.VISIBLE);
                }
            }
        });

        // Opens the detail screen, passing the row's bill id under the "orderNo" extra.
        adapter.setOnItemClickListener((view, position) -> {
            Intent intent = new Intent(BillListActivity.this, OrderDetailActivity.class);
            intent.putExtra("orderNo", list.get(position).getBillId());
            startActivity(intent);
        });

        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(BillListActivity.this);
        mLjAmount = findViewById(R.id.tv_ljAmount);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    /**
     * Posts one page request built from the given dates and the current type, status and store
     * fields. It then replaces or extends the shared list, updates the total and the empty view,
     * and ends the refresh or load-more indicator.
     */
    public void getData(String month, String startDate, String endDate, final boolean isRefresh) {
        // Vendor and user ids are read from the login info on every call, so a store pick sees the
        // same values.
        vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        storeId = UserUtils.getLoginInfo().getUserAtStore().getStoreId();
        userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
        // The page size is fixed at 10 and a refresh asks for page 1. The store sent is
        // intentStoreId, not storeId, so 0 asks for all stores.
        OrderRequestBody body = new OrderRequestBody(month, vendorId, startDate, endDate, payType, payStatus, intentStoreId, userId, 10, isRefresh ? 1 : pageNumber);
        RxRetrofit.getInstance().getService().orderListWithPingan(body).compose(new RxRetrofit.CommonTransformer<>()).subscribe(new BaseObserver<CommonResponse<Order>>(BillListActivity.this) {
            @Override
            public void onNext(CommonResponse<Order> commonResponse) {
                super.onNext(commonResponse);
                // Each response's rows go into the shared list and the adapter redraws everything.
                Order data = commonResponse.getData();
                if (isRefresh) {
                    list.clear();
                }
                list.addAll(data.getList());
                adapter.notifyDataSetChanged();
                // The header total shown above the list comes from each response, load-more
                // included.
                mLjAmount.setText(data.getHead().getReceiveAll());
                // The empty view is updated only on refresh, so a load-more that returns no rows
                // leaves it as it was.
                if (isRefresh) {
                    if (data.getList().size() != 0) {
                        llEmpty.setVisibility(View.GONE);
                    } else {
                        llEmpty.setVisibility(View.VISIBLE);
                    }
                }
                // Advanced only after a successful response, so a failed request, refresh or
                // load-more, leaves the next page as it was.
                pageNumber = isRefresh ? 2 : pageNumber + 1;
            }

            // Ends the pull indicator that matches the request type, whether the request succeeded
            // or failed.
            @Override
            protected void onFinish() {
                super.onFinish();
                if (isRefresh) {
                    srlRefresh.finishRefresh();
                } else {
                    srlRefresh.finishLoadMore();
                }
            }
        });
    }
}
