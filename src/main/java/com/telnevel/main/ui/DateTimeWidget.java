/*
 * A text input whose value is picked in a DateTimeDialog instead of typed. bindClick, run from
 * jsConstructor, stops keyboard input and opens the picker on focus or click unless the widget is
 * readonly. Each opening builds a new dialog from the current text and the configured pattern and
 * attaches it to the edit text. The pattern defaults to "yyyy-MM-dd HH:mm", and setFormat ignores
 * a null or empty pattern.
 */
package com.telnevel.main.ui;


import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

import util.DateTimeDialog;

public abstract class DateTimeWidget extends TextInputBase {
    private String format = "yyyy-MM-dd HH:mm";
    /**
     * Set only by openPicker, overwritten on each opening and reset to null when parsing fails.
     */
    Date date;
    String text;

    private void openPicker() {
        // With the default format, a readable value is re-rendered in the Chinese-marked pattern
        // before the dialog gets it; other formats and unreadable values pass unchanged, and the
        // dialog starts at now for what it cannot read.
        if (StringUtils.isNotEmpty(getValue())) {
            if (format.equals("yyyy-MM-dd HH:mm")) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    date = formatter.parse(getValue());
                } catch (ParseException e) {
                    e.printStackTrace();
                    date = null;
                }
                // This local formatter shadows the format field only inside this block; the dialog
                // below still gets the field.
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH点mm分");
                text = date != null ? format.format(date) : getValue();
            } else {
                text = getValue();
            }
        } else {
            text = getValue();
        }
        //规定日期格式
        DateTimeDialog dialog = new DateTimeDialog(page.getActivity(), text, format);
        dialog.attach(getEditText());
    }

    private void bindClick() {
        // With focus and cursor off the keyboard does not appear, and a click reaches the picker.
        editText.setFocusable(false);
        editText.setCursorVisible(false);
        editText.setClickable(true);
        editText.setOnFocusChangeListener((view, focused) -> {
            if (focused) {
                if (!isReadonly()) {
                    openPicker();
                }
            }
        });
        editText.setOnClickListener((v) -> {
            if (!isReadonly()) {
                openPicker();
            }
        });
    }

    @Override
    public void setValue(String value) {
        getEditText().setText(value);
    }

    @Override
    public boolean validate() {
        return super.validate();
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
        bindClick();
    }

    public void setFormat(String format) {
        if (StringUtils.isNotEmpty(format)) {
            this.format = format;
        }
    }

    public String getFormat() {
        return format;
    }
}
