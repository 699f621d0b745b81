/*
 * Shows one collection channel from the type id, status, name and description passed in as extras,
 * and offers an action that depends on the status. getIntentData must fill the fields before
 * initView, because initView reads them to choose visibilities, the button label and the icon. The
 * action button either opens StagesActivity for type "22" or posts an apply request for the vendor
 * and user. The button is disabled while that request is in flight.
 */
package com.example.am.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseException;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.ApplyPassRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;

import io.reactivex.disposables.Disposable;

/**
 * 收款码通道详情
 */
public class CollectPassDetailActivity extends MyBaseActivity {

    private ImageButton ibBack;
    private LinearLayout llWaiting;
    private TextView tvContent;
    private LinearLayout llAction;
    private Button btnAction;
    private TextView tvPassName;
    private ImageView ivPassType;
    /**
     * getIntentData fills these from the extras CollectPassActivity puts on its intent; a missing
     * extra leaves the field null.
     */
    private String passName;
    private String passStatus;
    private String passType;
    private String passDescription;

    @Override
    protected int getContentView() {
        return R.layout.activity_collect_pass_detail;
    }

    @Override
    protected void afterInitContentView() {
        super.afterInitContentView();
        UIUtil.setStatusBarColor(this, R.color.color_primary_white);
        UIUtil.setLightStatusBar(this);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        passName = intent.getStringExtra("passName");
        passStatus = intent.getStringExtra("passStatus");
        passType = intent.getStringExtra("passType");
        passDescription = intent.getStringExtra("passDescription");
    }

    @Override
    protected void initView() {
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        llWaiting = (LinearLayout) findViewById(R.id.ll_watiting);
        tvContent = (TextView) findViewById(R.id.tv_content);
        llAction = (LinearLayout) findViewById(R.id.ll_action);
        btnAction = (Button) findViewById(R.id.btn_action);
        btnAction.setOnClickListener(this);
        ivPassType = (ImageView) findViewById(R.id.iv_pass_type);
        tvPassName = (TextView) findViewById(R.id.tv_pass_name);
        tvPassName.setText(passName);

        //判断当前状态做界面显示
        if (passStatus.equals("0")) {
            // Status "0" shows the action area and button and hides the waiting notice. Type "22"
            // gets its own label because its button leads to the stages screen, not to a request.
            if("22".equals(passType)){
                btnAction.setText("去做单开通(大于500元的花呗分期收款)");
            }else{
                btnAction.setText("申请开通");
            }

            llAction.setVisibility(View.VISIBLE);
            llWaiting.setVisibility(View.GONE);
            btnAction.setVisibility(View.VISIBLE);
        } else if (passStatus.equals("1")) {
            // Status "1" hides the action area and changes nothing else.
            llAction.setVisibility(View.GONE);
        } else if (passStatus.equals("2")) {
            // Status "2" keeps the action area but swaps the button for the waiting notice. Any
            // other status leaves the layout's default visibilities.
            llAction.setVisibility(View.VISIBLE);
            btnAction.setVisibility(View.GONE);
            llWaiting.setVisibility(View.VISIBLE);
        }
        //设置ICON
        if (passType.equals("11") || passType.equals("12") || passType.equals("13")) {
            // Uses the same type-id grouping as the list screen but with the detail drawables; an
            // unmatched id keeps the layout's image.
            ivPassType.setImageResource(R.drawable.icon_collect_pass_detail_huabai);
        } else if ("21".equals(passType)) {
            ivPassType.setImageResource(R.drawable.icon_collect_pass_detail_alipay);
        } else if ("22".equals(passType)) {
            ivPassType.setImageResource(R.drawable.icon_collect_pass_detail_huabai_small);
        } else if ("31".equals(passType)) {
            ivPassType.setImageResource(R.drawable.icon_collect_pass_detail_wx);
        } else if ("41".equals(passType)) {
            ivPassType.setImageResource(R.drawable.icon_collect_pass_detail_ws);
        }
        tvContent.setText(passDescription);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_action:
                // Type "22" never sends an apply request; it starts StagesActivity with stageType
                // "primary".
                if ("22".equals(passType)) {
                    Intent intent = new Intent(this, StagesActivity.class);
                    intent.putExtra("stageType", "primary");
                    startActivity(intent);
                } else {
                    applyPass(passType);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 申请开通
     *
     * @param passType 通道类型
     */
    public void applyPass(String passType) {
        // The body carries the vendor id, the channel type and the logged-in user's id, all read
        // from the stored login info when the call is made.
        String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        ApplyPassRequestBody applyPassRequestBody = new ApplyPassRequestBody(vendorId, passType, UserUtils.getLoginInfo().getUserInfo().getUserId());
        RxRetrofit.getInstance().getService()
                .applyPass(applyPassRequestBody)
                .compose(new RxRetrofit.CommonTransformer<CommonResponse<String>>())
                .subscribe(new BaseObserver<CommonResponse<String>>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The button is disabled before delegating to the base observer, so
                        // repeated taps cannot send a second request while this one is pending.
                        btnAction.setEnabled(false);
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(CommonResponse<String> stringCommonResponse) {
                        super.onNext(stringCommonResponse);
                        // Success only relabels the button. It stays disabled, so the request
                        // cannot be sent again from this screen.
                        btnAction.setText("申请已提交");
                    }

                    @Override
                    public void onError(BaseException e) {
                        super.onError(e);
                        // Only a failure re-enables the button, which lets the user retry.
                        btnAction.setEnabled(true);
                    }
                });
    }
}
