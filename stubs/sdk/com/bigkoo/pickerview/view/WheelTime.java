// Stand-in for bigkoo Android-PickerView's WheelTime (not served by Maven Central).
// A small working replacement: the wheels (year, month, day, hour, minute, as the type shows them) are
// android.widget.NumberPicker wheels added to the given container; getTime() gives the picked time as
// "yyyy-MM-dd HH:mm", which dateFormat parses.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.TimePickerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WheelTime {

    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private static final int START_YEAR = 1990;
    private static final int END_YEAR = 2100;

    private final View view;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private final NumberPicker hour;
    private final NumberPicker minute;

    public WheelTime(View view, TimePickerView.Type type) {
        this.view = view;
        year = wheel(START_YEAR, END_YEAR);
        month = wheel(1, 12);
        day = wheel(1, 31);
        hour = wheel(0, 23);
        minute = wheel(0, 59);
        NumberPicker.OnValueChangeListener daysFollow = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        year.setOnValueChangedListener(daysFollow);
        month.setOnValueChangedListener(daysFollow);
        boolean showDate = type != TimePickerView.Type.HOURS_MINS;
        year.setVisibility(showDate && type != TimePickerView.Type.MONTH_DAY_HOUR_MIN ? View.VISIBLE : View.GONE);
        month.setVisibility(showDate ? View.VISIBLE : View.GONE);
        day.setVisibility(showDate && type != TimePickerView.Type.YEAR_MONTH ? View.VISIBLE : View.GONE);
        boolean showTime = type == TimePickerView.Type.ALL || type == TimePickerView.Type.HOURS_MINS
                || type == TimePickerView.Type.MONTH_DAY_HOUR_MIN;
        hour.setVisibility(showTime ? View.VISIBLE : View.GONE);
        minute.setVisibility(showTime ? View.VISIBLE : View.GONE);
        if (view instanceof LinearLayout) {
            ((LinearLayout) view).setOrientation(LinearLayout.HORIZONTAL);
        }
        // The library's WheelTime finds its wheels already inside view by id; here they are
        // created and appended, so view must be a ViewGroup or this cast throws.
        ViewGroup container = (ViewGroup) view;
        NumberPicker[] wheels = {year, month, day, hour, minute};
        for (NumberPicker wheel : wheels) {
            container.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private NumberPicker wheel(int min, int max) {
        NumberPicker picker = new NumberPicker(view.getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** month counts from 0, as Calendar.MONTH does. */
    public void setPicker(int year, int month, int day, int h, int m) {
        this.year.setMinValue(Math.min(START_YEAR, year));
        this.year.setMaxValue(Math.max(END_YEAR, year));
        this.year.setValue(year);
        this.month.setValue(month + 1);
        updateDayRange();
        this.day.setValue(day);
        this.hour.setValue(h);
        this.minute.setValue(m);
    }

    public void setCyclic(boolean cyclic) {
        year.setWrapSelectorWheel(cyclic);
        month.setWrapSelectorWheel(cyclic);
        day.setWrapSelectorWheel(cyclic);
        hour.setWrapSelectorWheel(cyclic);
        minute.setWrapSelectorWheel(cyclic);
    }

    public String getTime() {
        return String.format("%04d-%02d-%02d %02d:%02d", year.getValue(), month.getValue(), day.getValue(),
                hour.getValue(), minute.getValue());
    }
}
