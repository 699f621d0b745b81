/*
 * Drives the home screen of a merchant app. Each onResume and each pull-to-refresh sends a set of
 * independent RxRetrofit requests built from the vendor, user and store ids in
 * UserUtils.getLoginInfo(), and every response shows, hides or fills one section: recent trades,
 * the red-package badge, the notice strip, the increase-limit and no-interest entries, and the
 * store status. EventBus push events re-run some of these requests, and onClick sends each tile to
 * another activity, sometimes only after a server check. An update check runs once per fragment
 * instance, gated by isCanceled. It downloads an APK with FileDownloader and installs it; when
 * install permission is missing, the file field carries the APK to onActivityResult after the
 * settings screen returns.
 */
package com.example.am.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.am.R;
import com.example.am.activity.AssistantRewardActivity;
import com.example.am.activity.CashierActivity;
import com.example.am.activity.CollectPassActivity;
import com.example.am.activity.CommonWebViewActivity;
import com.example.am.activity.ElectronicsActivity;
import com.example.am.activity.MessageCenterActivity;
import com.example.am.activity.PreSuperQrcodeActivity;
import com.example.am.activity.RegisterActivity;
import com.example.am.activity.RegisterWebViewActivity;
import com.example.am.activity.SelectStoreActivity;
import com.example.am.activity.SetPasswordActivity;
import com.example.am.activity.StagesActivity;
import com.example.am.activity.SuperQrcodeActivity;
import com.example.am.activity.TriplicateFormActivity;
import com.example.am.activity.UpdatePassWordActivity;
import com.example.am.application.App;
import com.example.am.base.BaseActivity;
import com.example.am.base.BaseFragment;
import com.example.am.base.MyBaseActivity;
import com.example.am.camera.CaptureActivity;
import com.example.am.common.http.BaseException;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.NetworkErrorException;
import com.example.am.common.http.RxRetrofit;
import com.example.am.constant.AppConfig;
import com.example.am.constant.H5Url;
import com.example.am.model.AssistantRewardRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.CreateSuperQrcodeRequest;
import com.example.am.model.CreateSuperQrcodeResponse;
import com.example.am.model.Event;
import com.example.am.model.GetStoreListRequestBody;
import com.example.am.model.HomeNoticeRequestBody;
import com.example.am.model.HomeNoticeResponseBody;
import com.example.am.model.IncreaseLimitResponseBody;
import com.example.am.model.JuheInfoResponseBody;
import com.example.am.model.LastTrade;
import com.example.am.model.LastTradeRequestBody;
import com.example.am.model.LoginInfo;
import com.example.am.model.OrgStatusResponse;
import com.example.am.model.PushMessage;
import com.example.am.model.ReadNoticeRequestBody;
import com.example.am.model.RedPackageCountResponseBody;
import com.example.am.model.SaigeResponseBody;
import com.example.am.model.UpdateAppInfo;
import com.example.am.util.AppUtils;
import com.example.am.util.ErrorMessageFactory;
import com.example.am.util.GlideApp;
import com.example.am.util.GsonUtil;
import com.example.am.util.HttpUtils;
import com.example.am.util.LogUtils;
import com.example.am.util.SharedPreferencesUtils;
import com.example.am.util.StatusBarUtil;
import com.example.am.util.ToastUtils;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

import retrofit2.HttpException;

/**
 * The fields below hold views bound in initView, and the network callbacks and event handler write
 * straight into them, so initView must have run before any request here is fired.
 */
public class HomeFragment extends BaseFragment {

    /**
     * Request codes for startActivityForResult. onActivityResult uses REQUEST_SELECT_STORE and
     * REQUEST_REQUEST_INSTALL to choose between refreshing the store header and installing the
     * downloaded APK.
     */
    private static final int REQUEST_HOME_SCAN = 62965;
    private static final int REQUEST_SELECT_STORE = 62708;
    private static final int REQUEST_REQUEST_INSTALL = 63222;
    /**
     * One badge instance is reused. getRedPackageCount binds it to the red-package icon whenever
     * the count is positive and hides it otherwise.
     */
    private QBadgeView badgeView;
    /**
     * Shown only when a pushed "refreshLastTrade" event brings back at least one trade. A normal
     * fetch or opening the message center hides it.
     */
    private ImageView ivRedPoint;
    private RelativeLayout rlSelectStore;
    private RelativeLayout rlLastTrade;
    private TextView tvLastTrade;
    private Banner banner;
    private TextView tvLastTradeDate;
    private TextView tvSecondTradeDate;
    private TextView tvCurrentStore;
    private TextView tvStoreAlipayAccount;
    private TextView tvHomeAmount;
    private LinearLayout llStoreInfo;
    private LinearLayout llCustomService;
    private SwipeRefreshLayout srlRefresh;
    private Toolbar toolbar;
    private LinearLayout llTaobaoFresh;
    private LinearLayout llIncreaseLimit;
    private LinearLayout llNointerestActivity;
    private RelativeLayout rlJumbotron;
    private LinearLayout llAssistantReward;
    private TextView tvStoreError;
    private TextView tvHuabaiStagePrimary;
    private ImageView ivHuabaiStageSecondary;
    private ImageView ivSuperQrcodeSecondary;
    private LinearLayout llAlipayFresh;
    private RelativeLayout rlSuperQrcode;
    private TextView tvSecondTrade;
    private LinearLayout llSellerDiscount;
    private LinearLayout llSellerGift;
    private LinearLayout electronics_layout;
    private LinearLayout triplicate_form_layout;  // 三联单
    TextView tvScanCollectionPrimary;
    private ImageView ivSelectStore;
    /**
     * Set in afterInitView. The request methods below read the ids again from
     * UserUtils.getLoginInfo() rather than using these copies.
     */
    private String mUserId;
    private String mVendorId;
    private LoginInfo.StoreInfo mStoreInfo;
    private AppBarLayout mAppBarLayout;
    private RelativeLayout rlHeaderPrimary;
    private RelativeLayout rlHeaderSecondary;
    /**
     * The notice strip is filled either by getHomeNotice or by a pushed "showHomeNotice" event;
     * whichever runs last owns its text and click listener.
     */
    TextView tvNoticeTitle;
    LinearLayout llNotice;
    /**
     * Holds the most recent dialog created by orgStatus so that onPause can dismiss it. Each
     * orgStatus response that matches a status replaces the reference.
     */
    AlertDialog suppleDataDialog;

    /**
     * Registration here is what lets handleEvent receive events; it must stay paired with the
     * unregister in onDestroy.
     */
    @Override
    public void afterInitContentView() {
        super.afterInitContentView();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the push alias that onResume and refreshCurrentPageData set to the user's phone,
        // so pushes stop reaching this device once the fragment is gone.
        JPushInterface.deleteAlias(getActivity(), 0);
        // Without this, EventBus keeps a reference to the destroyed fragment and would keep
        // delivering events to views that no longer exist.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because every branch touches views. Only three message strings are
     * handled; any other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(Event<PushMessage> event) {
        if (event.getMsg().equals("refreshLastTrade")) {
            // Passing true makes getLastTrade show the red point when the refreshed list is not
            // empty, marking the trade as new.
            getLastTrade(true);
        } else if (event.getMsg().equals("refreshRedPackage")) {
            getRedPackageCount();
        } else if (event.getMsg().equals("showHomeNotice")) {
            // The strip becomes visible even when the event has no data; the title and click
            // target are only replaced when data is present.
            llNotice.setVisibility(View.VISIBLE);
            if (event.getData() != null) {
                tvNoticeTitle.setText(event.getData().getTitle());
                // Selects the title two seconds later, because TextView marquee scrolling only
                // runs while the view is selected.
                Disposable subscribe = Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> tvNoticeTitle.setSelected(true));
                // The timer is handed to the host activity's CompositeDisposable so that it is
                // disposed together with that activity; with any other host type it is not
                // tracked.
                if (getActivity() instanceof MyBaseActivity) {
                    ((MyBaseActivity) getActivity()).compositeDisposable.add(subscribe);
                } else if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).compositeDisposable.add(subscribe);
                }
                // Opens the pushed notice URL in the web view and hides the strip. Unlike the
                // click path in getHomeNotice, this one does not call readNotice.
                llNotice.setOnClickListener(view -> {
                    Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
                    intent.putExtra("type", CommonWebViewActivity.TYPE_NOTICE);
                    intent.putExtra("url", event.getData().getUrl());
                    startActivity(intent);
                    llNotice.setVisibility(View.GONE);
                });
            }
        }

    }

    /**
     * Sets isCanceled first so that later onResume calls skip the check while this one or its
     * dialog is still pending. In the shown code the flag never returns to false.
     */
    public void updateApp() {
        isCanceled = true;
        // The version lookup and JSON parse run on a plain worker thread; only the dialog work is
        // posted back to the UI thread.
        new Thread(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                final String serviceVersionCode = AppUtils.getInstance().getServiceVersionCode();
                LogUtils.i("TAG", serviceVersionCode);
                // If the lookup returns nothing that parses into an object, updateAppInfo is null
                // and the method ends silently.
                UpdateAppInfo updateAppInfo = GsonUtil.newSingleInstance().fromJson(serviceVersionCode, UpdateAppInfo.class);
                final String url;
                final String beforce;
                final String remark;
                if (updateAppInfo != null) {
                    String versionCode = updateAppInfo.getVercode();
                    // A missing or empty vercode becomes 0. A non-numeric value makes parseInt
                    // throw NumberFormatException on this worker thread.
                    int serverVesionCode = Integer.parseInt(TextUtils.isEmpty(versionCode) ? "0" : versionCode);
                    String versionName = updateAppInfo.getVername();
                    url = updateAppInfo.getUrl();
                    beforce = updateAppInfo.getBeforce();
                    remark = updateAppInfo.getRemark();
                    // The dialog appears only when the server code is strictly greater than the
                    // installed one. For example, installed 12 with server 13 shows it, and server
                    // 12 does nothing.
                    if (AppUtils.getInstance().getVersionCode() < serverVesionCode) {
                        // The fragment may have been detached while the thread ran; with no
                        // activity there is nothing to show a dialog on.
                        final Activity hostActivity = getActivity();
                        if (hostActivity == null) {
                            return;
                        }
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the UI thread, because the fragment can detach
                                // between posting the Runnable and running it.
                                if (getActivity() == null) {
                                    return;
                                }
                                AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                // A default ColorDrawable is transparent, so only the inflated
                                // layout's own background is visible instead of the standard
                                // dialog frame.
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                                View inflate = LayoutInflater.from(HomeFragment.this.getActivity()).inflate(R.layout.dialog_app_update, null);
                                TextView tvContent = inflate.findViewById(R.id.tv_content);
                                ProgressBar pbDownload = inflate.findViewById(R.id.pb_download);
                                Button btnDownload = inflate.findViewById(R.id.btn_download);
                                Button btnCancel = inflate.findViewById(R.id.btn_cancel);
                                // Release notes are split on "##". Each part is trimmed, has every
                                // space removed, and is joined to the next with a newline; for
                                // example, "Faster sync ## Bug fixes" becomes "Fastersync" and
                                // "Bugfixes" on two lines.
                                String[] strings = remark.split("##");
                                StringBuilder stringBuilder = new StringBuilder();
                                for (int i = 0; i < strings.length; i++) {
                                    stringBuilder.append(strings[i].trim().replaceAll(" ", ""));
                                    if (i != strings.length - 1) {
                                        stringBuilder.append("\n");
                                    }
                                }
                                tvContent.setText(stringBuilder.toString());
                                // The dialog's own button, progress bar and cancel button are
                                // passed in so the download listener can update them in place.
                                btnDownload.setOnClickListener(v -> downloadApp(url, btnCancel, btnDownload, pbDownload));
                                // Back and outside touches cannot close the dialog; only the
                                // cancel button can, when it is visible.
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);
                                // A beforce of "0" marks an optional update and shows the cancel
                                // button. Any other value, including null, hides it and leaves
                                // download as the only action.
                                if (TextUtils.equals(beforce, "0")) {
                                    btnCancel.setVisibility(View.VISIBLE);
                                    btnCancel.setOnClickListener(v -> {
                                        isCanceled = true;
                                        dialog.dismiss();
                                    });
                                } else {
                                    btnCancel.setVisibility(View.GONE);
                                }
                                // setContentView must follow show(), because AlertDialog installs
                                // its own content when first shown and would otherwise replace the
                                // custom layout.
                                dialog.show();
                                dialog.setContentView(inflate);
                            }
                        });
                    }
                }
            }
        }).start();
    }


    /**
     * Remembers the downloaded APK when install permission is missing, so onActivityResult can
     * install it after the settings screen returns with RESULT_OK.
     */
    File file;

    /**
     * Each call starts a new download into a fixed cache path. The error path calls it again for a
     * retry, reusing the same dialog views.
     */
    public void downloadApp(String url, Button btnCancel, Button btnDownload, ProgressBar pbDownload) {
        // The target is the external cache directory's "apk" subfolder, with the name from
        // AppConfig.DOWNLOAD_APP_NAME.
        File apkFile = new File(getActivity().getExternalCacheDir() + java.io.File.separator + "apk", AppConfig.DOWNLOAD_APP_NAME);
        // The parent folder is created first, then any leftover APK from an earlier attempt is
        // deleted so that the download starts from an empty file.
        if (!apkFile.exists()) {
            apkFile.getParentFile().mkdirs();
        }
        if (apkFile.exists()) {
            apkFile.delete();
        }
        // setup must run before getImpl; it is repeated on every call, including retries.
        FileDownloader.setup(getActivity());
        // The server URL is passed through RxRetrofit.atHost before it is used as the download
        // address.
        FileDownloader.getImpl().create(RxRetrofit.atHost(url))
                .setPath(apkFile.getPath())
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void started(BaseDownloadTask task) {
                        super.started(task);
                        // Both buttons are disabled while downloading, so the user can neither
                        // start a second task nor close the dialog mid-download.
                        btnDownload.setEnabled(false);
                        btnCancel.setEnabled(false);
                        btnDownload.setText("正在下载");
                        pbDownload.setProgress(0);
                    }

                    @SuppressLint("WrongConstant")
                    @Override
                    protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        // The bar is made visible on the first progress callback. The percentage
                        // uses floating-point division; for example, 512 of 2048 bytes gives 0.25
                        // × 100, which is 25.
                        pbDownload.setVisibility(View.VISIBLE);
                        pbDownload.setProgress((int) (soFarBytes * 1.0 / totalBytes * 100.0));
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        // Set to 100 on completion whatever the last progress callback reported.
                        pbDownload.setProgress(100);
                        btnDownload.setText("安装");
                        btnDownload.setEnabled(true);
                        // The same button is rebound from download to install. Cancel stays
                        // disabled, so the dialog can only lead to installing.
                        btnDownload.setOnClickListener(v -> {
                            // Keeps the flag true so that returning from the installer or the
                            // settings screen does not start another update check.
                            isCanceled = true;
                            //判断 android 8.0 　是否有权限安装 第三方来源的 app
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // From Android O on, installing from this app requires the
                                // unknown-sources permission. Without it, the file is kept and the
                                // user is sent to grant it.
                                boolean haveInstallPermission = getActivity().getPackageManager().canRequestPackageInstalls();
                                if (haveInstallPermission) {
                                    HttpUtils.install(apkFile, getActivity());
                                } else {
                                    file = apkFile;
                                    new AlertDialog.Builder(getActivity())
                                            .setMessage("需要允许安装来自此来源的应用,请去设置中开启此权限")
                                            .setPositiveButton("去设置", (dialog, which) -> {
                                                // A "package:" URI opens this app's own entry on the
                                                // unknown-sources settings screen; the result comes
                                                // back under REQUEST_REQUEST_INSTALL.
                                                Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
                                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                                startActivityForResult(intent, REQUEST_REQUEST_INSTALL);
                                            })
                                            .create().show();
                                }
                            } else {
                                // Before Android O no per-app permission is needed, so the APK is
                                // installed directly.
                                HttpUtils.install(apkFile, getActivity());
                            }

                        });
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        // Maps the failure type to a code string, which ErrorMessageFactory turns
                        // into toast text. ConnectException is a subclass of SocketException, so
                        // it must be tested before SocketException or it would fall into that
                        // branch.
                        BaseException baseException = new BaseException();
                        if (e instanceof HttpException) {
                            baseException.setCode(String.valueOf(((HttpException) e).code()));
                        } else if (e instanceof JsonParseException) {
                            baseException.setCode("6666");
                        } else if (e instanceof ConnectException) {
                            baseException.setCode("4444");
                        } else if (e instanceof SocketTimeoutException) {
                            baseException.setCode("5555");
                        } else if (e instanceof SocketException) {
                            baseException.setCode("2222");
                        } else if (e instanceof NetworkErrorException) {
                            baseException.setCode("3333");
                        } else {
                            baseException.setCode("9999");
                        }
                        ToastUtils.showLong(ErrorMessageFactory.create(baseException.getCode()));
                        // Re-enables both buttons and rebinds download to a fresh downloadApp
                        // call, which deletes the partial file before starting again.
                        btnDownload.setEnabled(true);
                        btnCancel.setEnabled(true);
                        btnDownload.setText(R.string.redownload);
                        btnDownload.setOnClickListener(v -> downloadApp(url, btnCancel, btnDownload, pbDownload));
                    }
                }).start();
    }

    /**
     * Starts false, so the first onResume runs updateApp. updateApp sets it to true immediately,
     * so the check runs at most once per fragment instance.
     */
    boolean isCanceled;
    ImageView ivScanCollectionSecondary;

    /**
     * Binds every view, wires click handling to this fragment's onClick, and sets up the banner,
     * the refresh gesture and the collapsing header fade.
     */
    @Override
    protected void initView() {
        ivSuperQrcodeSecondary = findViewById(R.id.iv_super_qrcode_secondary);
        ivSuperQrcodeSecondary.setOnClickListener(this);
        rlSuperQrcode = findViewById(R.id.rl_super_qrcode_primary);
        rlSuperQrcode.setOnClickListener(this);
        tvStoreAlipayAccount = findViewById(R.id.tv_store_alipay_account);
        // The initial account text comes from cached login info; getCurrentStoreInfo later
        // overwrites it with data from the fresh store list.
        tvStoreAlipayAccount.setText(UserUtils.getLoginInfo().getUserAtStore().getAlipayAccount());
        llStoreInfo = findViewById(R.id.ll_store_info);
        tvStoreError = findViewById(R.id.tv_store_error);
        tvHomeAmount = findViewById(R.id.tv_home_amount);
        // Two font spans colour the label and the amount differently; getCurrentStoreInfo builds
        // the same markup from the fetched store.
        tvHomeAmount.setText(Html.fromHtml("<font color=\"#8ecff2\">剩余分期收款额度 </font><font color=\"#ffe2bd\">" + UserUtils.getLoginInfo().getUserAtStore().getLeftAlipayAmount() + "</font>"));
        llIncreaseLimit = findViewById(R.id.ll_increase_limit);
        llIncreaseLimit.setOnClickListener(this);
        llNointerestActivity = findViewById(R.id.ll_nointerest_activity);
        llNointerestActivity.setOnClickListener(this);
        rlJumbotron = findViewById(R.id.rl_jumbotron);
        srlRefresh = findViewById(R.id.srl_refresh);
        srlRefresh.setColorSchemeResources(R.color.color_button_primary_default);
        // A pull starts five independent requests. Only getRedPackageCount's onFinish stops the
        // spinner, so it stops when that request ends, whatever the state of the others.
        srlRefresh.setOnRefreshListener(() -> {
            getLastTrade(false);
            getRedPackageCount();
            getHomeNotice();
            canIncreaseLimit();
            isSaige();
        });
        tvNoticeTitle = findViewById(R.id.tv_notice_title);
        llNotice = findViewById(R.id.ll_notice);
        toolbar = findViewById(R.id.toolbar);
        // Created once, using the activity reference from BaseFragment, and reused for every badge
        // update.
        badgeView = new QBadgeView(activity);
        ivRedPoint = findViewById(R.id.iv_red_point);
        llAlipayFresh = findViewById(R.id.ll_alipay_fresh);
        llAlipayFresh.setOnClickListener(this);
        llTaobaoFresh = findViewById(R.id.ll_taobao_fresh);
        llTaobaoFresh.setOnClickListener(this);
        banner = findViewById(R.id.vp_banner);
        // Positions 0 and 1 match the order of imageList below and open two different web pages;
        // any other position does nothing.
        banner.setOnBannerListener(position -> {
            if (position == 0) {
                Intent intent = new Intent(activity, CommonWebViewActivity.class);
                intent.putExtra("type", CommonWebViewActivity.TYPE_BANNER_FIRST);
                startActivity(intent);
            } else if (position == 1) {
                Intent intent = new Intent(activity, CommonWebViewActivity.class);
                intent.putExtra("type", CommonWebViewActivity.TYPE_BANNER_SECOND);
                startActivity(intent);
            }
        });
        // The banner auto-advances every 3000 ms. Its images are drawable resource ids that
        // GlideImageLoader loads, and start() must come after all the configuration.
        banner.setDelayTime(3000);
        banner.setImageLoader(new GlideImageLoader());
        List<Integer> imageList = new ArrayList<>();
        imageList.add(R.drawable.banner1);
        imageList.add(R.drawable.banner2);
        banner.setImages(imageList);
        banner.setIndicatorGravity(Gravity.BOTTOM);
        banner.start();
        rlLastTrade = findViewById(R.id.rl_lasttrade);
        rlLastTrade.setOnClickListener(this);
        tvLastTradeDate = findViewById(R.id.tv_trade_date1);
        tvSecondTradeDate = findViewById(R.id.tv_trade_date2);
        llCustomService = findViewById(R.id.ll_custom_service);
        llCustomService.setOnClickListener(this);
        rlSelectStore = findViewById(R.id.rl_select_store);
        rlSelectStore.setOnClickListener(this);
        tvLastTrade = findViewById(R.id.tv_lasttrade);
        tvSecondTrade = findViewById(R.id.tv_second_trade);
        llSellerDiscount = findViewById(R.id.ll_seller_discount);
        llSellerDiscount.setOnClickListener(this);
        llSellerGift = findViewById(R.id.ll_seller_gift);
        llSellerGift.setOnClickListener(this);
        llAssistantReward = findViewById(R.id.ll_assistant_reward);
        llAssistantReward.setOnClickListener(this);
        tvHuabaiStagePrimary = findViewById(R.id.tv_huabai_stage_primary);
        tvCurrentStore = findViewById(R.id.tv_current_store);
        tvScanCollectionPrimary = findViewById(R.id.tv_scan_collection_primary);
        electronics_layout = findViewById(R.id.electronics_layout);
        triplicate_form_layout = findViewById(R.id.triplicate_form_layout);
        mAppBarLayout = findViewById(R.id.appbar_layout);
        rlHeaderSecondary = findViewById(R.id.rl_header_secondary);
        rlHeaderPrimary = findViewById(R.id.rl_header_primary);
        ivScanCollectionSecondary = findViewById(R.id.iv_scan_collection_secondary);
        ivHuabaiStageSecondary = findViewById(R.id.iv_huabai_stage_secondary);

        tvHuabaiStagePrimary.setOnClickListener(this);
        tvScanCollectionPrimary.setOnClickListener(this);
        ivHuabaiStageSecondary.setOnClickListener(this);
        ivScanCollectionSecondary.setOnClickListener(this);
        electronics_layout.setOnClickListener(this);
        triplicate_form_layout.setOnClickListener(this);
        // Fades between the two headers as the app bar collapses: the first half of the scroll
        // range fades the primary header and jumbotron out, and the second half fades the
        // secondary header in.
        mAppBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            int absolute = Math.abs(verticalOffset);
            int length = appBarLayout.getTotalScrollRange();
            if (absolute <= length / 2) {
                // With a scroll range of 400 and an offset of -100, the alpha is (400 − 200) / 400
                // = 0.5; at offset -200 it reaches 0.
                ViewCompat.setAlpha(rlHeaderPrimary, (float) ((length - 2 * absolute) / (double) length));
                rlHeaderPrimary.setVisibility(View.VISIBLE);
                rlHeaderSecondary.setVisibility(View.GONE);
                ViewCompat.setAlpha(rlJumbotron, (float) ((length - 2 * absolute) / (double) length));
            } else {
                // Past the halfway point, an offset of -300 on a range of 400 gives (600 − 400) /
                // 400 = 0.5, rising to 1 when fully collapsed.
                ViewCompat.setAlpha(rlHeaderSecondary, (float) ((2 * absolute - length) / (double) length));
                rlHeaderPrimary.setVisibility(View.GONE);
                rlHeaderSecondary.setVisibility(View.VISIBLE);
                // The jumbotron stays fully transparent for the whole second half of the collapse.
                ViewCompat.setAlpha(rlJumbotron, 0);

            }
        });

        // Pushes the toolbar down by the status bar height so it sits below the status bar inside
        // the collapsing layout.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(App.getInstance());
        toolbar = findViewById(R.id.toolbar);
        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
    }

    /**
     * Fills the store name, toggles the invoice entries and shows the account warning dialogs once
     * after the views exist.
     */
    @Override
    public void afterInitView() {
        super.afterInitView();
        String storeName = UserUtils.getLoginInfo().getUserAtStore().getStoreName();
        // An empty store name shows a placeholder here, while onResume later writes the raw name
        // without a placeholder.
        tvCurrentStore.setText(storeName.isEmpty() ? "无门店信息" : storeName);
        // 判断电子发票、三联单是否开启
        if (UserUtils.getLoginInfo().getRewardCnfg().size() > 0 && UserUtils.getLoginInfo().getRewardCnfg().get(0).isStatus()) {
            // Both entries follow only the status of the first reward config entry; an empty list
            // hides both.
            triplicate_form_layout.setVisibility(View.VISIBLE);
            electronics_layout.setVisibility(View.VISIBLE);
        } else {
            triplicate_form_layout.setVisibility(View.GONE);
            electronics_layout.setVisibility(View.GONE);
        }

        // Ids are cached here; the request methods read them again from login info instead.
        mVendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        mUserId = UserUtils.getLoginInfo().getUserInfo().getUserId();
        // When the password field in user info equals "0", a dialog that cannot be cancelled
        // offers to close or to go to SetPasswordActivity.
        if (TextUtils.equals("0", UserUtils.getLoginInfo().getUserInfo().getPassword())) {
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            View inflate = LayoutInflater.from(HomeFragment.this.getActivity()).inflate(R.layout.dialog_no_password_warning, null);
            ImageView ivCloseDialog = inflate.findViewById(R.id.iv_close_dialog);
            Button btnGotoSetPassword = inflate.findViewById(R.id.btn_goto_set_password);
            ivCloseDialog.setOnClickListener(v -> {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            });
            btnGotoSetPassword.setOnClickListener(v -> {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
                startActivity(new Intent(getActivity(), SetPasswordActivity.class));
            });
            dialog.setCancelable(false);
            dialog.show();
            // The custom layout is set after show(), as in updateApp, so AlertDialog does not
            // replace it.
            dialog.setContentView(inflate);
        }
        // Vendor business status "2" and "3" each show their own dismissable notice. They are
        // tested separately, but only one can match a given value.
        if (TextUtils.equals("2", UserUtils.getLoginInfo().getVendorinfo().getVendorBssStatus())) {
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setMessage("因长期未做单账户被暂停营业,无法做单.请联系客服电话010-55550123恢复正常")
                    .setPositiveButton("确定", (dialog1, which) -> dialog1.dismiss())
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        if (TextUtils.equals("3", UserUtils.getLoginInfo().getVendorinfo().getVendorBssStatus())) {
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setMessage("商户停止营业,请联系客服010-55550123恢复正常")
                    .setPositiveButton("确定", (dialog1, which) -> dialog1.dismiss())
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

    }

    /**
     * Shows the no-interest entry only when the server flag equals "1"; any other value hides it.
     * Failures go to BaseObserver and leave visibility unchanged.
     */
    public void isSaige() {
        String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("vendorId", vendorId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RxRetrofit.getInstance().getService().isSaige(requestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<SaigeResponseBody>>(getActivity()) {
                    @Override
                    public void onNext(CommonResponse<SaigeResponseBody> saigeInfoCommonResponse) {
                        super.onNext(saigeInfoCommonResponse);
                        if (TextUtils.equals(saigeInfoCommonResponse.getData().getBesaige(), "1")) {
                            llNointerestActivity.setVisibility(View.VISIBLE);
                        } else {
                            llNointerestActivity.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Same pattern as isSaige: showEnLimit of "1" shows the increase-limit entry, and anything
     * else hides it.
     */
    public void canIncreaseLimit() {
        String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("vendorId", vendorId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RxRetrofit.getInstance().getService().canIncraseLimit(requestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<IncreaseLimitResponseBody>>(getActivity()) {
                    @Override
                    public void onNext(CommonResponse<IncreaseLimitResponseBody> increaseLimitInfoCommonResponse) {
                        super.onNext(increaseLimitInfoCommonResponse);
                        if (TextUtils.equals(increaseLimitInfoCommonResponse.getData().getShowEnLimit(), "1")) {
                            llIncreaseLimit.setVisibility(View.VISIBLE);
                        } else {
                            llIncreaseLimit.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Asks the server whether aggregated collection is enabled before opening the cashier. Both
     * collection buttons stop responding to taps from subscription until onFinish, which blocks
     * repeated taps during the request.
     */
    public void getJuhe() {
        JSONObject jsonObject = new JSONObject();

        try {
            // A JSONException is only printed; the request still goes out, with whatever the
            // object holds.
            jsonObject.put("vendorId", UserUtils.getLoginInfo().getVendorinfo().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RxRetrofit.getInstance().getService().getJuhe(requestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<JuheInfoResponseBody>>(getActivity()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        ivScanCollectionSecondary.setClickable(false);
                        tvScanCollectionPrimary.setClickable(false);
                    }

                    @Override
                    public void onNext(CommonResponse<JuheInfoResponseBody> juheInfoResponseBodyCommonResponse) {
                        super.onNext(juheInfoResponseBodyCommonResponse);
                        JuheInfoResponseBody juheInfoResponseBody = juheInfoResponseBodyCommonResponse.getData();
                        // A value of "1" opens CashierActivity and passes the whole response body
                        // as an extra; otherwise a dialog offers to go to CollectPassActivity.
                        if (TextUtils.equals("1", juheInfoResponseBody.getBeEnabledJuhe())) {
                            Intent intent = new Intent(getActivity(), CashierActivity.class);
                            intent.putExtra("juheInfo", juheInfoResponseBody);
                            startActivity(intent);
                        } else {
                            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                                    .setMessage("未开通聚合支付")
                                    .setPositiveButton("去开通", (dialog1, which) -> {
                                        Intent intent = new Intent(getActivity(), CollectPassActivity.class);
                                        startActivity(intent);
                                    })
                                    .setNegativeButton("取消", (dialog12, which) -> dialog12.dismiss())
                                    .create();
                            dialog.show();
                        }
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        ivScanCollectionSecondary.setClickable(true);
                        tvScanCollectionPrimary.setClickable(true);
                    }
                });
    }

    /**
     * Routes every tile tap by view id. Primary and secondary header variants share a case, so
     * both layouts behave the same.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_select_store:
                // Only users whose dutyId is "3" can switch store; for everyone else the tap does
                // nothing.
                if (TextUtils.equals("3", UserUtils.getLoginInfo().getUserInfo().getDutyId())) {
                    Intent intent = new Intent(getActivity(), SelectStoreActivity.class);
                    startActivityForResult(intent, REQUEST_SELECT_STORE);
                    // overridePendingTransition has to come right after starting the activity to
                    // replace its transition animation.
                    getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
                }
                break;
            case R.id.rl_lasttrade:
                Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
                startActivity(intent);

                // Opening the message center clears the new-trade marker set by pushed refreshes.
                ivRedPoint.setVisibility(View.GONE);
                break;
            case R.id.ll_custom_service:
                Intent intent1 = new Intent(getActivity(), CommonWebViewActivity.class);
                intent1.putExtra("type", CommonWebViewActivity.TYPE_CUSTOM_SERVICE);
                startActivity(intent1);
                break;
            case R.id.ll_taobao_fresh:
                Intent intent2 = new Intent(getActivity(), CommonWebViewActivity.class);
                intent2.putExtra("type", CommonWebViewActivity.TYPE_TAOBAO_FRESH);
                startActivity(intent2);
                break;
            case R.id.ll_seller_discount:
                Intent intent3 = new Intent(getActivity(), StagesActivity.class);
                intent3.putExtra("stageType", "sellerDiscount");
                startActivity(intent3);
                break;
            case R.id.ll_seller_gift:
                Intent intent4 = new Intent(getActivity(), StagesActivity.class);
                intent4.putExtra("stageType", "sellerGift");
                startActivity(intent4);
                break;
            case R.id.ll_increase_limit:
                Intent intent5 = new Intent(getActivity(), CommonWebViewActivity.class);
                intent5.putExtra("url", H5Url.HUABAI_INCREASE_LIMIT);
                startActivity(intent5);
                break;
            case R.id.ll_nointerest_activity:
                // Asks for camera permission on every tap. Granted opens the scanner with
                // REQUEST_HOME_SCAN; a denial that still allows a rationale asks the user to allow
                // it; otherwise the user is told to enable it and retry. Both dialog buttons only
                // close the dialog.
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions.requestEach(Manifest.permission.CAMERA)
                        .subscribe(permission -> {
                            if (permission.granted) {
                                Intent intent6 = new Intent(getActivity(), CaptureActivity.class);
                                intent6.putExtra("INTENT_FROM", "homeScan");
                                startActivityForResult(intent6, REQUEST_HOME_SCAN);
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                new AlertDialog.Builder(getActivity())
                                        .setTitle("扫描卡券需要相机权限,请点击允许授予权限")
                                        .setPositiveButton("确定", (dialog, which) -> {
                                        })
                                        .create()
                                        .show();
                            } else {
                                new AlertDialog.Builder(getActivity())
                                        .setTitle("扫描卡券需要相机权限,请开启权限后重试")
                                        .setPositiveButton("确定", (dialog, which) -> {
                                        })
                                        .create()
                                        .show();
                            }
                        });
                break;
            case R.id.ll_alipay_fresh:
                // Without a bound payout account in the third-party account info, the user is sent
                // to UpdatePassWordActivity in account-binding mode instead of the web page.
                if (TextUtils.isEmpty(UserUtils.getLoginInfo().getThirdacntinfo().getAlipayAccount())) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("为了您的结算准时到账，请先绑定收款支付宝账号再做单")
                            .setPositiveButton("去绑定", (dialog, which) -> {
                                Intent bindAlipayIntent = new Intent(getActivity(), UpdatePassWordActivity.class);
                                bindAlipayIntent.putExtra("updateType", UpdatePassWordActivity.UPDATE_TYPE_ALIPAY);
                                startActivity(bindAlipayIntent);
                            })
                            .setNegativeButton("取消", (dialog, which) -> dialog.cancel())
                            .create().show();
                } else {
                    Intent intent6 = new Intent(getActivity(), CommonWebViewActivity.class);
                    intent6.putExtra("type", CommonWebViewActivity.TYPE_ALIPAY_FRESH);
                    startActivity(intent6);
                }
                break;
            case R.id.iv_super_qrcode_secondary:
            case R.id.rl_super_qrcode_primary:
                // The code is created directly when either the locally stored SUPER_QRCODE_FLAG
                // (default "0") or the vendor's own flag equals "1"; otherwise the intro screen
                // PreSuperQrcodeActivity opens.
                if (TextUtils.equals((String) SharedPreferencesUtils.get(getActivity(), "SUPER_QRCODE_FLAG", "0"), "1") || TextUtils.equals(UserUtils.getLoginInfo().getVendorSuperCodeFlag(), "1")) {
                    CreateSuperQrcodeRequest createSuperQrcodeRequest = new CreateSuperQrcodeRequest(UserUtils.getLoginInfo().getVendorinfo().getId(),
                            UserUtils.getLoginInfo().getUserAtStore().getStoreId());
                    RxRetrofit.getInstance().getService().createSuperQrcode(createSuperQrcodeRequest).compose(new RxRetrofit.CommonTransformer<>()).subscribe(new BaseObserver<CommonResponse<CreateSuperQrcodeResponse>>(getActivity()) {
                        // One loading dialog per request is created in onSubscribe and closed on
                        // success or error, before navigating away.
                        Dialog dialog;

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            dialog = CommonGrayDialog.createLoadingDialog(getActivity(), "");
                        }

                        @Override
                        public void onNext(CommonResponse<CreateSuperQrcodeResponse> createSuperQrcodeResponseCommonResponse) {
                            super.onNext(createSuperQrcodeResponseCommonResponse);
                            CommonGrayDialog.closeDialog(dialog);
                            Intent intent = new Intent(getActivity(), SuperQrcodeActivity.class);
                            intent.putExtra("INTENT_SUPER_QRCODE", createSuperQrcodeResponseCommonResponse.getData());
                            startActivity(intent);
                        }

                        @Override
                        public void onError(BaseException e) {
                            super.onError(e);
                            CommonGrayDialog.closeDialog(dialog);
                        }
                    });
                } else {
                    Intent intent7 = new Intent(getActivity(), PreSuperQrcodeActivity.class);
                    startActivity(intent7);
                }
                break;
            case R.id.iv_scan_collection_secondary:
            case R.id.tv_scan_collection_primary:
                // Navigation waits on getJuhe's server check rather than opening a screen
                // directly.
                getJuhe();
                break;
            case R.id.iv_huabai_stage_secondary:
            case R.id.tv_huabai_stage_primary:
                Intent stageIntent = new Intent(getActivity(), StagesActivity.class);
                stageIntent.putExtra("stageType", "primary");
                startActivity(stageIntent);
                break;
            case R.id.ll_assistant_reward:
                startActivity(new Intent(getActivity(), AssistantRewardActivity.class));
                break;
            case R.id.electronics_layout:
                startActivity(new Intent(getActivity(), ElectronicsActivity.class));
                break;
            case R.id.triplicate_form_layout:
                startActivity(new Intent(getActivity(), TriplicateFormActivity.class));
                break;
            default:
                break;
        }
    }


    /**
     * The banner passes each Integer drawable id from initView as path, and Glide loads it into
     * that page's ImageView.
     */
    public static class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            GlideApp.with(context).load(path).override(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).into(imageView);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_home;
    }


    /**
     * Repeats the data part of onResume without the update check, org status dialog or store info.
     */
    @Override
    public void refreshCurrentPageData() {
        super.refreshCurrentPageData();
        // Ties push delivery to the user's phone; onDestroy removes this alias again.
        JPushInterface.setAlias(getActivity(), 0, UserUtils.getLoginInfo().getUserInfo().getPhone());
        getRedPackageCount();
        getHomeNotice();
        getLastTrade(false);
        canIncreaseLimit();
        isSaige();
    }

    /**
     * Refreshes every section on each return to the screen, so changes made in launched activities
     * show without a pull.
     */
    @Override
    public void onResume() {
        super.onResume();
        JPushInterface.setAlias(getActivity(), 0, UserUtils.getLoginInfo().getUserInfo().getPhone());
        // Runs the update check only while isCanceled is false, which in the shown code means the
        // first resume.
        if (!isCanceled) {
            updateApp();
        }
        getLastTrade(false);
        getRedPackageCount();
        getHomeNotice();
        canIncreaseLimit();
        isSaige();
        orgStatus();
        // Store name is re-read on each resume; getCurrentStoreInfo then updates the account and
        // amount for that store.
        tvCurrentStore.setText(UserUtils.getLoginInfo().getUserAtStore().getStoreName());
        getCurrentStoreInfo();
    }

    /**
     * Closes the org-status dialog when leaving the screen; the next onResume calls orgStatus
     * again and shows it again if the status still matches.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (suppleDataDialog != null) {
            suppleDataDialog.dismiss();
        }
    }

    /**
     * Checks the vendor's onboarding status on each resume. alipayInStatus 3 or 0 shows a
     * full-width supply-data dialog, 4 shows a signing notice, and any other value shows nothing.
     */
    private void orgStatus() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", UserUtils.getLoginInfo().getUserInfo().getUserId());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RxRetrofit.getInstance().getService().orgStatus(requestBody).compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<OrgStatusResponse>>(getActivity()) {
                    @Override
                    public void onNext(CommonResponse<OrgStatusResponse> orgStatusResponseCommonResponse) {
                        super.onNext(orgStatusResponseCommonResponse);
                        if (orgStatusResponseCommonResponse.getData().getZftStatus().getAlipayInStatus() == 3 || orgStatusResponseCommonResponse.getData().getZftStatus().getAlipayInStatus() == 0) {
                            suppleDataDialog = new AlertDialog.Builder(getActivity()).create();
                            // A transparent background, match-parent width and 50 px side padding
                            // on the decor view give a full-width dialog with margins; the layout
                            // is set after show().
                            suppleDataDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                            WindowManager.LayoutParams params = suppleDataDialog.getWindow().getAttributes();
                            params.width = WindowManager.LayoutParams.MATCH_PARENT;
                            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            suppleDataDialog.getWindow().getDecorView().setPadding(50, 0, 50, 0);
                            suppleDataDialog.getWindow().setAttributes(params);
                            suppleDataDialog.show();
                            View inflate = LayoutInflater.from(HomeFragment.this.getActivity()).inflate(R.layout.dialog_supply_data, null);
                            TextView tvSupplyData = inflate.findViewById(R.id.tv_supply_data);
                            tvSupplyData.setOnClickListener(v -> {
                                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                                // Opens registration with firstRegister set to "0" and the legal
                                // person's phone prefilled, then closes this dialog.
                                intent.putExtra("firstRegister", "0");
                                intent.putExtra("phone", UserUtils.getLoginInfo().getVendorinfo().getLegalPersonPhone());
                                startActivity(intent);
                                suppleDataDialog.dismiss();
                            });
                            suppleDataDialog.setContentView(inflate);
                        } else if (orgStatusResponseCommonResponse.getData().getZftStatus().getAlipayInStatus() == 4) {
                            suppleDataDialog = new AlertDialog.Builder(getActivity())
                                    .setMessage("您的商户已通过审核，等待签约，请电脑登录支付宝，完成签约，即可收款")
                                    .setPositiveButton("查看帮助", (dialog, which) -> {
                                        // The help button opens a fixed web page in
                                        // RegisterWebViewActivity tagged as coming from home; the
                                        // other button only closes the dialog.
                                        Intent intent = new Intent(getActivity(), RegisterWebViewActivity.class);
                                        intent.putExtra("url", "https://test.merchant-portal.example/saleWeb/#/sign");
                                        intent.putExtra("INTENT_FROM", "home");
                                        startActivity(intent);
                                    })
                                    .setNegativeButton("知道了", (dialog, which) -> {
                                    })
                                    .create();
                            suppleDataDialog.show();
                        }
                    }
                });
    }

    /**
     * Finds the current store in the fetched list by id. checkStatus -1 or 0 swaps the info block
     * for the store's error text, 1 shows its account and remaining amount, and other values
     * change nothing.
     */
    private void getCurrentStoreInfo() {
        LoginInfo loginInfo = UserUtils.getLoginInfo();
        GetStoreListRequestBody getStoreListRequestBody = new GetStoreListRequestBody(loginInfo.getVendorinfo().getId(), loginInfo.getUserInfo().getUserId());
        RxRetrofit.getInstance().getService().storeListWithAlipay(getStoreListRequestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<List<LoginInfo.StoreInfo>>>(getActivity()) {
                    @Override
                    public void onNext(CommonResponse<List<LoginInfo.StoreInfo>> listCommonResponse) {
                        super.onNext(listCommonResponse);
                        for (LoginInfo.StoreInfo storeInfo : listCommonResponse.getData()) {
                            if (storeInfo.getStoreId() == UserUtils.getLoginInfo().getUserAtStore().getStoreId()) {
                                if (storeInfo.getCheckStatus() == -1 || storeInfo.getCheckStatus() == 0) {
                                    llStoreInfo.setVisibility(View.GONE);
                                    tvStoreError.setVisibility(View.VISIBLE);
                                    tvStoreError.setText(storeInfo.getAlipayInfo());
                                } else if (storeInfo.getCheckStatus() == 1) {
                                    llStoreInfo.setVisibility(View.VISIBLE);
                                    tvStoreError.setVisibility(View.GONE);
                                    tvStoreAlipayAccount.setText(storeInfo.getAlipayAccount());
                                    tvHomeAmount.setText(Html.fromHtml("<font color=\"#8ecff2\">剩余分期收款额度 </font><font color=\"#ffe2bd\">" + storeInfo.getLeftAlipayAmount() + "</font>"));
                                }
                                // Stops at the first store with a matching id; when none matches,
                                // the header keeps its earlier content.
                                break;
                            }
                        }
                    }

                });
    }

    /**
     * Fetches the unclaimed red-package count for the badge. Its onFinish also ends the
     * pull-to-refresh spinner for the whole refresh.
     */
    public void getRedPackageCount() {
        LoginInfo loginInfo = UserUtils.getLoginInfo();
        AssistantRewardRequestBody requestBody = new AssistantRewardRequestBody(loginInfo.getVendorinfo().getId(),
                loginInfo.getUserInfo().getUserId(), 10, 1);
        RxRetrofit.getInstance().getService().redPackageCount(requestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<RedPackageCountResponseBody>>(getActivity()) {
                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        srlRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onNext(CommonResponse<RedPackageCountResponseBody> redPackageCountResponseBodyCommonResponse) {
                        super.onNext(redPackageCountResponseBodyCommonResponse);
                        RedPackageCountResponseBody redPackageCountResponseBody = redPackageCountResponseBodyCommonResponse.getData();
                        // A positive count binds the badge to the red-package icon and shows the
                        // number; zero hides it without animation.
                        if (redPackageCountResponseBody.getNotgetcnt() > 0) {
                            badgeView.bindTarget(findViewById(R.id.iv_red_package))
                                    .setBadgeNumber(redPackageCountResponseBody.getNotgetcnt());
                        } else {
                            badgeView.hide(false);
                        }
                    }

                });

    }

    /**
     * Marks one notice as read on the server and hides the strip only after a successful response.
     */
    @SuppressLint("CheckResult")
    public void readNotice(String msgId) {
        String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        String userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
        ReadNoticeRequestBody body = new ReadNoticeRequestBody(vendorId, userId, msgId);
        RxRetrofit.getInstance().getService().readNotice(body).compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<String>>(getActivity()) {
                    @Override
                    public void onNext(CommonResponse<String> stringCommonResponse) {
                        super.onNext(stringCommonResponse);
                        llNotice.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Shows only the first notice returned. Its title scrolls after two seconds, and a tap opens
     * its URL and marks it read through readNotice; an empty or null list hides the strip.
     */
    public void getHomeNotice() {
        String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        String userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
        HomeNoticeRequestBody body = new HomeNoticeRequestBody(vendorId, userId);
        RxRetrofit.getInstance().getService().homeNotice(body).compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<List<HomeNoticeResponseBody>>>(getActivity()) {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onNext(CommonResponse<List<HomeNoticeResponseBody>> listCommonResponse) {
                        super.onNext(listCommonResponse);
                        List<HomeNoticeResponseBody> list = listCommonResponse.getData();
                        if (list != null && list.size() > 0) {
                            llNotice.setVisibility(View.VISIBLE);
                            tvNoticeTitle.setText(list.get(0).getMsgTxt1());
                            Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(aLong -> tvNoticeTitle.setSelected(true));
                            llNotice.setOnClickListener(v -> {
                                Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
                                intent.putExtra("type", CommonWebViewActivity.TYPE_NOTICE);
                                intent.putExtra("url", list.get(0).getUrl());
                                startActivity(intent);
                                readNotice(list.get(0).getMsgId());
                            });
                        } else {
                            llNotice.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Fills the trade block with up to two messages. refreshNum marks the first one as new with
     * the red point, which only pushed "refreshLastTrade" events request.
     */
    public void getLastTrade(boolean refreshNum) {
        String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();

        int storeId =  UserUtils.getLoginInfo().getUserAtStore().getStoreId();

        String userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
        LastTradeRequestBody body = new LastTradeRequestBody(vendorId, storeId, "0", userId,2);
        RxRetrofit.getInstance().getService().lastReward(body).compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<List<LastTrade>>>(getActivity()) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onNext(CommonResponse<List<LastTrade>> lastTradeCommonResponse) {
                        super.onNext(lastTradeCommonResponse);
                        List<LastTrade> list = lastTradeCommonResponse.getData();
                        try {
                            // An empty list hides the block. A null list throws on size(), which
                            // lands in the catch and leaves the views unchanged.
                            rlLastTrade.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
                            if (list.size() > 0) {
                                if (refreshNum) {
                                    ivRedPoint.setVisibility(View.VISIBLE);
                                } else {
                                    ivRedPoint.setVisibility(View.GONE);
                                }
                                tvLastTrade.setText(list.get(0).getMsgTxt1());

                                tvLastTradeDate.setText(list.get(0).getMsgTxt2());

                                // The second row is hidden first, so a stale second message from
                                // an earlier fetch disappears when only one comes back; it is
                                // shown again below when two exist.
                                findViewById(R.id.ll_second_msg).setVisibility(View.GONE);
                            }
                            if (list.size() > 1) {
                                tvSecondTrade.setText(list.get(1).getMsgTxt1());
                                tvSecondTradeDate.setText(list.get(1).getMsgTxt2());
                                findViewById(R.id.ll_second_msg).setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A failed request hides the whole trade block instead of showing old data.
                    @Override
                    public void onError(BaseException e) {
                        super.onError(e);
                        rlLastTrade.setVisibility(View.GONE);
                    }
                });


    }


    /**
     * Acts only on RESULT_OK. Returning from store selection refreshes the store header, and
     * returning from install settings installs the remembered APK if one was kept.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_STORE) {
                tvCurrentStore.setText(UserUtils.getLoginInfo().getUserAtStore().getStoreName());
                getCurrentStoreInfo();
            } else if (requestCode == REQUEST_REQUEST_INSTALL) {
                if (null != file) {
                    HttpUtils.install(file, getActivity());
                }
            }
        }
    }


}
