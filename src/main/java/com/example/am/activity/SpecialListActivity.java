/*
 * Shows special-reward records for the logged-in vendor, store and user over a date range, with an
 * account balance above the list. initDates first builds both date pickers, which also fill the
 * two date labels with a default range running from one month ago to today. It then reads the ids
 * from the cached login info and loads the list. getSpecialList reads the range back from the
 * labels, so every reload uses whatever the labels show at that moment, including the reload each
 * picker triggers after a choice. Results replace the contents of dataList, which the adapter
 * shares.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.adapter.SpecialListAdapter;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CommonResponse;
import com.example.am.model.HeaderInfo;
import com.example.am.model.HuaBaiOrderInfo;
import com.example.am.model.OperationCenterResult;
import com.example.am.model.SpecialRewardRequestBody;
import com.example.am.util.AmountUtils;
import com.example.am.util.DateUtils;
import com.example.am.util.StatusBarUtil;
import com.example.am.util.ToastUtils;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.example.am.view.widget.CustomDatePicker;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SpecialListActivity extends BaseActivity {

    private ListView mListView;
    /**
     * Shared with mAdapter by reference, so refreshes change this list's contents and then notify
     * the adapter instead of assigning a new list.
     */
    private List<HuaBaiOrderInfo> dataList = new ArrayList<>();
    private SpecialListAdapter mAdapter;

    private String vendorId;
    private int storeId;
    private String userId;

    /**
     * Bounds of the most recent request, rebuilt from the date labels each time getSpecialList
     * runs.
     */
    private String createDate1;
    private String createDate2;

    @Override
    protected void initTopBar() {
        setTitle("专项奖励");
        enableNavLeftImage();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.com_green_light), 0);
        setRootTitleColor(R.color.com_green_light);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_special_list);
    }

    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tv_Balance;
    private TextView tv_shopping;

    @Override
    protected void initView() {
        tv_Balance = (TextView) findViewById(R.id.tv_Balance);
        tv_shopping = (TextView) findViewById(R.id.tv_shopping);

        tvStartTime = (TextView) findViewById(R.id.order_reward_list_start_time);
        tvEndTime = (TextView) findViewById(R.id.order_reward_list_end_time);

        mListView = (ListView) findViewById(R.id.lv_public);
        // The adapter is built over dataList only once; later loads only change that list's
        // contents.
        mAdapter = new SpecialListAdapter(this, dataList, R.layout.item_special_list);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        super.initListener();

        // Only tv_shopping is registered here; the date labels are handled by startTime and
        // endTime instead.
        tv_shopping.setOnClickListener(this);
    }

    @Override
    protected void initDates() {
        super.initDates();

        // Must run before getSpecialList, because the request takes its range from the labels this
        // call fills.
        initDatePicker();

        vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        storeId = UserUtils.getLoginInfo().getUserAtStore().getStoreId();
        userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
        getSpecialList();
    }

    /**
     * Builds the request from the current labels and the stored ids, so initDates must have set
     * vendorId, storeId and userId first.
     */
    private void getSpecialList() {
        // The labels hold only a date in the form yyyy-MM-dd. Appending " 00:00:00" and "
        // 23:59:00" stretches the range from the start of the first chosen day to the last minute
        // of the final day.
        createDate1 = tvStartTime.getText().toString() + " 00:00:00";
        createDate2 = tvEndTime.getText().toString() + " 23:59:00";
        // The literal arguments "0", "" and "100" are sent unchanged on every request.
        SpecialRewardRequestBody body = new SpecialRewardRequestBody(vendorId, storeId, "0",
                userId, "", "100", createDate1, createDate2);

        RxRetrofit.getInstance().getService().getSpecial(body)
                .compose(new RxRetrofit.CommonTransformer<CommonResponse<OperationCenterResult>>())
                .subscribe(new BaseObserver<CommonResponse<OperationCenterResult>>(this) {
                    private Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The loading dialog stays up from subscription until onFinish closes it.
                        dialog = CommonGrayDialog.createLoadingDialog(SpecialListActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<OperationCenterResult> response) {
                        super.onNext(response);
                        OperationCenterResult data = response.getData();
                        HeaderInfo head = data.getHead();
                        // The try keeps a failed balance conversion from skipping the list refresh
                        // below. On failure the balance label keeps its previous text.
                        try {
                            tv_Balance.setText("账户余额: " +  AmountUtils.changeF2Y(head.getSumAmount()) + "元");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Clear then addAll, so the adapter keeps the same list instance it was
                        // given.
                        dataList.clear();
                        dataList.addAll(data.getList());
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        CommonGrayDialog.closeDialog(dialog);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Any other id is handled only by the base onClick called above.
        switch (view.getId()) {
            case R.id.tv_shopping:
                ToastUtils.showShort("暂未开通");
        }
    }

    private CustomDatePicker startDatePicker, endDatePicker;

    /**
     * Takes a View so it can serve as a click handler. It opens the picker preset to the date the
     * label currently shows.
     */
    public void startTime(View view) {
        startDatePicker.show(tvStartTime.getText().toString());
    }

    public void endTime(View view) {
        endDatePicker.show(tvEndTime.getText().toString());
    }

    /**
     * 时间选择器
     */
    private void initDatePicker() {

        // Gets the current date-time string, parses it back with the pattern yyyy-MM-dd HH:mm:ss
        // and computes the time one month earlier. Both strings are cut at the first space, so the
        // labels show the date only.
        String endTime = DateUtils.getCurrentDate2();
        String beforeTime = DateUtils.getMonthAgo(DateUtils.stringToDate2(endTime, "yyyy-MM-dd HH:mm:ss"));

        tvStartTime.setText(beforeTime.split(" ")[0]);
        tvEndTime.setText(endTime.split(" ")[0]);

        // The selectable range runs from the fixed lower bound below up to the current time. A
        // choice keeps only the part before the first space, updates the label and reloads at
        // once.
        startDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                tvStartTime.setText(time.split(" ")[0]);
                getSpecialList();
            }
        }, "2010-01-01 00:00", endTime);
        startDatePicker.showSpecificTime(false); // 不显示时和分
        startDatePicker.setIsLoop(false); // 不允许循环滚动

        // Set up the same way as the start picker, but a choice here updates the end label.
        endDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                tvEndTime.setText(time.split(" ")[0]);
                getSpecialList();
            }
        }, "2010-01-01 00:00", endTime);
        endDatePicker.showSpecificTime(false); // 不显示时和分
        endDatePicker.setIsLoop(false); // 不允许循环滚动
    }

}
