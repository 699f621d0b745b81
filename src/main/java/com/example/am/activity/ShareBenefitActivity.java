/*
 * Lists profit-share records for the logged-in user's vendor and store. The first page is loaded
 * after the view is set up and again on each pull-to-refresh. Every response replaces the list
 * contents, and the adapter is told to redraw. Each row's layout is chosen from its payStatus
 * value through the adapter's view-type callback. The toolbar's top margin is set to the status
 * bar height so the toolbar sits below it.
 */
package com.example.am.activity;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.adapter.BaseRecyclerViewAdapter;
import com.example.am.application.App;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CollectMessageRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.ShareBenefitResponseBody;
import com.example.am.util.StatusBarUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ShareBenefitActivity extends MyBaseActivity {

    private SwipeRefreshLayout srlRefresh;
    private BaseRecyclerViewAdapter<ShareBenefitResponseBody> adapter;
    /**
     * The adapter is built around this exact instance. It must be changed in place, never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<ShareBenefitResponseBody> list = new ArrayList<>();
    private RecyclerView rvContent;
    private Toolbar toolbar;

    /**
     * 返回layout_id
     *
     * @return id
     */
    @Override
    protected int getContentView() {
        return R.layout.activity_share_benefit;
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        ImageButton ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        srlRefresh = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        srlRefresh.setColorSchemeResources(R.color.color_button_primary_default);
        // Refresh always asks for page 1, so the screen shows at most one page of 10 records.
        srlRefresh.setOnRefreshListener(() ->
                getShareBenefitData(1)
        );

        rvContent = (RecyclerView) findViewById(R.id.rv_content);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.addItemDecoration(new CommonItemDecoration(this, 10));
        // Maps the view type to a layout: 1 gives no-bill, 2 gives no-income, 3 gives confirmed,
        // and any other value falls back to the no-bill layout.
        rvContent.setAdapter(adapter = new BaseRecyclerViewAdapter<ShareBenefitResponseBody>(this, list, i -> {
            switch (i) {
                // 待出账
                case 1:
                    return R.layout.recycler_item_share_benefit_no_bill;
                // 待到收益
                case 2:
                    return R.layout.recycler_item_share_benefit_no_income;
                //已到账
                case 3:
                    return R.layout.recycler_item_share_benefit_confirmed;
                default:
                    return R.layout.recycler_item_share_benefit_no_bill;
            }
        }) {
            @Override
            public void setValueForItem(ViewHolder viewHolder, int position) {
                // The same five text views are filled whichever of the three layouts the row uses.
                ShareBenefitResponseBody item = list.get(position);
                ((TextView) viewHolder.getViewById(R.id.tv_message_title)).setText(item.getTitle());
                ((TextView) viewHolder.getViewById(R.id.tv_pay_status)).setText(item.getPayStatusTxt());
                ((TextView) viewHolder.getViewById(R.id.tv_share_benefit_amount)).setText(item.getMsgTxt1());
                ((TextView) viewHolder.getViewById(R.id.tv_share_benefit_status)).setText(item.getMsgTxt2());
                ((TextView) viewHolder.getViewById(R.id.tv_message_date)).setText(item.getMsgDate());
            }

            @Override
            public int getItemViewType(int position) {
                // The row's payStatus becomes its view type and feeds the layout mapping above.
                // For example, payStatus 3 gives the confirmed layout, and 7 gives the no-bill
                // default.
                return list.get(position).getPayStatus();
            }
        });

        //设置状态栏高度到第一个toolbar上
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(App.getInstance());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The cast needs the toolbar's parent to be a CollapsingToolbarLayout. Any other parent
        // would throw ClassCastException here.
        CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        params.topMargin = statusBarHeight;
        toolbar.setLayoutParams(params);
    }


    @Override
    protected void afterInitView() {
        super.afterInitView();
        getShareBenefitData(1);
    }

    /**
     * 获取分润数据
     *
     * @param page 页码
     */
    public void getShareBenefitData(int page) {
        String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        int storeId = UserUtils.getLoginInfo().getUserAtStore().getStoreId();
        String userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
        // Arguments are vendorId, storeId, userId, a page size of 10, and the page number.
        CollectMessageRequestBody requestBody = new CollectMessageRequestBody(vendorId, storeId, userId, 10, page);
        RxRetrofit.getInstance().getService().shareBenefit(requestBody).compose(new RxRetrofit.CommonTransformer<CommonResponse<List<ShareBenefitResponseBody>>>())
                .subscribe(new BaseObserver<CommonResponse<List<ShareBenefitResponseBody>>>(this) {
                    @Override
                    public void onNext(CommonResponse<List<ShareBenefitResponseBody>> listCommonResponse) {
                        super.onNext(listCommonResponse);
                        List<ShareBenefitResponseBody> data = listCommonResponse.getData();
                        // Clear followed by addAll replaces the rows instead of appending. Any
                        // page number loaded this way shows only that page.
                        list.clear();
                        list.addAll(data);
                        adapter.notifyDataSetChanged();

                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // Stops the refresh spinner for both the initial load and pull-to-refresh,
                        // since both go through this observer.
                        srlRefresh.setRefreshing(false);
                    }
                });
    }

    /**
     * 点击事件
     *
     * @param v 视图
     */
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
}
