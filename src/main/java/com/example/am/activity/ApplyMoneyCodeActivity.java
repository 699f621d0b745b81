/*
 * Collects a mailing address, contact name and contact phone for the logged-in vendor, checks
 * them, and sends one application request to the server. initView wires the fields and buttons and
 * fills the vendor name from stored login info. onClick then either closes the screen or runs the
 * submit path: validate, build an ApplyMaterialRequestBody, send it through RxRetrofit, and show a
 * loading dialog. The dialog is closed when a response arrives or the observer finishes, and the
 * activity finishes after a response.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.ApplyMaterialRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.util.NoSpaceFilter;
import com.example.am.util.OnlyChineseFilter;
import com.example.am.util.RegularExpressionUtil;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;

import io.reactivex.disposables.Disposable;

public class ApplyMoneyCodeActivity extends MyBaseActivity {
    private TextView tvVendorName;
    private EditText etMailAddress;
    private EditText etContact;
    private EditText etContactPhone;
    private Button btnSubmit;
    private ImageButton ibBack;

    @Override
    protected void afterInitContentView() {
        super.afterInitContentView();
        UIUtil.setStatusBarColor(this, R.color.color_bg_primary_white);
        UIUtil.setLightStatusBar(this);
    }

    @Override
    protected void initView() {
        etContactPhone = (EditText) findViewById(R.id.et_contact_phone);
        etContact = (EditText) findViewById(R.id.et_contact);
        // setFilters replaces every filter already on the field, so any maxLength set in the
        // layout is dropped here. The two filters run in array order on each edit.
        etContact.setFilters(new InputFilter[]{new NoSpaceFilter(), new OnlyChineseFilter()});
        etMailAddress = (EditText) findViewById(R.id.et_mail_address);
        // Only the space filter is set here, so the mail address takes any other characters.
        etMailAddress.setFilters(new InputFilter[]{new NoSpaceFilter()});
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        tvVendorName = (TextView) findViewById(R.id.tv_vendor_name);
        // The vendor name is read once when the view is built, so later changes to the login info
        // are not shown.
        tvVendorName.setText(UserUtils.getLoginInfo().getVendorinfo().getVendorName());
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_submit:
                String mailAddress = etMailAddress.getText().toString();
                String contact = etContact.getText().toString();
                final String contactPhone = etContactPhone.getText().toString();
                // The checks run in order and stop at the first failure, so only one toast is
                // shown and nothing is sent. For example, an empty phone with a filled address and
                // contact stops here at the third check.
                if (TextUtils.isEmpty(mailAddress)) {
                    ToastUtils.showShort("邮寄地址不能为空");
                    return;
                }
                if (TextUtils.isEmpty(contact)) {
                    ToastUtils.showShort("联系人不能为空");
                    return;
                }
                if (TextUtils.isEmpty(contactPhone)) {
                    ToastUtils.showShort("联系人电话不能为空");
                    return;
                }
                // This check is reached only for a non-empty phone, because the phone field has no
                // filters and isEmpty passes whitespace.
                if (!RegularExpressionUtil.isPhone(contactPhone)) {
                    ToastUtils.showShort("请填写正确的联系人电话");
                    return;
                }
                String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
                String userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
                // The literal 1 and the two fixed strings go in with the user input. Arguments are
                // positional, so their order must match the constructor.
                ApplyMaterialRequestBody bodyGetMoneyCode = new ApplyMaterialRequestBody(vendorId, mailAddress, 1,
                        "申请码", contact, contactPhone, "备注", userId);
                RxRetrofit.getInstance().getService().applyMaterial(bodyGetMoneyCode)
                        .compose(new RxRetrofit.CommonTransformer<CommonResponse<String>>())
                        .subscribe(new BaseObserver<CommonResponse<String>>(this) {
                            private Dialog dialog;

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                // The loading dialog opens as soon as the subscription starts,
                                // before any result arrives.
                                dialog = CommonGrayDialog.createLoadingDialog(ApplyMoneyCodeActivity.this, "");
                            }

                            @Override
                            public void onNext(CommonResponse<String> response) {
                                super.onNext(response);
                                // The dialog is closed before finish so it does not outlive the
                                // activity. The server's message is shown whatever its content.
                                CommonGrayDialog.closeDialog(dialog);
                                ToastUtils.showShort(response.getMessage());
                                ApplyMoneyCodeActivity.this.finish();
                            }

                            @Override
                            protected void onFinish() {
                                super.onFinish();
                                // onFinish closes the dialog as well, so it is also closed on any
                                // path that ends without reaching onNext.
                                CommonGrayDialog.closeDialog(dialog);
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    protected int getContentView() {
        // This layout must contain every id that initView looks up.
        return R.layout.activity_apply_money_code;
    }
}
