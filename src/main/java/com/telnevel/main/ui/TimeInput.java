/*
 * Turns the text field into a trigger for a 24-hour time picker instead of a typed entry. The
 * field is made non-focusable and cursorless, and a tap opens a TimePickerDialog preset to the
 * current hour and minute, unless the field is read-only. The chosen time is written back through
 * setValue, formatted with timeFormat (HH:mm:ss unless setFormat supplies another pattern). A
 * pattern that fails to format is caught and printed, and the field is left unchanged.
 */
package com.telnevel.main.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.commons.lang3.StringUtils;

public abstract class TimeInput extends TextInputBase {



    private void setUpPicker(){
        // Because the field cannot take focus, taps reach the click listener and keyboard input is
        // not offered.
        editText.setFocusable(false);
        editText.setCursorVisible(false);
        editText.setClickable(true);

        //为editText设置监听事件
        editText.setOnFocusChangeListener((view,hasFocus)->{
            if(hasFocus && !isReadonly()) showTimePicker();
        });
        editText.setOnClickListener((view) ->{
            if(!isReadonly()) showTimePicker();
        });
    }

    //时间选择器函数
    private void showTimePicker(){
        // 初始化Calendar日历对象
        Calendar mCalendar = Calendar.getInstance();
        // The final true argument makes the picker use a 24-hour clock.
        TimePickerDialog mTimePicker = new TimePickerDialog(context, timeSetListener,
        mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE),true);
        mTimePicker.setTitle("选择时间");
        //显示TimePickerDialog组件
        mTimePicker.show();
    }

    //时间选择器监听
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // 通过Calendar获取系统时间
            Calendar calendar = new GregorianCalendar();
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);

            try{
                // The pattern is read each time a time is picked, so a format set after
                // construction applies to the next pick.
                SimpleDateFormat format = new SimpleDateFormat(timeFormat);
                setValue(format.format(calendar.getTime()));
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    public void setValue(String value) {
        getEditText().setText(value);
    }

    private String timeFormat = "HH:mm:ss";

    @Override
    public boolean validate() {
        return super.validate();
    }

    @Override
    public void jsConstructor(){
        super.jsConstructor();
        setUpPicker();
    }

    public void setFormat(String format) {
        // Null or empty text keeps the current pattern.
        if(StringUtils.isNotEmpty(format)) this.timeFormat = format;
    }
}
