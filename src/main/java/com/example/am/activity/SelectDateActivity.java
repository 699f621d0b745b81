/*
 * Lets the user pick either a whole month or a start and end day, and returns the choice as text.
 * getIntentData fills the year labels (the current year and the two before it) and the twelve
 * month labels, which initView then hands to the two NumberPickers. The radio group switches
 * between the month panel and the day panel. The day panel fills its two text views from date
 * wheel dialogs. The complete button returns a month or a day range, depending on which radio
 * button is checked.
 */
package com.example.am.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.contrarywind.view.WheelView;
import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;

import java.util.Calendar;

public class SelectDateActivity extends MyBaseActivity implements View.OnClickListener {

    private TextView tvMonthDate;
    private TextView tvComplete;
    private TextView tvCancel;
    private WheelView wheelViewSingleYear;
    private WheelView wheelViewSingleMonth;
    private LinearLayout llYearmonth;
    private LinearLayout llStartDate;
    private LinearLayout llEndDate;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private RadioGroup rgSelectDate;
    private NumberPicker numberPickerYear;
    private NumberPicker numberPickerMonth;
    /**
     * Index 0 is two years back and index 2 is the current year, each label ending in 年.
     */
    private String[] yearArray = new String[3];
    /**
     * Labels 01月 to 12月, so index i stands for month i+1.
     */
    private String[] monthArray = new String[12];
    private String singleMonth;
    private String singleYear;

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.color_primary_white);
        UIUtil.setLightStatusBar(this);
    }

    @Override
    protected void getIntentData(Intent intent) {
        // Starts two years back and steps forward one year per slot, so the array runs from oldest
        // to current.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -2);
        for (int i = 0; i < 3; i++) {
            String year = calendar.get(Calendar.YEAR) + "年";
            yearArray[i] = year;
            calendar.add(Calendar.YEAR, 1);
        }
        for (int i = 0; i < 12; i++) {
            // Months below 10 get a leading zero: i 0 gives 01月 and i 9 gives 10月.
            if (i + 1 < 10) {
                String month = "0" + (i + 1) + "月";
                monthArray[i] = month;
            } else {
                String month = (i + 1) + "月";
                monthArray[i] = month;
            }
        }
    }

    @Override
    protected void initView() {
        tvMonthDate = findViewById(R.id.tv_month_date);
        numberPickerYear = findViewById(R.id.num_year);
        numberPickerYear.setDisplayedValues(yearArray);
        numberPickerYear.setMinValue(0);
        numberPickerYear.setMaxValue(yearArray.length - 1);
        numberPickerYear.setWrapSelectorWheel(false);
        // Opens on the last entry, the current year.
        numberPickerYear.setValue(yearArray.length - 1);
        numberPickerYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                singleYear = yearArray[newVal];
                // In the current year the month picker stops at the current month, because
                // zero-based Calendar.MONTH equals that month's index; earlier years allow all 12.
                // When the cap shrinks, NumberPicker pulls its value down into range, so the label
                // below already reads the adjusted month.
                if (newVal == yearArray.length - 1) {
                    Calendar calendar = Calendar.getInstance();
                    numberPickerMonth.setMaxValue(calendar.get(Calendar.MONTH));
                } else {
                    numberPickerMonth.setMaxValue(monthArray.length - 1);
                }
                // Rebuilds the label from both pickers' current values, e.g. year index 1 and
                // month index 2 gives last year's label followed by 03月.
                tvMonthDate.setText(yearArray[numberPickerYear.getValue()] + monthArray[numberPickerMonth.getValue()]);
            }
        });
        numberPickerMonth = findViewById(R.id.num_month);
        numberPickerMonth.setDisplayedValues(monthArray);
        numberPickerMonth.setMinValue(0);
        Calendar calendar = Calendar.getInstance();
        // Capped at the current month because the year picker opens on the current year.
        numberPickerMonth.setMaxValue(calendar.get(Calendar.MONTH));
        numberPickerMonth.setWrapSelectorWheel(false);
        // Asks for index 11, but with wrapping off NumberPicker clamps to the max just set, so the
        // picker opens on the current month.
        numberPickerMonth.setValue(monthArray.length - 1);
        numberPickerMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                singleMonth = monthArray[newVal];
                tvMonthDate.setText(yearArray[numberPickerYear.getValue()] + monthArray[numberPickerMonth.getValue()]);
            }
        });
        llYearmonth = findViewById(R.id.ll_year_month);
        // Initial label, built only after both pickers have their ranges and values.
        tvMonthDate.setText(yearArray[numberPickerYear.getValue()] + monthArray[numberPickerMonth.getValue()]);
        tvComplete = findViewById(R.id.tv_complete);
        tvComplete.setOnClickListener(this);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        llStartDate = findViewById(R.id.ll_start_date);
        llStartDate.setOnClickListener(this);
        llEndDate = findViewById(R.id.ll_end_date);
        llEndDate.setOnClickListener(this);
        tvStartDate = findViewById(R.id.tv_start_date);
        tvEndDate = findViewById(R.id.tv_end_date);
        rgSelectDate = findViewById(R.id.rg_select_date);
        rgSelectDate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked mode's button takes the highlight colour and its panel is shown,
                // while the other panel is hidden.
                if (checkedId == R.id.rb_month) {
                    ((RadioButton) findViewById(R.id.rb_month)).setTextColor(getResources().getColor(R.color.color_button_primary_default));
                    ((RadioButton) findViewById(R.id.rb_day)).setTextColor(getResources().getColor(R.color.color_text_primary));
                    findViewById(R.id.ll_day).setVisibility(View.GONE);
                    findViewById(R.id.ll_year_month).setVisibility(View.VISIBLE);
                } else {
                    ((RadioButton) findViewById(R.id.rb_month)).setTextColor(getResources().getColor(R.color.color_text_primary));
                    ((RadioButton) findViewById(R.id.rb_day)).setTextColor(getResources().getColor(R.color.color_button_primary_default));
                    findViewById(R.id.ll_day).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_year_month).setVisibility(View.GONE);
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_complete) {
            // Month mode returns the combined label under the key month, read from the pickers
            // rather than from the label view.
            if (((RadioButton) findViewById(R.id.rb_month)).isChecked()) {
                Intent intent = new Intent();
                intent.putExtra("month", yearArray[numberPickerYear.getValue()] + monthArray[numberPickerMonth.getValue()]);
                setResult(Activity.RESULT_OK, intent);

            } else {
                // Day mode needs both days chosen; otherwise a toast asks for a date and the
                // screen stays open with no result set.
                if (tvStartDate.getText().toString().trim().isEmpty() ||
                        tvEndDate.getText().toString().trim().isEmpty()) {
                    ToastUtils.showShort("请选择日期");
                    return;
                }
                Intent intent = new Intent();
                // Returned under the key day as the start text, 至, then the end text, exactly as
                // the date dialogs wrote them.
                intent.putExtra("day", tvStartDate.getText().toString() + "至" + tvEndDate.getText().toString());
                setResult(Activity.RESULT_OK, intent);
            }
            // Reached only after a result has been set in either mode.
            finish();
        } else if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.ll_start_date) {
            TimePickerBuilder timePickerBuilder = new TimePickerBuilder(this, (date, v) -> {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Calendar.MONTH is zero-based, hence the +1. Month and day are not zero-padded
                // here, unlike the month picker labels.
                String startDate = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
                tvStartDate.setText(startDate);
            });
            // The dialog opens on today and uses the button colour for both its submit and cancel
            // buttons.
            timePickerBuilder.setSubmitColor(getResources().getColor(R.color.color_button_primary_default))
                    .setCancelColor(getResources().getColor(R.color.color_button_primary_default))
                    .setDate(Calendar.getInstance())
                    .build()
                    .show();

        } else if (id == R.id.ll_end_date) {
            // Same dialog as for the start date, writing into the end-date view instead.
            TimePickerBuilder timePickerBuilder = new TimePickerBuilder(this, (date, v) -> {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                String endDate = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
                tvEndDate.setText(endDate);
            });
            timePickerBuilder.setSubmitColor(getResources().getColor(R.color.color_button_primary_default))
                    .setCancelColor(getResources().getColor(R.color.color_button_primary_default))
                    .setDate(Calendar.getInstance())
                    .build()
                    .show();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_selectdate;
    }
}
