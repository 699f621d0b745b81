package com.example.am.constant;

import android.os.Environment;

import com.example.am.BuildConfig;

/**
 * Paths and addresses the app uses.
 */
public final class AppConfig {

    private AppConfig() {
    }

    /**
     * Where photos taken with the camera are saved.
     */
    public static final String YINTU_EXTERNAL_CACHE_PATH_IMG = Environment.getExternalStorageDirectory().getPath() + "/yintu/img/";

    /**
     * Where saved images (the super QR code) go.
     */
    public static final String EXTERNAL_IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + "/yintu/";

    /**
     * The JSON that announces the newest app version.
     */
    public static final String UPDATE_APP_URL = BuildConfig.HOST + "/app/version/android.json";

    /**
     * The file name of a downloaded app update.
     */
    public static final String DOWNLOAD_APP_NAME = "yintu.apk";
}
