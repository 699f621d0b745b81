/*
 * Requests the vendor's account with pinganQueryRegister, sending the vendor id from the saved
 * login as a JSON body, and shows the answer in showAccount. The request reruns on first display,
 * on pull-to-refresh and on any return from the card screen. The answer is kept in accountInfo,
 * and the modify button hands it to the card screen through static fields of
 * SelectVendorTypeActivity before starting it. Only dutyId "3" sees full phone numbers and the
 * modify button, and the button also needs a merchant type that cardScreen knows. The identity
 * number is masked for every role.
 */
package com.example.am.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CommonResponse;
import com.example.am.model.PinganQueryRegisterBody;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The approved Ping An account of the vendor (pinganQueryRegister), in the style of
 * YintuAccountInfoActivity. The administrator (dutyId "3") may change the settlement bank card:
 * the Ping An card screens are opened in their modify mode (INTENT_FROM "pinganInfo") on the
 * shared SelectVendorTypeActivity.pinganRegisterBody; the account is reloaded on return.
 */
public class PinganAccountInfoActivity extends MyBaseActivity {

    /**
     * Request code that onActivityResult matches to reload after the card screen closes.
     */
    private static final int REQUEST_MODIFY_BANK_CARD = 0xC1C1;

    private TextView tvBack;
    private TextView tvTitle;
    private SwipeRefreshLayout srlRefresh;

    private TextView tvMerchantType;
    private TextView tvMerchantName;
    private TextView tvMerchantShortName;
    private TextView tvBusinessLicenseNo;
    private TextView tvBusinessAddress;
    private TextView tvLegalRepresent;
    private TextView tvIdentityNo;
    private TextView tvAdminName;
    private TextView tvAdminPhone;
    private TextView tvBankAccountName;
    private TextView tvBankName;
    private TextView tvBranchBankName;
    private TextView tvBankAccountNo;
    private TextView tvOpenBankPhone;
    private Button btnModifyBankCard;

    /**
     * Last account that came back with data; the modify button does nothing while it is null.
     */
    private PinganQueryRegisterBody accountInfo;

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.color_primary_white);
        UIUtil.setLightStatusBar(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_pingan_account_info;
    }

    @Override
    protected void initView() {
        tvBack = findViewById(R.id.tv_back);
        tvBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("平安开户资料");

        srlRefresh = findViewById(R.id.srl_refresh);
        srlRefresh.setColorSchemeResources(R.color.color_button_primary_default);
        srlRefresh.setOnRefreshListener(this::getAccountInfo);

        tvMerchantType = findViewById(R.id.tv_merchant_type);
        tvMerchantName = findViewById(R.id.tv_merchant_name);
        tvMerchantShortName = findViewById(R.id.tv_merchant_short_name);
        tvBusinessLicenseNo = findViewById(R.id.tv_business_license_no);
        tvBusinessAddress = findViewById(R.id.tv_business_address);
        tvLegalRepresent = findViewById(R.id.tv_legal_represent);
        tvIdentityNo = findViewById(R.id.tv_identity_no);
        tvAdminName = findViewById(R.id.tv_admin_name);
        tvAdminPhone = findViewById(R.id.tv_admin_phone);
        tvBankAccountName = findViewById(R.id.tv_bank_account_name);
        tvBankName = findViewById(R.id.tv_bank_name);
        tvBranchBankName = findViewById(R.id.tv_branch_bank_name);
        tvBankAccountNo = findViewById(R.id.tv_bank_account_no);
        tvOpenBankPhone = findViewById(R.id.tv_open_bank_phone);

        btnModifyBankCard = findViewById(R.id.btn_modify_bank_card);
        btnModifyBankCard.setOnClickListener(this);
        // Hidden until showAccount decides from the role and the merchant type.
        btnModifyBankCard.setVisibility(View.GONE);
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        getAccountInfo();
    }

    private static boolean isBoss() {
        // The saved login is read on each call; a missing login or user counts as not the
        // administrator.
        return UserUtils.getLoginInfo() != null && UserUtils.getLoginInfo().getUserInfo() != null
                && "3".equals(UserUtils.getLoginInfo().getUserInfo().getDutyId());
    }

    private void getAccountInfo() {
        JsonObject jsonObject = new JsonObject();
        // Precondition: a saved login with vendor info must exist when this runs. The body is
        // {"vendorId": id}, sent as application/json.
        jsonObject.addProperty("vendorId", UserUtils.getLoginInfo().getVendorinfo().getId());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RxRetrofit.getInstance().getService().pinganQueryRegister(requestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<PinganQueryRegisterBody>>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The swipe spinner is the loading sign for every load, including the
                        // first one and the reload after the card screen.
                        srlRefresh.setRefreshing(true);
                    }

                    @Override
                    public void onNext(CommonResponse<PinganQueryRegisterBody> response) {
                        super.onNext(response);
                        // A response without data leaves the screen and accountInfo as they were.
                        if (response.getData() != null) {
                            accountInfo = response.getData();
                            showAccount(accountInfo);
                        }
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        srlRefresh.setRefreshing(false);
                    }
                });
    }

    private void showAccount(PinganQueryRegisterBody body) {
        tvMerchantType.setText(merchantTypeName(body.getMerchantType()));
        tvMerchantName.setText(body.getMerchantName());
        tvMerchantShortName.setText(body.getMerchantShortName());
        tvBusinessLicenseNo.setText(body.getBusinessLicenseNo());
        tvBusinessAddress.setText(body.getBusinessAddress());
        tvLegalRepresent.setText(body.getLegalRepresent());
        // Every role sees the identity number with its first 4 and last 4 characters kept, e.g. an
        // 18-character number shows 10 stars in the middle.
        tvIdentityNo.setText(mask(body.getIdentityNo(), 4, 4));
        tvAdminName.setText(body.getAdminName());
        tvBankAccountName.setText(body.getBankAccountName());
        tvBankName.setText(body.getBankName());
        tvBranchBankName.setText(body.getBranchBankName());
        tvBankAccountNo.setText(body.getBankAccountNo());

        //boss角色才可以看见完整手机号, 也只有boss可以修改结算卡
        boolean boss = isBoss();
        tvAdminPhone.setText(boss ? body.getAdminCellPhoneNo() : mask(body.getAdminCellPhoneNo(), 3, 4));
        tvOpenBankPhone.setText(boss ? body.getOpenBankPhoneNo() : mask(body.getOpenBankPhoneNo(), 3, 4));
        // The button needs both conditions: an administrator whose merchant type is neither "10"
        // nor "11" gets no button.
        btnModifyBankCard.setVisibility(boss && cardScreen(body) != null ? View.VISIBLE : View.GONE);
    }

    /**
     * merchantType "11" is an individual business, "10" an enterprise.
     */
    static String merchantTypeName(String merchantType) {
        // TextUtils.equals also accepts null; any other type, null included, gives empty text.
        if (TextUtils.equals(merchantType, "11")) {
            return "个体工商户";
        } else if (TextUtils.equals(merchantType, "10")) {
            return "企业";
        }
        return "";
    }

    /**
     * Keeps the first and the last characters, e.g. 12345678901 with 3 and 4 gives 123****8901. A
     * text too short to mask is shown as it is.
     */
    static String mask(String text, int head, int tail) {
        // With head 3 and tail 4, a text of 7 characters or fewer comes back unchanged, so nothing
        // is hidden; null comes back as null.
        if (text == null || text.length() <= head + tail) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.substring(0, head));
        // Stars fill the middle, one per hidden character: 11 - 3 - 4 = 4 for a phone number.
        for (int i = head; i < text.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(text.substring(text.length() - tail)).toString();
    }

    /**
     * The card screen that matches the merchant type, or null for an unknown type.
     */
    private static Class<?> cardScreen(PinganQueryRegisterBody body) {
        // Uses the same two codes as merchantTypeName, so the button is offered only for a type
        // that also has a name.
        if (TextUtils.equals(body.getMerchantType(), "11")) {
            return InputVendorBankCardActivity.class;
        } else if (TextUtils.equals(body.getMerchantType(), "10")) {
            return PinganInputEnterpriseBankCardActivity.class;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_modify_bank_card:
                // No loaded account or no matching screen means nothing is opened.
                if (accountInfo == null || cardScreen(accountInfo) == null) {
                    break;
                }
                // The card screens read and write the shared registration body.
                SelectVendorTypeActivity.pinganRegisterBody = accountInfo;
                // Both static fields are set before the start, because the card screen reads them
                // in place of extras.
                SelectVendorTypeActivity.newUser = false;
                Intent intent = new Intent(this, cardScreen(accountInfo));
                intent.putExtra("INTENT_FROM", "pinganInfo");
                startActivityForResult(intent, REQUEST_MODIFY_BANK_CARD);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The card screens close without a result, so the account is read again in any case.
        if (requestCode == REQUEST_MODIFY_BANK_CARD) {
            getAccountInfo();
        }
    }
}
