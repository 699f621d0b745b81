/*
 * Lets the user edit up to five barcode or IMEI values and return them to the calling screen.
 * Existing values arrive as the "goodsNumberList" extra and fill the fields in order. Each field
 * has a scan button that asks for camera permission and then starts CaptureActivity with its own
 * request code. onActivityResult uses that code to decide which field receives the scan. Confirm
 * gathers the non-blank fields in order and returns them under the same extra key with RESULT_OK.
 */
package com.example.am.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.camera.CaptureActivity;
import com.example.am.util.NoSpaceFilter;
import com.example.am.util.UIUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

/*
 * 补充商品条形码/IMEI
 */
public class AddGoodsImeiActivity extends MyBaseActivity {
    /**
     * There is exactly one input field per slot, five in all, with a matching scan button for
     * each.
     */
    private EditText etGoodsNumber1, etGoodsNumber2, etGoodsNumber3, etGoodsNumber4, etGoodsNumber5;
    private ImageButton ibScan1, ibScan2, ibScan3, ibScan4, ibScan5;
    private Button btnConfirm;
    /**
     * This holds the values received from the caller. Only the first five can appear on screen,
     * because there are five fields.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Each scan button gets its own request code, so the scan result can be routed back to the
     * matching field. The five values only need to differ from one another.
     */
    private static final int REQUEST_SCAN1 = 0xf1f1;
    private static final int REQUEST_SCAN2 = 0xf2f2;
    private static final int REQUEST_SCAN3 = 0xf3f3;
    private static final int REQUEST_SCAN4 = 0xf4f4;
    private static final int REQUEST_SCAN5 = 0xf5f5;

    @Override
    protected int getContentView() {
        return R.layout.activity_add_goods_imei;
    }

    @Override
    protected void afterInitContentView() {
        // This makes the status bar use dark icons on the primary white background color.
        UIUtil.setLightStatusBar(this);
        UIUtil.setStatusBarColor(this, R.color.color_bg_primary_white);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // When the extra is absent nothing is added and all five fields start empty.
        if (intent.getStringArrayListExtra("goodsNumberList") != null) {
            list.addAll(intent.getStringArrayListExtra("goodsNumberList"));
        }
    }

    @Override
    protected void initView() {
        //确认按钮
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        //输入框
        etGoodsNumber1 = (EditText) findViewById(R.id.et_goods_number1);
        // setFilters replaces the filter array, so NoSpaceFilter is the only filter on each field.
        etGoodsNumber1.setFilters(new InputFilter[]{new NoSpaceFilter()});
        etGoodsNumber2 = (EditText) findViewById(R.id.et_goods_number2);
        etGoodsNumber2.setFilters(new InputFilter[]{new NoSpaceFilter()});
        etGoodsNumber3 = (EditText) findViewById(R.id.et_goods_number3);
        etGoodsNumber3.setFilters(new InputFilter[]{new NoSpaceFilter()});
        etGoodsNumber4 = (EditText) findViewById(R.id.et_goods_number4);
        etGoodsNumber4.setFilters(new InputFilter[]{new NoSpaceFilter()});
        etGoodsNumber5 = (EditText) findViewById(R.id.et_goods_number5);
        etGoodsNumber5.setFilters(new InputFilter[]{new NoSpaceFilter()});

        // The index picks the target field. Entries past index 4 match no case and are skipped, so
        // a list of seven values fills all five fields and shows only the first five. A list of
        // three values fills fields 1 to 3 and leaves 4 and 5 empty.
        for (int i = 0; i < list.size(); i++) {
            switch (i) {
                case 0:
                    etGoodsNumber1.setText(list.get(0));
                    break;
                case 1:
                    etGoodsNumber2.setText(list.get(1));
                    break;
                case 2:
                    etGoodsNumber3.setText(list.get(2));
                    break;
                case 3:
                    etGoodsNumber4.setText(list.get(3));
                    break;
                case 4:
                    etGoodsNumber5.setText(list.get(4));
                    break;
            }
        }

        //扫描按钮
        ibScan1 = (ImageButton) findViewById(R.id.ib_scan1);
        ibScan1.setOnClickListener(this);
        ibScan2 = (ImageButton) findViewById(R.id.ib_scan2);
        ibScan2.setOnClickListener(this);
        ibScan3 = (ImageButton) findViewById(R.id.ib_scan3);
        ibScan3.setOnClickListener(this);
        ibScan4 = (ImageButton) findViewById(R.id.ib_scan4);
        ibScan4.setOnClickListener(this);
        ibScan5 = (ImageButton) findViewById(R.id.ib_scan5);
        ibScan5.setOnClickListener(this);
    }

    //跳转扫码界面
    @SuppressLint("CheckResult")
    public void toCaptureActivity(int request) {
        // requestEach emits one Permission result per requested name, and only CAMERA is requested
        // here. When granted, the scanner opens with the caller's request code. A denial that may
        // still be asked again shows a title-only dialog. A denial with no rationale asks the user
        // to enable the permission and retry. Both dialog buttons only dismiss the dialog.
        new RxPermissions(this)
                .requestEach(Manifest.permission.CAMERA)
                .subscribe(permission -> {
                    if (permission.granted) {
                        Intent intent = new Intent(this, CaptureActivity.class);

                        startActivityForResult(intent, request);
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        new AlertDialog.Builder(this)
                                .setTitle("识别条码需要相机权限,请点击允许授予权限")
                                .setPositiveButton("确定", (dialogInterface, i) -> {
                                }).create().show();
                    } else {
                        new AlertDialog.Builder(this)
                                .setMessage("识别条码需要相机权限,请开启权限后重试")
                                .setPositiveButton("确定", (dialogInterface, i) -> {
                                }).create().show();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ib_scan1:
                // The five cases map buttons to request codes one to one, and onActivityResult
                // reverses that mapping.
                toCaptureActivity(REQUEST_SCAN1);
                break;
            case R.id.ib_scan2:
                toCaptureActivity(REQUEST_SCAN2);
                break;
            case R.id.ib_scan3:
                toCaptureActivity(REQUEST_SCAN3);
                break;
            case R.id.ib_scan4:
                toCaptureActivity(REQUEST_SCAN4);
                break;
            case R.id.ib_scan5:
                toCaptureActivity(REQUEST_SCAN5);
                break;
            case R.id.btn_confirm:
                // A fresh list is built from fields 1 to 5 in order, skipping blank ones, so any
                // gaps close up. For example, if only fields 1 and 3 are filled, the result is the
                // two-item list [field 1, field 3]. This local list hides the field of the same
                // name inside this case.
                Intent intent = new Intent();
                ArrayList<String> list = new ArrayList<>();
                if (!etGoodsNumber1.getText().toString().trim().isEmpty()) {
                    list.add(etGoodsNumber1.getText().toString().trim());
                }
                if (!etGoodsNumber2.getText().toString().trim().isEmpty()) {
                    list.add(etGoodsNumber2.getText().toString().trim());
                }
                if (!etGoodsNumber3.getText().toString().trim().isEmpty()) {
                    list.add(etGoodsNumber3.getText().toString().trim());
                }
                if (!etGoodsNumber4.getText().toString().trim().isEmpty()) {
                    list.add(etGoodsNumber4.getText().toString().trim());
                }
                if (!etGoodsNumber5.getText().toString().trim().isEmpty()) {
                    list.add(etGoodsNumber5.getText().toString().trim());
                }
                // The same extra key is used on the way in and on the way out, so the caller can
                // pass the result straight back the next time it opens this screen.
                intent.putStringArrayListExtra("goodsNumberList", list);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results count only when CaptureActivity returns its CAMERA_SCAN result code, not the
        // standard RESULT_OK. A cancelled scan or any other code leaves every field unchanged.
        if (resultCode == CaptureActivity.CAMERA_SCAN) {
            switch (requestCode) {
                case REQUEST_SCAN1:
                    //处理扫描结果（在界面上显示）
                    if (null != data) {
                        // A missing data Intent leaves the field unchanged. Scanned text that
                        // starts with "http" is dropped, and every other value replaces whatever
                        // the field held before.
                        String result = data.getStringExtra("result");
                        if (!result.startsWith("http")) {
                            //设置条码
                            etGoodsNumber1.setText(result);
                        }
                    }
                    break;
                case REQUEST_SCAN2:
                    //处理扫描结果（在界面上显示）
                    if (null != data) {
                        String result = data.getStringExtra("result");
                        if (!result.startsWith("http")) {
                            //设置条码
                            etGoodsNumber2.setText(result);
                        }
                    }
                    break;
                case REQUEST_SCAN3:
                    //处理扫描结果（在界面上显示）
                    if (null != data) {
                        String result = data.getStringExtra("result");
                        if (!result.startsWith("http")) {
                            //设置条码
                            etGoodsNumber3.setText(result);
                        }
                    }
                    break;
                case REQUEST_SCAN4:
                    //处理扫描结果（在界面上显示）
                    if (null != data) {
                        String result = data.getStringExtra("result");
                        if (!result.startsWith("http")) {
                            //设置条码
                            etGoodsNumber4.setText(result);
                        }
                    }
                    break;
                case REQUEST_SCAN5:
                    //处理扫描结果（在界面上显示）
                    if (null != data) {
                        String result = data.getStringExtra("result");
                        if (!result.startsWith("http")) {
                            //设置条码
                            etGoodsNumber5.setText(result);
                        }
                    }
                    break;
            }
        }
    }
}
