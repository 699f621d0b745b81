// Stand-in for Android-PickerView (not served on any registry this build reaches): only the members the app calls.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.Collections;
import java.util.List;

/**
 * A dialog with one to three linked lists (NumberPickers showing each item's toString()).
 * Changing column 1 refreshes column 2 (and 3); changing column 2 refreshes column 3.
 * The dialog's BUTTON_POSITIVE confirms and calls onOptionsSelect(o1, o2, o3, null).
 */
public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final int[] selected;
    private final Integer submitColor;
    private final Integer cancelColor;
    private final Integer textColorCenter;
    private final int textSizeSp;
    private List<T> options1 = Collections.emptyList();
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int[] selectOptions,
                             Integer submitColor, Integer cancelColor,
                             Integer textColorCenter, int textSizeSp) {
        this.context = context;
        this.listener = listener;
        this.selected = selectOptions;
        this.submitColor = submitColor;
        this.cancelColor = cancelColor;
        this.textColorCenter = textColorCenter;
        this.textSizeSp = textSizeSp;
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1 == null ? Collections.<T>emptyList() : options1;
        this.options2 = options2;
        this.options3 = options3;
    }

    public void show() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker p1 = addColumn(row);
        final NumberPicker p2 = options2 != null ? addColumn(row) : null;
        final NumberPicker p3 = options3 != null ? addColumn(row) : null;

        fill(p1, options1, selected[0]);
        if (p2 != null) fill(p2, level2(p1.getValue()), selected[1]);
        if (p3 != null) fill(p3, level3(p1.getValue(), p2 != null ? p2.getValue() : 0), selected[2]);
        p1.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (p2 != null) fill(p2, level2(newVal), 0);
            if (p3 != null) fill(p3, level3(newVal, p2 != null ? p2.getValue() : 0), 0);
        });
        if (p2 != null) {
            p2.setOnValueChangedListener((picker, oldVal, newVal) -> {
                if (p3 != null) fill(p3, level3(p1.getValue(), newVal), 0);
            });
        }

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    if (listener != null && !options1.isEmpty()) {
                        // This stub passes null as the view, while Android-PickerView passes the
                        // clicked confirm view.
                        listener.onOptionsSelect(p1.getValue(), p2 != null ? p2.getValue() : 0,
                                p3 != null ? p3.getValue() : 0, null);
                    }
                })
                .create();
        dialog.show();
        if (submitColor != null) dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(submitColor);
        if (cancelColor != null) dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
    }

    private NumberPicker addColumn(LinearLayout row) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // This stub applies the centre text colour and item text size only on API 29 and later,
        // where `NumberPicker` has these setters; Android-PickerView applies them on every
        // version.
        if (Build.VERSION.SDK_INT >= 29) {
            if (textColorCenter != null) picker.setTextColor(textColorCenter);
            if (textSizeSp > 0) {
                picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                        context.getResources().getDisplayMetrics()));
            }
        }
        row.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    private List<T> level2(int i1) {
        return options2 != null && i1 < options2.size() && options2.get(i1) != null
                ? options2.get(i1) : Collections.<T>emptyList();
    }

    private List<T> level3(int i1, int i2) {
        if (options3 == null || i1 >= options3.size() || options3.get(i1) == null) return Collections.emptyList();
        List<List<T>> sub = options3.get(i1);
        return i2 < sub.size() && sub.get(i2) != null ? sub.get(i2) : Collections.<T>emptyList();
    }

    /** Shows the items' toString() values; an empty list shows one blank, disabled entry. */
    private static void fill(NumberPicker picker, List<?> items, int select) {
        String[] values = new String[Math.max(items.size(), 1)];
        values[0] = "";
        for (int i = 0; i < items.size(); i++) {
            values[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(Math.max(0, Math.min(select, values.length - 1)));
        picker.setEnabled(!items.isEmpty());
    }
}
