/*
 * Shows the logged-in user's reward entries as a paged list, the total already received, and
 * whether an Alipay account is bound, and lets the user claim entries whose status is 0. initView
 * binds the views, the Alipay section and the list adapter, and afterInitView then loads the first
 * page. Pull-to-refresh and load-more both go through getRewardData, which fills the list the
 * adapter reads and advances pageNumber. Tapping a claimable entry posts a getReward request and
 * shows an animated success dialog, and closing that dialog reloads page 1. The account-update
 * screen reports back through onActivityResult, which redraws the Alipay section.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.adapter.BaseRecyclerViewAdapter;
import com.example.am.application.App;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseException;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AssistantReward;
import com.example.am.model.AssistantRewardRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.GetRewardResponseBody;
import com.example.am.util.AmountUtils;
import com.example.am.util.ScreenUtils;
import com.example.am.util.StatusBarUtil;
import com.example.am.util.ToastUtils;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName AssistantRewardActivity
 * @Description 辅助激励
 */
public class AssistantRewardActivity extends MyBaseActivity {

    private ImageButton ibBack;

    private ImageButton ibAssistantRewardHelp;

    private RecyclerView rvReward;

    /**
     * Backing list shared with the adapter. getRewardData clears or appends to it and then
     * notifies the adapter, and the item click reads entries from it by position.
     */
    private List<AssistantReward.RewardBean> list = new ArrayList<>();

    /**
     * Created in initView. getRewardData calls notifyDataSetChanged on it, so initView must have
     * run before any response arrives.
     */
    private BaseRecyclerViewAdapter<AssistantReward.RewardBean> adapter;

    private Button btnUnbind;

    /**
     * Shows the total sent with each list response, not a sum of the entries loaded so far.
     */
    private TextView tvReceieved;

    private LinearLayout llBindAlipay;

    private TextView tvAlipayAccount;

    /**
     * Its refresh and load-more callbacks both call getRewardData, and each request's onFinish
     * ends the gesture that started it.
     */
    private SmartRefreshLayout srlRefresh;

    /**
     * Page that the next load-more asks for. It starts at 1. A successful refresh loads page 1 and
     * sets it to 2, so the next load-more asks for page 2, and a successful page 2 sets it to 3.
     */
    private int pageNumber = 1;

    /**
     * 获取数据
     */
    public void getRewardData(boolean IsRefresh) {
        // A refresh asks for page 1. Load-more asks for the current page number, which only
        // advances after a page arrives.
        String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        String userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
        // Each request asks for 10 entries. The login info is read on every call, so the vendor
        // and user IDs follow the current login.
        AssistantRewardRequestBody assistantRewardRequestBody = new AssistantRewardRequestBody(vendorId, userId, 10, IsRefresh ? 1 : pageNumber);
        Observable<CommonResponse<AssistantReward>> observable =
                RxRetrofit.getInstance().getService().assistantReward(assistantRewardRequestBody);
        observable.compose(new RxRetrofit.CommonTransformer<CommonResponse<AssistantReward>>()).subscribe(new BaseObserver<CommonResponse<AssistantReward>>(this) {

            // Loading dialog for this one request, opened on subscribe and closed in onFinish.
            Dialog dialog;

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                dialog = CommonGrayDialog.createLoadingDialog(AssistantRewardActivity.this, "");
            }

            @Override
            public void onNext(CommonResponse<AssistantReward> response) {
                super.onNext(response);
                AssistantReward data = response.getData();
                // A refresh replaces the shown list with page 1, while a load-more appends its
                // page after what is already shown.
                if (IsRefresh)
                    list.clear();
                list.addAll(data.getList());
                adapter.notifyDataSetChanged();
                try {
                    // The total is passed as text through AmountUtils.changeF2Y. If that throws,
                    // the exception is printed and the previous total stays on screen.
                    tvReceieved.setText(AmountUtils.changeF2Y(data.getSum() + ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The empty view is decided only on a refresh, because a load-more that adds
                // nothing does not mean the list is empty.
                if (IsRefresh) {
                    if (data.getList().size() != 0) {
                        llEmpty.setVisibility(View.GONE);
                    } else {
                        llEmpty.setVisibility(View.VISIBLE);
                    }
                }
                // Advanced only on success, so a failed request asks for the same page again
                // next time.
                pageNumber = IsRefresh ? 2 : pageNumber + 1;
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Closes the loading dialog and stops whichever gesture started this call: the
                // refresh spinner for a refresh, the load-more footer otherwise.
                CommonGrayDialog.closeDialog(dialog);
                if (IsRefresh) {
                    srlRefresh.finishRefresh();
                } else {
                    srlRefresh.finishLoadMore();
                }
            }
        });
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        // The first load runs as a refresh, so it asks for page 1 and also sets the empty view.
        getRewardData(true);
    }

    /**
     * Empty-state view, shown when a refresh returns no entries and hidden otherwise.
     */
    private LinearLayout llEmpty;

    @Override
    protected void initView() {
        llEmpty = findViewById(R.id.ll_empty);
        srlRefresh = findViewById(R.id.srl_refresh);
        // Both gestures reuse getRewardData, and only the refresh flag differs.
        srlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getRewardData(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getRewardData(true);
            }
        });
        rlToolbar = findViewById(R.id.rl_toolbar);
        btnUnbind = findViewById(R.id.btn_unbind);
        btnUnbind.setOnClickListener(this);
        tvReceieved = findViewById(R.id.tv_receieved);
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        ibAssistantRewardHelp = findViewById(R.id.ib_assistant_reward_help);
        ibAssistantRewardHelp.setOnClickListener(this);
        llAlipayInfo = findViewById(R.id.ll_alipay_info);
        tvAlipayAccount = findViewById(R.id.tv_alipay_account);
        tvRewardDescription = findViewById(R.id.tv_reward_description);
        // Opens AssistantRewardDescriptionActivity. The link is visible only while an account is
        // bound.
        tvRewardDescription.setOnClickListener(view -> startActivity(new Intent(this, AssistantRewardDescriptionActivity.class)));
        llBindAlipay = findViewById(R.id.ll_bind_alipay);
        btnBindAlipay = findViewById(R.id.btn_bind_alipay);
        String alipayAccount = UserUtils.getLoginInfo().getThirdacntinfo().getAlipayAccount();
        String alipayName = UserUtils.getLoginInfo().getThirdacntinfo().getAlipayName();
        // With no bound account, the bind section and its button are shown, and the account
        // details and the description link are hidden. onActivityResult repeats this same branch,
        // so a change here needs the same change there.
        if (TextUtils.isEmpty(alipayAccount)) {
            llBindAlipay.setVisibility(View.VISIBLE);
            tvRewardDescription.setVisibility(View.GONE);
            llAlipayInfo.setVisibility(View.GONE);
            btnBindAlipay.setOnClickListener(view -> {
                Intent intent = new Intent(this, UpdatePassWordActivity.class);
                intent.putExtra("updateType", UpdatePassWordActivity.UPDATE_TYPE_ALIPAY);
                // The result comes back to onActivityResult, which redraws this section when it is
                // RESULT_OK.
                startActivityForResult(intent, REQUEST_CODE_UPDATE_ALIPAY_ACCOUNT);
            });
        } else {
            llAlipayInfo.setVisibility(View.VISIBLE);
            tvAlipayAccount.setText(alipayAccount);
            // When a name is also stored, the plain account text is replaced by the
            // alipay_account_and_name string holding both.
            if (!TextUtils.isEmpty(alipayName)) {
                tvAlipayAccount.setText(getString(R.string.alipay_account_and_name, alipayAccount, alipayName));
            }
            llBindAlipay.setVisibility(View.GONE);
            tvRewardDescription.setVisibility(View.VISIBLE);
        }
        rvReward = findViewById(R.id.rv_reward);
        rvReward.setLayoutManager(new LinearLayoutManager(this));
        // Row binder. The first three texts are set for every row, and the rest depends on status:
        // 0 is claimable, 1 is claimed, and -1 and -2 are both void with different overlay images.
        // The status branches set the overlay, action text, colors, amount, label, icon and
        // background again, because a recycled holder keeps what the previous row set. A status
        // outside these four gets only the first three texts.
        rvReward.setAdapter(adapter = new BaseRecyclerViewAdapter<AssistantReward.RewardBean>(this, list, R.layout.list_assistant_reward) {

            @Override
            public void setValueForItem(ViewHolder holder, int position) {
                AssistantReward.RewardBean rewardBean = dataList.get(position);
                ((TextView) holder.getViewById(R.id.tv_order_number)).setText("订单 " + rewardBean.getBillId());
                ((TextView) holder.getViewById(R.id.tv_activity_name)).setText("活动 " + rewardBean.getActivityName());
                ((TextView) holder.getViewById(R.id.tv_expire_time)).setText("到期 " + rewardBean.getEndTime());
                ImageView ivRedpackageInvalid = (ImageView) holder.getViewById(R.id.iv_redpackage_invalid);
                // Claimable rows show the maximum bonus from getBonusMax in the highlight color.
                if (rewardBean.getStatus() == 0) {
                    ivRedpackageInvalid.setVisibility(View.GONE);
                    ((TextView) holder.getViewById(R.id.tv_reward_action)).setText("去领取");
                    ((TextView) holder.getViewById(R.id.tv_reward_action)).setTextColor(getResources().getColor(R.color.color_bg_primary_white));
                    ((TextView) holder.getViewById(R.id.tv_max_amount)).setTextColor(getResources().getColor(R.color.color_assistant_reward_getreward));
                    ((TextView) holder.getViewById(R.id.tv_rmb)).setTextColor(getResources().getColor(R.color.color_assistant_reward_getreward));
                    try {
                        ((TextView) holder.getViewById(R.id.tv_max_amount)).setText(AmountUtils.changeF2Y(rewardBean.getBonusMax() + ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((TextView) holder.getViewById(R.id.tv_max)).setText("最高可领取");
                    ((ImageView) holder.getViewById(R.id.iv_reward_icon)).setImageResource(R.drawable.icon_reward_available);
                    holder.getViewById(R.id.ll_reward_action).setBackgroundColor(getResources().getColor(R.color.color_assistant_reward_getreward));
                } else if (rewardBean.getStatus() == 1) {
                    // Claimed rows show the amount actually received from getBonus, and they
                    // replace the expiry text set above.
                    ivRedpackageInvalid.setVisibility(View.GONE);
                    ((TextView) holder.getViewById(R.id.tv_reward_action)).setText("已领取");
                    ((TextView) holder.getViewById(R.id.tv_expire_time)).setText("已转入支付宝账户");
                    ((TextView) holder.getViewById(R.id.tv_reward_action)).setTextColor(getResources().getColor(R.color.color_text_primary));
                    ((TextView) holder.getViewById(R.id.tv_rmb)).setTextColor(getResources().getColor(R.color.color_text_primary));
                    try {
                        ((TextView) holder.getViewById(R.id.tv_max_amount)).setText(AmountUtils.changeF2Y(rewardBean.getBonus() + ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((TextView) holder.getViewById(R.id.tv_max_amount)).setTextColor(getResources().getColor(R.color.color_text_primary));
                    ((TextView) holder.getViewById(R.id.tv_max)).setText("领到金额");
                    ((ImageView) holder.getViewById(R.id.iv_reward_icon)).setImageResource(R.drawable.icon_reward_received);
                    holder.getViewById(R.id.ll_reward_action).setBackgroundColor(getResources().getColor(R.color.color_assistant_reward_invalid));
                } else if (rewardBean.getStatus() == -1) {
                    // Status -1 and -2 rows differ only in the overlay image. Both show the
                    // maximum bonus in the muted color.
                    ivRedpackageInvalid.setVisibility(View.VISIBLE);
                    ivRedpackageInvalid.setImageResource(R.drawable.icon_redpackage_overdue);
                    ((TextView) holder.getViewById(R.id.tv_reward_action)).setText("已作废");
                    ((TextView) holder.getViewById(R.id.tv_rmb)).setTextColor(getResources().getColor(R.color.color_text_third));
                    ((TextView) holder.getViewById(R.id.tv_reward_action)).setTextColor(getResources().getColor(R.color.color_bg_primary_white));
                    ((TextView) holder.getViewById(R.id.tv_max_amount)).setTextColor(getResources().getColor(R.color.color_text_third));
                    try {
                        ((TextView) holder.getViewById(R.id.tv_max_amount)).setText(AmountUtils.changeF2Y(rewardBean.getBonusMax() + ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((TextView) holder.getViewById(R.id.tv_max)).setText("最高可领取");
                    ((ImageView) holder.getViewById(R.id.iv_reward_icon)).setImageResource(R.drawable.icon_reward_liekai);
                    holder.getViewById(R.id.ll_reward_action).setBackgroundColor(getResources().getColor(R.color.color_assistant_reward_invalid));
                } else if (rewardBean.getStatus() == -2) {
                    ivRedpackageInvalid.setVisibility(View.VISIBLE);
                    ivRedpackageInvalid.setImageResource(R.drawable.icon_redpackage_refunded);
                    ((TextView) holder.getViewById(R.id.tv_reward_action)).setText("已作废");
                    ((TextView) holder.getViewById(R.id.tv_rmb)).setTextColor(getResources().getColor(R.color.color_text_third));
                    ((TextView) holder.getViewById(R.id.tv_reward_action)).setTextColor(getResources().getColor(R.color.color_bg_primary_white));
                    ((TextView) holder.getViewById(R.id.tv_max_amount)).setTextColor(getResources().getColor(R.color.color_text_third));
                    try {
                        ((TextView) holder.getViewById(R.id.tv_max_amount)).setText(AmountUtils.changeF2Y(rewardBean.getBonusMax() + ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((TextView) holder.getViewById(R.id.tv_max)).setText("最高可领取");
                    ((ImageView) holder.getViewById(R.id.iv_reward_icon)).setImageResource(R.drawable.icon_reward_liekai);
                    holder.getViewById(R.id.ll_reward_action).setBackgroundColor(getResources().getColor(R.color.color_assistant_reward_invalid));
                }
            }
        });
        // Only entries with status 0 react to a tap. Any other entry returns at once.
        adapter.setOnItemClickListener((holder, position) -> {
            if (list.get(position).getStatus() != 0) {
                return;
            }
            AssistantReward.RewardBean bean = list.get(position);

            //判断当前是否绑定支付宝
            if (TextUtils.isEmpty(UserUtils.getLoginInfo().getThirdacntinfo().getAlipayAccount())) {
                // The binding is read from the login info at tap time, so an account bound since
                // the screen opened is accepted. Without an account, no request is sent.
                ToastUtils.showShort("请先绑定支付宝账号");
                return;
            }

            // The claim body is JSON holding the entry's billId and the logged-in user's ID. If a
            // put fails, the exception is printed and the body is sent with whatever was added.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("billId", bean.getBillId());
                jsonObject.put("loginUserId", UserUtils.getLoginInfo().getUserInfo().getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Built by hand and sent as an application/json request body.
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            Observable<CommonResponse<GetRewardResponseBody>> rewardObservable =
                    RxRetrofit.getInstance().getService().getReward(body);
            rewardObservable.compose(new RxRetrofit.CommonTransformer<CommonResponse<GetRewardResponseBody>>()).subscribe(new BaseObserver<CommonResponse<GetRewardResponseBody>>(this) {

                Dialog dialog;

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // Disabling the row while the claim is in flight keeps a second tap from
                    // sending a duplicate request. onError and onFinish turn it back on.
                    holder.itemView.setClickable(false);
                    dialog = CommonGrayDialog.createLoadingDialog(AssistantRewardActivity.this, "");
                }

                @Override
                public void onError(BaseException e) {
                    super.onError(e);
                    holder.itemView.setClickable(true);
                    // The loading dialog is closed from onError, onNext and onFinish, whichever of
                    // them runs.
                    if (dialog != null) {
                        CommonGrayDialog.closeDialog(dialog);
                    }
                }

                @Override
                public void onNext(CommonResponse<GetRewardResponseBody> response) {
                    super.onNext(response);
                    if (dialog != null) {
                        CommonGrayDialog.closeDialog(dialog);
                    }
                    // The success dialog cannot be dismissed by tapping outside. Its window
                    // background becomes a ColorDrawable with the default color 0, which is
                    // transparent, so only the inflated layout shows.
                    AlertDialog rewardSuccessDialog = new AlertDialog.Builder(AssistantRewardActivity.this).create();
                    rewardSuccessDialog.setCanceledOnTouchOutside(false);
                    rewardSuccessDialog.show();
                    rewardSuccessDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                    // The dialog shows the billId and bonus of the tapped list entry, not values
                    // from the response body.
                    View dialogView = LayoutInflater.from(AssistantRewardActivity.this).inflate(R.layout.dialog_assistant_reward, null);
                    ((TextView) dialogView.findViewById(R.id.tv_order_number)).setText("订单号 " + bean.getBillId());
                    try {
                        ((TextView) dialogView.findViewById(R.id.tv_reward_amount)).setText(AmountUtils.changeF2Y(bean.getBonus() + ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RelativeLayout relativeLayout = dialogView.findViewById(R.id.rl_reward_content);
                    ((ImageButton) dialogView.findViewById(R.id.ib_close_dialog)).setOnClickListener(view1 -> {
                        // The close animation moves the content from 78 dp above its place back to
                        // 10 px above it over 1000 ms. Only when it ends is the dialog cancelled
                        // and page 1 reloaded, so the claimed entry then shows its new status.
                        Animation animationSet = new TranslateAnimation(0, 0, -ScreenUtils.dpToPx(AssistantRewardActivity.this, 78), -10);
                        animationSet.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                rewardSuccessDialog.cancel();
                                getRewardData(true);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        animationSet.setDuration(1000);
                        animationSet.setFillAfter(true);
                        relativeLayout.startAnimation(animationSet);
                    });
                    // The opening animation lifts the content from its place to 78 dp above it
                    // over 1000 ms. setFillAfter keeps it there, which is where the close
                    // animation starts.
                    Animation animationSet = new TranslateAnimation(0, 0, 0, -ScreenUtils.dpToPx(AssistantRewardActivity.this, 78));
                    animationSet.setDuration(1000);
                    animationSet.setFillAfter(true);
                    relativeLayout.startAnimation(animationSet);
                    // The custom layout is set after show(), once the AlertDialog window exists,
                    // and it replaces the content the dialog installed.
                    rewardSuccessDialog.setContentView(dialogView);
                }

                @Override
                protected void onFinish() {
                    super.onFinish();
                    // Re-enables the row and closes the loading dialog once the call ends.
                    holder.itemView.setClickable(true);
                    if (dialog != null) {
                        CommonGrayDialog.closeDialog(dialog);
                    }
                }
            });
        });

        //设置状态栏高度
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(App.getInstance());
        // The toolbar is pushed down by the status bar height, read through the application
        // context. The cast requires rl_toolbar's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlToolbar.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        rlToolbar.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_unbind:
                // Opens the same UpdatePassWordActivity mode with the same request code as the
                // bind button in initView.
                intent = new Intent(this, UpdatePassWordActivity.class);
                intent.putExtra("updateType", UpdatePassWordActivity.UPDATE_TYPE_ALIPAY);
                startActivityForResult(intent, REQUEST_CODE_UPDATE_ALIPAY_ACCOUNT);
                break;
            case R.id.ib_assistant_reward_help:
                intent = new Intent(this, CommonWebViewActivity.class);
                // The help page is a CommonWebViewActivity selected by the
                // TYPE_ASSISTANT_REWARD_HELP extra.
                intent.putExtra("type", CommonWebViewActivity.TYPE_ASSISTANT_REWARD_HELP);
                startActivity(intent);
            default:
                break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_assistant_reward;
    }

    private LinearLayout llAlipayInfo;
    private Button btnBindAlipay;
    private RelativeLayout rlToolbar;
    private TextView tvRewardDescription;
    /**
     * Request code passed with both launches of the account-update screen. onActivityResult does
     * not compare it, so any RESULT_OK result redraws the Alipay section.
     */
    private static final int REQUEST_CODE_UPDATE_ALIPAY_ACCOUNT = 0xA1A1;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-reads the account and name from the login info. Any result other than RESULT_OK
        // leaves the section as it was.
        if (resultCode == RESULT_OK) {
            String alipayAccount = UserUtils.getLoginInfo().getThirdacntinfo().getAlipayAccount();
            String alipayName = UserUtils.getLoginInfo().getThirdacntinfo().getAlipayName();
            if (TextUtils.isEmpty(alipayAccount)) {
                llBindAlipay.setVisibility(View.VISIBLE);
                tvRewardDescription.setVisibility(View.GONE);
                llAlipayInfo.setVisibility(View.GONE);
            } else {
                llAlipayInfo.setVisibility(View.VISIBLE);
                tvAlipayAccount.setText(alipayAccount);
                if (!TextUtils.isEmpty(alipayName)) {
                    tvAlipayAccount.setText(getString(R.string.alipay_account_and_name, alipayAccount, alipayName));
                }
                llBindAlipay.setVisibility(View.GONE);
                tvRewardDescription.setVisibility(View.VISIBLE);
            }
        }
    }
}
