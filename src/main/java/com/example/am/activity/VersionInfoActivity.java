/*
 * Displays the app's version screen and checks a remote descriptor for a newer build. initView
 * fills the logo and version name and wires the back and comment taps. afterInitView then fetches
 * the remote info on the IO scheduler and handles it on the main thread. The update row becomes
 * clickable only when the remote version code is greater than a fixed threshold. Both the comment
 * row and the update row open the app's page in a market app.
 */
package com.example.am.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.constant.AppConfig;
import com.example.am.model.UpdateAppInfo;
import com.example.am.util.UIUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class VersionInfoActivity extends MyBaseActivity implements View.OnClickListener {

    private TextView tvVersionName;
    private ImageButton ibBack;
    private LinearLayout llComment;
    private LinearLayout llUpdate;
    private ImageView ivRedPoint;
    private TextView tvNewVersion;
    private ImageView ivLogo;

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.color_bg_primary_white);
        UIUtil.setLightStatusBar(this);
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        // This request is not composed with CommonTransformer as the other requests in these
        // activities are, so its threading is set here explicitly.
        RxRetrofit.getInstance().getService().getRemoteVersion(AppConfig.UPDATE_APP_URL)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UpdateAppInfo>(this){
                    @Override
                    public void onNext(UpdateAppInfo value) {
                        super.onNext(value);
                        // The remote vercode string is parsed and compared with 66. A remote value
                        // of 67 shows the new-version text and the red dot, while 66 or below
                        // shows the no-update text and hides the dot.
                        if (66 < Integer.valueOf(value.getVercode())) {
                            tvNewVersion.setText("有新版本");
                            ivRedPoint.setVisibility(View.VISIBLE);
                            // The update row gets its listener only in this branch, so the
                            // ll_update case in onClick is reached only after a newer version was
                            // reported.
                            llUpdate.setOnClickListener(VersionInfoActivity.this);
                        }else {
                            tvNewVersion.setText("当前没有更新版本");
                            ivRedPoint.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    protected void initView() {
        ivLogo = findViewById(R.id.iv_logo);
        if("yintu".equals("yintu")){
            ivLogo.setImageResource(R.drawable.icon_version_info_logo);
        }else{
            ivLogo.setImageResource(R.drawable.icon_zhiqi_launch);
        }

        ivRedPoint = findViewById(R.id.iv_red_point);

        llUpdate = findViewById(R.id.ll_update);
        tvNewVersion = findViewById(R.id.tv_new_version);

        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        llComment = findViewById(R.id.ll_comment);
        llComment.setOnClickListener(this);


        tvVersionName = findViewById(R.id.tv_version_name);
        tvVersionName.setText("2.2.9");
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_version_info;
    }

    /**
     * Handles ib_back and ll_comment, which are wired in initView, and ll_update once the version
     * check has enabled it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;

            case R.id.ll_comment:
                try {
                    //跳转到 应用市场 app 的详细界面
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK opens the market page in its own task rather than on top of this
                    // activity's task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;

            case R.id.ll_update:
                try {
                    //跳转到 应用市场 app 的详细界面
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;

        }

    }
}
