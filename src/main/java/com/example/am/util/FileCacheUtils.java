/*
 * Measures and empties the app's internal and external cache directories. Sizes are summed
 * recursively and turned into a two-decimal string with a unit, and cleaning removes each
 * directory's contents but keeps the directory itself.
 */
package com.example.am.util;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and cleaning of the app's cache directories (settings screen).
 */
public class FileCacheUtils {

    private FileCacheUtils() {
        throw new UnsupportedOperationException("should not be instantiated");
    }

    /**
     * 获取缓存大小: total size of both directories (either may be null), e.g. "12.34MB".
     */
    public static String getCacheSize(File internalCacheDir, File externalCacheDir) {
        // A null or missing directory counts as 0 bytes, so an unavailable external cache adds
        // nothing.
        return getFormatSize(getFolderSize(internalCacheDir) + getFolderSize(externalCacheDir));
    }

    /**
     * 清除内部缓存 (/data/data/包名/cache), including Glide's disk cache. Does disk work, so
     * call it off the main thread.
     */
    public static void cleanInternalCache(Context context) {
        try {
            Glide.get(context).clearDiskCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        deleteContents(context.getCacheDir());
    }

    /**
     * 清除外部缓存 (/sdcard/Android/data/包名/cache)
     */
    public static void cleanExternalCache(Context context) {
        // External storage is only touched when it is mounted; otherwise nothing is deleted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable directory, which then counts as empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes everything inside dir, keeping dir itself.
     */
    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A directory is emptied first because File.delete fails on a non-empty directory.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    /**
     * 格式化单位
     */
    private static String getFormatSize(long size) {
        // Below 1 KB the byte count is shown as is, except that zero reads "0KB".
        if (size < 1024) {
            return size == 0 ? "0KB" : size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024d;
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or the unit is TB: 5,000,000 bytes is
        // 4882.81 KB, then 4.77 MB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Rounds half up to two places; toPlainString keeps exponent notation out of the text.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
