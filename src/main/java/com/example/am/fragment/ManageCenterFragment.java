/*
 * Builds the management-center tab: a horizontally paged list of per-store collection totals, a
 * reward total and rows that open other screens. In afterInitView the JSON cached under
 * "MANAGE_CENTER_CACHE" is shown first, then getManageCenterHeader and getRewardAmount fetch fresh
 * data; the same two requests run again in onResume and refreshCurrentPageData. A non-empty header
 * result is written back to that cache, and the pager then scrolls to the first store whose beBind
 * is "1". The string preference "manage_center_visibility" decides whether amounts are shown or
 * masked on every page.
 */
package com.example.am.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.activity.AssistantRewardActivity;
import com.example.am.activity.BillListActivity;
import com.example.am.activity.CollectPassActivity;
import com.example.am.activity.SpecialListActivity;
import com.example.am.adapter.BaseRecyclerViewAdapter;
import com.example.am.application.App;
import com.example.am.base.BaseFragment;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AssistantRewardRequestBody;
import com.example.am.model.CollectionSumInfo;
import com.example.am.model.CommonResponse;
import com.example.am.model.ManageCenterHeaderRequestBody;
import com.example.am.model.ManageCenterRedPackageBonus;
import com.example.am.util.AmountUtils;
import com.example.am.util.GsonUtil;
import com.example.am.util.SharedPreferencesUtils;
import com.example.am.util.StatusBarUtil;
import com.example.am.util.ToastUtils;
import com.example.am.util.UserUtils;
import com.example.am.view.HorizontalScrollView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ManageCenterFragment extends BaseFragment {
    private TextView tvTotalAssistantReward;
    private LinearLayout llCollectPass;
    private LinearLayout llSellerProfit;
    private LinearLayout llMoneyCodeEntry;
    private RecyclerView rvCollectionInfo;
    private HorizontalScrollView scrollView;
    private LinearLayout llAssistantReward;
    private RelativeLayout rlTitle;
    private LinearLayout llSpecialRecord;


    /**
     * 顶部收款信息
     */
    private List<CollectionSumInfo> dataList = new ArrayList<>();
    /**
     * Updates keep dataList as the same list object (clear, then addAll) and then call
     * notifyDataSetChanged on this adapter, because setValueForItem reads the outer dataList
     * directly.
     */
    BaseRecyclerViewAdapter<CollectionSumInfo> adapter;

    @Override
    protected int getContentView() {
        return R.layout.fragment_manage_center;
    }

    @Override
    protected void initView() {
        rlTitle = findViewById(R.id.rl_title);

        tvTotalAssistantReward = findViewById(R.id.tv_total_reward);
        llCollectPass = findViewById(R.id.ll_collect_money_pass);
        llCollectPass.setOnClickListener(this);

        llSellerProfit = findViewById(R.id.ll_seller_profit);
        llSellerProfit.setOnClickListener(this);

        rvCollectionInfo = findViewById(R.id.vp_collection_info);
        /*设置管理*/
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvCollectionInfo.setLayoutManager(manager);

        // The snap helper makes each horizontal fling settle on exactly one item, so every store's
        // totals behave as a separate page.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(rvCollectionInfo);
        rvCollectionInfo.setAdapter(adapter = new BaseRecyclerViewAdapter<CollectionSumInfo>(getActivity(), dataList, R.layout.page_item_manage_center) {
            @Override
            public void setValueForItem(ViewHolder holder, int i) {
                CollectionSumInfo info = dataList.get(i);

                TextView tvTotalCollection = (TextView) holder.getViewById(R.id.tv_total_collection);
                TextView tvTodayCollection = (TextView) holder.getViewById(R.id.tv_today_collection);
                TextView tvMonthCollection = (TextView) holder.getViewById(R.id.tv_month_collection);
                TextView tvHaveBinnd = (TextView) holder.getViewById(R.id.tv_current_store);
                TextView tvVendorName = (TextView) holder.getViewById(R.id.tv_vendor_name);
                RelativeLayout rlToday = (RelativeLayout) holder.getViewById(R.id.rl_today_amount);
                RelativeLayout rlMonth = (RelativeLayout) holder.getViewById(R.id.rl_month_amount);
                RelativeLayout rlTotal = (RelativeLayout) holder.getViewById(R.id.rl_total_amount);

                CheckBox cbAmountVisibility = (CheckBox) holder.getViewById(R.id.cb_amount_visibility);

                // The flag is stored as the string "true" or "false" and defaults to "true" when
                // absent; any value other than "true" masks all three amounts.
                String visibility = (String) SharedPreferencesUtils.get(getActivity(), "manage_center_visibility", "true");
                if ("true".equals(visibility)) {
                    // The old listener is removed before setChecked because a recycled holder
                    // still carries the listener from its previous bind. If it fired here, it
                    // would rewrite the preference and call notifyDataSetChanged in the middle of
                    // binding.
                    cbAmountVisibility.setOnCheckedChangeListener(null);
                    cbAmountVisibility.setChecked(true);

                    tvTotalCollection.setText(info.getSumInfo().getReceiveAll());
                    tvTodayCollection.setText(info.getSumInfo().getReceiveToday());
                    tvMonthCollection.setText(info.getSumInfo().getReceiveMonth());
                } else {
                    cbAmountVisibility.setOnCheckedChangeListener(null);
                    cbAmountVisibility.setChecked(false);
                    tvTotalCollection.setText("******");
                    tvTodayCollection.setText("******");
                    tvMonthCollection.setText("******");
                }
                // The listener is attached only after the state is set. A toggle on any page
                // stores the new flag and rebinds every page, so all stores switch between masked
                // and visible together.
                cbAmountVisibility.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        SharedPreferencesUtils.put(getActivity(), "manage_center_visibility", "true");
                    } else {
                        SharedPreferencesUtils.put(getActivity(), "manage_center_visibility", "false");
                    }
                    adapter.notifyDataSetChanged();
                });

                tvVendorName.setText(info.getHeadTxt());


                // The badge shows only when beBind is exactly "1"; null or any other value removes
                // it from the layout with GONE.
                if (info.getBeBind() != null && info.getBeBind().equals("1")) {
                    tvHaveBinnd.setVisibility(View.VISIBLE);
                } else {
                    tvHaveBinnd.setVisibility(View.GONE);
                }

                // The today, month and total areas each open BillListActivity with the same
                // storeId and storeName extras. They differ only in the dateType extra: "today",
                // "month" or "total".
                rlToday.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), BillListActivity.class);
                    intent.putExtra("storeId", Integer.valueOf(info.getStoreId()));
                    intent.putExtra("storeName", info.getHeadTxt());
                    // 当前日期
                    intent.putExtra("dateType", "today");
                    startActivity(intent);
                });

                rlMonth.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), BillListActivity.class);
                    intent.putExtra("storeId", Integer.valueOf(info.getStoreId()));
                    intent.putExtra("storeName", info.getHeadTxt());
                    // 当前月份
                    intent.putExtra("dateType", "month");
                    startActivity(intent);
                });

                rlTotal.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), BillListActivity.class);
                    intent.putExtra("storeId", Integer.valueOf(info.getStoreId()));
                    intent.putExtra("storeName", info.getHeadTxt());
                    // 全部
                    intent.putExtra("dateType", "total");
                    startActivity(intent);
                });
            }

        });

        llAssistantReward = findViewById(R.id.ll_assistant_reward);
        llAssistantReward.setOnClickListener(this);

        llSpecialRecord = findViewById(R.id.ll_special_reward);

        // Only the first rewardCnfg entry is checked. The special-record row and its divider are
        // hidden when that entry's status is false or the list is empty. When login info or
        // rewardCnfg is null, they keep the layout's own visibility.
        if (UserUtils.getLoginInfo() != null) {
            if (UserUtils.getLoginInfo().getRewardCnfg() != null) {
                //获取门店配置特殊记录字段
                if (UserUtils.getLoginInfo().getRewardCnfg().size() > 0) {
                    if (!UserUtils.getLoginInfo().getRewardCnfg().get(0).isStatus()) {
                        llSpecialRecord.setVisibility(View.GONE);
                        findViewById(R.id.ll_special_reward_line).setVisibility(View.GONE);
                    }
                } else {
                    llSpecialRecord.setVisibility(View.GONE);
                    findViewById(R.id.ll_special_reward_line).setVisibility(View.GONE);
                }
            }
        }

        // The click listener is set even when the row is hidden, so onClick's ll_special_reward
        // case is reached only while the row is visible.
        llSpecialRecord.setOnClickListener(this);

        // The title bar is pushed down by the status bar height. The cast requires rlTitle's
        // parent to be a RelativeLayout, otherwise it throws ClassCastException.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(App.getInstance());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlTitle.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        rlTitle.setLayoutParams(layoutParams);
    }


    @Override
    public void afterInitView() {
        super.afterInitView();
        // An empty default means nothing is cached yet, and the cached render is skipped; the
        // network requests below still run.
        String manageCenterHeaderResponse = (String) SharedPreferencesUtils.get(getActivity(), "MANAGE_CENTER_CACHE", "");
        if (!TextUtils.isEmpty(manageCenterHeaderResponse)) {
            // The TypeToken keeps the generic element type so Gson builds CollectionSumInfo
            // objects rather than maps.
            List<CollectionSumInfo> headerList = GsonUtil.newSingleInstance().fromJson(manageCenterHeaderResponse, new TypeToken<List<CollectionSumInfo>>() {
            }.getType());
            dataList.clear();
            dataList.addAll(headerList);
            adapter.notifyDataSetChanged();

            // Scrolls to the first bound store. For example, if only the item at index 2 has
            // beBind "1", the pager opens on the third page; with no match it stays at the first.
            for (int i = 0; i < headerList.size(); i++) {
                if (headerList.get(i).getBeBind() != null && headerList.get(i).getBeBind().equals("1")) {
                    rvCollectionInfo.scrollToPosition(i);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        getManageCenterHeader();
        getRewardAmount();
    }

    public void getManageCenterHeader() {
        // Vendor id, store id and user id all come from the login info, so this call needs that
        // info and its vendor, user-at-store and user sub-objects to be present.
        ManageCenterHeaderRequestBody manageCenterHeaderRequestBody = new ManageCenterHeaderRequestBody(UserUtils.getLoginInfo().getVendorinfo().getId(), UserUtils.getLoginInfo().getUserAtStore().getStoreId(), UserUtils.getLoginInfo().getUserInfo().getUserId());
        RxRetrofit.getInstance().getService().manageCenterHeader(manageCenterHeaderRequestBody)
                .compose(new RxRetrofit.CommonTransformer<>()).subscribe(new BaseObserver<CommonResponse<List<CollectionSumInfo>>>(getActivity()) {
            @Override
            public void onNext(CommonResponse<List<CollectionSumInfo>> listCommonResponse) {
                super.onNext(listCommonResponse);
                List<CollectionSumInfo> data = listCommonResponse.getData();
                // Only non-empty results replace the cache, so an empty reply keeps the older
                // cached list for the next start. The pager itself is still cleared and shows no
                // pages.
                if (data.size() > 0) {
                    SharedPreferencesUtils.put(getActivity(), "MANAGE_CENTER_CACHE", GsonUtil.newSingleInstance().toJson(data));
                }
                dataList.clear();
                dataList.addAll(data);
                adapter.notifyDataSetChanged();

                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getBeBind() != null && data.get(i).getBeBind().equals("1")) {
                        rvCollectionInfo.scrollToPosition(i);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
    }

    public void getRewardAmount() {
        AssistantRewardRequestBody requestBody = new AssistantRewardRequestBody(UserUtils.getLoginInfo().getVendorinfo().getId(), UserUtils.getLoginInfo().getUserInfo().getUserId(), 10, 1);
        RxRetrofit.getInstance().getService().manageRedPackage(requestBody).compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<ManageCenterRedPackageBonus>>(getActivity()) {
                    @Override
                    public void onNext(CommonResponse<ManageCenterRedPackageBonus> commonResponse) {
                        super.onNext(commonResponse);
                        ManageCenterRedPackageBonus data = commonResponse.getData();
                        try {
                            // The sum bonus is turned into a string, passed through
                            // AmountUtils.changeF2Y and formatted into
                            // R.string.total_get_redpackage. Any exception here, including a null
                            // data, is only printed, and the previous text stays.
                            tvTotalAssistantReward.setText(getString(R.string.total_get_redpackage, AmountUtils.changeF2Y(data.getSumBonus() + "")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every case is matched by view id. The seller-profit row shows a toast instead of opening
        // a screen, and any other id does nothing beyond the base-class handling.
        switch (v.getId()) {
            case R.id.ll_collect_money_pass:
                startActivity(new Intent(getActivity(), CollectPassActivity.class));
                break;
            case R.id.ll_seller_profit:
                ToastUtils.showShort("已开通营业员奖励,商户分润暂不可用!");
                break;
            case R.id.ll_assistant_reward:
                startActivity(new Intent(getActivity(), AssistantRewardActivity.class));
                break;

            case R.id.ll_special_reward:
                // 特殊记录
                startActivity(new Intent(getActivity(), SpecialListActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on each resume means totals and rewards are current again after returning
        // from BillListActivity or the other screens opened here.
        getManageCenterHeader();
        getRewardAmount();
    }

    @Override
    public void refreshCurrentPageData() {
        super.refreshCurrentPageData();
        // The base class's refresh runs first, then both requests are reissued; their results
        // overwrite the list and reward text when they arrive.
        getManageCenterHeader();
        getRewardAmount();
    }
}
