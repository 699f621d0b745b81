/*
 * Saves a View's current rendering as a PNG in the external image folder and asks the media
 * scanner to index it, so galleries can show it.
 */
package com.example.am.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.example.am.constant.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShotUtil {
    /**
     * 保存图片
     * @param context
     * @param view
     */
    public static void screenShot(Context context, View view) {

        //允许图片读取缓存
        view.setDrawingCacheEnabled ( true );
        //图片读取缓存
        view.buildDrawingCache();
        //将缓存获取为bitmap
        Bitmap bitmap = view.getDrawingCache();

        FileOutputStream fos = null;
        try {
            // The file name is fixed, so each save overwrites the previous image.
            File file = new File ( AppConfig.EXTERNAL_IMAGE_PATH, "superQrcode.png" );
            if (file.exists ()) {
            } else {
                // Parent folders are created only when the file is absent; an existing file means
                // they already exist.
                File parentFile = file.getParentFile ();
                parentFile.mkdirs ();
            }

            //将bitmap写入本地
            fos = new FileOutputStream(file);
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            context.sendBroadcast(intent);

            ToastUtils.showShort ( "保存成功" );

        } catch (FileNotFoundException e) {
            e.printStackTrace ();
        }

        // The stream is flushed and closed here, after the toast, and only if it was opened.
        if (fos != null) {
            try {
                fos.flush ();
                fos.close ();
            } catch (IOException e) {
                e.printStackTrace ();
            }
        }
    }
}
