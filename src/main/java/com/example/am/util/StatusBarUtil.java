/*
 * Static helpers that color or clear the status bar and read its height. Both window-styling
 * methods clear the translucent-status flag and add the system-bar-background flag before setting
 * a bar color, because the window paints a status bar color only with those settings. Below
 * Android 5.0, setColor does nothing and setTranslucentCustom falls back to the translucent flag.
 * calculateStatusColor blends the given color toward black before setColor applies it.
 */
package com.example.am.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    private StatusBarUtil() {
        throw new UnsupportedOperationException("should not be instantiated");
    }

    /**
     * 设置状态栏颜色: color darkened by alpha (0 = the color itself, 255 = black). Android 5.0+.
     */
    public static void setColor(Activity activity, @ColorInt int color, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(calculateStatusColor(color, alpha));
        }
    }

    /**
     * 获取状态栏高度 in pixels, or 0 when the system does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform defines no such dimen, and the check below
        // turns that into a height of 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Transparent status bar with the content laid out behind it (4.4: translucent). May be
     * called before super.onCreate; the layout is then responsible for the top inset.
     */
    public static void setTranslucentCustom(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = window.getDecorView();
            // The new flags are ORed into the current ones so that other visibility settings
            // survive. LAYOUT_FULLSCREEN lays content under the bar, and LAYOUT_STABLE keeps the
            // insets steady.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private static int calculateStatusColor(@ColorInt int color, int alpha) {
        // A zero or negative alpha keeps the color as given and only forces its alpha byte to
        // opaque.
        if (alpha <= 0) {
            return color | 0xff000000;
        }
        // a is the share of each channel that is kept, and an alpha above 255 is clamped, which
        // gives black. Example: alpha 128 gives a ≈ 0.498, so red 0x33 (51) becomes (int)(25.4 +
        // 0.5) = 25.
        float a = 1 - Math.min(alpha, 255) / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        // The result is always fully opaque, because the alpha byte of the input is dropped.
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }
}
