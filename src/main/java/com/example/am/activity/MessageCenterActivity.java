/*
 * Shows the logged-in user's message list from the message-center service as a paged list that the
 * user can pull to refresh or push to load more. initView builds the refresh layout, the
 * RecyclerView and an adapter that picks one of four row layouts from each message's type id and
 * fills the rows from its status and pay type. getCollectNotificationList(true), called from
 * onResume and from pull-down, replaces the shared list with page 1. The false form, called from
 * pull-up, appends the page held in pageNumber. The response callback changes list and pageNumber,
 * notifies the adapter and stops whichever indicator started the request. Tapping a row opens a
 * screen chosen by its type.
 */
package com.example.am.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.adapter.BaseRecyclerViewAdapter;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CommonResponse;
import com.example.am.model.MessageCenterRequestBody;
import com.example.am.model.MessageCenterResponseBody;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 收款通知列表
 */
public class MessageCenterActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Built in initView; onNext calls notifyDataSetChanged on it, so initView must have run before
     * any response arrives.
     */
    private BaseRecyclerViewAdapter<MessageCenterResponseBody> adapter;
    private ImageButton ibBack;
    private RecyclerView rvCollectMoneyNotification;
    private SmartRefreshLayout srlRefresh;
    /**
     * Messages gathered across pages: cleared on refresh, appended to on every response, and read
     * by position in the item click listener.
     */
    private List<MessageCenterResponseBody> list = new ArrayList<>();
    /**
     * Next page for load-more. It starts at 1, becomes 2 after each refresh and goes up by one
     * after each load-more. Example: refresh fetches page 1 and sets it to 2, so the next
     * load-more fetches page 2 and sets it to 3.
     */
    private int pageNumber = 1;

    @Override
    protected void afterInitContentView() {
        // Same colour that initView gives the refresh indicator.
        UIUtil.setStatusBarColor(this, R.color.color_button_primary_default);
    }

    /**
     * Builds the request from the login info: vendor id, store id, user id, 10 rows per page, and
     * page 1 on refresh or pageNumber otherwise. The refresh flag then decides whether the result
     * replaces or extends the list and which indicator is stopped. UserUtils.getLoginInfo() and
     * each nested object read below must be non-null, or this throws before any request is sent.
     */
    public void getCollectNotificationList(boolean isRefresh) {
        String vendorNo = UserUtils.getLoginInfo().getVendorinfo().getId();
        int storeId = UserUtils.getLoginInfo().getUserAtStore().getStoreId();
        String userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
        int pageSize = 10;
        // A refresh always asks for page 1, whatever pageNumber holds, so stale paging state never
        // skips the first page.
        MessageCenterRequestBody body = new MessageCenterRequestBody(vendorNo, storeId, userId, pageSize, isRefresh ? 1 : pageNumber);
        // The CommonTransformer is applied before subscribing, and the observer is bound to this
        // activity; the callbacks below run whatever BaseObserver routes to them.
        RxRetrofit.getInstance().getService().messageCenter(body).compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<List<MessageCenterResponseBody>>>(this) {

                    @Override
                    public void onNext(CommonResponse<List<MessageCenterResponseBody>> listCommonResponse) {
                        // The base class handles the response first; the list update follows.
                        super.onNext(listCommonResponse);
                        // addAll below needs a non-null list. An empty page adds no rows, but
                        // pageNumber still moves forward.
                        List<MessageCenterResponseBody> data = listCommonResponse.getData();
                        // Only a refresh clears the list, so load-more keeps the pages already
                        // shown above the new rows.
                        if (isRefresh) {
                            list.clear();
                        }
                        list.addAll(data);
                        // The adapter was built over this list, so one full notify redraws the
                        // rows after either a replace or an append.
                        adapter.notifyDataSetChanged();
                        // After a refresh page 1 is loaded, so the next page is 2. After load-more
                        // the page just fetched was pageNumber, so the next is one higher.
                        pageNumber = isRefresh ? 2 : pageNumber + 1;
                    }

                    @Override
                    protected void onFinish() {
                        // Runs for success and failure alike; without it the spinner would keep
                        // running after an error.
                        super.onFinish();
                        // Stops only the indicator that matches this request, so a load-more does
                        // not end a pull-down refresh or the reverse.
                        if (isRefresh) {
                            srlRefresh.finishRefresh();
                        } else {
                            srlRefresh.finishLoadMore();
                        }
                    }
                });
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 1 and replaces the list, so coming back from a detail screen
        // drops any pages loaded beyond the first.
        getCollectNotificationList(true);
    }

    @Override
    protected void initView() {
        srlRefresh = (SmartRefreshLayout) findViewById(R.id.srl_refresh);
        srlRefresh.setPrimaryColorsId(R.color.color_button_primary_default);
        srlRefresh.setOnRefreshListener(refreshLayout -> {

        });
        // Pull-down calls the request with true, to replace the list with page 1. Pull-up calls it
        // with false, to append the next page.
        srlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getCollectNotificationList(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getCollectNotificationList(true);
            }
        });
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        rvCollectMoneyNotification = (RecyclerView) findViewById(R.id.rv_collect_money_notification);
        rvCollectMoneyNotification.setLayoutManager(new LinearLayoutManager(MessageCenterActivity.this));
        rvCollectMoneyNotification.addItemDecoration(new CommonItemDecoration(MessageCenterActivity.this, 10));
        // Maps a view type to its row layout: 1 collect money, 2 red package, 3 share benefit, 4
        // notice. Any other number falls back to the collect money layout, so an unknown type
        // still inflates.
        adapter = new BaseRecyclerViewAdapter<MessageCenterResponseBody>(this, list, new BaseRecyclerViewAdapter.MultiItemSupport() {
            @Override
            public int getLayoutId(int itemViewType) {
                switch (itemViewType) {
                    case 1:
                        return R.layout.item_collect_money_message;
                    case 2:
                        return R.layout.item_redpackage_message;
                    case 3:
                        return R.layout.item_seller_share_benefit;
                    case 4:
                        return R.layout.item_notice_message;
                    default:
                        return R.layout.item_collect_money_message;
                }
            }
        }) {
            @Override
            public int getItemViewType(int position) {
                // typeId is parsed as a decimal string. A null or non-numeric value throws
                // NumberFormatException here. For a type such as 7, the row uses the fallback
                // layout and only its title and date get filled below.
                return Integer.valueOf(dataList.get(position).getTypeId());
            }

            @Override
            public void setValueForItem(ViewHolder holder, int position) {
                // Every one of the four layouts has title and date views, so these two are filled
                // before the type branches.
                MessageCenterResponseBody currentData = dataList.get(position);
                TextView tvMessageTitle = (TextView) holder.getViewById(R.id.tv_message_title);
                TextView tvMessageDate = (TextView) holder.getViewById(R.id.tv_message_date);
                tvMessageTitle.setText(currentData.getTitle());
                tvMessageDate.setText(currentData.getMsgDate());
                // Rows are recycled, so each branch sets again every view that an earlier row of
                // the same type may have changed.
                if (getItemViewType(position) == 1) {
                    //type为订单,收益到账,退款/提现/转账
                    LinearLayout llCollectMoneyHeader = (LinearLayout) holder.getViewById(R.id.ll_collect_money_header);
                    // The header always opens the same secondary screen, whatever the row's order;
                    // a tap on the rest of the row goes to the order detail set below.
                    llCollectMoneyHeader.setOnClickListener(v -> {
                        Intent intent = new Intent(MessageCenterActivity.this, SecondaryCollectMoneyNotificationActivity.class);
                        startActivity(intent);
                    });
                    TextView tvCollectMoneyAmount = (TextView) holder.getViewById(R.id.tv_collect_money_amount);
                    ImageView ivPayType = (ImageView) holder.getViewById(R.id.iv_pay_type);
                    TextView tvCollectMoneyStatus = (TextView) holder.getViewById(R.id.tv_collect_money_status);
                    ImageView ivFrom = (ImageView) holder.getViewById(R.id.iv_from);
                    TextView tvFromAccount = (TextView) holder.getViewById(R.id.tv_from_account);
                    TextView tvFromTo = (TextView) holder.getViewById(R.id.tv_from_to);
                    LinearLayout llFromTo = (LinearLayout) holder.getViewById(R.id.ll_from_to);
                    TextView tvPlus = (TextView) holder.getViewById(R.id.tv_plus);
                    tvFromAccount.setText(currentData.getFromTo());
                    // Resets the amount colour to primary because the closed status greys it, and
                    // a recycled holder may carry that grey.
                    tvCollectMoneyAmount.setTextColor(getResources().getColor(R.color.color_text_primary));
                    tvCollectMoneyAmount.setText(currentData.getMsgTxt1());
                    tvCollectMoneyStatus.setText(currentData.getMsgTxt2());
                    // Waiting, success and refunded share one branch that uses the normal icons.
                    // Trade closed uses the fail icons. Any other status skips both branches, so
                    // the icons, sign and from-to row stay as the recycled holder left them.
                    switch (currentData.getStatus()) {
                        //处理中
                        case MessageCenterResponseBody.PAY_STATUS_WAITING_PAY:
                            //收款成功
                        case MessageCenterResponseBody.PAY_STATUS_PAY_SUCCESS:
                            //退款
                        case MessageCenterResponseBody.PAY_STATUS_REFUNDED:
                            // The pay type picks both the source icon and the pay icon. CLOUD_PAY
                            // sets only the pay icon, and an unlisted type sets neither.
                            switch (currentData.getPayType()) {
                                case MessageCenterResponseBody.PAY_TYPE_ALI_PAY:
                                    ivFrom.setImageResource(R.drawable.icon_from_alipay);
                                    ivPayType.setImageResource(R.drawable.icon_collect_money_alipay);
                                    break;
                                case MessageCenterResponseBody.PAY_TYPE_WX:
                                    ivFrom.setImageResource(R.drawable.icon_from_wx);
                                    ivPayType.setImageResource(R.drawable.icon_collect_money_wx);
                                    break;
                                case MessageCenterResponseBody.PAY_TYPE_WS:
                                    ivFrom.setImageResource(R.drawable.icon_from_ws);
                                    ivPayType.setImageResource(R.drawable.icon_collect_money_ws);
                                    break;
                                case MessageCenterResponseBody.PAY_TYPE_HUABAI:
                                    ivFrom.setImageResource(R.drawable.icon_from_alipay);
                                    ivPayType.setImageResource(R.drawable.icon_collect_notification_huabaistage);
                                    break;
                                case MessageCenterResponseBody.PAY_TYPE_CLOUD_PAY:
                                    ivPayType.setImageResource(R.drawable.icon_collect_money_cloud_pay);
                                    break;
                                case MessageCenterResponseBody.PAY_TYPE_PINGAN:
                                    ivFrom.setImageResource(R.drawable.icon_from_pingan);
                                    ivPayType.setImageResource(R.drawable.icon_collect_money_pingan);
                                    break;
                                default:
                                    break;
                            }
                            // Neutral defaults come first and then change by status. Refunded
                            // shows 退往 with a visible "-". Success shows "+". Waiting shows no
                            // sign.
                            tvCollectMoneyStatus.setTextColor(getResources().getColor(R.color.color_text_third));
                            tvFromTo.setText("来自");
                            tvPlus.setVisibility(View.GONE);
                            if (currentData.getStatus() == MessageCenterResponseBody.PAY_STATUS_REFUNDED) {
                                tvFromTo.setText("退往");
                                tvPlus.setVisibility(View.VISIBLE);
                                tvPlus.setText("-");
                            } else if (currentData.getStatus() == MessageCenterResponseBody.PAY_STATUS_PAY_SUCCESS) {
                                tvPlus.setVisibility(View.VISIBLE);
                                tvPlus.setText("+");
                            }
                            // Shown first and then hidden by the two checks below. The empty
                            // fromTo check comes last, so a message with no account never shows
                            // the row, even when its status would allow it.
                            llFromTo.setVisibility(View.VISIBLE);
                            if (currentData.getStatus() == MessageCenterResponseBody.PAY_STATUS_WAITING_PAY) {
                                llFromTo.setVisibility(View.GONE);
                                tvCollectMoneyStatus.setTextColor(getResources().getColor(R.color.color_waiting_pay_text));
                            }
                            if (TextUtils.isEmpty(currentData.getFromTo())) {
                                llFromTo.setVisibility(View.GONE);
                            }
                            break;
                        //失败原因
                        case MessageCenterResponseBody.PAY_STATUS_TRADE_CLOSED:
                            // Same icon choice as above, but each pay type maps to its fail
                            // version.
                            switch (currentData.getPayType()) {
                                case MessageCenterResponseBody.PAY_TYPE_ALI_PAY:
                                    ivFrom.setImageResource(R.drawable.icon_from_alipay);
                                    ivPayType.setImageResource(R.drawable.icon_collect_money_alipay_fail);
                                    break;
                                case MessageCenterResponseBody.PAY_TYPE_WX:
                                    ivFrom.setImageResource(R.drawable.icon_from_wx);
                                    ivPayType.setImageResource(R.drawable.icon_collect_money_wx_fail);
                                    break;
                                case MessageCenterResponseBody.PAY_TYPE_WS:
                                    ivFrom.setImageResource(R.drawable.icon_from_ws);
                                    ivPayType.setImageResource(R.drawable.icon_collect_money_ws_fail);
                                    break;
                                case MessageCenterResponseBody.PAY_TYPE_HUABAI:
                                    ivFrom.setImageResource(R.drawable.icon_from_alipay);
                                    ivPayType.setImageResource(R.drawable.icon_collect_notification_huabaistage_fail);
                                    break;
                                case MessageCenterResponseBody.PAY_TYPE_CLOUD_PAY:
                                    ivPayType.setImageResource(R.drawable.icon_collect_money_cloud_pay_fail);
                                    break;
                                case MessageCenterResponseBody.PAY_TYPE_PINGAN:
                                    ivFrom.setImageResource(R.drawable.icon_from_ysf);
                                    ivPayType.setImageResource(R.drawable.icon_collect_money_pingan_fail);
                                    break;
                                default:
                                    break;
                            }
                            // A closed trade greys both amount and status and shows no sign. The
                            // from-to row appears only when there is an account to name, and it
                            // then gets the 来自 label and the account text again.
                            tvCollectMoneyAmount.setTextColor(getResources().getColor(R.color.color_text_third));
                            if (TextUtils.isEmpty(currentData.getFromTo())) {
                                llFromTo.setVisibility(View.GONE);
                            } else {
                                llFromTo.setVisibility(View.VISIBLE);
                                tvFromTo.setText("来自");
                                tvFromAccount.setText(currentData.getFromTo());
                            }
                            tvPlus.setVisibility(View.GONE);
                            tvCollectMoneyStatus.setTextColor(getResources().getColor(R.color.color_text_third));
                            break;
                    }
                } else if (getItemViewType(position) == 2) {
                    //推客红包
                    TextView tvRedpackageInfo = (TextView) holder.getViewById(R.id.tv_redpackage_info);
                    // Red package row. The amount text comes from msgTxt1, and the status line,
                    // when shown, comes from msgTxt2.
                    TextView tvFrom = (TextView) holder.getViewById(R.id.tv_from);
                    ImageView ivFrom = (ImageView) holder.getViewById(R.id.iv_from);
                    TextView tvFromAccount = (TextView) holder.getViewById(R.id.tv_from_account);
                    LinearLayout ll_redpackage_status = (LinearLayout) holder.getViewById(R.id.ll_redpackage_status);
                    TextView tvRedpackageStatus = (TextView) holder.getViewById(R.id.tv_redpackage_status);
                    LinearLayout llRedpackageFrom = (LinearLayout) holder.getViewById(R.id.ll_redpackage_from);
                    TextView tvPlus = (TextView) holder.getViewById(R.id.tv_plus);
                    tvRedpackageInfo.setText(currentData.getMsgTxt1());
                    tvFromAccount.setText(currentData.getFromTo());
                    // Statuses -2, -1 and 0 share the 来自 layout with the message icon and no sign.
                    // The status line shows only for -1 and -2, so 0 hides it. Status 1 shows 已转入
                    // with the sign and the status line. Other values leave these views as they
                    // were.
                    switch (currentData.getStatus()) {
                        //审核失败
                        case -2:
                            //审核中
                        case -1:
                            //待生效
                        case 0:
                            tvPlus.setVisibility(View.GONE);
                            tvFrom.setText("来自");
                            ivFrom.setImageResource(R.drawable.icon_yintu_message);
                            ll_redpackage_status.setVisibility(View.GONE);
                            if (currentData.getStatus() == -1 || currentData.getStatus() == -2) {
                                ll_redpackage_status.setVisibility(View.VISIBLE);
                                tvRedpackageStatus.setText(currentData.getMsgTxt2());
                            }
                            tvPlus.setVisibility(View.GONE);
                            break;
                        //已转入
                        case 1:
                            tvPlus.setVisibility(View.VISIBLE);
                            tvPlus.setVisibility(View.VISIBLE);
                            tvFrom.setText("已转入");
                            ivFrom.setImageResource(R.drawable.icon_from_alipay);
                            ll_redpackage_status.setVisibility(View.VISIBLE);
                            tvRedpackageStatus.setText(currentData.getMsgTxt2());
                            break;
                    }
                    // Decided after the status switch from fromTo alone, so an empty account hides
                    // the source row for every status.
                    if (TextUtils.isEmpty(currentData.getFromTo())) {
                        llRedpackageFrom.setVisibility(View.GONE);
                    } else {
                        llRedpackageFrom.setVisibility(View.VISIBLE);
                    }
                } else if (getItemViewType(position) == 3) {
                    //推客分享
                    TextView tvShareBenefitAmount = (TextView) holder.getViewById(R.id.tv_share_benefit_amount);
                    // Share benefit row. msgTxt1 fills the amount and msgTxt2 fills the status,
                    // and the source row shows only when fromTo is not empty.
                    TextView tvShareBenefitStatus = (TextView) holder.getViewById(R.id.tv_share_benefit_status);
                    TextView tvFromTo = (TextView) holder.getViewById(R.id.tv_from_to);
                    ImageView ivFrom = (ImageView) holder.getViewById(R.id.iv_from);
                    TextView tvFromAccount = (TextView) holder.getViewById(R.id.tv_from_account);
                    LinearLayout llShareBenefitFrom = (LinearLayout) holder.getViewById(R.id.ll_share_benefit_from);
                    TextView tvPlus = (TextView) holder.getViewById(R.id.tv_plus);
                    tvShareBenefitAmount.setText(currentData.getMsgTxt1());
                    tvShareBenefitStatus.setText(currentData.getMsgTxt2());
                    if (TextUtils.isEmpty(currentData.getFromTo())) {
                        llShareBenefitFrom.setVisibility(View.GONE);
                    } else {
                        llShareBenefitFrom.setVisibility(View.VISIBLE);
                    }
                    // Statuses 1 and 2 show 来自 with the message icon and no sign. tvFromAccount
                    // ends as fromTo, because that later write replaces msgTxt1. Status 3 shows
                    // 已转入 with the sign visible. Other statuses leave these views as they were.
                    switch (currentData.getStatus()) {
                        //审核失败
                        case 1:
                            //审核中/待生效
                        case 2:
                            tvFromAccount.setText(currentData.getMsgTxt1());
                            tvShareBenefitStatus.setText(currentData.getMsgTxt2());
                            tvFromTo.setText("来自");
                            ivFrom.setImageResource(R.drawable.icon_yintu_message);
                            tvFromAccount.setText(currentData.getFromTo());
                            tvPlus.setVisibility(View.GONE);
                            break;
                        case 3:
                            //已收款
                            tvFromTo.setText("已转入");
                            tvFromAccount.setText(currentData.getFromTo());
                            ivFrom.setImageResource(R.drawable.icon_from_alipay);
                            tvPlus.setVisibility(View.VISIBLE);
                            break;
                    }
                } else if (getItemViewType(position) == 4) {
                    // Notice row. Its header opens the web view in notice mode with a fixed
                    // notices address, while a tap on the whole row opens the address taken from
                    // the message.
                    LinearLayout llNoticeHeader = (LinearLayout) holder.getViewById(R.id.ll_notice_header);
                    TextView tvNoticeTitle = (TextView) holder.getViewById(R.id.tv_notice_title);
                    tvNoticeTitle.setText(currentData.getMsgTxt1());
                    llNoticeHeader.setOnClickListener(v -> {
                        Intent intent = new Intent(MessageCenterActivity.this, CommonWebViewActivity.class);
                        intent.putExtra("type",CommonWebViewActivity.TYPE_NOTICE);
                        intent.putExtra("url","https://notice.example/pullnew/#/allNotice");
                        startActivity(intent);
                    });
                }
            }
        };
        rvCollectMoneyNotification.setAdapter(adapter);
        // Reads list by the adapter's position, so list must stay in step with the adapter's rows.
        // Type 1 sends msgId as the order number, 2 and 3 open their reward screens, and 4 opens
        // the web view with msgId as the address. Other types do nothing.
        adapter.setOnItemClickListener((holder, position) -> {
            if (adapter.getItemViewType(position) == 1) {
                Intent intent = new Intent(MessageCenterActivity.this, OrderDetailActivity.class);
                intent.putExtra("orderNo", list.get(position).getMsgId());
                startActivity(intent);
            } else if (adapter.getItemViewType(position) == 2) {
                startActivity(new Intent(MessageCenterActivity.this, AssistantRewardActivity.class));
            } else if (adapter.getItemViewType(position) == 3) {
                startActivity(new Intent(MessageCenterActivity.this, ShareBenefitActivity.class));
            } else if (adapter.getItemViewType(position) == 4) {
                Intent intent = new Intent(MessageCenterActivity.this, CommonWebViewActivity.class);
                intent.putExtra("type",CommonWebViewActivity.TYPE_NOTICE);
                intent.putExtra("url",list.get(position).getMsgId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, and it closes the screen.
        if (v.getId() == R.id.ib_back) {
            finish();
        }
    }

    @Override
    protected int getContentView() {
        // Layout that the base class inflates before it calls initView.
        return R.layout.activity_collect_money_notification;
    }

}
