package com.example.am.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All app settings live in the one preferences file "share_data". Values are stored by their
 * runtime type (String, Integer, Boolean, Float, Long; anything else as its toString()).
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";

    private SharedPreferencesUtils() {
        throw new UnsupportedOperationException("should not be instantiated");
    }

    private static SharedPreferences getSp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据; a null value removes the key.
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (object == null) {
            editor.remove(key);
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }
        editor.apply();
    }

    /**
     * 读取数据: the stored value, read with the type of defaultObject. A missing key, or a value
     * stored with another type, gives defaultObject.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSp(context);
        try {
            if (defaultObject == null || defaultObject instanceof String) {
                return sp.getString(key, (String) defaultObject);
            } else if (defaultObject instanceof Integer) {
                return sp.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultObject);
            } else if (defaultObject instanceof Float) {
                return sp.getFloat(key, (Float) defaultObject);
            } else if (defaultObject instanceof Long) {
                return sp.getLong(key, (Long) defaultObject);
            }
            return sp.getString(key, defaultObject.toString());
        } catch (ClassCastException e) {
            return defaultObject;
        }
    }

    /**
     * 移除某个key值对应的值
     */
    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }

    /**
     * 查询某个key是否存在
     */
    public static boolean contains(Context context, String key) {
        return getSp(context).contains(key);
    }
}
