/*
 * Loads the logged-in vendor's stores from the storeListWithAlipay endpoint and shows each one as
 * a row, marking the row whose bind flag is "1". Tapping a row binds the current user to that
 * store on the server, unless the store's check status is "-1" or "0", in which case a message
 * explains it cannot be chosen. After a successful bind, the store is saved through UserUtils,
 * RESULT_OK goes back to the caller and the screen closes. storeInfoList is shared by the adapter,
 * the list response and the click handler. The adapter built in initView must exist before the
 * list response arrives, because onNext calls it.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.adapter.BaseRecyclerViewAdapter;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.BindStoreRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.GetStoreListRequestBody;
import com.example.am.model.LoginInfo;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.example.am.view.SelectStoreDecoration;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择门店的Activity
 *
 */
public class SelectStoreActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * Backs the adapter and is read by position in the click handler, so it is cleared and
     * refilled in place instead of being reassigned.
     */
    List<LoginInfo.StoreInfo> storeInfoList = new ArrayList<>();

    private ImageButton ibBack;
    private RecyclerView rvStoreList;

    /**
     * Created in initView; the list request's onNext uses it to redraw after storeInfoList is
     * refilled.
     */
    private BaseRecyclerViewAdapter<LoginInfo.StoreInfo> adapter;

    /**
     * 获取bundle中的传递参数的key
     *
     * @param intent
     */
    @Override
    protected void getIntentData(Intent intent) {
        
    }

    /**
     * 返回view layout的资源id
     *
     * @return
     */
    @Override
    protected int getContentView() {
        return R.layout.activity_select_store;
    }

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.color_button_primary_default);
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        // The request carries the vendor id and user id taken from the stored login info.
        com.example.am.common.http.RxRetrofit.getInstance().getService().storeListWithAlipay(new GetStoreListRequestBody(UserUtils.getLoginInfo().getVendorinfo().getId(), UserUtils.getLoginInfo().getUserInfo().getUserId())).compose(new com.example.am.common.http.RxRetrofit.CommonTransformer<>()).subscribe(new com.example.am.common.http.BaseObserver<com.example.am.model.CommonResponse<List<LoginInfo.StoreInfo>>>(this) {
            // Kept per subscription so onFinish can close the same loading dialog that onSubscribe
            // opened.
            Dialog dialog;

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                dialog = CommonGrayDialog.createLoadingDialog(SelectStoreActivity.this, "");
            }

            @Override
            public void onNext(com.example.am.model.CommonResponse<List<LoginInfo.StoreInfo>> listCommonResponse) {
                super.onNext(listCommonResponse);
                List<LoginInfo.StoreInfo> data = listCommonResponse.getData();
                // Clearing first makes a repeated load replace the rows instead of appending
                // duplicates.
                storeInfoList.clear();
                storeInfoList.addAll(data);

                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                CommonGrayDialog.closeDialog(dialog);
            }
        });
    }

    /**
     * 初始化view与绑定事件
     */
    @Override
    protected void initView() {
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        rvStoreList = (RecyclerView) findViewById(R.id.rv_store_list);
        rvStoreList.setLayoutManager(new LinearLayoutManager(this));
        rvStoreList.addItemDecoration(new SelectStoreDecoration(this));
        rvStoreList.setAdapter(adapter = new BaseRecyclerViewAdapter<LoginInfo.StoreInfo>(this, storeInfoList, R.layout.recycler_item_select_store) {
            @Override
            public void setValueForItem(BaseRecyclerViewAdapter.ViewHolder holder, int position) {
                LoginInfo.StoreInfo storeInfo = dataList.get(position);

                ImageView ivCurrentStore = (ImageView) holder.getViewById(R.id.iv_current_store);
                TextView tvVendorName = (TextView) holder.getViewById(R.id.tv_vendor_name);
                TextView tvStoreAddress = (TextView) holder.getViewById(R.id.tv_store_address);

                // The bind flag is compared as a string, so only exactly "1" shows the marker and
                // any other value, including null, hides it. Both branches set visibility so that
                // a recycled row does not keep the previous store's marker.
                if (TextUtils.equals(storeInfo.getBeBind(), "1")) {
                    ivCurrentStore.setVisibility(View.VISIBLE);
                } else {
                    ivCurrentStore.setVisibility(View.GONE);
                }

                tvVendorName.setText(storeInfoList.get(position).getStoreName());
                tvStoreAddress.setText(storeInfoList.get(position).getStoreAddress());
            }
        });
        adapter.setOnItemClickListener((holder, position) -> {
            // The check status is turned into text by prefixing "", so 0 becomes "0" and null
            // becomes "null". Statuses "-1" and "0" fall to the else branch; any other value, such
            // as "1", goes on to the bind request.
            if (!TextUtils.equals("" + storeInfoList.get(position).getCheckStatus(), "-1") && !TextUtils.equals("" + storeInfoList.get(position).getCheckStatus(), "0")) {
                String userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
                // Binds the logged-in user id to the tapped store's id.
                RxRetrofit.getInstance().getService().bindStore(new BindStoreRequestBody(userId, storeInfoList.get(position).getStoreId())).compose(new RxRetrofit.CommonTransformer<>())
                        .subscribe(new BaseObserver<CommonResponse<String>>(this) {

                            Dialog dialog;

                            @Override
                            public void onSubscribe(Disposable disposable) {
                                super.onSubscribe(disposable);
                                dialog = CommonGrayDialog.createLoadingDialog(SelectStoreActivity.this, "");
                            }

                            @Override
                            public void onNext(CommonResponse<String> stringCommonResponse) {
                                super.onNext(stringCommonResponse);
                                // The loading dialog is closed here, before the screen finishes,
                                // as well as again in onFinish.
                                CommonGrayDialog.closeDialog(dialog);

                                // The store is saved locally only after the server has accepted
                                // the bind, so a failed request leaves the saved store unchanged.
                                UserUtils.saveUserAtStore(storeInfoList.get(position));

                                Intent intent = new Intent();
                                // The result intent has no extras; the chosen store reaches the
                                // rest of the app only through UserUtils.saveUserAtStore.
                                setResult(RESULT_OK, intent);
                                finish();
                                overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
                            }

                            @Override
                            protected void onFinish() {
                                super.onFinish();
                                CommonGrayDialog.closeDialog(dialog);
                            }
                        });
            }else {
                // The positive button has an empty handler, so tapping it only dismisses the
                // dialog and the user stays on the list.
                new AlertDialog.Builder(SelectStoreActivity.this).setMessage("该门店收款账号在审核中或被驳回 无法选择该店铺").setPositiveButton("确定", (dialogInterface, i) -> {

                }).create().show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back button leaves without binding, using the same slide animation as a successful
        // bind.
        if (v.getId() == R.id.ib_back) {
            finish();
            overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
        }
    }

    @Override
    public void onBackPressed() {
        // The slide animation is applied after the activity finishes, to match the back button and
        // the bind path.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }
}
