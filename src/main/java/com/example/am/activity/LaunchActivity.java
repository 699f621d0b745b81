/*
 * Splash screen that decides where the app starts. afterInitView first finishes a duplicate
 * launcher instance that was opened on top of an existing task. On the very first launch (no
 * "FisrtLaunch" key yet) it stores the key and opens LoginActivity after 2 seconds. Otherwise,
 * after 1 second, goHomeActivity reads the saved login JSON and sends the user to login,
 * HomeActivity or NewStoreActivity. Both timers are added to compositeDisposable.
 */
package com.example.am.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.model.LoginInfo;
import com.example.am.util.GsonUtil;
import com.example.am.util.SharedPreferencesUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * 启动页
 */
public class LaunchActivity extends MyBaseActivity {

    LinearLayout llZhiqiLaunch;
    ImageView ivYintu;

    @Override
    protected int getContentView() {
        return R.layout.activity_launch;
    }

    @Override
    protected void initView() {

        llZhiqiLaunch = (LinearLayout) findViewById(R.id.ll_zhili_launch);
        ivYintu = (ImageView) findViewById(R.id.iv_yintu);

        // The literal is compared with itself, so the condition is always true: ivYintu is shown
        // and llZhiqiLaunch is hidden.
        if ("yintu".equals("yintu")) {
            ivYintu.setVisibility(View.VISIBLE);
            llZhiqiLaunch.setVisibility(View.GONE);
        } else {
            ivYintu.setVisibility(View.GONE);
            llZhiqiLaunch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void afterInitContentView() {
        super.afterInitContentView();
        UIUtil.setStatusBarColor(this, R.color.color_bg_primary_white);
        UIUtil.setLightStatusBar(this);
    }


    @Override
    protected void afterInitView() {
        super.afterInitView();

        // If this instance is not the task root and was started by a MAIN/LAUNCHER intent, for
        // example from the home screen icon while the app is already running, it finishes so the
        // existing task is resumed instead of restarting.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }


        // Only the presence of the "FisrtLaunch" key matters, not its value; it is written the
        // first time, so later launches take the 1-second path.
        if (SharedPreferencesUtils.contains(this, "FisrtLaunch")) {
            compositeDisposable.add(Observable.timer(1, TimeUnit.SECONDS).subscribe(aLong -> goHomeActivity()));
        } else {
            SharedPreferencesUtils.put(this, "FisrtLaunch", "FisrtLaunch");
            compositeDisposable.add(
                    Observable.timer(2, TimeUnit.SECONDS)
                            .subscribe(
                                    aLong -> {
                                        startActivity(new Intent(LaunchActivity.this, LoginActivity.class));
                                        overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
                                        finish();
                                    }
                            )
            );

        }
    }

    private void goHomeActivity() {

        String loginInfoStr = (String) SharedPreferencesUtils.get(this, "USER_LOGIN_INFO", "");
        // Three cases lead back to login: an empty stored string, JSON that parses to null, or an
        // alipayInStatus of 3, which also clears the saved login info first.
        if (TextUtils.isEmpty(loginInfoStr)) {// 若是本地无登录信息
            startActivity(new Intent(this, LoginActivity.class));
            overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
            finish();
            return;
        }

        //保存的有用户登录信息
        LoginInfo loginInfo = GsonUtil.newSingleInstance().fromJson(loginInfoStr, LoginInfo.class);
        if (loginInfo == null) {
            startActivity(new Intent(this, LoginActivity.class));
            overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
            finish();
            return;
        }

        if (loginInfo.getZftStatus() != null && loginInfo.getZftStatus().getAlipayInStatus() == 3) {
            // 清除登录信息并跳转到登录页
            UserUtils.clearLoginInfo();
            startActivity(new Intent(this, LoginActivity.class));
            overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
            finish();
            return;
        }

        dealUserLogin(loginInfo);
    }

    /**
     * 处理保存的用户登录信息
     *
     * @param loginInfo 登录信息实体类
     */
    private void dealUserLogin(LoginInfo loginInfo) {

        //获取商家审核信息
        loginInfo.getVendorCheckResult();

        //保存值到本地key值为USER_LOGIN_NAME
        SharedPreferencesUtils.put(this, "USER_LOGIN_NAME", loginInfo.getUserInfo().getPhone());

        // This reads UserUtils.getLoginInfo() rather than the parsed loginInfo. If no current
        // store is set and the store list is not empty, the first store becomes the current one.
        if (UserUtils.getLoginInfo().getUserAtStore() == null && UserUtils.getLoginInfo().getStoreInfo().size() > 0) {
            UserUtils.saveUserAtStore(UserUtils.getLoginInfo().getStoreInfo().get(0));
        }
        //有店铺
        if (loginInfo.getStoreInfo().size() > 0) {
            Intent intent = new Intent(this, HomeActivity.class);
            String fromNotification = getIntent().getStringExtra("fromNotification");
            if (fromNotification != null) {
                intent.putExtra("fromNotification", fromNotification);
                if (fromNotification.equals("orderDetail")) {
                    intent.putExtra("orderNo", getIntent().getStringExtra("orderNo"));
                } else if (fromNotification.equals("notice")) {
                    intent.putExtra("type", getIntent().getIntExtra("type", 0));
                    intent.putExtra("url", getIntent().getStringExtra("url"));
                }
            }
            startActivity(intent);


        } else {

            // With no stores the user is sent to create one, and firstAdd marks this as the
            // initial store.
            Intent intent = new Intent(this, NewStoreActivity.class);
            intent.putExtra("firstAdd", true);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);

    }

    /**
     * Back finishes the splash directly rather than using the default back handling.
     */
    @Override
    public void onBackPressed() {
        // 返回键直接结束页面
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
