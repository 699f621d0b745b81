/*
 * Fetches the stores for the logged-in vendor and user, lists them, and when the user taps an
 * eligible store asks the server to create a code for that store. On success it returns the code
 * URL as a String and the chosen StoreInfo under RESULT_OK and finishes. Stores whose check status
 * reads -1 or 0 get a message dialog and no request. Leaving through the back button or the back
 * key sets no result, so the caller receives RESULT_CANCELED and changes nothing.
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
import android.widget.TextView;

import com.example.am.R;
import com.example.am.adapter.BaseRecyclerViewAdapter;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseException;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CommonResponse;
import com.example.am.model.CreateSuperQrcodeRequest;
import com.example.am.model.CreateSuperQrcodeResponse;
import com.example.am.model.GetStoreListRequestBody;
import com.example.am.model.LoginInfo;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CollectPassDecoration;
import com.example.am.view.CommonGrayDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SuperQrcodeSelectStoreActivity extends MyBaseActivity implements View.OnClickListener {

    private ImageButton                          ibBack;
    private RecyclerView                         rvStoreList;
    /**
     * The adapter is built over this instance, so the fetch refills it in place instead of
     * replacing it.
     */
    List<LoginInfo.StoreInfo>                    storeInfoList = new ArrayList<>();
    private BaseRecyclerViewAdapter<LoginInfo.StoreInfo> adapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_super_qrcode_select_store;
    }

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this,R.color.color_button_primary_default);
    }

    /**
     * Reads no extras; the launching screen sends none.
     */
    @Override
    protected void getIntentData(Intent intent) {}

    @Override
    protected void afterInitView() {
        super.afterInitView();
        // Runs after initView, and onNext calls adapter.notifyDataSetChanged, so the adapter must
        // already be set when the reply arrives.
        RxRetrofit.getInstance()
                  .getService()
                  .storeListWithAlipay(new GetStoreListRequestBody(UserUtils.getLoginInfo()
                                                                            .getVendorinfo()
                                                                            .getId(),
                                                                   UserUtils.getLoginInfo()
                                                                            .getUserInfo()
                                                                            .getUserId()))
                  .compose(new RxRetrofit.CommonTransformer<>())
                  .subscribe(new BaseObserver<CommonResponse<List<LoginInfo.StoreInfo>>>(this) {
                      private Dialog dialog;

                      @Override
                      public void onSubscribe(Disposable d) {
                          super.onSubscribe(d);
                          // The loading dialog is shown from subscription until onFinish closes
                          // it.
                          dialog = CommonGrayDialog.createLoadingDialog(SuperQrcodeSelectStoreActivity.this, "");
                      }

                      @Override
                      public void onNext(CommonResponse<List<LoginInfo.StoreInfo>> response) {
                          super.onNext(response);
                          List<LoginInfo.StoreInfo> data = response.getData();
                          // Clearing first means each reply replaces the list instead of appending
                          // to it.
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

    @Override
    protected void initView() {
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        rvStoreList = findViewById(R.id.rv_store_list);
        rvStoreList.setLayoutManager(new LinearLayoutManager(this));
        rvStoreList.addItemDecoration(new CollectPassDecoration(this,
                LinearLayoutManager.VERTICAL));
        rvStoreList.setAdapter(
                adapter = new BaseRecyclerViewAdapter<LoginInfo.StoreInfo>(this,
                        storeInfoList,
                                                                                                        R.layout.recycler_item_super_qrcode_select_store) {
                    @Override
                    public void setValueForItem(ViewHolder holder, int position) {
                        LoginInfo.StoreInfo vendorInfo = dataList.get(position);
                        TextView vendorName = (TextView) holder.getViewById(R.id.tv_vendor_name);
                        TextView vendorAddress = (TextView) holder.getViewById(R.id.tv_store_address);
                        vendorName.setText(vendorInfo.getStoreName());
                        vendorAddress.setText(vendorInfo.getStoreAddress());
                    }
                });
        // The check status is turned into a string by appending "", so the comparison works for
        // whatever type the getter returns, e.g. -1 becomes "-1".
        adapter.setOnItemClickListener((holder, position) -> {
            if (TextUtils.equals(storeInfoList.get(position).getCheckStatus()+"",
                    "-1") || TextUtils.equals(
                    storeInfoList.get(position).getCheckStatus()+"",
                    "0")) {
                new AlertDialog.Builder(this).setMessage("该门店收款账号在审核中或被驳回 无法选择该店铺")
                        .setPositiveButton("确定", (dialog, which) -> {

                        })
                        .create()
                        .show();
            } else {
                // The code is created from the vendor id and the tapped store's id.
                CreateSuperQrcodeRequest request = new CreateSuperQrcodeRequest(UserUtils.getLoginInfo()
                        .getVendorinfo()
                        .getId(),
                        storeInfoList.get(position)
                                .getStoreId());
                RxRetrofit.getInstance()
                        .getService()
                        .createSuperQrcode(request)
                        .compose(new RxRetrofit.CommonTransformer<>())
                        .subscribe(new BaseObserver<CommonResponse<CreateSuperQrcodeResponse>>(this) {
                            private Dialog dialog;
                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                dialog = CommonGrayDialog.createLoadingDialog(SuperQrcodeSelectStoreActivity.this, "");
                            }

                            @Override
                            public void onNext(
                                    CommonResponse<CreateSuperQrcodeResponse> response) {
                                super.onNext(response);
                                // The dialog is closed on success before finishing and also in
                                // onError, so a failed request leaves the list open for another
                                // choice.
                                CommonGrayDialog.closeDialog(dialog);
                                Intent intent = new Intent();
                                // The URL is put as a String, which is why SuperQrcodeActivity
                                // reads it with getStringExtra.
                                intent.putExtra("INTENT_SUPER_QRCODE", response.getData()
                                        .getCodeUrl());
                                // position is captured from the click, so the store returned is
                                // the row tapped when the request started.
                                intent.putExtra("INTENT_STORE", storeInfoList.get(position));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                            @Override
                            public void onError(BaseException t) {
                                super.onError(t);
                                CommonGrayDialog.closeDialog(dialog);
                            }
                        });
            }
        });
    }

    /**
     * Only the back button is handled here; item taps go through the adapter's listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
