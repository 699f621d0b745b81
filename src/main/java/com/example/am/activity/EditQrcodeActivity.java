/*
 * Lets the user pick an installment plan for a super QR code, create the code for one store and
 * return the result to the calling screen. The opening intent must carry the current code under
 * INTENT_SUPER_QRCODE and the store under INTENT_STORE, and the code's plan id and name seed fqId
 * and fqName. getSolution loads the vendor's plans into list on start and on pull-to-refresh. The
 * solution row offers those plans in an action sheet that overwrites fqId and fqName, and submit
 * sends fqId through createQrcode. On success the new code and the chosen plan name go back
 * through setResult and the screen closes.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseException;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CommonResponse;
import com.example.am.model.CreateSuperQrcodeRequest;
import com.example.am.model.CreateSuperQrcodeResponse;
import com.example.am.model.HuabaiStage;
import com.example.am.model.LoginInfo;
import com.example.am.model.SuperQrcodeSolutionRequest;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.ActionSheetDialog;
import com.example.am.view.CommonGrayDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class EditQrcodeActivity extends MyBaseActivity {
    private ImageView ivBack;
    private SwipeRefreshLayout srlRefresh;
    private TextView tvSolution;
    private TextView tvSubmit;
    private TextView tvStoreName;
    private CreateSuperQrcodeResponse superQrcode;
    /**
     * The plan id sent on submit; getIntentData replaces the "-1" default before the views are
     * built.
     */
    private String fqId = "-1";
    private String fqName = "";
    /**
     * Holds the plans from the last successful getSolution call. The action sheet is built from
     * whatever the list holds at click time, so a tap before the first load returns opens a sheet
     * with no items.
     */
    private List<HuabaiStage> list = new ArrayList<>();

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // initView reads superQrcode to fill the solution label, so this assignment has to happen
        // first.
        superQrcode = intent.getParcelableExtra("INTENT_SUPER_QRCODE");
        // Concatenating with an empty string turns the plan id into the String form that the
        // create request takes.
        fqId = superQrcode.getFqSulotionId() + "";
        fqName = superQrcode.getFqSulotionShowName();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_edit_qrcode;
    }

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.white);
        UIUtil.setLightStatusBar(this);
    }

    @Override
    protected void initView() {
        srlRefresh = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        srlRefresh.setOnRefreshListener(this::getSolution);
        tvSolution = (TextView) findViewById(R.id.tv_solution);
        tvSolution.setOnClickListener(this);
        tvSolution.setText(superQrcode.getFqSulotionShowName());
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        tvStoreName = (TextView) findViewById(R.id.tv_store_name);
        // The store extra is cast to LoginInfo.StoreInfo here; createQrcode reads the same extra
        // again to get the store id.
        tvStoreName.setText(((LoginInfo.StoreInfo) getIntent().getParcelableExtra("INTENT_STORE")).getStoreName());
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
    }

    private void getSolution() {
        SuperQrcodeSolutionRequest request = new SuperQrcodeSolutionRequest(UserUtils.getLoginInfo().getVendorinfo().getId());
        RxRetrofit.getInstance().getService().getSuperQrcodeSolution(request).compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<List<HuabaiStage>>>(EditQrcodeActivity.this) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        srlRefresh.setRefreshing(true);
                    }

                    @Override
                    public void onNext(CommonResponse<List<HuabaiStage>> response) {
                        super.onNext(response);
                        // This observer has no onFinish override, so the spinner is stopped in
                        // both onNext and onError.
                        srlRefresh.setRefreshing(false);
                        // Clearing and then adding replaces the plans wholesale, so a refresh
                        // never duplicates rows from an earlier load.
                        list.clear();
                        list.addAll(response.getData());
                    }

                    @Override
                    public void onError(BaseException e) {
                        super.onError(e);
                        srlRefresh.setRefreshing(false);
                    }
                });
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        getSolution();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                createQrcode();
                break;
            case R.id.tv_solution:
                // A new sheet is built on every tap, so it always reflects the current contents of
                // list.
                ActionSheetDialog dialog = new ActionSheetDialog(EditQrcodeActivity.this)
                        .builder()
                        .setCancelable(true);
                for (HuabaiStage stage : list) {
                    // Each item's lambda captures its own stage, and picking it updates the label,
                    // fqId and fqName together. The index argument i is not used.
                    dialog.addSheetItem(stage.getFqShowName(), ActionSheetDialog.SheetItemColor.Blue, i -> {
                        tvSolution.setText(stage.getFqShowName());
                        fqId = stage.getFqId();
                        fqName = stage.getFqShowName();
                    });
                }
                dialog.show();
                break;
        }

    }

    private void createQrcode() {
        // The request combines the vendor id, the store id from INTENT_STORE and the chosen fqId.
        // If no plan was picked, fqId is still the value seeded from the opening intent.
        CreateSuperQrcodeRequest request = new CreateSuperQrcodeRequest(UserUtils.getLoginInfo().getVendorinfo().getId(),
                ((LoginInfo.StoreInfo) getIntent().getParcelableExtra("INTENT_STORE")).getStoreId(), fqId);
        RxRetrofit.getInstance().getService().createSuperQrcode(request).compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<CreateSuperQrcodeResponse>>(EditQrcodeActivity.this) {
                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        // The loading dialog is kept in the observer's field so that onNext and
                        // onError can both close it; there is no onFinish hook in this observer.
                        dialog = CommonGrayDialog.createLoadingDialog(EditQrcodeActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<CreateSuperQrcodeResponse> response) {
                        super.onNext(response);
                        CommonGrayDialog.closeDialog(dialog);
                        Intent intent = new Intent();
                        // The caller gets the created code under the same key it passed in, plus
                        // fqName as the plan label.
                        intent.putExtra("INTENT_SUPER_QRCODE", response.getData());
                        intent.putExtra("INTENT_SUPER_QRCODE_SOLUTION", fqName);
                        // RESULT_OK is set only on success. On error the screen stays open and the
                        // user's choice is kept.
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onError(BaseException e) {
                        super.onError(e);
                        CommonGrayDialog.closeDialog(dialog);
                    }
                });
    }
}
