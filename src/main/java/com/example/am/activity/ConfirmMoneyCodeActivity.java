/*
 * Lets a vendor bind a payment code to a store and an installment product, or change the product
 * of a code that is already bound. The setup follows the same steps: getIntentData may pre-fill
 * from "INTENT_BINDED_CODE", initView shows the labels, afterInitView loads products and registers
 * with EventBus, and the store picker and product sheet update the labels and ids. On confirm it
 * first fetches the vendor's bound-code records to see whether the chosen store already has a
 * code. Coming from "captureActivity", it binds the scanned key and asks before overwriting a
 * store that already has one. From any other source it changes only the plan of the passed-in
 * code. Success opens BindMoneyCodeSuccessActivity; a failed new bind opens
 * BindMoneyCodeFailActivity.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseException;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.BindSuperQrcodeCodeRequest;
import com.example.am.model.BindSuperQrcodeRecordRequest;
import com.example.am.model.BindSuperQrcodeRecordResponse;
import com.example.am.model.CommonResponse;
import com.example.am.model.Event;
import com.example.am.model.HuabaiStage;
import com.example.am.model.LoginInfo;
import com.example.am.model.ModefySolutionRequest;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.ActionSheetDialog;
import com.example.am.view.CommonGrayDialog;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ConfirmMoneyCodeActivity extends MyBaseActivity {

    /**
     * Request code for the store picker; it is matched together with RESULT_OK in
     * onActivityResult.
     */
    private static final int REQUEST_SELECT_STORE = 0xF1F1;
    private Button btnConfirm;
    private ImageButton ibBack;
    private TextView tvVendorName;
    private TextView tvBindStageProduct;
    private LinearLayout llBindStageProduct;
    private TextView tvBindStore;
    private LinearLayout llBindStore;
    /**
     * Bound code from the intent, set only when the source is "bindCodeHome". While it is null,
     * the labels start empty.
     */
    private BindSuperQrcodeRecordResponse codeBean;
    /**
     * Chosen store id; 0 until it is pre-filled or picked. The confirm flow compares it with the
     * store id of each returned record.
     */
    int storeId;
    /**
     * Plan id, taken from the bound code's solution id as a string or from the getFqId of a picked
     * product. It is sent by both bindSuperQrcode and rebindSuperQrcode.
     */
    private String planId;
    /**
     * Product list from activeList. It is appended to once, and the sheet lists nothing until the
     * response arrives.
     */
    private List<HuabaiStage> huabaiStageList = new ArrayList<>();
    private static final int REQUEST_SCAN_CODE = 0xF2F2;

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // From "bindCodeHome", both selections are pre-filled from the bound code. From any other
        // source, codeBean stays null, storeId stays 0 and planId stays null until the
        // user chooses them.
        if (TextUtils.equals(intent.getStringExtra("INTENT_FROM_WHERE"), "bindCodeHome")) {
            codeBean = intent.getParcelableExtra("INTENT_BINDED_CODE");
            storeId = codeBean.getStoreId();
            planId = codeBean.getFqSulotionId() + "";
        }
    }

    @Override
    protected void afterInitContentView() {
        super.afterInitContentView();
        UIUtil.setLightStatusBar(this);
        UIUtil.setStatusBarColor(this, R.color.color_bg_primary_white);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_confirm_money_code;
    }

    @Override
    protected void initView() {
        tvVendorName = (TextView) findViewById(R.id.tv_vendor_name);
        tvVendorName.setText(UserUtils.getLoginInfo().getVendorinfo().getVendorName());
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        tvBindStageProduct = findViewById(R.id.tv_bind_stage_product);
        tvBindStageProduct.setText(codeBean != null ? codeBean.getFqSulotionShowName() : "");
        llBindStageProduct = (LinearLayout) findViewById(R.id.ll_bind_stage_product);
        llBindStageProduct.setOnClickListener(this);
        tvBindStore = (TextView) findViewById(R.id.tv_bind_store);
        tvBindStore.setText(codeBean != null ? codeBean.getStoreName() : "");
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        llBindStore = (LinearLayout) findViewById(R.id.ll_bind_store);
        llBindStore.setOnClickListener(this);
        if (TextUtils.equals(getIntent().getStringExtra("INTENT_FROM_WHERE"), "bindCodeHome")) {
            // Must follow the setOnClickListener call above, since setting a listener turns
            // clicking back on. For this source the store row is locked and its arrow hidden.
            llBindStore.setClickable(false);
            findViewById(R.id.iv_store).setVisibility(View.GONE);
        }
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("vendorId", vendorId);
        // Body is the JSON object {"vendorId": id}.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RxRetrofit.getInstance().getService().activeList(requestBody).compose(new RxRetrofit.CommonTransformer<CommonResponse<List<HuabaiStage>>>())
                .subscribe(new BaseObserver<CommonResponse<List<HuabaiStage>>>(this) {
                    @Override
                    public void onNext(CommonResponse<List<HuabaiStage>> response) {
                        super.onNext(response);
                        // Appends the returned products. On failure this onNext does not run and
                        // the list stays empty.
                        huabaiStageList.addAll(response.getData());

                    }
                });
        // Balanced by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void finishActivity(Event event) {
        // Closes this screen only for the message "finishConfirmCodeActivity", compared ignoring
        // case.
        if ("finishConfirmCodeActivity".equalsIgnoreCase(event.getMsg())) {
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_bind_store:
                Intent intent = new Intent(this, SelectStoreActivityForBindCode.class);
                intent.putExtra("storeId", storeId);
                startActivityForResult(intent, REQUEST_SELECT_STORE);
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
                break;
            case R.id.ll_bind_stage_product:
                ActionSheetDialog planSheet = new ActionSheetDialog(this).builder().setCancelable(true)
                        .setTitle("选择绑定分期产品");
                // One item per product, in list order. Each lambda keeps its own entry, so a tap
                // sets planId and the label to that product.
                for (HuabaiStage huabaiStage : huabaiStageList) {
                    planSheet.addSheetItem(huabaiStage.getFqShowName(), ActionSheetDialog.SheetItemColor.Black,
                            which -> {
                                planId = huabaiStage.getFqId();
                                tvBindStageProduct.setText(huabaiStage.getFqShowName());
                            });
                }
                planSheet.show();
                break;
            case R.id.btn_confirm:
                // Checks the product label before the store label. The first empty one shows its
                // toast, and no request is sent.
                if (TextUtils.isEmpty(tvBindStageProduct.getText().toString())) {
                    ToastUtils.showShort("请选择绑定分期产品");
                } else if (TextUtils.isEmpty(tvBindStore.getText().toString())) {
                    ToastUtils.showShort("请选择绑定门店");
                } else {
                    String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
                    UserUtils.getLoginInfo().getUserInfo().getUserId();
                    // Fetches every bound-code record of this vendor, so the chosen store can be
                    // checked for an existing code before binding.
                    BindSuperQrcodeRecordRequest request = new BindSuperQrcodeRecordRequest(vendorId);
                    RxRetrofit.getInstance().getService().bindSuperQrcodeRecord(request).compose(new RxRetrofit.CommonTransformer<CommonResponse<List<BindSuperQrcodeRecordResponse>>>())
                            .subscribe(new BaseObserver<CommonResponse<List<BindSuperQrcodeRecordResponse>>>(this) {

                                Dialog dialog;

                                @Override
                                public void onSubscribe(Disposable d) {
                                    super.onSubscribe(d);
                                    // The loading dialog is created when the record request starts
                                    // and closed in both onNext and onError.
                                    dialog = CommonGrayDialog.createLoadingDialog(ConfirmMoneyCodeActivity.this, "");
                                }

                                @Override
                                public void onNext(CommonResponse<List<BindSuperQrcodeRecordResponse>> response) {
                                    super.onNext(response);
                                    CommonGrayDialog.closeDialog(dialog);
                                    // Becomes true when any returned record has the chosen
                                    // storeId. For example, storeId 35 with records for stores 12
                                    // and 35 gives true; null or empty data gives false.
                                    boolean hasBindStore = false;

                                    if (response.getData() != null && response.getData().size() != 0) {
                                        for (BindSuperQrcodeRecordResponse bean : response.getData()) {
                                            if (storeId == bean.getStoreId()) {
                                                hasBindStore = true;
                                                break;
                                            }
                                        }
                                    }

                                    // The branch depends on the intent source. hasBindStore is
                                    // used only on the "captureActivity" path, and the other path
                                    // always goes to rebindSuperQrcode.
                                    if (TextUtils.equals(getIntent().getStringExtra("INTENT_FROM_WHERE"), "captureActivity")) {
                                        // Ask before overwriting a store that already has a bound code
                                        if (hasBindStore) {
                                            // The positive button runs bindSuperQrcode. The
                                            // negative button does nothing, which leaves the
                                            // screen and its choices unchanged.
                                            new AlertDialog.Builder(ConfirmMoneyCodeActivity.this)
                                                    .setMessage("该门店已绑定过收款码，确定覆盖？覆盖后之前收款码牌将不可使用")
                                                    .setPositiveButton("确定覆盖", (dialog1, which) -> bindSuperQrcode())
                                                    .setNegativeButton("取消", (dialog12, which) -> {
                                                    })
                                                    .create().show();
                                        } else {
                                            bindSuperQrcode();
                                        }
                                    } else {
                                        rebindSuperQrcode();
                                    }


                                }

                                @Override
                                public void onError(BaseException e) {
                                    super.onError(e);
                                    CommonGrayDialog.closeDialog(dialog);
                                }
                            });
                }
            default:
                break;
        }
    }

    /**
     * Changes only the plan of an existing code. It reads the uuidKey of the code in the
     * "INTENT_BINDED_CODE" extra, so that extra must be present, and sends it with the vendor id
     * and planId; storeId is not sent. On error it only closes the loading dialog.
     */
    final void rebindSuperQrcode() {
        final ModefySolutionRequest modefySolutionRequest = new ModefySolutionRequest(
                UserUtils.getLoginInfo().getVendorinfo().getId(),
                ((BindSuperQrcodeRecordResponse) getIntent().getParcelableExtra("INTENT_BINDED_CODE")).getUuidKey(),
                planId
        );
        RxRetrofit.getInstance().getService().modifySolution(modefySolutionRequest).compose(new RxRetrofit.CommonTransformer<CommonResponse<String>>())
                .subscribe(new BaseObserver<CommonResponse<String>>(this) {

                    // Loading dialog for this request, opened in onSubscribe and closed in onNext
                    // or onError.
                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        dialog = CommonGrayDialog.createLoadingDialog(ConfirmMoneyCodeActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<String> response) {
                        super.onNext(response);
                        CommonGrayDialog.closeDialog(dialog);
                        Intent intent = new Intent(ConfirmMoneyCodeActivity.this, BindMoneyCodeSuccessActivity.class);
                        // Passes the shown store and product labels to the success screen.
                        intent.putExtra("INTENT_STORE_NAME", tvBindStore.getText().toString());
                        intent.putExtra("INTENT_PRODUCT_NAME", tvBindStageProduct.getText().toString());
                        startActivity(intent);
                    }

                    @Override
                    public void onError(BaseException e) {
                        super.onError(e);
                        CommonGrayDialog.closeDialog(dialog);
                    }
                });
    }

    /**
     * Binds a new code: the scanned key from "INTENT_SUPER_QRCODE_KEY", storeId as an int, the
     * vendor id and planId. Unlike rebindSuperQrcode, a failure here also opens the fail screen.
     */
    final void bindSuperQrcode() {
        final BindSuperQrcodeCodeRequest request = new BindSuperQrcodeCodeRequest(getIntent().getStringExtra("INTENT_SUPER_QRCODE_KEY"), storeId, UserUtils.getLoginInfo().getVendorinfo().getId(), planId);
        RxRetrofit.getInstance().getService().bindSuperQrcode(request).compose(new RxRetrofit.CommonTransformer<CommonResponse<String>>())
                .subscribe(new BaseObserver<CommonResponse<String>>(this) {
                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        dialog = CommonGrayDialog.createLoadingDialog(ConfirmMoneyCodeActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<String> response) {
                        super.onNext(response);
                        // The dialog is closed before the success screen opens; this screen stays
                        // on the back stack.
                        CommonGrayDialog.closeDialog(dialog);
                        Intent intent = new Intent(ConfirmMoneyCodeActivity.this, BindMoneyCodeSuccessActivity.class);
                        intent.putExtra("INTENT_STORE_NAME", tvBindStore.getText().toString());
                        intent.putExtra("INTENT_PRODUCT_NAME", tvBindStageProduct.getText().toString());
                        startActivity(intent);
                    }

                    @Override
                    public void onError(BaseException e) {
                        super.onError(e);
                        CommonGrayDialog.closeDialog(dialog);
                        // Runs after the dialog is closed, so the fail screen never opens over an
                        // open loading dialog.
                        startActivity(new Intent(ConfirmMoneyCodeActivity.this, BindMoneyCodeFailActivity.class));
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the store-picker request with RESULT_OK, so cancelling keeps the previous
        // store.
        if (requestCode == REQUEST_SELECT_STORE && resultCode == RESULT_OK) {
            // Updates both storeId, which is used by the record check and bindSuperQrcode, and the
            // label that the confirm check reads.
            LoginInfo.StoreInfo store = data.getParcelableExtra("store");
            storeId = store.getStoreId();
            tvBindStore.setText(store.getStoreName());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from afterInitView so that EventBus no longer holds this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
