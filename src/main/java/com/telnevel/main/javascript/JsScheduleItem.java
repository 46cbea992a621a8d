/*
 * Exposes a ScheduleItemWidget to scripts as "ScheduleItem", with getters for title, content,
 * start time and end time. The constructor argument goes unchanged to the base jsConstructor.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.ScheduleItemWidget;

public class JsScheduleItem extends ScheduleItemWidget {

    @Override
    public String getClassName() {
        return "ScheduleItem";
    }

    public void jsConstructor(Object arg) {
        super.jsConstructor(arg);
    }

    public String jsGet_content() {
        return getContent();
    }

    public String jsGet_endTime() {
        return getEndTime();
    }

    public String jsGet_startTime() {
        return getStartTime();
    }

    public String jsGet_title() {
        return getTitle();
    }
}
