/*
 * Shows toasts through one shared Toast object that is built from the application context when the
 * class loads. Each show call passes its text to getToast, which creates the toast on first use
 * and afterwards only replaces its text. A new message therefore updates the existing toast
 * instead of queuing another one. The CharSequence methods center the toast; the resource-id
 * methods resolve the string first and set no gravity.
 */
package com.example.am.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.widget.Toast;

import com.example.am.application.App;

public class ToastUtils {

    /**
     * Created lazily by getToast and then reused for every message.
     */
    private static Toast toast;

    private ToastUtils() {
        /*cannot be instantiated*/
        throw new UnsupportedOperationException("should not be instantiated");
    }

    /**
     * Taken from the App singleton when the class loads, so App must already exist before any
     * toast is shown.
     */
    private static Context context = App.getInstance();

    private static Toast getToast(CharSequence text, int duration) {

        // The duration is applied only when the toast is first created; later calls change only
        // the text.
        if (toast == null) {

            toast = Toast.makeText(context, text, duration);

            toast.setText(text);

        } else {

            toast.setText(text);
        }
        return toast;
    }

    private static Toast getToast(@StringRes int text, int duration) {

        // Resolves the string resource through the application's resources and then uses the text
        // overload.
        return getToast(context.getResources().getText(text), duration);

    }

    public static void showShort(CharSequence text) {
        // Null text returns without showing anything, while the other CharSequence overloads pass
        // null on.
        if (text == null) return;
        Toast toast = getToast(text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showShortInCenter(CharSequence text) {
        Toast toast = getToast(text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * No gravity is set here, so the shared toast keeps whatever gravity an earlier call gave it.
     */
    public static void showShort(int text) {

        getToast(text, Toast.LENGTH_SHORT).show();

    }


    public static void showLong(CharSequence text) {

        Toast toast = getToast(text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }

    public static void showLong(int text) {

        getToast(text, Toast.LENGTH_LONG).show();

    }


    public static void show(CharSequence text, int duration) {

        getToast(text, duration).show();

    }


    public static void show(int text, int duration) {

        getToast(text, duration).show();

    }


}
