package com.example.am.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;

import com.example.am.application.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image compression before upload. Compressed copies are written to the app's (external) cache
 * directory, under img/, and overwrite an existing file of the same name.
 */
public class FileUtils {

    /**
     * JPEG quality used both when measuring in compressImage and when saving, so the saved file
     * keeps the measured size.
     */
    private static final int JPEG_QUALITY = 90;
    /**
     * Longest side of a compressed image, in pixels.
     */
    private static final int MAX_SIDE = 1920;
    private static final int MIN_SIDE = 100;

    private FileUtils() {
        throw new UnsupportedOperationException("should not be instantiated");
    }

    /**
     * 判断SD卡是否可用
     */
    public static boolean existSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 压缩图片: decodes the image file at path upright (EXIF orientation applied), at most
     * MAX_SIDE pixels on its longest side, and scales it down further until its JPEG is at most
     * maxKb kilobytes. Null when path is empty or not a readable image.
     */
    public static Bitmap compressImage(Context context, String path, int maxKb) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap bitmap = decodeSampled(path);
        if (bitmap == null) {
            return null;
        }
        int degree = readExifDegree(path);
        if (degree != 0) {
            Bitmap rotated = BitmapUtil.rotate(bitmap, degree);
            bitmap.recycle();
            bitmap = rotated;
        }
        if (maxKb <= 0) {
            return bitmap;
        }
        long maxBytes = maxKb * 1024L;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        while (out.size() > maxBytes
                && bitmap.getWidth() > MIN_SIDE && bitmap.getHeight() > MIN_SIDE) {
            // The JPEG size grows roughly with the pixel count, i.e. with the square of the side.
            float scale = (float) Math.sqrt((double) maxBytes / out.size()) * 0.95f;
            scale = Math.max(0.5f, Math.min(scale, 0.9f));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        }
        return bitmap;
    }

    /**
     * 保存图片: writes bitmap as JPEG to the image cache directory and returns the file's
     * absolute path, or null if bitmap is null or the file cannot be written.
     */
    public static String saveCompressedImage(Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(getImageDir(), fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * PNG bytes of bitmap (keeps transparency, e.g. a signature), scaled down until at most maxKb
     * kilobytes. The caller's bitmap is left untouched.
     */
    public static byte[] compressImagePng(Context context, Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        Bitmap current = bitmap;
        while (maxKb > 0 && out.size() > maxKb * 1024L
                && current.getWidth() > MIN_SIDE && current.getHeight() > MIN_SIDE) {
            Bitmap scaled = Bitmap.createScaledBitmap(current,
                    Math.max(1, Math.round(current.getWidth() * 0.8f)),
                    Math.max(1, Math.round(current.getHeight() * 0.8f)), true);
            if (current != bitmap && current != scaled) {
                current.recycle();
            }
            current = scaled;
            out.reset();
            current.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        if (current != bitmap) {
            current.recycle();
        }
        return out.toByteArray();
    }

    /**
     * Writes PNG bytes to the image cache directory and returns the file's absolute path.
     */
    public static String saveCompressedImagePng(byte[] data, String fileName) throws IOException {
        File file = new File(getImageDir(), fileName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
            out.flush();
        } finally {
            closeQuietly(out);
        }
        return file.getAbsolutePath();
    }

    private static File getImageDir() {
        Context context = App.getInstance();
        File base = existSDCard() ? context.getExternalCacheDir() : null;
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "img");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static Bitmap decodeSampled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longest = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longest / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            options.inSampleSize = sampleSize * 2;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        if (bitmap == null) {
            return null;
        }
        longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    private static int readExifDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static void closeQuietly(FileOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
