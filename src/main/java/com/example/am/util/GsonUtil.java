package com.example.am.util;

import com.google.gson.Gson;

/**
 * One shared plain Gson (no registered type adapters), so CommonResponseDeserializer can use it
 * without recursing into itself.
 */
public class GsonUtil {

    private static volatile Gson gson;

    private GsonUtil() {
        throw new UnsupportedOperationException("should not be instantiated");
    }

    public static Gson newSingleInstance() {
        if (gson == null) {
            synchronized (GsonUtil.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
        return gson;
    }
}
