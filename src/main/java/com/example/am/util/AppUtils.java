package com.example.am.util;

import com.example.am.BuildConfig;
import com.example.am.common.http.RxRetrofit;
import com.example.am.constant.AppConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * App version information: the installed version and the one the server announces.
 */
public class AppUtils {

    private static volatile AppUtils instance;
    private OkHttpClient client;

    private AppUtils() {
    }

    public static AppUtils getInstance() {
        if (instance == null) {
            synchronized (AppUtils.class) {
                if (instance == null) {
                    instance = new AppUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 获取当前版本号
     */
    public int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    /**
     * 获取服务器版本信息: the JSON at AppConfig.UPDATE_APP_URL (vercode, vername, url, beforce,
     * remark), fetched synchronously, so call it off the main thread. "" when it cannot be read.
     * With the am.host setting it is asked there, as the API is (RxRetrofit.atHost).
     */
    public String getServiceVersionCode() {
        Request request = new Request.Builder().url(RxRetrofit.atHost(AppConfig.UPDATE_APP_URL)).get().build();
        try (Response response = getClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (response.isSuccessful() && body != null) {
                return body.string();
            }
        } catch (Exception e) {
            LogUtils.e("getServiceVersionCode failed: " + e);
        }
        return "";
    }

    private synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
