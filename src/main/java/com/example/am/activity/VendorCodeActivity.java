/*
 * Shows a list of vendor codes fetched from the server and returns the one the user taps to the
 * caller. initView attaches an adapter backed by the list field, and afterInitView then issues the
 * request, so the adapter exists before any response arrives. A tap puts the item's property value
 * and short code into the result intent with RESULT_OK and finishes.
 */
package com.example.am.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.adapter.BaseRecyclerViewAdapter;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CommonResponse;
import com.example.am.model.VendorCodeResponse;
import com.example.am.util.UIUtil;
import com.example.am.view.CollectPassDecoration;

import java.util.ArrayList;
import java.util.List;

public class VendorCodeActivity extends MyBaseActivity {

    private ImageView ivClose;
    private RecyclerView rvContent;

    /**
     * Shared by reference with the adapter. It is refreshed in place, so the adapter keeps reading
     * the same list object.
     */
    private List<VendorCodeResponse> list = new ArrayList<>();
    private BaseRecyclerViewAdapter<VendorCodeResponse> adapter;

    @Override
    protected void afterInitContentView() {
        super.afterInitContentView();
        UIUtil.setLightStatusBar(this);
        UIUtil.setStatusBarColor(this,R.color.color_bg_primary_white);
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();

        vendorCodeList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_close:
                // Finishing here sets no result, so the caller receives RESULT_CANCELED with no
                // data.
                finish();
                break;
        }
    }

    @Override
    protected void initView() {
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);

        rvContent = findViewById(R.id.rv_content);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.addItemDecoration(new CollectPassDecoration(this, LinearLayoutManager.VERTICAL));
        rvContent.setAdapter(adapter = new BaseRecyclerViewAdapter<VendorCodeResponse>(this, list, R.layout.recycler_item_vendor_code) {
            @Override
            public void setValueForItem(ViewHolder holder, int position) {
                // Each row shows the item's property value in tv_type and its short code in
                // tv_code.
                VendorCodeResponse data = list.get(position);
                ((TextView)holder.getViewById(R.id.tv_type)).setText(data.getPropertyValue());
                ((TextView)holder.getViewById(R.id.tv_code)).setText(data.getShortCode());
            }
        });

        adapter.setOnItemClickListener((holder, position) -> {
           Intent intent = new Intent();
           // These two extra keys are what the caller reads back from the result intent.
           intent.putExtra("INTENT_VENDOR_TYPE",list.get(position).getPropertyValue());
           intent.putExtra("INTENT_VENDOR_CODE",list.get(position).getShortCode());
           setResult(RESULT_OK,intent);
           finish();
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_vendor_code;
    }

    public void vendorCodeList(){
        RxRetrofit.getInstance().getService().vendorCodeList()
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<List<VendorCodeResponse>>>(this) {
                    @Override
                    public void onNext(CommonResponse<List<VendorCodeResponse>> value) {
                        super.onNext(value);
                        // Clearing first makes a repeated call replace the rows rather than append
                        // to them. notifyDataSetChanged then redraws every row from the refilled
                        // list.
                        list.clear();
                        list.addAll(value.getData());
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
