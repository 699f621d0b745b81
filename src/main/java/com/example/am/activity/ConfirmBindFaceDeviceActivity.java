/*
 * Lets a logged-in vendor bind a face device, whose code comes in the intent extra
 * "INTENT_FACE_DEVICE_CODE", to one store and one installment product. getIntentData may pre-fill
 * storeId and planId from a bound code before initView shows the matching labels. afterInitView
 * loads the vendor's products into huabaiStageList and registers this screen with EventBus. Store
 * choices come back through onActivityResult and product choices through an action sheet; both
 * update the labels that onClick checks before bindFaceDevice sends the request. A successful bind
 * opens the success screen, and an Event with the matching message closes this one.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.content.Intent;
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
import com.example.am.model.BindFaceDeviceRequest;
import com.example.am.model.BindSuperQrcodeRecordResponse;
import com.example.am.model.CommonResponse;
import com.example.am.model.Event;
import com.example.am.model.HuabaiStage;
import com.example.am.model.LoginInfo;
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

public class ConfirmBindFaceDeviceActivity extends MyBaseActivity {

    /**
     * Request code for the store picker; onActivityResult acts only on a result carrying this code
     * together with RESULT_OK.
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
     * Bound code from the intent; while it is null, initView sets both labels to empty text, which
     * the confirm check treats as nothing chosen.
     */
    private BindSuperQrcodeRecordResponse codeBean;
    /**
     * Id of the chosen store, sent as a decimal string by bindFaceDevice (35 becomes "35").
     */
    private int storeId;
    /**
     * Plan id sent with the bind, set either from codeBean's solution id or from the getFqId of an
     * entry picked in the product sheet.
     */
    private String planId;
    /**
     * Filled once by the activeList response. Until that response arrives, the product sheet opens
     * with no items.
     */
    private List<HuabaiStage> huabaiStageList = new ArrayList<>();
    private static final int REQUEST_SCAN_CODE = 0xF2F2;

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // Only this source pre-fills from a bound code. Otherwise codeBean stays null, storeId
        // stays 0 and planId stays null until the user picks both.
        if (TextUtils.equals(intent.getStringExtra("INTENT_FROM_WHERE"), "BIND_FACE_HOME")) {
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
        return R.layout.activity_confim_bind_face_device;
    }

    @Override
    protected void initView() {
        tvVendorName = (TextView) findViewById(R.id.tv_vendor_name);
        // Needs the stored login and its vendor info to be present; the vendor id is read from the
        // same place in afterInitView and bindFaceDevice.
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
            // Must come after setOnClickListener above, because setting a listener makes the view
            // clickable again. For this source the store stays fixed and its arrow is hidden,
            // while the product row stays tappable.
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
        // The body is the JSON object {"vendorId": id}, sent as application/json.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RxRetrofit.getInstance().getService().activeList(requestBody).compose(new RxRetrofit.CommonTransformer<CommonResponse<List<HuabaiStage>>>())
                .subscribe(new BaseObserver<CommonResponse<List<HuabaiStage>>>(this) {
                    @Override
                    public void onNext(CommonResponse<List<HuabaiStage>> response) {
                        super.onNext(response);
                        // Entries are appended, not replaced. Only onNext is overridden here, so
                        // if the request fails the list stays empty.
                        huabaiStageList.addAll(response.getData());

                    }
                });
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Any poster can close this screen by sending an Event whose message equals
     * "finishConfirmFaceDeviceActivity", compared ignoring case.
     */
    @Subscribe
    public void finishActivity(Event event) {
        if ("finishConfirmFaceDeviceActivity".equalsIgnoreCase(event.getMsg())) {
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
                // Passes the current store id, which is 0 when nothing has been chosen; the choice
                // comes back in onActivityResult.
                intent.putExtra("storeId", storeId);
                startActivityForResult(intent, REQUEST_SELECT_STORE);
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
                break;
            case R.id.ll_bind_stage_product:
                ActionSheetDialog planSheet = new ActionSheetDialog(this).builder().setCancelable(true)
                        .setTitle("选择绑定分期产品");
                // Adds one sheet item per loaded product, in list order. Each lambda keeps its own
                // huabaiStage, so a tap sets planId and the label for that entry only.
                for(HuabaiStage huabaiStage : huabaiStageList){
                    planSheet.addSheetItem(huabaiStage.getFqShowName(), ActionSheetDialog.SheetItemColor.Black,
                            which -> {
                                planId = huabaiStage.getFqId();
                                tvBindStageProduct.setText(huabaiStage.getFqShowName());
                            });
                }
                planSheet.show();
                break;
            case R.id.btn_confirm:
                // Validation uses the shown labels, not storeId or planId.
                if (TextUtils.isEmpty(tvBindStageProduct.getText().toString())) {
                    ToastUtils.showShort("请选择绑定分期产品");
                    return;
                }
                if (TextUtils.isEmpty(tvBindStore.getText().toString())) {
                    ToastUtils.showShort("请选择绑定门店");
                    return;
                }
                bindFaceDevice();
            default:
                break;
        }
    }

    /**
     * Builds the request from the vendor id, storeId as a string, planId and the device code from
     * the intent. The success path opens the success screen but does not finish this activity.
     */
    private void bindFaceDevice(){
        final BindFaceDeviceRequest deviceRequest = new BindFaceDeviceRequest(
                UserUtils.getLoginInfo().getVendorinfo().getId(),
                storeId+"",
                planId,
                getIntent().getStringExtra("INTENT_FACE_DEVICE_CODE")
        );
        RxRetrofit.getInstance().getService().bindFaceDevice(deviceRequest).compose(new RxRetrofit.CommonTransformer<CommonResponse<String>>())
                .subscribe(new BaseObserver<CommonResponse<String>>(this) {

                    // Created in onSubscribe and closed in both onNext and onError, so the loading
                    // dialog goes away whether the call succeeds or fails.
                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        dialog = CommonGrayDialog.createLoadingDialog(ConfirmBindFaceDeviceActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<String> response) {
                        super.onNext(response);
                        CommonGrayDialog.closeDialog(dialog);
                        Intent intent = new Intent(ConfirmBindFaceDeviceActivity.this, BindFaceDeviceSuccessActivity.class);
                        // The success screen gets the labels as shown, not the ids.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns without RESULT_OK and is ignored, so the earlier store and
        // label stay.
        if (requestCode == REQUEST_SELECT_STORE && resultCode == RESULT_OK) {
            // The picked store is read from the "store" extra; both the id and the shown name are
            // taken from it.
            LoginInfo.StoreInfo store = data.getParcelableExtra("store");
            storeId = store.getStoreId();
            tvBindStore.setText(store.getStoreName());

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this call EventBus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

}
