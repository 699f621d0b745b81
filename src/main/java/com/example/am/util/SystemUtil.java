/*
 * Static helper that returns the device model string; the private constructor throws, so the class
 * cannot be instantiated.
 */
package com.example.am.util;

import android.os.Build;

public class SystemUtil {

    private SystemUtil() {
        throw new UnsupportedOperationException("should not be instantiated");
    }

    /**
     * 获取手机型号 (Build.MODEL, e.g. "V1")
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }
}
