/*
 * This form creates a new clerk record. The user types a name and a phone number and picks a store
 * and a duty through wheel pickers. initDates loads the selectable stores from the cached login
 * info. Each picker writes both its visible label and the field later sent to the server. Save
 * runs checkData, which validates the inputs and captures the trimmed text. It then posts addClerk
 * with the vendor id from the login info, toasts the server message and closes the screen.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.am.R;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AddClerkRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.LoginInfo;
import com.example.am.util.ChineseNameFilter;
import com.example.am.util.RegularExpressionUtil;
import com.example.am.util.ToastUtils;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

//新增导购员
public class AddClerkActivity extends BaseActivity {
    private ImageButton ibBack;
    private Button btn_save_clerk;
    private EditText et_clerk_name;
    private EditText et_clerk_phone;
    private TextView tvStoreName;
    private TextView tvIdentity;
    private LinearLayout llStoreName;
    private LinearLayout llIdentity;
    /**
     * The two duty labels are added in initView. The chosen label text itself is sent as the duty
     * name, so the picker index only matters for lookup.
     */
    private List<String> dutyList;
    /**
     * This list is created at declaration and filled in initDates from the cached login info. The
     * store picker's selected index points straight into it.
     */
    private List<LoginInfo.StoreInfo> storeList = new ArrayList<>();
    /**
     * Only the store picker sets this. Its store id and store name both go into the request body.
     */
    private LoginInfo.StoreInfo mStoreInfo;
    /**
     * Both are set by checkData from the trimmed EditText contents, just before the request body
     * is built from them.
     */
    private String mClerkName;
    private String mClerkPhone;
    /**
     * Only the duty picker sets this, at the same moment it writes tvIdentity.
     */
    private String mDutyName;
    private String mClerkPsd;

    @Override
    protected void initTopBar() {
        unableNav();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_add_clerk);
    }

    @Override
    protected void initView() {
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        llIdentity = (LinearLayout) findViewById(R.id.ll_identity);
        llIdentity.setOnClickListener(this);
        llStoreName = (LinearLayout) findViewById(R.id.ll_store_name);
        llStoreName.setOnClickListener(this);
        tvStoreName = (TextView) findViewById(R.id.tv_vendor_name);
        et_clerk_name = (EditText) findViewById(R.id.et_clerk_name);
        // setFilters replaces the field's whole filter array, so ChineseNameFilter is the only
        // filter applied while the name is typed.
        et_clerk_name.setFilters(new InputFilter[]{new ChineseNameFilter()});
        tvIdentity = (TextView) findViewById(R.id.tv_identity);
        et_clerk_phone = (EditText) findViewById(R.id.et_clerk_phone);
        btn_save_clerk = (Button) findViewById(R.id.btn_save_clerk);


        /*身份选项*/
        dutyList = new ArrayList<>();
        // The order in which labels are added fixes the picker indices: index 0 is the first label
        // and index 1 the second.
        dutyList.add("门店店长");
        dutyList.add("门店营业员");
    }

    @Override
    protected void initDates() {
        super.initDates();
        // addAll needs a non-null list, which the declaration initializer provides. Picking a
        // store before this runs would show an empty wheel.
        storeList.addAll(UserUtils.getLoginInfo().getStoreInfo());
    }

    @Override
    protected void initListener() {
        btn_save_clerk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_save_clerk:
                //新增导购员接口
                if (checkData()) {
                    // checkData requires both picker labels to be non-empty, and each picker sets
                    // its label together with mStoreInfo or mDutyName, so both are set here.
                    AddClerkRequestBody body = new AddClerkRequestBody(UserUtils.getLoginInfo().getVendorinfo().getId(),
                            mStoreInfo.getStoreId(), mStoreInfo.getStoreName(), mClerkName, mDutyName,
                            mClerkPhone, "", "在职");
                    // The loading dialog appears on subscribe. On success the server's message is
                    // toasted and the screen finishes; onFinish closes the dialog again when the
                    // request ends.
                    RxRetrofit.getInstance().getService().addClerk(body)
                            .compose(new RxRetrofit.CommonTransformer<CommonResponse<String>>())
                            .subscribe(new BaseObserver<CommonResponse<String>>(this) {
                                Dialog dialog;
                                @Override
                                public void onSubscribe(Disposable d) {
                                    super.onSubscribe(d);
                                    dialog = CommonGrayDialog.createLoadingDialog(AddClerkActivity.this, "");
                                }

                                @Override
                                public void onNext(CommonResponse<String> responseBody) {
                                    super.onNext(responseBody);
                                    ToastUtils.showShort(responseBody.getMessage());
                                    CommonGrayDialog.closeDialog(dialog);
                                    finish();
                                }

                                @Override
                                protected void onFinish() {
                                    super.onFinish();
                                    CommonGrayDialog.closeDialog(dialog);
                                }
                            });
                } else {
                    // checkData has already shown the toast for the first failing field, so the
                    // method simply returns without a request.
                    return;
                }
                break;
            case R.id.ib_back:
                finish();
                break;
            //选择身份
            case R.id.ll_identity:
                // The soft keyboard is hidden before the wheel appears. A new picker is built on
                // every tap, so it always shows dutyList as it stands.
                hideKeyboard(tvIdentity);
                OptionsPickerView dutyPicker = new OptionsPickerBuilder(this,
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // options1 indexes dutyList in the order the labels were added in
                                // initView.
                                tvIdentity.setText(dutyList.get(options1));
                                mDutyName = dutyList.get(options1);
                            }
                        }).build();
                dutyPicker.setPicker(dutyList);
                dutyPicker.show();
                break;
            //选择门店
            case R.id.ll_store_name:
                hideKeyboard(tvStoreName);
                OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // options1 is the wheel index and is used directly on storeList. The label
                        // and mStoreInfo are set together, so checkData's label test implies
                        // mStoreInfo is set.
                        mStoreInfo = storeList.get(options1);
                        tvStoreName.setText(mStoreInfo.getStoreName());
                    }
                }).build();
                pvOptions.setPicker(storeList);
                pvOptions.show();
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: name, phone, store, duty. As a
     * side effect the trimmed name and phone are stored. For example, a name of only spaces trims
     * to "" and fails the first check, so the phone is never tested.
     */
    private boolean checkData() {
        mClerkName = et_clerk_name.getText().toString().trim();
        mClerkPhone = et_clerk_phone.getText().toString().trim();
        if (TextUtils.isEmpty(mClerkName)) {
            ToastUtils.showShort("员工姓名不能为空");
            return false;
        }
        // The phone format is decided entirely by RegularExpressionUtil.isPhone. An empty phone
        // reaches that call too, since it is not tested separately.
        if (!RegularExpressionUtil.isPhone(mClerkPhone)) {
            ToastUtils.showShort("请输入正确的手机号");
            return false;
        }
        // Store and duty are checked through their TextView labels rather than the backing fields.
        // Only the pickers write those labels.
        if (TextUtils.isEmpty(tvStoreName.getText().toString())) {
            ToastUtils.showShort("请选择门店");
            return false;
        }
        if (TextUtils.isEmpty(tvIdentity.getText().toString())) {
            ToastUtils.showShort("请选择职务");
            return false;
        }
        return true;
    }

}
