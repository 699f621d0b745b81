/*
 * Loads the logged-in vendor's registration record from the server and fills a set of text views
 * with it. initView looks up every view and wires the back button, the more-Alipay button and
 * pull-to-refresh. afterInitView then fires the first load, and each pull runs the same
 * getAccountInfo request again. The request is built from the vendor id and legal-person phone
 * held by UserUtils, and the observer shows the refresh spinner from subscription until finish.
 * Fields are written straight from the response, then the legal-person phone is masked unless the
 * user's duty id is "3".
 */
package com.example.am.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CommonResponse;
import com.example.am.model.RegisterQueryRequestBody;
import com.example.am.model.RegisterQueryResponseBody;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;

import io.reactivex.disposables.Disposable;

/**
 * @ClassName YintuAccountInfoActivity
 * @Description 详细信息
 */
public class YintuAccountInfoActivity extends MyBaseActivity {
    private TextView tvTitle;//标题
    private TextView tvAccount;//平台标题
    private Button btnMoreAlipay;
    private SwipeRefreshLayout srlRefresh;
    private LinearLayout llBossSee;
    private ImageButton ibBack;

    private TextView tvProvince;
    private TextView tvVendorName;
    private TextView tvEmail;
    private TextView tvCreditCode;
    private TextView tvLegalPersonName;
    private TextView tvLegalPersonPhone;
    private TextView tvAlipayAccount;
    private TextView tvChannelCode;
    private TextView tvAddress;
    private TextView tvVendorAlias;


    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.color_primary_white);
        UIUtil.setLightStatusBar(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_yintu_account_info;
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvVendorAlias = findViewById(R.id.tv_vendor_alias);
        if (TextUtils.equals("yintu", "yintu")) {
            tvTitle.setText("银土开户资料");
        } else {
            tvTitle.setText("智杞开户资料");
        }
        tvAccount = findViewById(R.id.tv_account_title);
        btnMoreAlipay = (Button) findViewById(R.id.btn_more_alipay);
        btnMoreAlipay.setOnClickListener(this);
        srlRefresh = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        srlRefresh.setColorSchemeResources(R.color.color_button_primary_default);
        // Each pull reruns the same query; the spinner is switched back off in the observer's
        // onFinish, not here.
        srlRefresh.setOnRefreshListener(() -> getAccountInfo());
        llBossSee = (LinearLayout) findViewById(R.id.ll_boss_see);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        tvAddress = findViewById(R.id.tv_address);
        tvVendorName = findViewById(R.id.tv_vendor_name);
        tvEmail = findViewById(R.id.tv_email);
        tvCreditCode = findViewById(R.id.tv_credit_code);
        tvLegalPersonName = findViewById(R.id.tv_person_name);
        tvLegalPersonPhone = findViewById(R.id.tv_person_phone);
        tvAlipayAccount = findViewById(R.id.tv_alipay);
        tvChannelCode = findViewById(R.id.tv_channel_code);
        tvProvince = findViewById(R.id.tv_province);
    }

    private void getAccountInfo() {
        // Both request fields come from the cached login info, so this needs a logged-in vendor;
        // the id and phone decide whose record the server returns.
        RegisterQueryRequestBody requestBody = new RegisterQueryRequestBody(UserUtils.getLoginInfo().getVendorinfo().getId(),
                UserUtils.getLoginInfo().getVendorinfo().getLegalPersonPhone());

        RxRetrofit.getInstance().getService().registerQuery(requestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<RegisterQueryResponseBody>>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Setting refreshing here also shows the spinner on the first load from
                        // afterInitView, which is not started by a pull.
                        srlRefresh.setRefreshing(true);
                    }

                    @Override
                    public void onNext(CommonResponse<RegisterQueryResponseBody> response) {
                        super.onNext(response);
                        RegisterQueryResponseBody.VendorInfo vendorInfo = response.getData().getVendorInfo();

                        // Province, city and county are joined with no separator, e.g. 浙江省, 杭州市
                        // and 西湖区 become 浙江省杭州市西湖区.
                        tvProvince.setText(String.format("%s%s%s", vendorInfo.getProvinceName(),
                                vendorInfo.getCityName(), vendorInfo.getCountyName()));
                        tvVendorAlias.setText(vendorInfo.getAliasName());
                        tvAddress.setText(vendorInfo.getAddress());
                        tvVendorName.setText(vendorInfo.getVendorName());
                        tvEmail.setText(vendorInfo.getEmail());
                        tvCreditCode.setText(vendorInfo.getLicenceCode());
                        tvLegalPersonName.setText(vendorInfo.getLegalPersonName());
                        tvLegalPersonPhone.setText(vendorInfo.getLegalPersonPhone());
                        tvChannelCode.setText(vendorInfo.getChannelCode());
                        // Rendered as the account followed by the holder name in parentheses, so
                        // account X with name Y shows as X(Y).
                        tvAlipayAccount.setText(vendorInfo.getAlipayAccount()+"("+vendorInfo.getAlipayName()+")");


                        //boss角色才可以看见
                        if (!"3".equals(UserUtils.getLoginInfo().getUserInfo().getDutyId())) {
                            tvLegalPersonPhone.setText(getString(R.string.phone_with_star,
                                    vendorInfo.getLegalPersonPhone().substring(0, 3),
                                    vendorInfo.getLegalPersonPhone().substring(7, 11)));
                        }


                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // Turns off the spinner started in onSubscribe.
                        srlRefresh.setRefreshing(false);
                    }
                });
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        // The first load runs here, after the views from initView exist, since the observer writes
        // into them.
        getAccountInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both clickable views registered in initView are handled; any other id gets only the base
        // handling.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_more_alipay:
                // Opens the store list without finishing this screen, so back returns here.
                startActivity(new Intent(this, StoreListActivity.class));
                break;
        }
    }
}
