/*
 * Shows how many QR code plates and face devices the logged-in vendor has bound, and opens the
 * screen that manages each kind. One count query runs after the views are set up and again on
 * every pull-to-refresh, and its single response fills both labels. The refresh spinner is
 * switched on when the request is subscribed and off in the observer's onFinish hook. For that
 * reason the views must be found in initView before getDeviceQuantity first runs.
 */
package com.example.am.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.BindedFaceDeviceResponse;
import com.example.am.model.CommonResponse;
import com.example.am.model.QueryFaceDeviceRequest;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;

import io.reactivex.disposables.Disposable;

import java.util.Locale;

public class DevicesManageActivity extends MyBaseActivity {
    private ImageView ivBack;
    private CardView cardQrcodePlate;
    private CardView cardFaceDevice;
    private TextView tvPlateQuantity;
    private TextView tvFaceDeviceQuantity;
    private SwipeRefreshLayout srlRefresh;

    @Override
    protected int getContentView() {
        return R.layout.activity_devices_manage;
    }

    @Override
    protected void afterInitContentView() {
        UIUtil.setLightStatusBar(DevicesManageActivity.this);
        UIUtil.setStatusBarColor(DevicesManageActivity.this, R.color.white);
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        cardQrcodePlate = (CardView) findViewById(R.id.card_qrcode_plate);
        cardQrcodePlate.setOnClickListener(this);
        cardFaceDevice = (CardView) findViewById(R.id.card_face_device);
        cardFaceDevice.setOnClickListener(this);

        tvPlateQuantity = (TextView) findViewById(R.id.tv_plate_quantity);
        tvFaceDeviceQuantity = (TextView) findViewById(R.id.tv_face_device_quantity);
        srlRefresh = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        // A method reference, so pulling down reruns the same query used at start-up; the
        // observer, not the layout, then drives the spinner state.
        srlRefresh.setOnRefreshListener(this::getDeviceQuantity);
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        // The first load runs here, after initView, so srlRefresh and both quantity labels already
        // exist when the observer touches them.
        getDeviceQuantity();
    }

    private void getDeviceQuantity() {
        // The query is keyed only by the vendor id taken from the stored login info.
        QueryFaceDeviceRequest request = new QueryFaceDeviceRequest(UserUtils.getLoginInfo().getVendorinfo().getId());
        RxRetrofit.getInstance().getService().queryFaceDevice(request).compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<BindedFaceDeviceResponse>>(DevicesManageActivity.this) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        srlRefresh.setRefreshing(true);
                    }

                    @Override
                    public void onNext(CommonResponse<BindedFaceDeviceResponse> response) {
                        super.onNext(response);
                        // A response with no data leaves both labels as they were, so after a
                        // refresh they keep showing the previous counts.
                        if (response.getData() != null) {
                            // The plate card uses the super code count and the face device card
                            // uses count. Each is checked on its own, so one card can show a
                            // number while the other shows the empty state.
                            if (response.getData().getSuperCodeCount() > 0) {
                                // Locale.getDefault() formats the digits for the device locale; a
                                // count of 3 puts 3 in place of %d. A count of zero or below goes
                                // to the else branch instead.
                                tvPlateQuantity.setText(String.format(Locale.getDefault(), "已绑%d个", response.getData().getSuperCodeCount()));
                                tvPlateQuantity.setBackgroundResource(R.drawable.shape_device_quantity);
                            } else {
                                // The empty state swaps both the background shape and the text, so
                                // a card whose count later drops to zero does not keep the
                                // quantity styling.
                                tvPlateQuantity.setBackgroundResource(R.drawable.shape_device_empty);
                                tvPlateQuantity.setText("未绑定");
                            }
                            if (response.getData().getCount() > 0) {
                                tvFaceDeviceQuantity.setText(String.format(Locale.getDefault(), "已绑%d个", response.getData().getCount()));
                                tvFaceDeviceQuantity.setBackgroundResource(R.drawable.shape_device_quantity);
                            } else {
                                tvFaceDeviceQuantity.setBackgroundResource(R.drawable.shape_device_empty);
                                tvFaceDeviceQuantity.setText("未绑定");
                            }
                        }
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // The spinner is cleared in the observer's onFinish hook rather than in
                        // onNext, so stopping it does not depend on the response carrying data.
                        srlRefresh.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Routes clicks for the three views registered in initView; any other id falls through
        // with no action.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.card_qrcode_plate:
                startActivity(new Intent(DevicesManageActivity.this, BindMoneyCodeActivity.class));
                break;
            case R.id.card_face_device:
                startActivity(new Intent(DevicesManageActivity.this, BindFaceDeviceActivity.class));
                break;
        }
    }
}
