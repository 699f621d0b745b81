/*
 * Wraps android.util.Log at five levels behind one switch, so every call through these methods can
 * be silenced together.
 */
package com.example.am.push;

import android.util.Log;

public class Logger {
    /**
     * Checked by every method; set it to false and none of the five levels writes anything.
     */
    static private final boolean LOG_ENABLE = true;

    static public void i(String tag, String message) {
        if (LOG_ENABLE) {
            Log.i(tag, message);
        }
    }

    static public void v(String tag, String message) {
        if (LOG_ENABLE) {
            Log.v(tag, message);
        }
    }

    static public void d(String tag, String message) {
        if (LOG_ENABLE) {
            Log.d(tag, message);
        }
    }

    static public void w(String tag, String message) {
        if (LOG_ENABLE) {
            Log.w(tag, message);
        }
    }

    static public void e(String tag, String message) {
        if (LOG_ENABLE) {
            Log.e(tag, message);
        }
    }
}
