/*
 * Shows a QR code drawn from superQrcode's code URL for the store in storeInfo, placing one bitmap
 * in two image views, and polls the trade list for that store every five seconds. Each onResume
 * re-queries a status that sets the images, clickability and badge of two icons, and tapping
 * either icon fetches register data and opens CloudPayRegisterActivity. The edit and store-picker
 * screens are started for a result, and onActivityResult redraws the code, replaces superQrcode or
 * storeInfo, then refreshes the list at once. The list field is shared by the adapter and
 * notifyDiff, which diffs each poll result against it before refilling it in place.
 */
package com.example.am.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.adapter.BaseRecyclerViewAdapter;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseException;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CheckCloudStatusRequest;
import com.example.am.model.CheckCloudStatusResponse;
import com.example.am.model.CommonResponse;
import com.example.am.model.CreateSuperQrcodeResponse;
import com.example.am.model.LoginInfo;
import com.example.am.model.QueryCloudPayDataRequest;
import com.example.am.model.QueryCloudPayResponse;
import com.example.am.model.SuperQrcodeTradeListRequest;
import com.example.am.model.SuperQrcodeTradeListResponse;
import com.example.am.util.BigDecimalUtils;
import com.example.am.util.DensityUtils;
import com.example.am.util.QrCodeUtils;
import com.example.am.util.ScreenShotUtil;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * initView reads superQrcode, so getIntentData must have stored a non-null extra before the views
 * are built.
 */
public class SuperQrcodeActivity extends MyBaseActivity {

    private TextView         tvStoreName, tvEditQrcode, tvSaveQrcode, tvStoreNameSecondary;
    private ImageView        ivBack, ivQrcode, ivQrcodeSecondary, ivChangeStore, ivSuperWx,
            ivSuperYsf;
    /**
     * Comes from the launching intent, is replaced after an edit result, and is handed on to
     * EditQrcodeActivity.
     */
    private CreateSuperQrcodeResponse superQrcode;
    private RecyclerView                              rvOrder;
    private BaseRecyclerViewAdapter<SuperQrcodeTradeListResponse> adapter;
    /**
     * The adapter is built over this exact instance, so notifyDiff refills it in place rather than
     * assigning a new list, and the adapter keeps seeing current rows.
     */
    private volatile List<SuperQrcodeTradeListResponse>           list = new ArrayList<>();
    /**
     * Both codes only tell the two started screens apart in onActivityResult; a result with any
     * other code just triggers a list refresh.
     */
    private static final int     REQUEST_CHANGE_STORE = 61937;
    private static final int     REQUEST_CHANGE_PRODUCT = 62194;
    /**
     * Starts as the logged-in user's store and is replaced by the store picked in
     * SuperQrcodeSelectStoreActivity; its store id goes into every trade-list request, so polling
     * follows the latest choice.
     */
    private        LoginInfo.StoreInfo storeInfo = UserUtils.getLoginInfo().getUserAtStore();
    /**
     * Holds the latest status reply stored by getCloudPayStatus; before the first reply it is an
     * empty instance.
     */
    private CheckCloudStatusResponse request = new CheckCloudStatusResponse();
    @Override
    protected int getContentView() {
        return R.layout.activity_super_qrcode;
    }

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this,R.color.bg_color_super_qrcode);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // The same key is used when this object is passed to EditQrcodeActivity and when the
        // edited one comes back.
        superQrcode = intent.getParcelableExtra("INTENT_SUPER_QRCODE");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from any screen, including the register screen,
        // refreshes the icon states.
        getCloudPayStatus();

    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        // interval(0, 5 s) fires at once and then every five seconds, and each tick starts a new
        // request whether or not the previous one has answered; the subscription is added to
        // compositeDisposable.
        Disposable disposable = Observable.interval(0, 5, TimeUnit.SECONDS).subscribe(aLong -> getTradeList());
        compositeDisposable.add(disposable);
    }

    private void getCloudPayStatus(){
        // The status is looked up by vendor id only, not by the selected store.
        CheckCloudStatusRequest request = new CheckCloudStatusRequest(UserUtils.getLoginInfo()
                .getVendorinfo()
                .getId());

        RxRetrofit.getInstance()
                  .getService()
                  .checkCloudStatus(request)
                  .compose(new RxRetrofit.CommonTransformer<>())
                  .subscribe(new BaseObserver<CommonResponse<CheckCloudStatusResponse>>(this) {
                      @Override
                      public void onNext(CommonResponse<CheckCloudStatusResponse> response) {
                          super.onNext(response);
                          final CheckCloudStatusResponse data = response.getData();
                          // Keeps the reply in the field even though the icons below are set
                          // directly from the local copy.
                          SuperQrcodeActivity.this.request = data;
                          // Status -1 overrides both flags: both icons get the disabled image,
                          // stay clickable, and the badge is shown.
                          if (data.getStatus() == -1){
                              ivSuperWx.setImageResource(R.drawable.icon_super_qrcode_wxpay_disabled);
                              ivSuperWx.setClickable(true);
                              ivSuperYsf.setImageResource(R.drawable.icon_super_qrcode_cloudpay_disabled);
                              ivSuperYsf.setClickable(true);
                              findViewById(R.id.iv_super_qrcode_badge).setVisibility(View.VISIBLE);
                          } else {
                              if (TextUtils.equals(data.getWxFlag(), "1")){
                                  ivSuperWx.setImageResource(R.drawable.icon_super_qrcode_wxpay);
                                  ivSuperWx.setClickable(false);
                                  findViewById(R.id.iv_super_qrcode_badge).setVisibility(View.GONE);
                              }
                              else {
                                  ivSuperWx.setImageResource(R.drawable.icon_super_qrcode_wxpay_disabled);
                                  ivSuperWx.setClickable(true);
                                  findViewById(R.id.iv_super_qrcode_badge).setVisibility(View.VISIBLE);
                              }

                              if (TextUtils.equals(data.getYsfFlag(), "1")){
                                  ivSuperYsf.setImageResource(R.drawable.icon_super_qrcode_cloudpay);
                                  ivSuperYsf.setClickable(false);
                                  findViewById(R.id.iv_super_qrcode_badge).setVisibility(View.GONE);
                              } else {
                                  ivSuperYsf.setImageResource(R.drawable.icon_super_qrcode_cloudpay_disabled);
                                  ivSuperYsf.setClickable(true);
                                  findViewById(R.id.iv_super_qrcode_badge).setVisibility(View.VISIBLE);
                              }
                          }
                      }

                      @Override
                      public void onError(BaseException e) {

                      }
                  });
    }

    @Override
    protected void initView() {
        // Clicks on these views go to this activity's onClick; setOnClickListener also makes a
        // view clickable until getCloudPayStatus calls setClickable(false).
        ivSuperWx = findViewById(R.id.iv_super_wx);
        ivSuperWx.setOnClickListener(this);

        ivSuperYsf = findViewById(R.id.iv_super_ysf);
        ivSuperYsf.setOnClickListener(this);
        tvEditQrcode = findViewById(R.id.tv_edit_qrcode);
        tvEditQrcode.setOnClickListener(this);
        tvEditQrcode.setText(superQrcode.getFqSulotionShowName());
        ivChangeStore = findViewById(R.id.iv_change_store);
        ivChangeStore.setOnClickListener(this);
        tvStoreName = findViewById(R.id.tv_store_name);
        tvStoreNameSecondary = findViewById(R.id.tv_store_name_secondary);
        tvStoreName.setText(UserUtils.getLoginInfo()
                                     .getUserAtStore()
                                     .getStoreName());
        tvStoreNameSecondary.setText(UserUtils.getLoginInfo()
                                              .getUserAtStore()
                                              .getStoreName());
        tvSaveQrcode = findViewById(R.id.tv_save_qrcode);
        tvSaveQrcode.setOnClickListener(this);
        ivQrcode = findViewById(R.id.iv_qrcode);
        ivQrcodeSecondary = findViewById(R.id.iv_qrcode_secondary);
        // The code is rendered once at 150 dp square in pixels, and the same Bitmap object is set
        // into both the main and the secondary image view.
        Bitmap qrCode = QrCodeUtils.generateBitmap(superQrcode.getCodeUrl(),
                                                   DensityUtils.dp2px(this, 150),
                                                   DensityUtils.dp2px(this, 150));
        ivQrcode.setImageBitmap(qrCode);
        ivQrcodeSecondary.setImageBitmap(qrCode);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        rvOrder = findViewById(R.id.rv_order);
        rvOrder.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reads rows straight from the list field, so it must only change together
        // with the notifications notifyDiff dispatches.
        rvOrder.setAdapter(
                adapter = new BaseRecyclerViewAdapter<SuperQrcodeTradeListResponse>(this,
                                                                                    list,
                                                                                    R.layout.item_super_qrcode_order) {
                    // The amount is shown after BigDecimalUtils.div with 100 and a scale of 2,
                    // prefixed with the yuan sign; the second line shows the buyer logon id.
                    @Override
                    public void setValueForItem(BaseRecyclerViewAdapter.ViewHolder holder,
                                                int position) {
                        ((TextView) holder.getViewById(R.id.tv_amount)).setText(
                        		"￥ " + BigDecimalUtils.div(list.get(position)
                                                             .getAmount(), 100, 2));
                        ((TextView) holder.getViewById(R.id.tv_phone)).setText(
                                list.get(position)
                                    .getBuyerLogonId());
                    }
                });

    }

    /**
     * Builds a request from the vendor id and the current storeInfo store id; every reply is
     * passed to notifyDiff.
     */
    private void getTradeList() {
        SuperQrcodeTradeListRequest request = new SuperQrcodeTradeListRequest(UserUtils.getLoginInfo()
                                                                                        .getVendorinfo()
                                                                                        .getId(),
                                                                               storeInfo.getStoreId());
        RxRetrofit.getInstance()
                  .getService()
                  .superQrcodeTradeList(request)
                  .compose(new RxRetrofit.CommonTransformer<>())
                  .subscribe(new BaseObserver<CommonResponse<List<SuperQrcodeTradeListResponse>>>(
                          this) {
                      @Override
                      public void onNext(
                              CommonResponse<List<SuperQrcodeTradeListResponse>> response) {
                          super.onNext(response);
                          notifyDiff(response.getData());
                      }
                  });
    }

    /**
     * Rows match on outTradeNo only, and areContentsTheSame uses the same test, so a row whose
     * number is unchanged is never rebound even if its amount or buyer changes. newList must be
     * non-null, because its size is read during the diff.
     */
    public void notifyDiff(List<SuperQrcodeTradeListResponse> newList) {
        // The callbacks read the old contents of list, so the diff must be calculated and
        // dispatched before list is refilled below.
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return list.size();
            }

            @Override
            public int getNewListSize() {
                return newList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return TextUtils.equals(list.get(oldItemPosition)
                                            .getOutTradeNo(),
                                        newList.get(newItemPosition)
                                               .getOutTradeNo());
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return TextUtils.equals(list.get(oldItemPosition)
                                            .getOutTradeNo(),
                                        newList.get(newItemPosition)
                                               .getOutTradeNo());
            }
        })
             .dispatchUpdatesTo(adapter);
        // Refilling after dispatch leaves the adapter's list matching the insert, remove and move
        // notifications just sent.
        list.clear();
        list.addAll(newList);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_change_store:
                // The picker returns the new code URL as a String and the chosen StoreInfo,
                // handled under REQUEST_CHANGE_STORE.
                startActivityForResult(new Intent(this, SuperQrcodeSelectStoreActivity.class),
                                       REQUEST_CHANGE_STORE);
                break;
            // Both icons run the same lookup and open the same register screen.
            case R.id.iv_super_wx:
                getCloudPayRegisterInfo();
                break;
            case R.id.iv_super_ysf:
                getCloudPayRegisterInfo();
                break;
            case R.id.tv_edit_qrcode:
                // Sends the current store and code; the edited code and its display name come back
                // under REQUEST_CHANGE_PRODUCT.
                Intent intent = new Intent(this, EditQrcodeActivity.class);
                intent.putExtra("INTENT_STORE", storeInfo);
                intent.putExtra("INTENT_SUPER_QRCODE", superQrcode);
                startActivityForResult(intent, REQUEST_CHANGE_PRODUCT);
                break;
            case R.id.tv_save_qrcode:
                // requestEach emits one Permission result per requested permission, here just one
                // for write storage.
                new RxPermissions(this).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                       .subscribe(permission -> {
                                           if (permission.granted) {
                                               // The screenshot of the ll_screenshot container is
                                               // taken only when external storage reports
                                               // MEDIA_MOUNTED; otherwise only a toast is shown.
                                               String cardCheck = Environment.getExternalStorageState();
                                               if (TextUtils.equals(cardCheck,
                                                                    Environment.MEDIA_MOUNTED)) {
                                                   ScreenShotUtil.screenShot(this,
                                                                             findViewById(R.id.ll_screenshot));
                                               } else {
                                                   ToastUtils.showShort("未找到存储卡");
                                               }
                                           } else if (permission.shouldShowRequestPermissionRationale) {
                                               // 用户拒绝了该权限，没有选中『不再询问』
                                               new AlertDialog.Builder(this).setTitle("需要读写手机存储权限,请点击允许授予权限")
                                                                            .setCancelable(false)
                                                                            .setPositiveButton(
                                                                                    "确定",
                                                                                    (dialogInterface, i) -> {

                                                                                    })
                                                                            .create()
                                                                            .show();
                                           } else {
                                               // 用户拒绝了该权限，并且选中『不再询问』
                                               new AlertDialog.Builder(this).setTitle("需要读写手机存储权限,请开启权限后重试")
                                                                            .setCancelable(false)
                                                                            .setPositiveButton(
                                                                                    "确定",
                                                                                    (dialogInterface, i) -> {

                                                                                    })
                                                                            .create()
                                                                            .show();
                                           }
                                       });
                break;
        }
    }
    /**
     * Looks up register data by vendor id behind a loading dialog, then opens
     * CloudPayRegisterActivity, attaching the data extra only when the reply carries data.
     */
    private void getCloudPayRegisterInfo() {
        QueryCloudPayDataRequest request = new QueryCloudPayDataRequest(UserUtils.getLoginInfo()
                .getVendorinfo()
                .getId());

        RxRetrofit.getInstance()
                .getService()
                .queryCloudPayData(request)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<QueryCloudPayResponse>>(this) {
                    private Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The dialog is created when the request is subscribed, before any reply
                        // arrives.
                        dialog = CommonGrayDialog.createLoadingDialog(SuperQrcodeActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<QueryCloudPayResponse> response) {
                        super.onNext(response);
                        // The dialog is closed before navigating, and onFinish closes it again.
                        CommonGrayDialog.closeDialog(dialog);
                        QueryCloudPayResponse data = response.getData();

                        Intent intent = new Intent(SuperQrcodeActivity.this, CloudPayRegisterActivity.class);
                        // A null data reply still opens the register screen, just without the
                        // extra.
                        if (data != null) {
                            intent.putExtra("INTENT_CLOUD_PAY_REGISTER_DATA",data);
                        }
                        startActivity(intent);
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        CommonGrayDialog.closeDialog(dialog);
                    }
                });
    }
    /**
     * Any non-OK result returns early, so cancelling either screen leaves the view untouched and
     * skips the extra refresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // The new code URL and the object stored in superQrcode both come from the returned
        // Parcelable, while the label comes from a separate string extra.
        if (requestCode == REQUEST_CHANGE_PRODUCT) {
            Bitmap qrCode = QrCodeUtils.generateBitmap(data.<CreateSuperQrcodeResponse>getParcelableExtra("INTENT_SUPER_QRCODE").getCodeUrl(),
                                                       DensityUtils.dp2px(this, 150),
                                                       DensityUtils.dp2px(this, 150));
            ivQrcode.setImageBitmap(qrCode);
            ivQrcodeSecondary.setImageBitmap(qrCode);
            tvEditQrcode.setText(data.getStringExtra("INTENT_SUPER_QRCODE_SOLUTION"));
            superQrcode = data.getParcelableExtra("INTENT_SUPER_QRCODE");
        } else if (requestCode == REQUEST_CHANGE_STORE) {
            Bitmap qrCode = QrCodeUtils.generateBitmap(data.getStringExtra("INTENT_SUPER_QRCODE"),
                                                       DensityUtils.dp2px(this, 150),
                                                       DensityUtils.dp2px(this, 150));
            ivQrcode.setImageBitmap(qrCode);
            ivQrcodeSecondary.setImageBitmap(qrCode);
            storeInfo = data.getParcelableExtra("INTENT_STORE");
            tvStoreName.setText(storeInfo.getStoreName());
            tvStoreNameSecondary.setText(storeInfo.getStoreName());
        }
        // Refreshes at once for the possibly new store instead of waiting up to five seconds for
        // the next tick.
        getTradeList();
    }
}
