/*
 * Stores the draft list of registration photos as one JSON string under a single key in shared
 * preferences, written and read with the shared plain Gson.
 */
package com.example.am.util;

import android.content.Context;
import android.text.TextUtils;

import com.example.am.model.FileInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the registration photos uploaded so far (a draft) as JSON in shared preferences.
 */
public class ImageUtils {

    private static final String KEY_REGISTER_PHOTO = "REGISTER_PHOTO";

    private ImageUtils() {
        throw new UnsupportedOperationException("should not be instantiated");
    }

    /**
     * 获取保存的注册图片; an empty list when none are saved.
     */
    public static List<FileInfo> getRegisterPhoto(Context context) {
        // The "" default makes the value be read as a String.
        String json = (String) SharedPreferencesUtils.get(context, KEY_REGISTER_PHOTO, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            List<FileInfo> list = GsonUtil.newSingleInstance().fromJson(json,
                    new TypeToken<List<FileInfo>>() {
                    }.getType());
            // Gson returns null for a stored JSON literal null, so callers still get a list.
            return list == null ? new ArrayList<FileInfo>() : list;
        } catch (Exception e) {
            // Unreadable JSON also yields an empty list instead of an exception.
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * 保存注册图片 (replaces the saved list)
     */
    public static void savaRegisterPhoto(Context context, List<FileInfo> list) {
        // Gson turns a null list into the text "null", which reads back as an empty list.
        SharedPreferencesUtils.put(context, KEY_REGISTER_PHOTO, GsonUtil.newSingleInstance().toJson(list));
    }

    /**
     * 删除保存的注册图片
     */
    public static void removeRegisterPhoto(Context context) {
        SharedPreferencesUtils.remove(context, KEY_REGISTER_PHOTO);
    }
}
