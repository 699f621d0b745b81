/*
 * Holds a fixed range at minute precision and builds a dialog of five NumberPicker columns, each
 * followed by its unit label, whose bounds follow the range as values change. show parses and
 * clamps the opening time, and createDialog lays out the columns and fills them through
 * updateColumns. Each change then reads the columns back with readSelected and runs updateColumns
 * again. The picker fields belong to the most recent dialog, so readSelected and updateColumns
 * work only after createDialog has run. Confirming formats readSelected's value for the handler.
 */
package com.example.am.view.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date (and optionally time) picker dialog limited to [startDate, endDate]. Dates are read as
 * "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; the chosen one is handed to the
 * {@link ResultHandler} as "yyyy-MM-dd HH:mm".
 */
public class CustomDatePicker {

    public static final String RESULT_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * Tried longest first, because DateFormat.parse(String) stops at the end of its pattern
     * without needing the whole text. Tried first, "yyyy-MM-dd" would accept "2020-01-02 10:30"
     * and drop the time.
     */
    private static final String[] INPUT_FORMATS = {"yyyy-MM-dd HH:mm:ss", RESULT_FORMAT, "yyyy-MM-dd"};

    private final Context context;
    private final ResultHandler handler;
    private final Calendar startCalendar;
    private final Calendar endCalendar;

    private boolean showSpecificTime = true;
    private boolean isLoop = true;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    public interface ResultHandler {
        void handle(String time);
    }

    /**
     * An unreadable startDate means 1970-01-01 00:00 and an unreadable endDate means now; the two
     * are swapped if given in the wrong order.
     */
    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        // The fallback is local midnight of 1970-01-01. setTimeInMillis(0) clears the milliseconds
        // that set() leaves untouched.
        Calendar start = parse(startDate);
        if (start == null) {
            start = Calendar.getInstance();
            start.setTimeInMillis(0);
            start.set(1970, Calendar.JANUARY, 1, 0, 0, 0);
        }
        Calendar end = parse(endDate);
        if (end == null) {
            end = Calendar.getInstance();
        }
        if (start.after(end)) {
            Calendar tmp = start;
            start = end;
            end = tmp;
        }
        // Zeroed because the columns carry only minutes. With an unzeroed start of 10:30:45, a
        // choice of 10:30 would fall before the start and be clamped; zeroed, the two compare
        // equal.
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        this.startCalendar = start;
        this.endCalendar = end;
    }

    /**
     * Whether the hour and minute columns are shown; they are by default.
     */
    public void showSpecificTime(boolean show) {
        this.showSpecificTime = show;
    }

    /**
     * Whether the columns wrap around at their ends; they do by default.
     */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    /**
     * Opens the dialog on the given time, or on now when it cannot be read, moved into the range.
     */
    public void show(String time) {
        Calendar selected = parse(time);
        if (selected == null) {
            selected = Calendar.getInstance();
        }
        selected.set(Calendar.SECOND, 0);
        selected.set(Calendar.MILLISECOND, 0);
        // Example: with the range 2020-01-01 to 2020-12-31, the time "2019-05-01" opens the dialog
        // on the range start.
        createDialog(clamp(selected)).show();
    }

    private Dialog createDialog(Calendar selected) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        // Truncated, not rounded: 16 dp at density 1.5 gives 24 px. There is no bottom padding.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, 0);

        // Pads month, day, hour and minute to two digits, so 5 shows as "05". The year column is
        // left unformatted.
        NumberPicker.Formatter twoDigits = value -> String.format(Locale.US, "%02d", value);
        yearPicker = addColumn(layout, "年", null);
        monthPicker = addColumn(layout, "月", twoDigits);
        dayPicker = addColumn(layout, "日", twoDigits);
        hourPicker = addColumn(layout, "时", twoDigits);
        minutePicker = addColumn(layout, "分", twoDigits);
        if (!showSpecificTime) {
            // Hidden columns keep their values, so the result still carries the opening time.
            for (int i = layout.indexOfChild(hourPicker); i < layout.getChildCount(); i++) {
                // Children go year, unit, month, unit, day, unit, hour, unit, minute, unit, so
                // starting at the hour picker's index 6 hides the last four views.
                layout.getChildAt(i).setVisibility(View.GONE);
            }
        }
        // Sets bounds and values from the clamped opening date before any listener is attached.
        updateColumns(selected);

        // Every change rebuilds all bounds from the whole selection. Moving the year off the start
        // year widens the month column from starting at the start month to 1..12.
        NumberPicker.OnValueChangeListener listener = (picker, oldVal, newVal) -> updateColumns(readSelected());
        yearPicker.setOnValueChangedListener(listener);
        monthPicker.setOnValueChangedListener(listener);
        dayPicker.setOnValueChangedListener(listener);
        hourPicker.setOnValueChangedListener(listener);
        minutePicker.setOnValueChangedListener(listener);

        // The negative button has no listener, so cancelling only closes the dialog and the
        // handler is not called.
        return new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (handler != null) {
                        // readSelected clamps again, so the time handed over lies in the range.
                        // With no handler, confirming does nothing.
                        handler.handle(new SimpleDateFormat(RESULT_FORMAT, Locale.CHINA).format(readSelected().getTime()));
                    }
                })
                .create();
    }

    private NumberPicker addColumn(LinearLayout layout, String unit, NumberPicker.Formatter formatter) {
        NumberPicker picker = new NumberPicker(context);
        // Keeps the picker's inner text field from taking focus, so values change by scrolling the
        // wheel.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (formatter != null) {
            picker.setFormatter(formatter);
        }
        layout.addView(picker, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tvUnit = new TextView(context);
        tvUnit.setText(unit);
        tvUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Padding is in raw pixels, not dp.
        tvUnit.setPadding(4, 0, 12, 0);
        layout.addView(tvUnit);
        return picker;
    }

    /**
     * The columns' values as a date moved into the range; the day is cut to the month's length.
     */
    private Calendar readSelected() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time, so seconds and milliseconds are zero and only the fields
        // set below count.
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        // Day 1 is set first so getActualMaximum measures the chosen month. A day column on 31
        // with February 2021 chosen yields 28.
        int day = Math.min(dayPicker.getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        calendar.set(Calendar.MINUTE, minutePicker.getValue());
        return clamp(calendar);
    }

    /**
     * Sets each column's range from the range ends and the columns before it, then its value.
     */
    private void updateColumns(Calendar c) {
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Each flag holds only when this column and every earlier one match that range end, so a
        // column is bounded by an end only when all columns before it sit on that end. Example:
        // with start 2020-03-15 08:20 and selection 2020-03-20 09:00, startMonth is true and
        // startDay false, so days begin at 15 and hours at 0.
        boolean startYear = year == startCalendar.get(Calendar.YEAR);
        boolean endYear = year == endCalendar.get(Calendar.YEAR);
        boolean startMonth = startYear && month == startCalendar.get(Calendar.MONTH);
        boolean endMonth = endYear && month == endCalendar.get(Calendar.MONTH);
        boolean startDay = startMonth && day == startCalendar.get(Calendar.DAY_OF_MONTH);
        boolean endDay = endMonth && day == endCalendar.get(Calendar.DAY_OF_MONTH);
        boolean startHour = startDay && hour == startCalendar.get(Calendar.HOUR_OF_DAY);
        boolean endHour = endDay && hour == endCalendar.get(Calendar.HOUR_OF_DAY);

        setColumn(yearPicker, startCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.YEAR), year);
        setColumn(monthPicker, startYear ? startCalendar.get(Calendar.MONTH) + 1 : 1,
                endYear ? endCalendar.get(Calendar.MONTH) + 1 : 12, month + 1);
        // Away from the end month, the day column runs to c's own month length, for example 1..29
        // for February 2020.
        setColumn(dayPicker, startMonth ? startCalendar.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? endCalendar.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH), day);
        setColumn(hourPicker, startDay ? startCalendar.get(Calendar.HOUR_OF_DAY) : 0,
                endDay ? endCalendar.get(Calendar.HOUR_OF_DAY) : 23, hour);
        setColumn(minutePicker, startHour ? startCalendar.get(Calendar.MINUTE) : 0,
                endHour ? endCalendar.get(Calendar.MINUTE) : 59, c.get(Calendar.MINUTE));
    }

    private void setColumn(NumberPicker picker, int min, int max, int value) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // The value is held inside the new bounds, so 31 in a 1..30 column becomes 30.
        picker.setValue(Math.max(min, Math.min(max, value)));
        // Changing the range resets wrapping, so the choice is applied after it.
        picker.setWrapSelectorWheel(isLoop);
    }

    /**
     * Returns a copy of a range end, so a caller changing the result leaves the range unchanged. A
     * value already in range is returned as the same object.
     */
    private Calendar clamp(Calendar calendar) {
        if (calendar.before(startCalendar)) {
            return (Calendar) startCalendar.clone();
        }
        if (calendar.after(endCalendar)) {
            return (Calendar) endCalendar.clone();
        }
        return calendar;
    }

    private static Calendar parse(String time) {
        if (time == null) {
            return null;
        }
        for (String format : INPUT_FORMATS) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
            // Non-lenient, so an impossible date such as "2021-02-30" fails every format and the
            // method returns null, which the callers replace with a default.
            dateFormat.setLenient(false);
            try {
                Calendar calendar = Calendar.getInstance();
                // Surrounding spaces are trimmed off, and the result is in the default time zone.
                calendar.setTime(dateFormat.parse(time.trim()));
                return calendar;
            } catch (ParseException e) {
                // Try the next format.
            }
        }
        return null;
    }
}
