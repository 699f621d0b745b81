/*
 * Shows confirmation dialogs through static methods that share one Dialog field. Each show method
 * first dismisses any earlier dialog, inflates its layout and wires the buttons to dismiss the
 * dialog and report a result code to a ResultCallback. showMyDialog also resizes its window
 * relative to the screen, which needs an Activity context. closeDialog dismisses whatever dialog
 * is current.
 */
package com.example.am.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.am.R;

public class ActivationDialog {

    /**
     * Set to true by each show method.
     */
    public static boolean isShow = false;
    /**
     * The single current dialog; opening a new one replaces it, so only one is open at a time.
     */
    static Dialog dialog;

    public ActivationDialog(Context context) {
    }


    /**
     * Uses the same layout as showMyDialog with a preset title and a "contact support" OK label.
     */
    public static void showPhoneDialog(Context context, String content, ResultCallback resultCallback) {
        showMyDialog(context, "提示", content, "联系客服", resultCallback);
    }

    /**
     * Differs from showPhoneDialog only in its title, which asks the user to confirm the phone
     * call.
     */
    public static void showPhoneDialog1(Context context, String content, ResultCallback resultCallback) {
        showMyDialog(context, "请确认是否拨打电话", content, "联系客服", resultCallback);
    }

    /**
     * The result is -1 for the cancel button and 1 for the OK button; closing the dialog with Back
     * or an outside touch dismisses it without calling the callback.
     */
    public static void showMyDialog(Context context, String title, String content, String okText, ResultCallback resultCallback) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new Dialog(context, R.style.dialog);
        View view = dialog.getLayoutInflater().inflate(R.layout.assigned_call_phone, null);
        TextView title_content = (TextView) view.findViewById(R.id.tv_dialog_title);
        title_content.setText(title);

        TextView textContent = (TextView) view.findViewById(R.id.tv_dialog_content);
        textContent.setText(content);

        TextView btn_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        TextView btn_ok = (TextView) view.findViewById(R.id.tv_dialog_ok);
        btn_ok.setText(okText);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback runs, so a callback that opens another dialog
                // starts with this one closed.
                dialog.dismiss();
                resultCallback.callback(-1);
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                resultCallback.callback(1);
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The window is sized after show(); context must be an Activity, because
        // setDialogWindowAttr casts it to one.
        setDialogWindowAttr(dialog, context);
        isShow = true;
    }


    /**
     * Has only an OK button, which reports 1, and keeps the window size given by the style and
     * layout.
     */
    public static void showAuthorizationDialog(Context context, ResultCallback resultCallback) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new Dialog(context, R.style.dialog);
        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_authorization, null);

        TextView btn_ok = (TextView) view.findViewById(R.id.tv_dialog_ok);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                resultCallback.callback(1);
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        isShow = true;
    }


    public static void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * On a 1080x1920 display this gives a centered window 720 px wide and 384 px high.
     */
    public static void setDialogWindowAttr(Dialog dlg, Context cx) {
        Display display = ((Activity) cx).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (display.getWidth() / 1.5); // 宽度为屏幕宽度的2/3
        lp.height = display.getHeight() / 5; // 高度为屏幕高度的1/5
        dlg.getWindow().setAttributes(lp);
    }


    /**
     * Receives the button result code: 1 for OK and -1 for cancel.
     */
    public static abstract class ResultCallback {
        public abstract void callback(int Result);
    }


}
