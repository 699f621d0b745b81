/*
 * Wraps android.util.Log so that each call is dropped unless the shared static isDebug flag is
 * true. The one-argument methods log under a fixed tag, and the two-argument ones use the caller's
 * tag. Only the two-argument form offers a warning level.
 */
package com.example.am.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "amstore.android.2017";

    /**
     * Public, mutable and false by default, so nothing is logged until some code sets it to true.
     */
    public static boolean isDebug = false;

    //私有

    private LogUtils() {
        // Throwing here means even a reflective call to the private constructor fails.
        throw new UnsupportedOperationException("cannot be instantiated");
    }


    public static void i (String msg){
        if (isDebug) {
            Log.i ( TAG, msg );
        }
    }

    public static void d ( String msg){
        if (isDebug) {
            Log.d ( TAG, msg );
        }
    }

    public static void e ( String msg){
        if (isDebug) {
            Log.e ( TAG, msg );
        }
    }

    public static void v ( String msg){
        if (isDebug) {
            Log.v ( TAG, msg );
        }
    }

    public static void i (String tag, String msg){
        if (isDebug) {
            Log.i ( tag, msg );
        }
    }

    public static void d ( String tag, String msg){
        if (isDebug) {
            Log.d ( tag, msg );
        }
    }

    public static void e ( String tag, String msg ){
        if (isDebug) {
            Log.e ( tag, msg );
        }
    }

    public static void v ( String tag, String msg){
        if (isDebug) {
            Log.v ( tag, msg );
        }
    }

    public static void w ( String tag, String msg) {
        if (isDebug) {
            Log.w ( tag, msg );
        }
    }
}
