/*
 * Converts dp to pixels using the display density.
 */
package com.example.am.util;

import android.content.Context;

public class ScreenUtils {

    private ScreenUtils() {
        throw new UnsupportedOperationException("should not be instantiated");
    }

    /**
     * dp 转 px, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Math.round rounds halves up: 3dp at density 1.5 is 4.5, giving 5px.
        return Math.round(dp * density);
    }
}
