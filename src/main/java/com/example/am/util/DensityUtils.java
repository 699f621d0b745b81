/*
 * Converts dp to pixels using the display density.
 */
package com.example.am.util;

import android.content.Context;

public class DensityUtils {

    private DensityUtils() {
        throw new UnsupportedOperationException("should not be instantiated");
    }

    /**
     * dp 转 px
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values: 10dp at density 2.75 gives 27.5 +
        // 0.5, so 28px.
        return (int) (dpValue * scale + 0.5f);
    }
}
