/*
 * Edits one clerk: it reads the ClerkInfo and the vendor's stores, fills the form, lets pickers
 * change the store, duty and work status, checks the form and posts the change. initView and the
 * pickers depend on clerkInfo and storeList, which getIntentData fills. The choices live in
 * mStoreInfo, mDutyName and mWorkStatus. initView and the pickers write those three fields, and
 * checkData and updateClerk read them. A successful response sets RESULT_OK and finishes the
 * screen.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AddClerkRequestBody;
import com.example.am.model.ClerkInfo;
import com.example.am.model.CommonResponse;
import com.example.am.model.LoginInfo;
import com.example.am.util.ChineseNameFilter;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Edits a clerk ("clerInfo", a ClerkInfo from ClerkActivity): name, store, duty and work status,
 * sent through updateClerk with the same body as AddClerkActivity. The phone is the clerk's login
 * and is shown, not edited. ClerkActivity reloads its list when this screen closes.
 */
public class UpdateClerkActivity extends MyBaseActivity {

    /**
     * The duty labels are both the text shown and the duty value put in the request body. initView
     * maps clerkInfo's dutyId "5" to DUTY_STORE_MASTER and "6" to DUTY_CLERK.
     */
    private static final String DUTY_STORE_MASTER = "门店店长";
    private static final String DUTY_CLERK = "门店营业员";
    /**
     * Work status labels, shown in the form and sent unchanged as the last field of the request
     * body.
     */
    private static final String WORK_STATUS_ON = "在职";
    private static final String WORK_STATUS_OFF = "离职";

    private TextView tvBack;
    private TextView tvTitle;
    private EditText etClerkName;
    private TextView tvClerkPhone;
    private TextView tvStoreName;
    private TextView tvIdentity;
    private TextView tvWorkStatus;
    private Button btnSaveClerk;

    /**
     * Stays null when the intent has no ClerkInfo under "clerInfo". initView then stops after a
     * toast, and checkData refuses to save.
     */
    private ClerkInfo clerkInfo;

    /**
     * Duty labels of the picker, as AddClerkActivity offers them; the label is sent as the duty.
     */
    private final List<String> dutyList = Arrays.asList(DUTY_STORE_MASTER, DUTY_CLERK);
    /**
     * Picker position 0 is WORK_STATUS_ON and 1 is WORK_STATUS_OFF.
     */
    private final List<String> workStatusList = Arrays.asList(WORK_STATUS_ON, WORK_STATUS_OFF);
    /**
     * Stores of the logged-in vendor; a picker index is a position in this list.
     */
    private final List<LoginInfo.StoreInfo> storeList = new ArrayList<>();
    /**
     * The current store and duty are null until initView matches them from clerkInfo or a picker
     * sets them. checkData requires both.
     */
    private LoginInfo.StoreInfo mStoreInfo;
    private String mDutyName;
    /**
     * Starts as WORK_STATUS_ON and changes only through the status picker.
     */
    private String mWorkStatus = WORK_STATUS_ON;

    @Override
    protected int getContentView() {
        return R.layout.activity_update_clerk;
    }

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.color_bg_primary_white);
        UIUtil.setLightStatusBar(this);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // ClerkInfo may travel as Serializable or as Parcelable; Bundle.get reads either.
        Bundle extras = intent.getExtras();
        // No extras, no value or a value of another type all leave clerkInfo null, because
        // instanceof is false for null.
        Object value = extras == null ? null : extras.get("clerInfo");
        if (value instanceof ClerkInfo) {
            clerkInfo = (ClerkInfo) value;
        }
        // storeList is filled once here. It stays empty when there is no login info or no store
        // list, and the store picker then only shows a toast.
        LoginInfo loginInfo = UserUtils.getLoginInfo();
        if (loginInfo != null && loginInfo.getStoreInfo() != null) {
            storeList.addAll(loginInfo.getStoreInfo());
        }
    }

    @Override
    protected void initView() {
        tvBack = findViewById(R.id.tv_back);
        tvBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("编辑店员");

        etClerkName = findViewById(R.id.et_clerk_name);
        etClerkName.setFilters(new InputFilter[]{new ChineseNameFilter()});
        tvClerkPhone = findViewById(R.id.tv_clerk_phone);
        tvStoreName = findViewById(R.id.tv_store_name);
        tvStoreName.setOnClickListener(this);
        tvIdentity = findViewById(R.id.tv_identity);
        tvIdentity.setOnClickListener(this);
        tvWorkStatus = findViewById(R.id.tv_work_status);
        tvWorkStatus.setOnClickListener(this);
        btnSaveClerk = findViewById(R.id.btn_save_clerk);
        btnSaveClerk.setOnClickListener(this);

        // The listeners are attached before this check, so back still works when clerkInfo is
        // missing. The fields are left unfilled.
        if (clerkInfo == null) {
            ToastUtils.showShort("店员信息为空");
            return;
        }
        etClerkName.setText(clerkInfo.getUserName());
        tvClerkPhone.setText(clerkInfo.getPhone());

        // The clerk's store, found by its name among the vendor's stores.
        for (LoginInfo.StoreInfo storeInfo : storeList) {
            // The match is by name, and the first store with an equal name wins. For example, a
            // clerk at store "A" gets the first StoreInfo named "A". If no store matches,
            // mStoreInfo stays null and the prompt text is shown.
            if (TextUtils.equals(storeInfo.getStoreName(), clerkInfo.getStoreName())) {
                mStoreInfo = storeInfo;
                break;
            }
        }
        tvStoreName.setText(mStoreInfo == null ? "请选择门店" : mStoreInfo.getStoreName());

        // Any other dutyId leaves mDutyName null, so the duty prompt is shown and saving asks for
        // a duty.
        if ("5".equals(clerkInfo.getDutyId())) {
            mDutyName = DUTY_STORE_MASTER;
        } else if ("6".equals(clerkInfo.getDutyId())) {
            mDutyName = DUTY_CLERK;
        }
        tvIdentity.setText(mDutyName == null ? "请选择职务" : mDutyName);
        tvWorkStatus.setText(mWorkStatus);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_store_name:
                // Each picker case first hides the soft keyboard opened from the name field.
                hideKeyboard(tvStoreName);
                if (storeList.isEmpty()) {
                    ToastUtils.showShort("暂无门店");
                    break;
                }
                // A new picker is built on every tap. options1 is the chosen row's index into
                // storeList, the same list handed to setPicker.
                OptionsPickerView<LoginInfo.StoreInfo> storePicker = new OptionsPickerBuilder(this,
                        (options1, option2, options3, view) -> {
                            mStoreInfo = storeList.get(options1);
                            tvStoreName.setText(mStoreInfo.getStoreName());
                        }).build();
                storePicker.setPicker(storeList);
                storePicker.show();
                break;
            case R.id.tv_identity:
                hideKeyboard(tvIdentity);
                OptionsPickerView<String> dutyPicker = new OptionsPickerBuilder(this,
                        (options1, option2, options3, view) -> {
                            // Index 0 gives DUTY_STORE_MASTER and 1 gives DUTY_CLERK, the order of
                            // dutyList.
                            mDutyName = dutyList.get(options1);
                            tvIdentity.setText(mDutyName);
                        }).build();
                dutyPicker.setPicker(dutyList);
                dutyPicker.show();
                break;
            case R.id.tv_work_status:
                hideKeyboard(tvWorkStatus);
                OptionsPickerView<String> statusPicker = new OptionsPickerBuilder(this,
                        (options1, option2, options3, view) -> {
                            mWorkStatus = workStatusList.get(options1);
                            tvWorkStatus.setText(mWorkStatus);
                        }).build();
                statusPicker.setPicker(workStatusList);
                statusPicker.show();
                break;
            case R.id.btn_save_clerk:
                // No request is sent unless every check passes.
                if (checkData()) {
                    updateClerk();
                }
                break;
        }
    }

    /**
     * Checks the fields in form order and stops at the first problem.
     */
    private boolean checkData() {
        // The name is checked after trimming, so a name of only spaces counts as empty.
        if (clerkInfo == null) {
            ToastUtils.showShort("店员信息为空");
            return false;
        }
        if (TextUtils.isEmpty(etClerkName.getText().toString().trim())) {
            ToastUtils.showShort("员工姓名不能为空");
            return false;
        }
        if (mStoreInfo == null) {
            ToastUtils.showShort("请选择门店");
            return false;
        }
        if (TextUtils.isEmpty(mDutyName)) {
            ToastUtils.showShort("请选择职务");
            return false;
        }
        return true;
    }

    private void updateClerk() {
        // Relies on checkData having passed, so mStoreInfo is non-null. The body holds the vendor
        // id from the login info, the store id and name, the trimmed name, the duty label, the
        // clerk's unchanged phone, an empty string and the work status.
        AddClerkRequestBody body = new AddClerkRequestBody(UserUtils.getLoginInfo().getVendorinfo().getId(),
                mStoreInfo.getStoreId(), mStoreInfo.getStoreName(), etClerkName.getText().toString().trim(),
                mDutyName, clerkInfo.getPhone(), "", mWorkStatus);
        RxRetrofit.getInstance().getService().updateClerk(body)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<String>>(this) {
                    // The loading dialog is held in the observer so onSubscribe can open it and
                    // onNext and onFinish can close it.
                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        dialog = CommonGrayDialog.createLoadingDialog(UpdateClerkActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<String> response) {
                        super.onNext(response);
                        // The server's message is shown if there is one, otherwise the fixed
                        // success text.
                        ToastUtils.showShort(TextUtils.isEmpty(response.getMessage()) ? "修改成功" : response.getMessage());
                        CommonGrayDialog.closeDialog(dialog);
                        // The dialog is closed here before finishing, and onFinish closes it
                        // again.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    protected void onFinish() {
                        // Closing in the observer's finish hook too covers responses that never
                        // reach onNext's close.
                        super.onFinish();
                        CommonGrayDialog.closeDialog(dialog);
                    }
                });
    }
}
