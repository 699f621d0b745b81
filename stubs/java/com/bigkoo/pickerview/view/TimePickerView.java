// Stand-in for Android-PickerView (not served on any registry this build reaches): only the members the app calls.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * A dialog with a DatePicker (year, month, day). The dialog's BUTTON_POSITIVE confirms and
 * calls onTimeSelect(date at 00:00:00 of the chosen day, null).
 */
public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final Integer submitColor;
    private final Integer cancelColor;
    private Calendar date;

    public TimePickerView(Context context, OnTimeSelectListener listener, Integer submitColor, Integer cancelColor) {
        this.context = context;
        this.listener = listener;
        this.submitColor = submitColor;
        this.cancelColor = cancelColor;
    }

    /** The date the picker opens on. */
    public void setDate(Calendar date) {
        this.date = date;
    }

    public void show() {
        Calendar start = date != null ? date : Calendar.getInstance();
        final DatePicker picker = new DatePicker(context);
        picker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), null);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(picker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    if (listener == null) return;
                    Calendar chosen = Calendar.getInstance();
                    chosen.clear();
                    chosen.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    listener.onTimeSelect(chosen.getTime(), null);
                })
                .create();
        dialog.show();
        if (submitColor != null) dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(submitColor);
        if (cancelColor != null) dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
    }
}
