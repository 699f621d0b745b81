/*
 * Lists the vendor's collection channels in a RecyclerView, where each card is one channel group
 * whose rows are inflated at bind time from the group's nested list. After the views exist,
 * afterInitView fetches the groups for the logged-in vendor, refills the shared list and asks the
 * adapter to redraw. Tapping a row opens CollectPassDetailActivity with that row's type id,
 * status, title and message as extras, and that screen reads them back under the same keys.
 */
package com.example.am.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.adapter.BaseRecyclerViewAdapter;
import com.example.am.application.App;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CollectPassRequestBody;
import com.example.am.model.CollectPassResponseBody;
import com.example.am.model.CommonResponse;
import com.example.am.util.ScreenUtils;
import com.example.am.util.StatusBarUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CollectPassDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 收款码通道
 */
public class CollectPassActivity extends MyBaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private ImageButton ibBack;
    private RecyclerView rvContent;
    BaseRecyclerViewAdapter<CollectPassResponseBody> adapter;
    /**
     * The adapter and the network callback share this list; it starts empty, so nothing shows
     * until the request returns.
     */
    List<CollectPassResponseBody> list = new ArrayList<>();

    @Override
    protected void initView() {
        rvContent = (RecyclerView) findViewById(R.id.rv_content);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.addItemDecoration(new CollectPassDecoration(CollectPassActivity.this, 15));
        // Each bind rebuilds the card's row views from scratch, so the cost of one bind grows with
        // the size of the group's nested list.
        adapter = new BaseRecyclerViewAdapter<CollectPassResponseBody>(this, list, R.layout.recycler_item_collect_pass) {
            @Override
            public void setValueForItem(ViewHolder holder, int position) {
                final CollectPassResponseBody responseBody = list.get(position);
                ImageView ivHeader = (ImageView) holder.getViewById(R.id.iv_header);
                TextView tvPassType = (TextView) holder.getViewById(R.id.tv_pass_type);
                TextView tvPassTypeDescription = (TextView) holder.getViewById(R.id.tv_pass_type_description);
                final LinearLayout llPassItem = (LinearLayout) holder.getViewById(R.id.ll_pass_item);
                tvPassType.setText(responseBody.getTitle());
                tvPassTypeDescription.setText(responseBody.getMsg());
                View itemView = null;
                //判断是否是第一个第一个需要显示头像
                if (position == 0) {
                    // Only the first card gets an extra top margin of 10dp, converted to pixels
                    // for this screen's density, and only it shows the header image.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.getViewById(R.id.card_view).getLayoutParams();
                    params.topMargin = ScreenUtils.dpToPx(context, 10);
                    holder.getViewById(R.id.card_view).setLayoutParams(params);

                    ivHeader.setVisibility(View.VISIBLE);
                } else {
                    ivHeader.setVisibility(View.GONE);
                }
                // 复用的条目先清空旧的子项
                llPassItem.removeAllViews();
                for (int i = 0; i < responseBody.getList().size(); i++) {
                    final CollectPassResponseBody.ListBean bean = responseBody.getList().get(i);
                    //每个类型添加一个分割线
                    if (i != 0) {
                        // A group of three entries yields row, divider, row, divider, row, which
                        // is five children of llPassItem.
                        llPassItem.addView(LayoutInflater.from(context).inflate(R.layout.divider_collect_pass, llPassItem, false));
                    }
                    // Inflating with the parent and attachToRoot set to false gives the row the
                    // container's layout params. The row is attached only by the addView at the
                    // end of the loop, after it is filled and wired.
                    itemView = LayoutInflater.from(context).inflate(R.layout.item_collect_pass, llPassItem, false);
                    ImageView ivPassItem = (ImageView) itemView.findViewById(R.id.iv_pass_item);
                    TextView tvPassItemType = (TextView) itemView.findViewById(R.id.tv_pass_item_type);
                    TextView tvPassItemStatus = (TextView) itemView.findViewById(R.id.tv_pass_item_status);
                    TextView tvPassItemDescription = (TextView) itemView.findViewById(R.id.tv_pass_item_description);

                    tvPassItemType.setText(bean.getTitle());
                    tvPassItemDescription.setText(bean.getMsg());
                    tvPassItemStatus.setText(bean.getStatusTxt());
                    //设置ICON
                    if ("11".equals(bean.getTypeId()) || "12".equals(bean.getTypeId()) || "13".equals(bean.getTypeId())) {
                        // Several type ids share one icon. Each row is freshly inflated, so an id
                        // matched by no branch keeps the image defined in the row layout, never a
                        // stale one.
                        ivPassItem.setImageResource(R.drawable.icon_collect_pass_huabai);
                    } else if ("21".equals(bean.getTypeId())) {
                        ivPassItem.setImageResource(R.drawable.icon_collect_pass_alipay);
                    } else if ("22".equals(bean.getTypeId())) {
                        ivPassItem.setImageResource(R.drawable.icon_collect_pass_huabai_small);
                    } else if ("31".equals(bean.getTypeId())) {
                        ivPassItem.setImageResource(R.drawable.icon_collect_pass_wx);
                    } else if ("41".equals(bean.getTypeId())) {
                        ivPassItem.setImageResource(R.drawable.icon_collect_pass_ws);
                    }
                    // Status is a string code. An unmatched value keeps the layout's default text
                    // color but still shows the status text from the server.
                    if ("0".equals(bean.getStatus())) {
                        //待申请
                        tvPassItemStatus.setTextColor(getResources().getColor(R.color.color_collect_pass_yellow));
                    } else if ("1".equals(bean.getStatus())) {
                        //已开通
                        tvPassItemStatus.setTextColor(getResources().getColor(R.color.color_collect_pass_green));
                    } else if ("2".equals(bean.getStatus())) {
                        //审核中
                        tvPassItemStatus.setTextColor(getResources().getColor(R.color.color_text_third));
                    }

                    // The lambda captures this iteration's bean, so each row opens the detail
                    // screen for its own entry. The four extra keys must match those read in
                    // CollectPassDetailActivity.getIntentData.
                    itemView.setOnClickListener(v -> {
                        Intent intent = new Intent(CollectPassActivity.this, CollectPassDetailActivity.class);
                        intent.putExtra("passType", bean.getTypeId());
                        intent.putExtra("passStatus", bean.getStatus());
                        intent.putExtra("passName", bean.getTitle());
                        intent.putExtra("passDescription", bean.getMsg());
                        startActivity(intent);
                    });
                    llPassItem.addView(itemView);
                }
            }
        };
        rvContent.setAdapter(adapter);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        // The toolbar's top margin is set to the status bar height, which leaves room for the
        // status bar above it.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(App.getInstance());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        params.topMargin = statusBarHeight;
        toolbar.setLayoutParams(params);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_collect_pass;
    }

    @Override
    protected void afterInitView() {
        // onNext calls adapter.notifyDataSetChanged, so the request must start only after initView
        // has created the adapter.
        super.afterInitView();
        getCollectPass();
    }

    public void getCollectPass() {
        // The vendor id comes from the stored login info and is the only argument of the request
        // body.
        String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        CollectPassRequestBody body = new CollectPassRequestBody(vendorId);
        RxRetrofit.getInstance().getService().collectPass(body)
                .compose(new RxRetrofit.CommonTransformer<CommonResponse<List<CollectPassResponseBody>>>())
                .subscribe(new BaseObserver<CommonResponse<List<CollectPassResponseBody>>>(this) {

                    @Override
                    public void onNext(CommonResponse<List<CollectPassResponseBody>> listCommonResponse) {
                        super.onNext(listCommonResponse);
                        List<CollectPassResponseBody> listData = listCommonResponse.getData();
                        // The list is cleared and refilled in place, not reassigned, so it stays
                        // the same object that was passed to the adapter's constructor. A response
                        // with an empty list clears the screen.
                        list.clear();
                        list.addAll(listData);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            default:
                break;
        }
    }
}
