// Stand-in for the spinner date picker library (com.tsongkha.spinnerdatepicker), which no registry
// here serves; written from the app's callers only.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Day, month (1-12 on screen) and year spinners, kept within the optional min and max dates.
 */
public class DatePicker extends LinearLayout {

    private final NumberPicker dayPicker, monthPicker, yearPicker;
    private final Calendar minDate, maxDate;
    private Calendar date;

    DatePicker(Context context, Calendar date, Calendar minDate, Calendar maxDate) {
        super(context);
        this.minDate = minDate;
        this.maxDate = maxDate;
        dayPicker = addPicker();
        monthPicker = addPicker();
        yearPicker = addPicker();
        setDate(date);
    }

    private NumberPicker addPicker() {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker changed, int oldValue, int newValue) {
                Calendar picked = (Calendar) date.clone();
                picked.set(Calendar.DAY_OF_MONTH, 1);
                picked.set(Calendar.YEAR, yearPicker.getValue());
                picked.set(Calendar.MONTH, monthPicker.getValue() - 1);
                picked.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getValue(), picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
                setDate(picked);
            }
        });
        addView(picker);
        return picker;
    }

    /** Shows the date, moved into [min, max], and narrows each spinner to what stays in range. */
    void setDate(Calendar wanted) {
        date = (Calendar) wanted.clone();
        if (minDate != null && date.before(minDate)) {
            date = (Calendar) minDate.clone();
        }
        if (maxDate != null && date.after(maxDate)) {
            date = (Calendar) maxDate.clone();
        }
        int year = getYear(), month = getMonth();
        boolean minYear = minDate != null && year == minDate.get(Calendar.YEAR);
        boolean maxYear = maxDate != null && year == maxDate.get(Calendar.YEAR);
        boolean minMonth = minYear && month == minDate.get(Calendar.MONTH);
        boolean maxMonth = maxYear && month == maxDate.get(Calendar.MONTH);
        setRange(yearPicker, minDate != null ? minDate.get(Calendar.YEAR) : year - 100,
                maxDate != null ? maxDate.get(Calendar.YEAR) : year + 100, year);
        setRange(monthPicker, minYear ? minDate.get(Calendar.MONTH) + 1 : 1,
                maxYear ? maxDate.get(Calendar.MONTH) + 1 : 12, month + 1);
        setRange(dayPicker, minMonth ? minDate.get(Calendar.DAY_OF_MONTH) : 1,
                maxMonth ? maxDate.get(Calendar.DAY_OF_MONTH) : date.getActualMaximum(Calendar.DAY_OF_MONTH), getDayOfMonth());
    }

    private static void setRange(NumberPicker picker, int min, int max, int value) {
        // Widen first, so that the new range may lie wholly above or below the old one.
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setMinValue(min);
        picker.setValue(value);
    }

    public int getYear() {
        return date.get(Calendar.YEAR);
    }

    /** 0-based, as java.util.Calendar counts months. */
    public int getMonth() {
        return date.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return date.get(Calendar.DAY_OF_MONTH);
    }
}
