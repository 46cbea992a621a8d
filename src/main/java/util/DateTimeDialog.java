package util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Date and time picker for a text field or a script callback: a date dialog, then a time dialog,
 * and the chosen moment is written into the field (or handed on) in the given format. A format
 * without date letters skips the date dialog, one without time letters skips the time dialog.
 */
public class DateTimeDialog {
    /**
     * DateTimeWidget hands the value over in this pattern when its format is the default one.
     */
    private static final String DISPLAY_PATTERN = "yyyy年MM月dd日HH点mm分";
    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm";

    private final Activity activity;
    private final String format;
    private final Calendar calendar = Calendar.getInstance();

    /**
     * @param initialText the current value, in the display pattern or in format; empty or
     *                    unreadable text starts at now
     */
    public DateTimeDialog(Activity activity, String initialText, String format) {
        this.activity = activity;
        this.format = StringUtils.isNotEmpty(format) ? format : DEFAULT_FORMAT;
        Date date = parse(initialText, DISPLAY_PATTERN);
        if (date == null) {
            date = parse(initialText, this.format);
        }
        if (date != null) {
            calendar.setTime(date);
        }
    }

    private static Date parse(String text, String pattern) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            formatter.setLenient(false);
            return formatter.parse(text.trim());
        } catch (ParseException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Receives the chosen moment, formatted. */
    public interface OnPickedListener {
        void onPicked(String text);
    }

    /**
     * Opens the dialogs for the field.
     */
    public void attach(final EditText editText) {
        show(new OnPickedListener() {
            @Override
            public void onPicked(String text) {
                editText.setText(text);
            }
        });
    }

    /**
     * Opens the dialogs; the listener gets the chosen moment unless the format is invalid.
     */
    public void show(final OnPickedListener listener) {
        boolean hasDate = StringUtils.containsAny(format, 'y', 'M', 'd', 'D', 'E');
        boolean hasTime = StringUtils.containsAny(format, 'H', 'h', 'k', 'K', 'm', 's');
        if (!hasDate && !hasTime) {
            hasDate = true;
            hasTime = true;
        }
        if (hasDate) {
            final boolean thenTime = hasTime;
            DatePickerDialog dateDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    calendar.set(year, month, day);
                    if (thenTime) {
                        showTime(listener);
                    } else {
                        write(listener);
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dateDialog.setTitle("选择日期");
            dateDialog.show();
        } else {
            showTime(listener);
        }
    }

    private void showTime(final OnPickedListener listener) {
        TimePickerDialog timeDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                write(listener);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        timeDialog.setTitle("选择时间");
        timeDialog.show();
    }

    private void write(OnPickedListener listener) {
        try {
            listener.onPicked(new SimpleDateFormat(format).format(calendar.getTime()));
        } catch (IllegalArgumentException e) {
            // An invalid pattern reports nothing.
            e.printStackTrace();
        }
    }
}
