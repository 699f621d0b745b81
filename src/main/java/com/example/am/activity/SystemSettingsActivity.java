/*
 * A settings screen that shows the app's cache size, a voice on/off switch, a fixed version label
 * and a red dot when the server reports a newer version code. The base activity takes the layout
 * from getContentView, then initView binds the views and registers this activity as their click
 * listener, and afterInitView starts the remote version check. onClick handles back, opening the
 * version screen, and clearing the cache on an IO thread while a progress dialog is shown.
 * requestStoragePermission asks for storage write access and closes the screen if it is refused.
 */
package com.example.am.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.constant.AppConfig;
import com.example.am.model.UpdateAppInfo;
import com.example.am.util.FileCacheUtils;
import com.example.am.util.SharedPreferencesUtils;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SystemSettingsActivity extends MyBaseActivity {
    private LinearLayout llVersionInfo;
    private ImageButton ibBack;
    private TextView tvVersionName;
    private ImageView ivRedPoint;
    private SwitchCompat switchVoice;
    private LinearLayout llClearCache;
    private TextView tvCacheSize;
    /**
     * Created on the first cache clear and reused by later clears, so one dialog instance is shown
     * and cancelled each time.
     */
    private ProgressDialog dialog;

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.color_primary_white);
        //设置亮色主题
        UIUtil.setLightStatusBar(this);
    }

    @SuppressLint("CheckResult")
    public void requestStoragePermission() {
        Activity activity = this;
        // requestEach emits one result per requested permission; a granted result does nothing, so
        // only refusals reach the dialogs below.
        new RxPermissions(this).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission -> {
            if (!permission.granted) {
                // This flag is true when the user refused without choosing not to be asked again,
                // so the request can still be repeated.
                if (permission.shouldShowRequestPermissionRationale) {//用户拒绝
                    // The dialog cannot be cancelled, so its only button, which finishes the
                    // activity, is the one way out.
                    AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("需要读写手机存储权限,请点击允许授予权限").setCancelable(false).setPositiveButton("确定", (i, t) -> {
                        activity.finish();
                    }).create();
                    dialog.show();
                } else {//用户拒绝且选择不再询问
                    AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("需要读写手机存储权限,请开启权限后重试").setCancelable(false).setPositiveButton("确定", (i, t) -> {
                        activity.finish();
                    }).create();
                    dialog.show();
                }

            }
        });
    }

    @Override
    protected void initView() {
        ivRedPoint = findViewById(R.id.iv_red_point);
        llVersionInfo = findViewById(R.id.ll_version_info);
        llVersionInfo.setOnClickListener(this);
        llClearCache = findViewById(R.id.ll_clear_cache);
        llClearCache.setOnClickListener(this);
        tvCacheSize = findViewById(R.id.tv_cache_size);
        try {
            // Internal and external cache directories are measured together; if reading them
            // throws, the label keeps its layout text.
            String cacheSize = FileCacheUtils.getCacheSize(getCacheDir(), getExternalCacheDir());
            tvCacheSize.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvVersionName = findViewById(R.id.tv_version_name);
        tvVersionName.setText("2.2.9");
        switchVoice = findViewById(R.id.switch_voice);
        // The default "yes" means the switch starts on when nothing has been stored; any other
        // stored value turns it off.
        String enable = (String) SharedPreferencesUtils.get(this, "voice", "yes");
        switchVoice.setChecked(TextUtils.equals(enable, "yes"));
        Activity activity = this;
        switchVoice.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Each toggle is written at once, so the stored value always matches the switch
            // without a separate save step.
            SharedPreferencesUtils.put(activity, "voice", isChecked ? "yes" : "no");
        });
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        RxRetrofit.getInstance().getService().getRemoteVersion(AppConfig.UPDATE_APP_URL).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<UpdateAppInfo>(this) {
            @Override
            public void onNext(UpdateAppInfo updateAppInfo) {
                super.onNext(updateAppInfo);
                // The reported vercode is parsed as an integer and compared with 66: for example
                // "67" shows the red dot and "66" hides it.
                if (66 < Integer.valueOf(updateAppInfo.getVercode())) {
                    ivRedPoint.setVisibility(View.VISIBLE);
                } else {
                    ivRedPoint.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_version_info:
                startActivity(new Intent(this, VersionInfoActivity.class));
                break;
            case R.id.ll_clear_cache:
                Activity activity = this;
                Observable
                        .<String>create(emitter -> {
                            FileCacheUtils.cleanInternalCache(activity);
                            FileCacheUtils.cleanExternalCache(activity);
                            // The empty string is only a completion signal; onNext ignores its
                            // value.
                            emitter.onNext("");
                            emitter.onComplete();
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<String>(this) {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // onSubscribe runs before the deleting work starts, so the dialog
                                // is visible for the whole clear.
                                if (dialog == null){
                                    dialog = new ProgressDialog(SystemSettingsActivity.this);
                                    dialog.setMessage("正在清理...");
                                }
                                dialog.show();
                            }

                            @Override
                            public void onNext(String value) {
                                super.onNext(value);
                                try {
                                    // The size is measured again after cleaning, so the label
                                    // shows what remains rather than zero.
                                    String cacheSize = FileCacheUtils.getCacheSize(getCacheDir(), getExternalCacheDir());
                                    tvCacheSize.setText(cacheSize);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                // The dialog is dismissed only on completion, after the label has
                                // been refreshed in onNext.
                                if (dialog!=null){
                                    dialog.cancel();
                                }
                                ToastUtils.showShort("清理完成");
                            }
                        });
                break;

        }

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_system_settings;
    }
}
