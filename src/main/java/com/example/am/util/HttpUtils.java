/*
 * Hands a downloaded APK to the system package installer through a view intent.
 */
package com.example.am.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.example.am.BuildConfig;

import java.io.File;

public class HttpUtils {

    private HttpUtils() {
        throw new UnsupportedOperationException("should not be instantiated");
    }

    /**
     * 安装apk: opens the system installer for apk (through the FileProvider on Android 7.0+).
     */
    public static void install(File apk, Activity activity) {
        if (apk == null || activity == null || !apk.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, BuildConfig.FILE_PROVIDER_AUTHORITY, apk);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content Uri; NEW_TASK starts it as its own
        // task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
