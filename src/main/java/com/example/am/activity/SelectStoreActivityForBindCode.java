/*
 * Lists the logged-in vendor's stores from the plain storeList endpoint and hands the tapped store
 * back to the caller as the "store" extra with RESULT_OK, without calling the server. The caller's
 * "storeId" extra decides which row gets the highlighted icon; every other row gets the gray one.
 * storeInfoList is shared by the adapter, the list response and the click handler, and the adapter
 * must exist before that response arrives.
 */
package com.example.am.activity;

import android.content.Intent;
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
import com.example.am.model.CommonResponse;
import com.example.am.model.GetStoreListRequestBody;
import com.example.am.model.LoginInfo;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectStoreActivityForBindCode extends MyBaseActivity implements View.OnClickListener {

    /**
     * Refilled in place by the list response and read by position on click.
     */
    private List<LoginInfo.StoreInfo> storeInfoList = new ArrayList<>();

    private ImageButton ibBack;
    private RecyclerView rvStoreList;

    private BaseRecyclerViewAdapter<LoginInfo.StoreInfo> adapter;

    /**
     * Id of the store to highlight. It defaults to 0 when the caller passes no "storeId", so then
     * only a store whose id is 0 would be highlighted.
     */
    private int storeId;

    @Override
    protected int getContentView() {
        return R.layout.activity_select_store;
    }

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.color_button_primary_default);
    }

    @Override
    protected void getIntentData(Intent intent) {
        storeId = getIntent().getIntExtra("storeId", 0);
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        // Fetched after view setup with no loading dialog; onNext replaces the rows and redraws.
        com.example.am.common.http.RxRetrofit.getInstance().getService().storeList(new GetStoreListRequestBody(UserUtils.getLoginInfo().getVendorinfo().getId(), UserUtils.getLoginInfo().getUserInfo().getUserId())).compose(new com.example.am.common.http.RxRetrofit.CommonTransformer<>()).subscribe(new com.example.am.common.http.BaseObserver<com.example.am.model.CommonResponse<List<LoginInfo.StoreInfo>>>(this) {
            @Override
            public void onNext(com.example.am.model.CommonResponse<List<LoginInfo.StoreInfo>> listCommonResponse) {
                super.onNext(listCommonResponse);
                List<LoginInfo.StoreInfo> data = listCommonResponse.getData();
                storeInfoList.clear();
                storeInfoList.addAll(data);

                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initView() {
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        rvStoreList = (RecyclerView) findViewById(R.id.rv_store_list);
        rvStoreList.setLayoutManager(new LinearLayoutManager(this));
        rvStoreList.setAdapter(adapter = new BaseRecyclerViewAdapter<LoginInfo.StoreInfo>(this, storeInfoList, R.layout.recycler_item_select_store_for_bind_code) {
            @Override
            public void setValueForItem(BaseRecyclerViewAdapter.ViewHolder holder, int position) {
                LoginInfo.StoreInfo storeInfo = dataList.get(position);

                ImageView ivStoreSign = (ImageView) holder.getViewById(R.id.iv_store_sign);

                // Store ids are compared as ints. Both branches set an image so that a recycled
                // row does not keep the previous row's icon.
                if (storeInfo.getStoreId() == storeId) {
                    ivStoreSign.setImageResource(R.drawable.icon_store_select);
                }else {
                    ivStoreSign.setImageResource(R.drawable.icon_store_select_gray);
                }

                TextView tvStoreName = (TextView) holder.getViewById(R.id.tv_store_name);
                TextView tvStoreAddress = (TextView) holder.getViewById(R.id.tv_store_address);

                tvStoreName.setText(storeInfoList.get(position).getStoreName());
                tvStoreAddress.setText(storeInfoList.get(position).getStoreAddress());
            }
        });
        adapter.setOnItemClickListener((holder, position) -> {
            Intent intent = new Intent();
            // The StoreInfo object itself is put in the intent, so it must be Serializable or
            // Parcelable for putExtra to accept it.
            intent.putExtra("store", storeInfoList.get(position));
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back) {
            finish();
            overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }
}
