/*
 * Takes a payment amount, an optional customer phone and optional item numbers, checks the amount
 * against limits, then opens the scan screen. initView binds the form. It reads the limits object
 * from the host activity's intent extra "juheInfo" and loads leftAmount from the logged-in user's
 * store. Tapping submit runs the checks in a fixed order: empty, zero, above the maximum, below
 * the minimum, above leftAmount. Only after all of them pass does it request the camera
 * permission, and once that is granted toCapture packs the form into extras for CaptureActivity.
 * The other tap target shows or hides the block of extra inputs.
 */
package com.example.am.fragment;

import android.Manifest;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.BaseFragment;
import com.example.am.camera.CaptureActivity;
import com.example.am.model.JuheInfoResponseBody;
import com.example.am.util.AmountUtils;
import com.example.am.util.BigDecimalUtils;
import com.example.am.util.RegularExpressionUtil;
import com.example.am.util.ToastUtils;
import com.example.am.util.UserUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PingAnFragment extends BaseFragment {
    /**
     * Request code passed with the scanner launch in toCapture; whatever handles the activity
     * result must compare against this same value.
     */
    private static final int REQUEST_GET_CODE = 0xa1;
    private EditText etMoney, etPhone, etGoodsNumber;
    /**
     * Read once in initView from the host activity's intent, and the submit checks dereference it
     * with no null check, so every host must supply this extra. Its capital limits are in
     * hundredths and are divided by 100.0 for comparison and display.
     */
    private JuheInfoResponseBody juheInfo;
    /**
     * Set by toCapture to the entered amount after AmountUtils.changeY2F; the scanner extras use
     * the raw entered text instead.
     */
    private String amount;
    private TextView tvSubmit, tvGoodsNumber1, tvGoodsNumber2, tvGoodsNumber3, tvGoodsNumber4, tvGoodsNumber5, tvInputGoodsInfo;
    private LinearLayout llInputGoodsInfo, llExtraInfo;
    private ImageView ivInputGoodsInfo;

    /**
     * Held in hundredths of the displayed unit and divided by 100.0 when shown, so 12345 shows as
     * 123.45. Set from the store's remaining amount when the view is made.
     */
    private int leftAmount = 0;

    @Override
    protected void initView() {
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        etMoney = (EditText) findViewById(R.id.et_money);
        etPhone = (EditText) findViewById(R.id.et_phone);
        // The limits come from the host activity's intent, not from fragment arguments, so this
        // fragment only works inside an activity started with the "juheInfo" extra.
        Intent intent = getActivity().getIntent();
        juheInfo = intent.getParcelableExtra("juheInfo");
        // Requires login info with a store to be present; Integer.parseInt throws
        // NumberFormatException if the converted text is not a plain integer, which would stop
        // initView.
        leftAmount = Integer.parseInt(AmountUtils.changeY2F(UserUtils.getLoginInfo().getUserAtStore().getLeftAlipayAmount()));
        etGoodsNumber = (EditText) findViewById(R.id.et_goods_number);
        tvGoodsNumber1 = (TextView) findViewById(R.id.et_goods_number1);
        tvGoodsNumber2 = (TextView) findViewById(R.id.tv_goods_number2);
        tvGoodsNumber3 = (TextView) findViewById(R.id.tv_goods_number3);
        tvGoodsNumber4 = (TextView) findViewById(R.id.tv_goods_number4);
        tvGoodsNumber5 = (TextView) findViewById(R.id.tv_goods_number5);
        llInputGoodsInfo = (LinearLayout) findViewById(R.id.ll_input_goods_info);
        llInputGoodsInfo.setOnClickListener(this);
        llExtraInfo = (LinearLayout) findViewById(R.id.ll_extra_info);
        tvInputGoodsInfo = (TextView) findViewById(R.id.tv_input_goods_info);
        ivInputGoodsInfo = (ImageView) findViewById(R.id.iv_input_goods_info);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_submit:
                // Emptiness is checked first because new BigDecimal in the next check throws on
                // empty text.
                if (TextUtils.isEmpty(etMoney.getText().toString())) {
                    ToastUtils.showShort("收款金额不能为空");
                    return;
                }
                if (new BigDecimal(etMoney.getText().toString()).equals(BigDecimal.ZERO)) {
                    ToastUtils.showShort("收款金额不能为0");
                    return;
                }
                String money = etMoney.getText().toString();
                // Limits are turned from hundredths into display units, so a capitalMax of 500000
                // becomes "5000.0". An input equal to the maximum passes, since only a positive
                // compare result rejects it.
                String maxAmount = String.valueOf(juheInfo.getCapitalMax() / 100.0);
                if (BigDecimalUtils.compareTo(money, maxAmount) > 0) {
                    ToastUtils.showShort("订单金额超出上限" + juheInfo.getCapitalMax() / 100.0 + "元");
                    return;
                }
                String minAmount = String.valueOf(juheInfo.getCapitalMin() / 100.0);
                String inputMoney = etMoney.getText().toString();
                // The arguments are in the opposite order from the maximum check, so rejection
                // happens when the minimum is larger; an input exactly equal to the minimum
                // passes.
                if (BigDecimalUtils.compareTo(minAmount, inputMoney) > 0) {
                    ToastUtils.showShort("订单金额超出下限" + juheInfo.getCapitalMin() / 100.0 + "元");
                    return;
                }

                // Compared as doubles: with leftAmount 12345 the ceiling is 123.45, so 123.45
                // passes and 123.46 is refused.
                if (leftAmount / 100.0 < Double.valueOf(etMoney.getText().toString())) {
                    ToastUtils.showShort("超出剩余收款金额" + leftAmount / 100.0 + "元");
                    return;
                }
                // requestEach emits one result for the single CAMERA permission, and only a grant
                // goes on to toCapture. A denial that can still be asked again shows a title-only
                // dialog, and a denial the system will no longer prompt for shows a message to
                // enable it by hand; both dialog buttons only dismiss.
                new RxPermissions(PingAnFragment.this).requestEach(Manifest.permission.CAMERA).subscribe(permission -> {
                    if (permission.granted) {
                        toCapture();
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("扫码收款需要相机权限,请点击允许授予权限")
                                .setPositiveButton("确定", (dialog, which) -> {
                                })
                                .create().show();
                    } else {
                        new AlertDialog.Builder(getActivity())
                                .setMessage("扫码收款需要相机权限,请开启权限后重试")
                                .setPositiveButton("确定", (dialog, which) -> {
                                })
                                .create().show();
                    }
                });
                break;
            case R.id.ll_input_goods_info:
                // While the extra fields are shown, the money field's keyboard action is NEXT so
                // the keyboard can move on to them; it goes back to DONE when they are hidden.
                if (llExtraInfo.getVisibility() == View.GONE) {
                    llExtraInfo.setVisibility(View.VISIBLE);
                    tvInputGoodsInfo.setText("收起");
                    ivInputGoodsInfo.setImageResource(R.drawable.icon_retract);
                    etMoney.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                } else {
                    llExtraInfo.setVisibility(View.GONE);
                    tvInputGoodsInfo.setText("输入购买信息");
                    ivInputGoodsInfo.setImageResource(R.drawable.icon_pull_down);
                    etMoney.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
                break;
        }
    }

    /**
     * Builds the scanner intent from the form. It re-checks the amount text and validates the
     * phone only when one was typed, so an empty phone is sent as an empty string.
     */
    private void toCapture() {
        String block = etMoney.getText().toString();
        if (TextUtils.isEmpty(block)) {
            ToastUtils.showLong("请输入金额");
            return;
        }

        if (!TextUtils.isEmpty(etPhone.getText().toString()) && !RegularExpressionUtil.isPhone(etPhone.getText().toString())) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }
        amount = AmountUtils.changeY2F(block);

        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        // The amount is passed as the typed text, not as the converted amount field, and the phone
        // is trimmed before sending.
        intent.putExtra("huabaiAmount", etMoney.getText().toString());
        intent.putExtra("from", "pinganMixPay");
        intent.putExtra("clientPhone", etPhone.getText().toString().trim());

        // The editable item field is used only when the first display field is empty, because a
        // non-empty first field clears the list and replaces it; fields two to five are then
        // appended. With the editable field "A", field one "B" and field three "C", the list is B,
        // C.
        List<String> vehicleList = new ArrayList<>();
        if (!etGoodsNumber.getText().toString().trim().isEmpty()) {
            vehicleList.add(etGoodsNumber.getText().toString().trim());
        }
        if (!tvGoodsNumber1.getText().toString().trim().isEmpty()) {
            vehicleList.clear();
            vehicleList.add(tvGoodsNumber1.getText().toString().trim());
        }
        if (!tvGoodsNumber2.getText().toString().trim().isEmpty()) {
            vehicleList.add(tvGoodsNumber2.getText().toString().trim());
        }
        if (!tvGoodsNumber3.getText().toString().trim().isEmpty()) {
            vehicleList.add(tvGoodsNumber3.getText().toString().trim());
        }
        if (!tvGoodsNumber4.getText().toString().trim().isEmpty()) {
            vehicleList.add(tvGoodsNumber4.getText().toString().trim());
        }
        if (!tvGoodsNumber5.getText().toString().trim().isEmpty()) {
            vehicleList.add(tvGoodsNumber5.getText().toString().trim());
        }
        StringBuilder stringBuffer = new StringBuilder();
        for (String info : vehicleList) {
            stringBuffer.append(info).append(",");
        }
        // Entries are joined with commas and the trailing comma is cut off, so B, C becomes "B,C";
        // with no entries the extra is an empty string rather than absent.
        if (stringBuffer.length() > 0) {
            intent.putExtra("vehicleSn", stringBuffer.toString().substring(0, stringBuffer.length() - 1));
        } else {
            intent.putExtra("vehicleSn", "");
        }

        startActivityForResult(intent, REQUEST_GET_CODE);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_pingan;
    }
}
