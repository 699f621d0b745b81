/*
 * Shows the merchant's payment accounts in a pull-to-refresh list, loading them from the server by
 * vendor id on first display and on each swipe. Rows whose isPabc flag is "1" use a Ping An layout
 * whose content and link depend on the review status; other rows use a second layout that opens
 * the Yintu details screen. After a failed Ping An review the user can resubmit: the saved
 * registration is fetched, copied into static fields of SelectVendorTypeActivity, and the
 * legal-person data screen is opened. Both requests send the same JSON body, and progress shows in
 * the refresh spinner or a loading dialog.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.example.am.model.AccountInfoResponseBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.PinganQueryRegisterBody;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * @describe: 账户资料列表页面
 */
public class AccountInfoListActivity extends MyBaseActivity {
    private SwipeRefreshLayout srlRefresh;
    private ImageButton ibBack;
    private RecyclerView rvAccountData;
    /**
     * Rows shown by the adapter. getAccountList refills this list in place, and getItemViewType
     * and setValueForItem read it by position.
     */
    List<AccountInfoResponseBody> list = new ArrayList<>();
    private BaseRecyclerViewAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_account_info_list;
    }

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.color_bg_primary_white);
        UIUtil.setLightStatusBar(this);
    }

    @Override
    protected void initView() {
        srlRefresh = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        srlRefresh.setColorSchemeResources(R.color.color_button_primary_default);
        // Each swipe reloads the whole list through getAccountList, whose onFinish stops the
        // spinner again.
        srlRefresh.setOnRefreshListener(this::getAccountList);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        // The activity itself is the listener; onClick finishes it for this button.
        ibBack.setOnClickListener(this);
        rvAccountData = (RecyclerView) findViewById(R.id.rv_account_data);
        rvAccountData.setLayoutManager(new LinearLayoutManager(this));
        // Maps a view type to a row layout: type 1 gets the Ping An layout and any other type gets
        // the Yintu one.
        adapter = new BaseRecyclerViewAdapter<AccountInfoResponseBody>(this, list, viewType -> {
            int resId = R.layout.recycler_item_yintu_account_data;
            if (viewType == 1) {
                resId = R.layout.recycler_item_pingan_account_data;
            }
            return resId;
        }) {
            @Override
            public int getItemViewType(int position) {
                // TextUtils.equals accepts null, so a row with no isPabc value is treated as type
                // 0.
                if (TextUtils.equals(list.get(position).getIsPabc(), "1")) {
                    return 1;
                } else {
                    return 0;
                }
            }

            @Override
            public void setValueForItem(ViewHolder holder, int position) {
                AccountInfoResponseBody body = list.get(position);
                // Binding branches on the same view type, so each branch only looks up ids that
                // exist in its own layout.
                if (getItemViewType(position) == 0) {
                    TextView tvVendorType = holder.getViewById(R.id.tv_yintu_vendor_name);
                    TextView tvAccount = holder.getViewById(R.id.tv_yintu_account);
                    TextView tvAdmin = holder.getViewById(R.id.tv_administrator);
                    TextView tvDetail = holder.getViewById(R.id.tv_yintu_detail);
                    TextView tvType = holder.getViewById(R.id.tv_yintu_type);
                    ImageView ivPlaceHolder = holder.getViewById(R.id.iv_yintu_placeholder);
                    String vendorCode = "yintu";
                    if (TextUtils.equals(vendorCode, "yintu")) {
                        tvType.setText("银土开户资料");
                        ivPlaceHolder.setImageResource(R.drawable.bg_yintu_register_data);
                    } else {
                        tvType.setText("智杞开户资料");
                        ivPlaceHolder.setImageResource(R.drawable.bg_zhiqi_register_data);
                    }

                    tvVendorType.setText(body.getVendorName());
                    tvAccount.setText(body.getAlipayAccount());
                    tvAdmin.setText(body.getLegalPersonName());
                    // Every Yintu row opens the same details screen, and no row data goes into the
                    // intent.
                    tvDetail.setOnClickListener(v -> {
                        Intent intent = new Intent(AccountInfoListActivity.this,
                                YintuAccountInfoActivity.class);
                        startActivity(intent);
                    });
                } else if (getItemViewType(position) == 1) {
                    TextView tvVendorType = holder.getViewById(R.id.tv_pingan_vendor_name);
                    TextView tvAccount = holder.getViewById(R.id.tv_pingan_account);
                    TextView tvAdmin = holder.getViewById(R.id.tv_account_name);
                    TextView tvAccountStatus = holder.getViewById(R.id.tv_pingan_account_status);
                    TextView tvDetail = holder.getViewById(R.id.tv_pingan_detail);
                    // Saves the layout's original link text in the tag the first time this view is
                    // bound. Statuses 1 and the registration case overwrite the text, so a
                    // recycled view that later shows status "2" needs the saved text back.
                    if (tvDetail.getTag() == null) {
                        tvDetail.setTag(tvDetail.getText());
                    }
                    TextView tvVerifyResult = holder.getViewById(R.id.tv_pingan_verifying);
                    LinearLayout llVendorName = holder.getViewById(R.id.ll_vendor_name);
                    LinearLayout llAccount = holder.getViewById(R.id.ll_account);
                    LinearLayout llAdmin = holder.getViewById(R.id.ll_admin);
                    LinearLayout llVerifying = holder.getViewById(R.id.ll_pingan_verifying);

                    tvVendorType.setText(body.getMerchantName());
                    tvAccount.setText(body.getBankAccountNo());
                    tvAdmin.setText(body.getBankAccountName());
                    // Status "2" opens the account details. Status "1" is a failed review: it
                    // shows the failure reason and a resubmit action. Status "0" is under review
                    // and hides the detail link. Any other value means no Ping An account yet: the
                    // link opens the registration wizard.
                    if (TextUtils.equals(body.getStatus(), "2")) {
                        // Approved: restores the link text from the tag and shows the three info
                        // rows that statuses "1" and "0" hide.
                        tvAccountStatus.setVisibility(View.GONE);
                        tvDetail.setVisibility(View.VISIBLE);
                        tvDetail.setText((CharSequence) tvDetail.getTag());
                        llVendorName.setVisibility(View.VISIBLE);
                        llAccount.setVisibility(View.VISIBLE);
                        llAdmin.setVisibility(View.VISIBLE);
                        tvDetail.setOnClickListener(v -> {
                            Intent intent = new Intent(AccountInfoListActivity.this,
                                    PinganAccountInfoActivity.class);
                            startActivity(intent);
                        });
                        llVerifying.setVisibility(View.GONE);
                    } else if (TextUtils.equals(body.getStatus(), "1")) {
                        tvAccountStatus.setVisibility(View.VISIBLE);
                        tvAccountStatus.setText("(审核失败)");
                        tvAccountStatus.setTextColor(getResources().getColor(
                                R.color.color_assistant_reward_getreward));
                        tvDetail.setVisibility(View.VISIBLE);
                        tvDetail.setTextColor(getResources().getColor(
                                R.color.color_text_primary));
                        tvDetail.setText("修改提交");
                        // Resubmitting goes through getPinganRegisterInfo, which fetches the saved
                        // registration before it opens the data entry screen.
                        tvDetail.setOnClickListener(v -> {
                            //跳转到平安信息录入页
                            getPinganRegisterInfo();
                        });
                        llVerifying.setVisibility(View.VISIBLE);
                        tvVerifyResult.setVisibility(View.VISIBLE);
                        tvVerifyResult.setText(body.getFailureReason());
                        // While the failure reason is shown, the vendor, account and name rows are
                        // hidden.
                        llVendorName.setVisibility(View.GONE);
                        llAccount.setVisibility(View.GONE);
                        llAdmin.setVisibility(View.GONE);
                    } else if (TextUtils.equals(body.getStatus(), "0")) {
                        tvAccountStatus.setVisibility(View.VISIBLE);
                        tvAccountStatus.setText("(审核中)");
                        tvAccountStatus.setTextColor(getResources().getColor(
                                R.color.color_waiting_pay_text));
                        tvDetail.setVisibility(View.GONE);
                        llVerifying.setVisibility(View.VISIBLE);
                        tvVerifyResult.setVisibility(View.VISIBLE);
                        tvVerifyResult.setText("您提交的平安收款通道资料正在审核中");
                        llVendorName.setVisibility(View.GONE);
                        llAccount.setVisibility(View.GONE);
                        llAdmin.setVisibility(View.GONE);
                    } else {
                        // Any other status: the link starts a new registration from the vendor
                        // type choice instead of opening details.
                        tvDetail.setText("去开通");
                        tvDetail.setOnClickListener(v -> startActivity(new Intent(AccountInfoListActivity.this,
                                SelectVendorTypeActivity.class)));
                    }
                }
            }
        };
        rvAccountData.setAdapter(adapter);
    }

    /**
     * 获取平安注册信息是否填写过
     */
    final void getPinganRegisterInfo() {
        JsonObject jsonObject = new JsonObject();
        // Needs a logged-in vendor, because the id is read from the stored login info. The body is
        // a JSON object with the single field vendorId.
        jsonObject.addProperty("vendorId", UserUtils.getLoginInfo().getVendorinfo().getId());
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json"),
                jsonObject.toString());
        RxRetrofit.getInstance().getService().pinganQueryRegister(requestBody)
                .compose(new RxRetrofit.CommonTransformer<CommonResponse<PinganQueryRegisterBody>>())
                .subscribe(new BaseObserver<CommonResponse<PinganQueryRegisterBody>>(this) {
                    // The dialog is created for each request in onSubscribe. It is closed in
                    // onNext before navigating and again in onFinish.
                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        // A loading dialog with an empty message, shown while the query runs.
                        dialog =
                                CommonGrayDialog.createLoadingDialog(AccountInfoListActivity.this,
                                        "");
                    }

                    @Override
                    public void onNext(CommonResponse<PinganQueryRegisterBody> response) {
                        super.onNext(response);
                        CommonGrayDialog.closeDialog(dialog);
                        PinganQueryRegisterBody body = response.getData();
                        // Hands the fetched registration to the next screens through static fields
                        // of SelectVendorTypeActivity. newUser is set to false, which marks this
                        // as an edit of an existing submission. Both fields must be set before the
                        // activity below starts.
                        SelectVendorTypeActivity.pinganRegisterBody = body;
                        SelectVendorTypeActivity.newUser = false;
                        if (body.getSpecialIndustryPaths() != null) {
                            // Splits the comma-separated path list; for example "a,b" gives two
                            // entries that are copied to indexes 0 and 1 of the shared static
                            // array, and slots after them keep their earlier values.
                            String[] specialAptitudePathArray = body.getSpecialIndustryPaths().split(",");
                            System.arraycopy(specialAptitudePathArray, 0, SelectVendorTypeActivity
                                            .specialAptitudePathArray, 0,
                                    specialAptitudePathArray.length);
                        }
                        // Copies the small picture URLs into their static array in the same way.
                        if (body.getSpecialIndustrySmallUrl() != null) {
                            String[] specialAptitudePictureUrlSmallArray = body
                                    .getSpecialIndustrySmallUrl().split(",");
                            System.arraycopy(specialAptitudePictureUrlSmallArray, 0,
                                    SelectVendorTypeActivity.specialAptitudePictureUrlSmallArray,
                                    0,
                                    specialAptitudePictureUrlSmallArray.length);
                        }
                        // Copies the full-size picture URLs into their static array in the same
                        // way.
                        if (body.getSpecialIndustryUrl() != null) {
                            String[] specialAptitudePictureUrlArray = body.getSpecialIndustryUrl().split(",");
                            System.arraycopy(specialAptitudePictureUrlArray, 0,
                                    SelectVendorTypeActivity.specialAptitudePictureUrlArray, 0,
                                    specialAptitudePictureUrlArray.length);
                        }

                        // Goes straight to the legal-person step and skips the vendor type choice
                        // that new registrations start with.
                        Intent intent = new Intent(AccountInfoListActivity.this,
                                PinganInputLegalPersonDataActivity.class);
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
    protected void afterInitView() {
        super.afterInitView();
        // Loads the list only after the views and the adapter exist, because the callbacks use the
        // spinner and the adapter.
        getAccountList();
    }

    private void getAccountList() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("vendorId", UserUtils.getLoginInfo().getVendorinfo().getId());
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json"),
                jsonObject.toString());
        // Fetches all accounts for the vendor. The BaseObserver hooks below start and stop the
        // spinner and fill the list.
        RxRetrofit.getInstance().getService().accountInfoList(requestBody)
                .compose(new RxRetrofit.CommonTransformer<CommonResponse<List<AccountInfoResponseBody>>>())
                .subscribe(new BaseObserver<CommonResponse<List<AccountInfoResponseBody>>>(this) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        // Also shows the spinner for loads that no swipe started, such as the
                        // first load.
                        srlRefresh.setRefreshing(true);
                    }

                    @Override
                    public void onNext(CommonResponse<List<AccountInfoResponseBody>> response) {
                        super.onNext(response);
                        // Replaces the contents and keeps the same list object, because the
                        // adapter's methods read this same field.
                        list.clear();
                        list.addAll(response.getData());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // Stops the spinner, whether onSubscribe or a swipe started it.
                        srlRefresh.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back button is handled here; other clicks get just the base class handling.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }
}
