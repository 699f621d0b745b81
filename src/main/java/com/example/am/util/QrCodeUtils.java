/*
 * Renders a string as a QR code bitmap of the requested pixel size with ZXing, and returns null if
 * encoding fails.
 */
package com.example.am.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QrCodeUtils {
    /**
     * 生成二维码
     */
    public static Bitmap generateBitmap(String content, int widthPix, int heightPix) {
        QRCodeWriter qrCodeWriter = new QRCodeWriter();

        // UTF-8 lets non-ASCII content such as Chinese text be encoded, and a margin of 0 removes
        // the quiet-zone border, so the code fills the bitmap.
        Map<EncodeHintType, String> hints = new HashMap<EncodeHintType, String>();
        //指定字符编码为“utf-8”
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        //设置边距为0
        hints.put(EncodeHintType.MARGIN, "0");

        try {
            BitMatrix bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);

            int[] pixels = new int[widthPix * heightPix];

            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        // The index is row-major: with widthPix 200, x 3 and y 2 map to 403. Set
                        // modules come out black because RGB_565 drops the zero alpha, and unset
                        // ones come out white.
                        pixels[y * widthPix + x] = 0x00000000;
                    } else {
                        pixels[y * widthPix + x] = 0xFFFFFFFF;
                    }
                }
            }
            return Bitmap.createBitmap(pixels, 0, widthPix, widthPix, heightPix, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
