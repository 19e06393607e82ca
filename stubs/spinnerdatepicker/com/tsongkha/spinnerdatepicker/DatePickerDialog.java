// Stand-in for the spinner date picker library (com.tsongkha.spinnerdatepicker), which no registry
// here serves; written from the app's callers only.
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import java.util.Calendar;

/**
 * Dialog holding a DatePicker; OK hands the picked date to the listener, Cancel only closes.
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    /** Months are 0-based, as java.util.Calendar counts them. */
    public interface OnDateSetListener {
        void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker datePicker;
    private final OnDateSetListener callback;

    DatePickerDialog(Context context, int spinnerTheme, OnDateSetListener callback,
                     Calendar defaultDate, Calendar minDate, Calendar maxDate) {
        super(context);
        this.callback = callback;
        datePicker = new DatePicker(spinnerTheme != 0 ? new ContextThemeWrapper(context, spinnerTheme) : context,
                defaultDate, minDate, maxDate);
        setView(datePicker);
        setButton(BUTTON_POSITIVE, "OK", this);
        setButton(BUTTON_NEGATIVE, "Cancel", this);
    }

    public DatePicker getDatePicker() {
        return datePicker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && callback != null) {
            datePicker.clearFocus();
            callback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
        dismiss();
    }
}
