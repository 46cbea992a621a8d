/*
 * A text input that cannot be typed into; a tap or focus opens a date dialog and the chosen date
 * is written back as text. bindPicker, run from jsConstructor, wires the edit text, and showDialog
 * seeds the dialog from the current value, parsed with dateFormat, or from the current time. The
 * dialog kind and the output pattern are both chosen by dateType ("month", "yearMonth", anything
 * else), and the shared listener formats the picked date with the pattern for that type. setFormat
 * reads dateType, so setDateType has to be called first for the month patterns to change.
 */
package com.telnevel.main.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;


import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.lang3.StringUtils;

public class DatePickerWidget extends TextInputBase {
    /**
     * Used both to parse the current value when the dialog opens and to format the result for the
     * full-date type.
     */
    private String dateFormat = "yyyy-MM-dd";
    private String monthFormat = "MM";
    private String yearMonthFormat = "yyyy-MM";
    private String dateType;
    /**
     * Shared by all three dialog kinds; month arrives zero-based, the way Calendar.set expects, so
     * with the "MM" pattern the month index 2 formats as "03".
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // Compared case-insensitively; a null or unrecognised dateType falls through to the
            // full-date branch.
            if ("month".equalsIgnoreCase(dateType)) {
                Calendar cal = new GregorianCalendar();
                cal.set(year, month, day);
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat(monthFormat);
                    setValue(formatter.format(cal.getTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("yearMonth".equalsIgnoreCase(dateType)) {
                Calendar cal = new GregorianCalendar();
                cal.set(year, month, day);
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat(yearMonthFormat);
                    setValue(formatter.format(cal.getTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Calendar cal = new GregorianCalendar();
                // cal starts at the current time, so the hour and minute of now are kept, but none
                // of the three patterns print them.
                cal.set(year, month, day);
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
                    setValue(formatter.format(cal.getTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void bindPicker() {
        // Not focusable and no cursor, so the soft keyboard never comes up and the dialog is the
        // only way to change the value.
        editText.setFocusable(false);
        editText.setCursorVisible(false);
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // A readonly widget ignores both focus and click, so the dialog never opens.
                if (!isReadonly()) {
                    showDialog();
                }

            }
        });
        editText.setOnClickListener(view -> {
            if (!isReadonly()) {
                showDialog();
            }
        });
    }

    private void showDialog() {
        Calendar calendar = Calendar.getInstance();
        // The value is parsed with dateFormat whatever the dateType; if parsing fails the stack
        // trace is printed and the calendar stays at the current time.
        if (StringUtils.isNotEmpty(getValue())) {
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
            try {
                Date date = formatter.parse(getValue().trim());
                calendar.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        DatePickerDialog datePickerDialog = null;
        if ("month".equalsIgnoreCase(dateType)) {
            // The month and year-month dialogs take only year and month; the day is not passed in.
            datePickerDialog = new MonthPickerDialog(context, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        } else if ("yearMonth".equalsIgnoreCase(dateType)) {
            datePickerDialog = new YearMonthPickerDialog(context, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        } else {
            datePickerDialog = new DatePickerDialog(context, dateSetListener,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // Only the standard date dialog gets a title.
            datePickerDialog.setTitle("选择日期");
        }
        datePickerDialog.show();
    }

    @Override
    public void setValue(String value) {
        // Writes the text straight into the edit text, which is where the listener's result ends
        // up.
        getEditText().setText(value);
    }

    @Override
    public boolean validate() {
        return super.validate();
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
        bindPicker();
    }

    public void setFormat(String format) {
        if (StringUtils.isNotEmpty(format)) {
            if ("month".equalsIgnoreCase(dateType)) {
                // Only this exact pattern switches the month pattern to its marked form; any other
                // format leaves monthFormat as it was and only replaces dateFormat.
                if (format.equals("yyyy年MM月dd日")) {
                    monthFormat = "MM月";
                }
            }
            if ("yearMonth".equalsIgnoreCase(dateType)) {
                if (format.equals("yyyy年MM月dd日")) {
                    yearMonthFormat = "yyyy年MM月";
                }
            }
            // A null or empty format changes nothing, so the default "yyyy-MM-dd" stays.
            dateFormat = format;
        }
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }
}
