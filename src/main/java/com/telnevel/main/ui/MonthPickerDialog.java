/*
 * Wraps the platform date dialog for picking a month only. It opens on day 1 of the given year and
 * month, with the theme and hide helper from YearMonthPickerDialog. After each wheel change is
 * handled by the base class, it sets the fixed title again.
 */
package com.telnevel.main.ui;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * Month-only picker for DatePickerWidget's "month" type: the year and day wheels are hidden.
 */
public class MonthPickerDialog extends DatePickerDialog {

    public MonthPickerDialog(Context context, OnDateSetListener listener, int year, int month) {
        super(context, YearMonthPickerDialog.SPINNER_THEME, listener, year, month, 1);
        YearMonthPickerDialog.hideFields(getDatePicker(), "year", "day");
        setTitle("选择月份");
    }

    @Override
    public void onDateChanged(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
        super.onDateChanged(view, year, month, dayOfMonth);
        setTitle("选择月份");
    }
}
