/*
 * Lists the vendor's stores together with a store count and an employee count, and lets the user
 * open a store or create a new one. onResume refreshes both counts each time the screen comes back
 * to the front. One request reloads the store list, caches it through UserUtils and refreshes the
 * cached current store, and a second request only counts clerks. Tapping a row fetches that
 * store's full details and passes them to NewStoreActivity, while the add button opens
 * NewStoreActivity with no extras. The collapsing header switches between a large vendor banner
 * and a compact toolbar title as the app bar moves.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.adapter.BaseRecyclerViewAdapter;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.ClerkInfo;
import com.example.am.model.ClerkRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.GetStoreListRequestBody;
import com.example.am.model.LoginInfo;
import com.example.am.model.StoreById;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.example.am.view.CommonItemDecoration;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 店铺列表
 */
public class StoreListActivity extends BaseActivity {

    /**
     * Compact title that is visible only while the app bar is collapsed by any amount.
     */
    private TextView tvToolbarCurrentStore;
    private ImageView ivStorePlaceholder;
    private AppBarLayout appBarLayout;
    private TextView tvVendorName;
    private ImageButton ibBack;
    /**
     * 员工总数
     */
    private TextView tvEmployeeAmount;
    /**
     * 门店总数
     */
    private TextView tvStoreAmount;
    /**
     * 新建门店按钮
     */
    private Button btnAddStore;
    private RecyclerView rvShopList;
    private BaseRecyclerViewAdapter<LoginInfo.StoreInfo> adapter;
    /**
     * Backing list shared with the adapter; onResume replaces its contents in place.
     */
    private List<LoginInfo.StoreInfo> storeInfoList = new ArrayList<>();

    @Override
    protected void initTopBar() {
        unableNav();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_store_list);
    }

    @Override
    protected void initView() {
        tvToolbarCurrentStore = ((TextView) findViewById(R.id.tv_toolbar_current_store));
        ivStorePlaceholder = ((ImageView) findViewById(R.id.iv_store_placeholder));
        appBarLayout = ((AppBarLayout) findViewById(R.id.appbar_layout));
        // Any nonzero offset, even a single pixel of collapse, switches to the compact toolbar
        // title and hides the banner and vendor name. Only offset 0, the fully expanded state,
        // shows the banner.
        appBarLayout.addOnOffsetChangedListener((appBarLayout1, verticalOffset) -> {
            if (Math.abs(verticalOffset) > 0) {
                /*toollbar*/
                tvToolbarCurrentStore.setVisibility(View.VISIBLE);
                /*big collapsing toolbar*/
                ivStorePlaceholder.setVisibility(View.GONE);
                tvVendorName.setVisibility(View.GONE);
            } else {
                /*toollbar*/
                tvToolbarCurrentStore.setVisibility(View.GONE);
                /*big collapsing toolbar*/
                ivStorePlaceholder.setVisibility(View.VISIBLE);
                tvVendorName.setVisibility(View.VISIBLE);
            }
        });


        tvVendorName = ((TextView) findViewById(R.id.tv_vendor_name));
        // The vendor name comes from the cached login info and is set once here; onResume does not
        // refresh it.
        tvVendorName.setText(UserUtils.getLoginInfo().getVendorinfo().getVendorName());
        ibBack = ((ImageButton) findViewById(R.id.ib_back));
        // ib_back is registered here, while btn_add_store is registered in initListener.
        ibBack.setOnClickListener(this);
        tvEmployeeAmount = ((TextView) findViewById(R.id.tv_employee_amount));
        tvStoreAmount = ((TextView) findViewById(R.id.tv_store_amount));

        btnAddStore = ((Button) findViewById(R.id.btn_add_store));


        rvShopList = ((RecyclerView) findViewById(R.id.rvShopList));
        rvShopList.addItemDecoration(new CommonItemDecoration(this, 10));
        rvShopList.setLayoutManager(new LinearLayoutManager(this));
        // Each row binds the store name, the address and a current-store marker.
        adapter = new BaseRecyclerViewAdapter<LoginInfo.StoreInfo>(this, storeInfoList, R.layout.item_shop_layout) {
            @Override
            public void setValueForItem(ViewHolder holder, int pos) {
                LoginInfo.StoreInfo storeInfo = dataList.get(pos);
                ImageView ivCurrentStoreSign = (ImageView) holder.getViewById(R.id.iv_current_store_sign);
                ImageView ivCurrentBlueBar = (ImageView) holder.getViewById(R.id.iv_current_blue_bar);
                // A beBind value of "1" shows the sign and the bar. Any other value, including
                // null, hides them, because TextUtils.equals accepts null.
                if (TextUtils.equals(storeInfo.getBeBind(), "1")) {
                    ivCurrentStoreSign.setVisibility(View.VISIBLE);
                    ivCurrentBlueBar.setVisibility(View.VISIBLE);
                } else {
                    ivCurrentStoreSign.setVisibility(View.GONE);
                    ivCurrentBlueBar.setVisibility(View.GONE);
                }
                ((TextView) holder.getViewById(R.id.tv_store_name)).setText(storeInfo.getStoreName());
                ((TextView) holder.getViewById(R.id.tvAddress)).setText(storeInfo.getStoreAddress());
            }
        };
        rvShopList.setAdapter(adapter);
        // The int storeId is concatenated with "" to turn it into the string that getStoreById
        // expects.
        adapter.setOnItemClickListener((holder, pos) -> getStoreById(storeInfoList.get(pos).getStoreId()+""));
    }

    /**
     * Sends storeId and vendorId as a hand-built JSON body instead of a request model class.
     */
    public void getStoreById(String storeId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("storeId", storeId);
        jsonObject.addProperty("vendorId", UserUtils.getLoginInfo().getVendorinfo().getId());
        // The body comes out as {"storeId":"12","vendorId":"…"}, so storeId is sent as a string.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RxRetrofit.getInstance().getService().getStoreById(requestBody).compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<StoreById>>(this) {


                    private Dialog   dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                       dialog =  CommonGrayDialog.createLoadingDialog(StoreListActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<StoreById> response) {
                        super.onNext(response);
                        // The dialog is closed before the next screen starts; onFinish closes it
                        // again afterwards.
                        CommonGrayDialog.closeDialog(dialog);
                        StoreById data = response.getData();
                        Intent intent = new Intent(StoreListActivity.this, NewStoreActivity.class);
                        // Passing a StoreById object as an extra requires it to be Serializable or
                        // Parcelable.
                        intent.putExtra("storeById", data);
                        startActivity(intent);
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        CommonGrayDialog.closeDialog(dialog);
                    }
                });
    }

    @Override
    protected void initListener() {
        // Only the add button is registered here; the back button was registered in initView.
        btnAddStore.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        RxRetrofit.getInstance().getService().storeListWithAlipay(new GetStoreListRequestBody(UserUtils.getLoginInfo().getVendorinfo().getId(), UserUtils.getLoginInfo().getUserInfo().getUserId())).compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<List<LoginInfo.StoreInfo>>>(this) {

                    private Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        dialog =CommonGrayDialog.createLoadingDialog(StoreListActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<List<LoginInfo.StoreInfo>> response) {
                        super.onNext(response);
                        CommonGrayDialog.closeDialog(dialog);
                        List<LoginInfo.StoreInfo> data = response.getData();
                        // The whole list is cached first, before the current-store lookup below.
                        UserUtils.saveUserStoreList(data);
                        // Compares int store ids with ==. On a match, the cached current store is
                        // replaced by the fresh server record. With no match it stays unchanged,
                        // and if several entries match, the last one wins.
                        for (LoginInfo.StoreInfo info : data) {
                            if (info.getStoreId()==UserUtils.getLoginInfo().getUserAtStore().getStoreId()){
                                UserUtils.saveUserAtStore(info);
                            }
                        }

                        storeInfoList.clear();
                        storeInfoList.addAll(data);
                        adapter.notifyDataSetChanged();
                        // The store count is the size of the returned list, so three stores show
                        // "3".
                        tvStoreAmount.setText(storeInfoList.size() + "");
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        CommonGrayDialog.closeDialog(dialog);
                    }
                });
        // This request is independent of the store request and shows no loading dialog, so the two
        // can finish in either order.
        RxRetrofit.getInstance().getService().clerkList(new ClerkRequestBody(UserUtils.getLoginInfo().getVendorinfo().getId())).compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<List<ClerkInfo>>>(this) {
                    @Override
                    public void onNext(CommonResponse<List<ClerkInfo>> response) {
                        super.onNext(response);
                        List<ClerkInfo> data = response.getData();
                        // Only the number of clerks is used; the list itself is not kept.
                        tvEmployeeAmount.setText(data.size() + "");
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Any other id is handled only by the base onClick called above.
        switch (view.getId()) {
            case R.id.btn_add_store:
                startActivity(new Intent(this, NewStoreActivity.class));
                break;
            case R.id.ib_back:
                finish();
                break;
        }
    }
}
