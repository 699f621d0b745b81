package com.example.am.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtil {

    private BitmapUtil() {
        throw new UnsupportedOperationException("should not be instantiated");
    }

    /**
     * 旋转图片 clockwise by degree. Always returns a new bitmap, even for 0 degrees, so the caller
     * may recycle the source afterwards.
     */
    public static Bitmap rotate(Bitmap source, int degree) {
        if (degree % 360 == 0) {
            Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
            return source.copy(config, source.isMutable());
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
