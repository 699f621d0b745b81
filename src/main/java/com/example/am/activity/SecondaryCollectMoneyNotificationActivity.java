/*
 * Shows a paged list of collect-money messages from the service, and a tap on a row opens its
 * order. initView wires pull-to-refresh and load-more to getCollectMessage. That method builds the
 * request from the login info and the shared pageNumber. Its observer replaces or appends rows in
 * list, advances pageNumber and ends the spinner that started the call. afterInitView fires the
 * first refresh, and the adapter binds each row by payStatus, showing either refund fields or
 * goods fields.
 */
package com.example.am.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.adapter.BaseRecyclerViewAdapter;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CollectMessageRequestBody;
import com.example.am.model.CollectMessageResponseBody;
import com.example.am.model.CommonResponse;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class SecondaryCollectMoneyNotificationActivity extends MyBaseActivity {
    /**
     * Built over list itself, so every change to list must be followed by notifyDataSetChanged, as
     * onNext does.
     */
    BaseRecyclerViewAdapter<CollectMessageResponseBody> adapter;
    List<CollectMessageResponseBody> list = new ArrayList<>();
    RecyclerView rvCollectMoneyMessage;
    private ImageButton ibBack;
    private SmartRefreshLayout srlRefresh;
    /**
     * Next page to ask for on load-more. Only onNext moves it, so a request that never delivers
     * data leaves it pointing at the same page.
     */
    private int pageNumber = 1;

    @Override
    protected void afterInitContentView() {
        super.afterInitContentView();
        UIUtil.setStatusBarColor(this, R.color.color_primary_white);
        UIUtil.setLightStatusBar(this);
    }

    @Override
    protected void initView() {
        srlRefresh = findViewById(R.id.srl_refresh);
        srlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for pageNumber, the page after the last one loaded.
                getCollectMessage(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // getCollectMessage(true) asks for page 1 and resets the counter once that page arrives.
                getCollectMessage(true);
            }
        });
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        rvCollectMoneyMessage = findViewById(R.id.rv_collect_money_message);
        rvCollectMoneyMessage.setLayoutManager(new LinearLayoutManager(this));
        rvCollectMoneyMessage.addItemDecoration(new CommonItemDecoration(this, 10));
        rvCollectMoneyMessage.setAdapter(adapter = new BaseRecyclerViewAdapter<CollectMessageResponseBody>(this, list,
                R.layout.recycler_item_secondary_collect_money) {
            @SuppressLint("SetTextI18n")
            @SuppressWarnings({"deprecation", "ConstantConditions"})
            @Override
            public void setValueForItem(ViewHolder holder, int position) {
                // Reads the outer list, the same instance handed to the adapter, so adapter
                // positions index it directly.
                CollectMessageResponseBody bodyTemp = list.get(position);
                TextView tvPayStatus = holder.getViewById(R.id.tv_pay_status);
                TextView tvPayDate = holder.getViewById(R.id.tv_pay_date);
                ImageView ivPayStatus = holder.getViewById(R.id.iv_pay_status);
                TextView tvPayAmount = holder.getViewById(R.id.tv_pay_amount);
                TextView tvPayType = holder.getViewById(R.id.tv_pay_type);
                TextView tvFromTitle = holder.getViewById(R.id.tv_from_title);
                TextView tvFrom = holder.getViewById(R.id.tv_from);
                TextView tvGoodsModelTitle = holder.getViewById(R.id.tv_goods_model_title);
                TextView tvGoodsModel = holder.getViewById(R.id.tv_goods_model);
                TextView tvGoodsNumberTitle = holder.getViewById(R.id.tv_goods_number_title);
                TextView tvGoodsNumber = holder.getViewById(R.id.tv_goods_number);
                TextView tvRefundReasonTitle = holder.getViewById(R.id.tv_refund_reason_title);
                TextView tvRefundReason = holder.getViewById(R.id.tv_refund_reason);
                TextView tvPlus = holder.getViewById(R.id.tv_plus);
                tvPayStatus.setText(bodyTemp.getPayStatusTxt());
                tvPayDate.setText(bodyTemp.getCreateDate());
                tvPayAmount.setText(String.valueOf(bodyTemp.getAmount()));
                tvPayType.setText(bodyTemp.getFqName());
                tvFrom.setText(bodyTemp.getFromTo());
                // Hidden first because holders are reused. Only statuses 7 and 1 turn the sign
                // back on, so a recycled row does not keep an earlier + or -.
                tvPlus.setVisibility(View.GONE);

                // Status 7 shows the refund reason under the 退往 label with a minus sign and hides
                // the goods rows. Statuses 0, 1 and 4 do the reverse: they show brand and vehicle
                // number under 来自 and hide the refund rows.
                switch (bodyTemp.getPayStatus()) {
                    case 7:
                        ivPayStatus.setVisibility(View.GONE);
                        tvPayStatus.setTextColor(getResources().getColor(R.color.color_text_primary));
                        tvPayAmount.setTextColor(getResources().getColor(R.color.color_text_primary));
                        tvRefundReasonTitle.setVisibility(View.VISIBLE);
                        tvRefundReason.setVisibility(View.VISIBLE);
                        tvGoodsModelTitle.setVisibility(View.GONE);
                        tvGoodsModel.setVisibility(View.GONE);
                        tvGoodsNumberTitle.setVisibility(View.GONE);
                        tvGoodsNumber.setVisibility(View.GONE);
                        tvFromTitle.setText("退往");
                        tvRefundReason.setText(bodyTemp.getMsgTxt2());
                        tvPlus.setVisibility(View.VISIBLE);
                        tvPlus.setText("-");
                        break;
                    case 0:
                    case 1:
                    case 4:
                        tvRefundReasonTitle.setVisibility(View.GONE);
                        tvRefundReason.setVisibility(View.GONE);
                        tvGoodsModelTitle.setVisibility(View.VISIBLE);
                        tvGoodsModel.setVisibility(View.VISIBLE);
                        tvGoodsNumberTitle.setVisibility(View.VISIBLE);
                        tvGoodsNumber.setVisibility(View.VISIBLE);
                        tvFromTitle.setText("来自");
                        tvGoodsModel.setText(bodyTemp.getBrand());
                        tvGoodsNumber.setText(bodyTemp.getVehicleSn());
                        ivPayStatus.setVisibility(View.GONE);
                        // Icon and colours go back to their defaults before the per-status tweaks
                        // below, since a reused holder may still carry the grey text of status 4.
                        tvPayStatus.setTextColor(getResources().getColor(R.color.color_text_primary));
                        tvPayAmount.setTextColor(getResources().getColor(R.color.color_text_primary));
                        // Within this group, 0 shows the waiting icon, 4 greys the text and shows
                        // the closed icon, and 1 only adds a plus sign.
                        if (bodyTemp.getPayStatus() == 0) {
                            ivPayStatus.setVisibility(View.VISIBLE);
                            ivPayStatus.setImageResource(R.drawable.icon_collect_message_waiting_pay);
                        } else if (bodyTemp.getPayStatus() == 4) {
                            tvPayStatus.setTextColor(getResources().getColor(R.color.color_text_third));
                            tvPayAmount.setTextColor(getResources().getColor(R.color.color_text_third));
                            ivPayStatus.setVisibility(View.VISIBLE);
                            ivPayStatus.setImageResource(R.drawable.icon_collect_message_pay_close);
                        } else if (bodyTemp.getPayStatus() == 1) {
                            tvPlus.setVisibility(View.VISIBLE);
                            tvPlus.setText("+");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerViewAdapter.ViewHolder holder, int position) {
                Intent intent = new Intent(SecondaryCollectMoneyNotificationActivity.this, OrderDetailActivity.class);
                // Passes the row's billId under the key orderNo.
                intent.putExtra("orderNo", list.get(position).getBillId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        // The first load goes through the refresh path, so the list starts from page 1 and
        // pageNumber ends at 2.
        getCollectMessage(true);
    }

    /**
     * Loads one page of 10 messages. isRefresh selects page 1 and tells the callbacks to replace
     * rather than append, and to end the refresh spinner rather than the load-more one.
     */
    public void getCollectMessage(boolean isRefresh) {
        // Example: after the first page arrives pageNumber is 2, so load-more asks for page 2 and
        // on success moves it to 3. A later refresh asks for page 1, then on arrival sets it to 1
        // and then 2.
        int requestPage = pageNumber;
        if (isRefresh) {
            requestPage = 1;
        }
        // Vendor, store and user ids are read from the stored login info afresh on every call.
        String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        int storeId = UserUtils.getLoginInfo().getUserAtStore().getStoreId();
        String loginId = UserUtils.getLoginInfo().getUserInfo().getUserId();
        int pageSize = 10;
        CollectMessageRequestBody body = new CollectMessageRequestBody(vendorId, storeId, loginId, pageSize, requestPage);

        RxRetrofit.getInstance()
                .getService()
                .receiptlistWithPingan(body)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<List<CollectMessageResponseBody>>>(this) {
                    @Override
                    public void onNext(CommonResponse<List<CollectMessageResponseBody>> body) {
                        super.onNext(body);
                        List<CollectMessageResponseBody> dataTemp = body.getData();
                        // Clearing waits until the new page has arrived, so the old rows stay on
                        // screen while a refresh is in flight.
                        if (isRefresh) {
                            list.clear();
                            pageNumber = 1;
                        }
                        list.addAll(dataTemp);
                        adapter.notifyDataSetChanged();
                        // Advances even when the page comes back empty, so each successful load
                        // moves on to the next page number.
                        pageNumber++;
                    }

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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_secondary_notification;
    }
}
