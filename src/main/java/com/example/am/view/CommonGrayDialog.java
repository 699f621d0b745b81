package com.example.am.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Gray loading dialog: a spinner with an optional message below it. Back cancels it, an outside
 * touch does not.
 */
public class CommonGrayDialog {

    /**
     * Builds, shows and returns the dialog; an empty msg shows the spinner alone. Nothing is shown
     * when the context is a finishing activity, but the dialog is still returned.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = dp2px(context, 20);
        layout.setPadding(padding, padding, padding, padding);
        layout.setMinimumWidth(dp2px(context, 100));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC333333"));
        background.setCornerRadius(dp2px(context, 8));
        layout.setBackgroundDrawable(background);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar, new LinearLayout.LayoutParams(dp2px(context, 40), dp2px(context, 40)));

        TextView tvMessage = new TextView(context);
        tvMessage.setTextColor(Color.WHITE);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setText(msg);
        tvMessage.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp2px(context, 10);
        layout.addView(tvMessage, textParams);

        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.2f);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                // The window of the context is already gone; there is nothing to show on.
            }
        }
        return dialog;
    }

    /**
     * Dismisses the dialog if it is showing; null is allowed.
     */
    public static void closeDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The activity window was destroyed first; the dialog went with it.
            }
        }
    }

    private static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
