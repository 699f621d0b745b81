package com.example.am.constant;

import com.example.am.BuildConfig;

/**
 * Addresses of the web pages the app opens.
 */
public final class H5Url {

    private H5Url() {
    }

    /**
     * The Huabei (instalment) limit increase page.
     */
    public static final String HUABAI_INCREASE_LIMIT = BuildConfig.WEB_HOST + "/h5/huabei/increaseLimit.html";

    /**
     * The notice pages (push notices, the home notice bar and the message center): the list of all
     * notices, opened when a notice carries no address of its own.
     */
    public static final String NOTICE = BuildConfig.WEB_HOST + "/h5/notice/allNotice.html";

    /**
     * How clerk red packets (assistant rewards) work, opened from the help icon of that screen.
     */
    public static final String ASSISTANT_REWARD_HELP = BuildConfig.WEB_HOST + "/h5/reward/help.html";

    /**
     * The authorization letter, used when a caller gives no prefilled address.
     */
    public static final String AUTHORIZATION = BuildConfig.WEB_HOST + "/h5/authorization.html";

    /**
     * The pages behind the first and the second home banner.
     */
    public static final String BANNER_FIRST = BuildConfig.WEB_HOST + "/h5/banner/first.html";
    public static final String BANNER_SECOND = BuildConfig.WEB_HOST + "/h5/banner/second.html";

    /**
     * Customer service (home and mine tabs).
     */
    public static final String CUSTOM_SERVICE = BuildConfig.WEB_HOST + "/h5/service/customService.html";

    /**
     * The Taobao fresh and the Alipay fresh tiles of the home tab.
     */
    public static final String TAOBAO_FRESH = BuildConfig.WEB_HOST + "/h5/fresh/taobao.html";
    public static final String ALIPAY_FRESH = BuildConfig.WEB_HOST + "/h5/fresh/alipay.html";

    /**
     * The merchant service agreement shown before a registration is submitted.
     */
    public static final String REGISTER_AGREEMENT = BuildConfig.WEB_HOST + "/h5/agreement/register.html";
}
