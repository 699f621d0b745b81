package com.example.am.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.model.Event;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * The signing page that ends a merchant registration ("url"). RegisterNextStepActivity opens it
 * after a successful submit and closes itself; leaving it then also closes RegisterActivity
 * (the "finishRegister" event), so the user is back where the registration started. HomeFragment
 * opens the same page as help ("INTENT_FROM" = "home"); leaving it then only closes it.
 */
public class RegisterWebViewActivity extends MyBaseActivity {

    private TextView tvBack;
    private TextView tvTitle;
    private WebView webView;

    private String url;
    private String from;

    @Override
    protected int getContentView() {
        return R.layout.activity_register_web_view;
    }

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.color_bg_primary_white);
        UIUtil.setLightStatusBar(this);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        url = intent.getStringExtra("url");
        from = intent.getStringExtra("INTENT_FROM");
    }

    @Override
    protected void initView() {
        tvBack = findViewById(R.id.tv_back);
        tvBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(isFromHome() ? "签约帮助" : "商户签约");

        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                return CommonWebViewActivity.openOutside(RegisterWebViewActivity.this, link);
            }
        });
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShort("页面地址为空");
            return;
        }
        webView.loadUrl(url);
    }

    private boolean isFromHome() {
        return TextUtils.equals("home", from);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_back) {
            leave();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        leave();
    }

    /**
     * The back button leaves at once: after a registration the steps before it are closed too.
     */
    private void leave() {
        if (!isFromHome()) {
            EventBus.getDefault().post(new Event<String>(1, "finishRegister", null));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
