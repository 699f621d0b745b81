/*
 * Shows the user's own tab: a role icon, name and phone taken from the login info, store, employee
 * and device counts fetched from the server, and rows that open other screens. The counts are
 * requested again on each onResume and refreshCurrentPageData. The fragment registers with the
 * default EventBus in afterInitView and unregisters in onDestroy. A "storeStatusUpdate" event
 * shows a red dot on the store row, and tapping that row clears it.
 */
package com.example.am.fragment;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.activity.AccountInfoListActivity;
import com.example.am.activity.ClerkActivity;
import com.example.am.activity.CommonWebViewActivity;
import com.example.am.activity.DevicesManageActivity;
import com.example.am.activity.PersonalInformationActivity;
import com.example.am.activity.StoreListActivity;
import com.example.am.activity.SystemSettingsActivity;
import com.example.am.application.App;
import com.example.am.base.BaseFragment;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CommonResponse;
import com.example.am.model.Event;
import com.example.am.model.MineFragmentInfoRequest;
import com.example.am.model.MineFragmentInfoResponse;
import com.example.am.model.PushMessage;
import com.example.am.util.StatusBarUtil;
import com.example.am.util.UserUtils;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment {
    private Toolbar toolbarMine;
    private ImageView ivIdentity;
    private TextView tvUserName;
    private TextView tvUserPhone;
    private RelativeLayout rlCustomService;
    private RelativeLayout rlEmployeeManage;
    private RelativeLayout rlStoreManage;
    private RelativeLayout rlUserInfo;
    private RelativeLayout rlSystemSettings;
    private RelativeLayout rlAccountInfo;
    private LinearLayout llMoneyCodeEntry;
    private TextView tvStoreAmount;
    private TextView tvEmployeeAmount;
    private TextView tvDeviceQuantity;
    /**
     * Shown by handleEvent when a store status update arrives and hidden again when the
     * store-management row is clicked.
     */
    private ImageView ivStoreRedPoint;

    @Override
    protected int getContentView() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        llMoneyCodeEntry = findViewById(R.id.ll_money_code);
        llMoneyCodeEntry.setOnClickListener(this);

        ivStoreRedPoint = findViewById(R.id.iv_store_red_point);

        tvStoreAmount = findViewById(R.id.tv_store_amount);
        tvEmployeeAmount = findViewById(R.id.tv_employee_amount);
        toolbarMine = findViewById(R.id.toolbar_mine);
        ivIdentity = findViewById(R.id.iv_identity);
        // dutyId "3", "5" and "6" each pick a role icon. Any other value, null included, leaves
        // the image set in the layout. The constant-first equals avoids a null dereference on
        // dutyId, but getLoginInfo and getUserInfo must not be null.
        if ("3".equals(UserUtils.getLoginInfo().getUserInfo().getDutyId())) {
            ivIdentity.setImageResource(R.drawable.icon_adminstrator);
        } else if ("5".equals(UserUtils.getLoginInfo().getUserInfo().getDutyId())) {
            ivIdentity.setImageResource(R.drawable.icon_store_master);
        } else if ("6".equals(UserUtils.getLoginInfo().getUserInfo().getDutyId())) {
            ivIdentity.setImageResource(R.drawable.icon_employee);
        }
        tvUserName = findViewById(R.id.tv_user_name);
        tvUserName.setText(UserUtils.getLoginInfo().getUserInfo().getUserName());
        tvUserPhone = findViewById(R.id.tv_user_phone);
        tvUserPhone.setText(UserUtils.getLoginInfo().getUserInfo().getPhone());
        rlCustomService = findViewById(R.id.rl_custom_service);
        rlCustomService.setOnClickListener(this);
        rlUserInfo = findViewById(R.id.rl_user_info);
        rlUserInfo.setOnClickListener(this);
        rlSystemSettings = findViewById(R.id.rl_system_settings);
        rlSystemSettings.setOnClickListener(this);
        rlAccountInfo = findViewById(R.id.rl_account_info);
        rlAccountInfo.setOnClickListener(this);
        rlStoreManage = findViewById(R.id.rl_store_manage);
        rlStoreManage.setOnClickListener(this);
        rlEmployeeManage = findViewById(R.id.rl_employee_manage);
        rlEmployeeManage.setOnClickListener(this);

        // Only dutyId "3" sees store and employee management. This check puts the constant first,
        // so a null dutyId hides these entries.
        if ("3".equals(UserUtils.getLoginInfo().getUserInfo().getDutyId())) {
            rlStoreManage.setVisibility(View.VISIBLE);
            rlEmployeeManage.setVisibility(View.VISIBLE);
        } else {
            rlStoreManage.setVisibility(View.GONE);
            rlEmployeeManage.setVisibility(View.GONE);
        }
        tvDeviceQuantity = findViewById(R.id.tv_device_quantity);

        // Same top-margin adjustment as the title bar elsewhere; the cast requires the toolbar's
        // parent to be a RelativeLayout.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(App.getInstance());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbarMine.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        toolbarMine.setLayoutParams(layoutParams);
    }

    @Override
    public void afterInitView() {
        super.afterInitView();
        // Registration must happen only once per instance before onDestroy unregisters it, because
        // EventBus rejects a second register call for the same subscriber.
        EventBus.getDefault().register(this);
    }

    /**
     * MAIN delivery runs this on the UI thread, so the view can be changed directly. EventBus
     * matches on the erased Event class, so every posted Event reaches this method whatever its
     * type argument; only the message "storeStatusUpdate" has an effect, and TextUtils.equals
     * tolerates a null message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(Event<PushMessage> event) {
        if (TextUtils.equals(event.getMsg(), "storeStatusUpdate")) {
            ivStoreRedPoint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are reloaded on every resume, so changes made in the store, employee or device
        // screens show up on return.
        getMineInfo();
    }

    @Override
    public void refreshCurrentPageData() {
        super.refreshCurrentPageData();
        getMineInfo();
    }

    private void getMineInfo() {
        // The request carries only the vendor id from the login info.
        MineFragmentInfoRequest mineFragmentInfoRequest = new MineFragmentInfoRequest(UserUtils.getLoginInfo().getVendorinfo().getId());
        RxRetrofit.getInstance().getService().mineInfo(mineFragmentInfoRequest).compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<MineFragmentInfoResponse>>(getActivity()) {
                    @Override
                    public void onNext(CommonResponse<MineFragmentInfoResponse> commonResponse) {
                        super.onNext(commonResponse);
                        // With null data the three counts keep their previous text. Each %1$d
                        // needs an integral count; for example, a storeCount of 3 renders as
                        // "共3家店铺".
                        if (commonResponse.getData() != null) {
                            tvStoreAmount.setText(String.format(Locale.getDefault(), "共%1$d家店铺", commonResponse.getData().getStoreCount()));
                            tvEmployeeAmount.setText(String.format(Locale.getDefault(), "%1$d名店员", commonResponse.getData().getUserCount()));
                            tvDeviceQuantity.setText(String.format(Locale.getDefault(), "共绑定%1$d个收款设备", commonResponse.getData().getTbStoreSuperCodeCount()));
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_custom_service:
                // Passes CommonWebViewActivity.TYPE_CUSTOM_SERVICE as the "type" extra to that
                // activity.
                Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
                intent.putExtra("type", CommonWebViewActivity.TYPE_CUSTOM_SERVICE);
                startActivity(intent);
                break;
            case R.id.rl_user_info:
                startActivity(new Intent(getActivity(), PersonalInformationActivity.class));
                break;
            case R.id.rl_system_settings:
                startActivity(new Intent(getActivity(), SystemSettingsActivity.class));
                break;
            case R.id.rl_account_info:
                startActivity(new Intent(getActivity(), AccountInfoListActivity.class));
                break;
            case R.id.rl_store_manage:
                // The red dot is cleared as soon as the row is tapped, before the store list
                // opens, and stays hidden until the next "storeStatusUpdate" event.
                ivStoreRedPoint.setVisibility(View.GONE);
                startActivity(new Intent(getActivity(), StoreListActivity.class));
                break;
            case R.id.rl_employee_manage:
                startActivity(new Intent(getActivity(), ClerkActivity.class));
                break;
            case R.id.ll_money_code:
                startActivity(new Intent(getActivity(), DevicesManageActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in afterInitView; after this no events reach
        // handleEvent.
        EventBus.getDefault().unregister(this);
    }
}
