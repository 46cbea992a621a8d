package com.telnevel.main.ui;

import android.view.View;

import com.telnevel.main.javascript.JsWidget;

import app.ui.util.EventDispatcher;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * One event of a schedule. It has no view of its own: the schedule draws its entry. Times are
 * "HH:mm", "yyyy-MM-dd HH:mm" (seconds may follow) or, for all-day items, "yyyy-MM-dd"; a time
 * without a date falls on whatever day the schedule shows.
 */
public class ScheduleItemWidget extends JsWidget {
    private static final Pattern TIME = Pattern.compile(
            "(?:(\\d{4})-(\\d{1,2})-(\\d{1,2}))?\\s*(?:(\\d{1,2}):(\\d{2})(?::\\d{2})?)?");
    private static final int DAY = 24 * 60;
    /** The day of a time that names none. */
    static final long NO_DAY = Long.MIN_VALUE;

    private String startTime;
    private String endTime;
    private String title;
    private String content;
    private Object onClick;
    private boolean allDay;
    private final Entry entry = new Entry();

    /**
     * arg may be an object with startTime, endTime, title, content, isAllDay and onClick.
     */
    public void jsConstructor(Object arg) {
        super.jsConstructor();
        if (arg instanceof Map) {
            Map options = (Map) arg;
            setStartTime(EventDispatcher.getString(options, "startTime"));
            setEndTime(EventDispatcher.getString(options, "endTime"));
            setTitle(EventDispatcher.getString(options, "title"));
            setContent(EventDispatcher.getString(options, "content"));
            setAllDay(EventDispatcher.getString(options, "isAllDay"));
            setOnClick(EventDispatcher.getProperty(options, "onClick"));
        }
    }

    /**
     * {days since 1970-01-01 or NO_DAY, minute of the day or -1}, or null for text that is no time.
     */
    private static long[] parse(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        Matcher m = TIME.matcher(text.trim());
        if (!m.matches() || (m.group(1) == null && m.group(4) == null)) {
            return null;
        }
        long day = NO_DAY;
        if (m.group(1) != null) {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.clear();
            c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
            day = c.getTimeInMillis() / (DAY * 60000L);
        }
        long minute = m.group(4) == null ? -1 : Integer.parseInt(m.group(4)) * 60 + Integer.parseInt(m.group(5));
        return new long[]{day, minute};
    }

    /**
     * Days since 1970-01-01 of a yyyy-MM-dd date, or NO_DAY.
     */
    static long dayOf(String date) {
        long[] parsed = parse(date);
        return parsed == null ? NO_DAY : parsed[0];
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Object getOnClick() {
        return onClick;
    }

    public void setOnClick(Object onClick) {
        this.onClick = onClick;
    }

    /**
     * "true" in any case makes the item an all-day one.
     */
    public void setAllDay(String allDay) {
        this.allDay = Boolean.parseBoolean(StringUtils.trim(allDay));
    }

    public boolean isFullDay() {
        return allDay;
    }

    public Entry getEntry() {
        return entry;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    protected void setWidgetStyle(StyleSheet style) {
    }

    /**
     * The item as the schedule places it on a day.
     */
    public class Entry {
        public ScheduleItemWidget getItem() {
            return ScheduleItemWidget.this;
        }

        /**
         * The minutes {from, to} of the item on the given day (days since 1970-01-01), cut to
         * 0-1440, or null when it does not fall on that day. A missing end is an hour after the
         * start; an end not after the start on the same date runs into the next day. An all-day
         * item covers the whole of each day from its start date to its end date (either may be
         * left out).
         */
        public int[] minutesOn(long day) {
            long[] start = parse(startTime);
            long[] end = parse(endTime);
            if (allDay) {
                long first = start == null ? NO_DAY : start[0];
                long last = end == null || end[0] == NO_DAY ? (first == NO_DAY ? Long.MAX_VALUE : first) : end[0];
                return day >= first && day <= last ? new int[]{0, DAY} : null;
            }
            if (start == null || start[1] < 0) {
                return null;
            }
            long startDay = start[0] == NO_DAY ? day : start[0];
            long from = startDay * DAY + start[1];
            long to;
            if (end == null || end[1] < 0) {
                to = end != null ? (end[0] + 1) * DAY : from + 60;
            } else {
                to = (end[0] == NO_DAY ? startDay : end[0]) * DAY + end[1];
                if (to < from && (end[0] == NO_DAY || end[0] == startDay)) {
                    to += DAY;
                }
            }
            long dayStart = day * DAY;
            long a = Math.max(from, dayStart);
            long b = Math.min(to, dayStart + DAY);
            if (from >= dayStart + DAY || to <= dayStart) {
                return null;
            }
            return new int[]{(int) (a - dayStart), (int) (b - dayStart)};
        }
    }
}
