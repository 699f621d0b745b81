/*
 * Shows the agreement page in an embedded WebView with JavaScript and DOM storage turned on, under
 * a title bar with a back control. The base class hooks run in order: getContentView supplies the
 * layout, afterInitContentView colours the status bar, initView binds and configures the views,
 * and afterInitView starts the load. Hardware back walks the page history before closing, and
 * onDestroy stops and destroys the WebView.
 */
package com.example.am.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.constant.H5Url;
import com.example.am.util.UIUtil;

/**
 * The merchant service agreement that RegisterPhotoActivity asks the user to read and accept.
 */
public class AgreeMentActivity extends MyBaseActivity {

    private TextView tvBack;
    private TextView tvTitle;
    private WebView webView;

    @Override
    protected int getContentView() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.color_bg_primary_white);
        UIUtil.setLightStatusBar(this);
    }

    @Override
    protected void initView() {
        tvBack = findViewById(R.id.tv_back);
        tvBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("服务协议");

        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links of the agreement open in the same view.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        // The load starts only here, after initView has set up the settings and the client, so the
        // first request already uses them.
        webView.loadUrl(H5Url.REGISTER_AGREEMENT);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The title-bar back closes the screen at once, while the system back first steps through
        // the page history.
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // A link followed inside the agreement is undone step by step; the screen closes only when
        // there is no history left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            // The field is cleared after destroy so the null checks in onBackPressed skip the
            // released view.
            webView = null;
        }
        super.onDestroy();
    }
}
