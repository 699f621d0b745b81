package com.example.am.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.constant.H5Url;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;

/**
 * Shows one web page. The caller passes the address in "url", or only a page code in "type" that
 * names one of the built-in pages of H5Url; "url" wins when both are given, and "type" then only
 * chooses the title. "type" is an int; a code put as text ("61937", "0xf1f1") is read too.
 * A push notice ("fromNotification" = "notice")
 * opens this screen alone in a cleared task; leaving it then goes to HomeActivity.
 */
public class CommonWebViewActivity extends MyBaseActivity {

    /**
     * Page codes the callers send.
     */
    public static final int TYPE_NOTICE = 61937;
    public static final int TYPE_ASSISTANT_REWARD_HELP = 63222;
    public static final int TYPE_AUTHORIZATION = 63479;
    public static final int TYPE_BANNER_FIRST = 62194;
    public static final int TYPE_BANNER_SECOND = 58082;
    public static final int TYPE_CUSTOM_SERVICE = 62451;
    public static final int TYPE_TAOBAO_FRESH = 62965;
    public static final int TYPE_ALIPAY_FRESH = 62708;

    private TextView tvBack;
    private TextView tvTitle;
    private WebView webView;

    private String url;
    private int type;
    private String fromNotification;
    /**
     * The title chosen from the page code; when there is none the page's own title is shown.
     */
    private String fixedTitle;

    @Override
    protected int getContentView() {
        return R.layout.activity_common_web_view;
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
        type = readType(intent.getExtras());
        fromNotification = intent.getStringExtra("fromNotification");
        if (TextUtils.isEmpty(url)) {
            url = pageUrl(type);
        }
        fixedTitle = pageTitle(type);
    }

    /**
     * Reads the "type" extra whether it was put as a number or as text ("61937", or "0xf1f1").
     * A missing or unreadable value gives 0, which names no page.
     */
    static int readType(Bundle extras) {
        if (extras == null) {
            return 0;
        }
        Object value = extras.get("type");
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.isEmpty()) {
                return 0;
            }
            try {
                return Integer.parseInt(text);
            } catch (NumberFormatException e) {
                try {
                    return Integer.decode(text);
                } catch (NumberFormatException e1) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * The built-in page of a page code, or null for a code that has none.
     */
    static String pageUrl(int type) {
        switch (type) {
            case TYPE_NOTICE:
                return H5Url.NOTICE;
            case TYPE_ASSISTANT_REWARD_HELP:
                return H5Url.ASSISTANT_REWARD_HELP;
            case TYPE_AUTHORIZATION:
                return H5Url.AUTHORIZATION;
            case TYPE_BANNER_FIRST:
                return H5Url.BANNER_FIRST;
            case TYPE_BANNER_SECOND:
                return H5Url.BANNER_SECOND;
            case TYPE_CUSTOM_SERVICE:
                return H5Url.CUSTOM_SERVICE;
            case TYPE_TAOBAO_FRESH:
                return H5Url.TAOBAO_FRESH;
            case TYPE_ALIPAY_FRESH:
                return H5Url.ALIPAY_FRESH;
            default:
                return null;
        }
    }

    /**
     * The title of a page code, or null when the page's own title should be shown.
     */
    static String pageTitle(int type) {
        switch (type) {
            case TYPE_NOTICE:
                return "公告";
            case TYPE_ASSISTANT_REWARD_HELP:
                return "红包说明";
            case TYPE_AUTHORIZATION:
                return "授权书";
            case TYPE_CUSTOM_SERVICE:
                return "客服中心";
            case TYPE_TAOBAO_FRESH:
                return "淘宝尝鲜";
            case TYPE_ALIPAY_FRESH:
                return "支付宝尝鲜";
            default:
                return null;
        }
    }

    @Override
    protected void initView() {
        tvBack = findViewById(R.id.tv_back);
        tvBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(fixedTitle == null ? "" : fixedTitle);

        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                return openOutside(CommonWebViewActivity.this, link);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A page without a <title> reports its address, which is not shown.
                if (fixedTitle == null && !TextUtils.isEmpty(title) && !title.startsWith("http")) {
                    tvTitle.setText(title);
                }
            }
        });
    }

    /**
     * Web links stay in this WebView; other schemes (tel:, an app's own scheme) go to the app
     * that handles them.
     */
    static boolean openOutside(Activity activity, String link) {
        if (link == null || link.startsWith("http://") || link.startsWith("https://")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("未找到可以打开该链接的应用");
        }
        return true;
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_back) {
            goBack();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Steps back in the page history first, then leaves the screen.
     */
    private void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        // A push notice cleared the task, so nothing of the app is under this screen.
        if ("notice".equals(fromNotification) && isTaskRoot()) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
