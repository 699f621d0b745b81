/*
 * Intro screen for the super QR code. Its toolbar is pushed below the status bar, and tapping
 * apply asks the server to create a code for the logged-in vendor and store. On success the
 * response is handed to SuperQrcodeActivity, a "1" flag is saved under SUPER_QRCODE_FLAG, and this
 * screen closes.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.application.App;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseException;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CommonResponse;
import com.example.am.model.CreateSuperQrcodeRequest;
import com.example.am.model.CreateSuperQrcodeResponse;
import com.example.am.util.SharedPreferencesUtils;
import com.example.am.util.StatusBarUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;

import io.reactivex.disposables.Disposable;

public class PreSuperQrcodeActivity extends MyBaseActivity {

    private ImageView ivBack;
    private TextView tvApply;


    @Override
    protected int getContentView() {
        return R.layout.activity_pre_super_qrcode;
    }

    @Override
    protected void initView() {

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvApply = (TextView) findViewById(R.id.tv_apply);
        tvApply.setOnClickListener(this);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(App.getInstance());
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_toolbar);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        // The top margin equals the status bar height, so the toolbar starts below the status bar
        // instead of under it.
        params.topMargin = statusBarHeight;
        relativeLayout.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_apply:
                // The request carries the vendor id and the store id of the logged-in user; both
                // come from the stored login info.
                CreateSuperQrcodeRequest requestBody = new CreateSuperQrcodeRequest(UserUtils.getLoginInfo().getVendorinfo().getId(),
                        UserUtils.getLoginInfo().getUserAtStore().getStoreId());

                RxRetrofit.getInstance().getService().createSuperQrcode(requestBody)
                        .compose(new RxRetrofit.CommonTransformer<CommonResponse<CreateSuperQrcodeResponse>>())
                        .subscribe(new BaseObserver<CommonResponse<CreateSuperQrcodeResponse>>(this) {

                            // One dialog per request, created in onSubscribe and closed in onNext
                            // or onError, so both outcomes dismiss it.
                            Dialog dialog;

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                dialog = CommonGrayDialog.createLoadingDialog(PreSuperQrcodeActivity.this, "");

                            }

                            @Override
                            public void onNext(CommonResponse<CreateSuperQrcodeResponse> response) {
                                super.onNext(response);
                                CommonGrayDialog.closeDialog(dialog);
                                Intent intent = new Intent(PreSuperQrcodeActivity.this, SuperQrcodeActivity.class);
                                intent.putExtra("INTENT_SUPER_QRCODE", response.getData());

                                // The flag is written before the next screen starts.
                                SharedPreferencesUtils.put(PreSuperQrcodeActivity.this, "SUPER_QRCODE_FLAG", "1");
                                startActivity(intent);
                                // Finishing here means pressing back on the QR code screen does
                                // not return to this intro screen.
                                finish();

                            }


                            @Override
                            public void onError(BaseException e) {
                                super.onError(e);
                                CommonGrayDialog.closeDialog(dialog);
                            }
                        });
                break;
        }
    }
}
