package com.telnevel.main.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * Year-and-month picker for DatePickerWidget's "yearMonth" type: the day wheel is hidden.
 */
public class YearMonthPickerDialog extends DatePickerDialog {
    /**
     * A Holo dialog theme, whose date picker shows wheels (the only mode where single fields can
     * be hidden).
     */
    @SuppressWarnings("deprecation")
    static final int SPINNER_THEME = AlertDialog.THEME_HOLO_LIGHT;

    public YearMonthPickerDialog(Context context, OnDateSetListener listener, int year, int month) {
        super(context, SPINNER_THEME, listener, year, month, 1);
        hideFields(getDatePicker(), "day");
        setTitle("选择年月");
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        super.onDateChanged(view, year, month, dayOfMonth);
        setTitle("选择年月");
    }

    /**
     * Hides the picker's wheels by their framework ids ("year", "month", "day").
     */
    @SuppressWarnings("deprecation")
    static void hideFields(DatePicker picker, String... fields) {
        picker.setCalendarViewShown(false);
        picker.setSpinnersShown(true);
        for (String field : fields) {
            int id = Resources.getSystem().getIdentifier(field, "id", "android");
            View wheel = id != 0 ? picker.findViewById(id) : null;
            if (wheel != null) {
                wheel.setVisibility(View.GONE);
            }
        }
    }
}
