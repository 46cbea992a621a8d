/*
 * Exposes a ScheduleWidget to scripts as "Schedule". Added items are split between the pinned and
 * regular lists, and the renderer is refreshed after each add or clear.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.ScheduleItemWidget;
import com.telnevel.main.ui.ScheduleWidget;
import com.telnevel.main.view.ScheduleEventView;

public class JsSchedule extends ScheduleWidget {

    @Override
    public String getClassName() {
        return "Schedule";
    }

    public void jsConstructor(Object arg) {
        super.jsConstructor(arg);
    }

    public void jsFunction_add(ScheduleItemWidget item) {
        (item.isFullDay() ? pinnedItems : items).add(item.getEntry());
        renderer.refresh();
    }

    public void jsFunction_clear() {
        pinnedItems.clear();
        for (ScheduleEventView itemView : itemViews) {
            container.removeView(itemView);
        }
        items.clear();
        // The refresh runs last, after pinnedItems and items have been emptied and the item views
        // removed from the container.
        renderer.refresh();
    }

    public String jsGet_date() {
        return getDate();
    }

    public void jsSet_date(Object date) {
        setDate(date + "");
    }
}
