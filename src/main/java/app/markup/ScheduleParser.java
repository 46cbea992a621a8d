/*
 * Builds a schedule widget: parseInto and three optional attributes configure it. Each direct
 * child whose tag is exactly item then becomes a schedule item added in document order; other
 * children are ignored.
 */
package app.markup;

import com.telnevel.main.javascript.JsSchedule;
import com.telnevel.main.javascript.JsScheduleItem;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.ScheduleItemWidget;
import com.telnevel.main.ui.ScheduleWidget;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.AttributeReader;
import support.ComponentFactory;

public class ScheduleParser extends BaseTagParser {
    /**
     * Items are built here rather than by ScheduleItemParser, so the element keeps its tag and
     * each value comes from jsoup attr, which yields an empty string for a missing attribute,
     * instead of from AttributeReader.
     */
    private void addScheduleItem(ImagPage page, ScheduleWidget schedule, Element childNode) {
        ScheduleItemWidget scheduleItem = (ScheduleItemWidget) ComponentFactory.create(page, "ScheduleItem", JsScheduleItem.class);
        parseInto(scheduleItem, schedule, childNode);
        scheduleItem.setStartTime(childNode.attr("startTime"));
        scheduleItem.setEndTime(childNode.attr("endTime"));
        scheduleItem.setOnClick(childNode.attr("onClick"));
        scheduleItem.setTitle(childNode.attr("title"));
        scheduleItem.setContent(childNode.attr("content"));
        scheduleItem.setAllDay(childNode.attr("isAllDay"));
        // The item is added only after all its fields are set, with parseInto having received the
        // schedule as parent.
        schedule.addItem(scheduleItem);
    }

    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element node) {
        ScheduleWidget schedule = (ScheduleWidget) ComponentFactory.create(page, "Schedule", JsSchedule.class);
        parseInto(schedule, parent, node);
        schedule.setDate(AttributeReader.getOptionalAttribute(node, "date"));
        schedule.setOnClick(AttributeReader.getOptionalAttribute(node, "onclick"));
        schedule.setOnDateClick(AttributeReader.getOptionalAttribute(node, "ondateclick"));
        for (Element childNode : node.children()) {
            String tagName = childNode.tagName();
            if ("item".equals(tagName)) {
                this.addScheduleItem(page, schedule, childNode);
            }
        }
        return schedule;
    }
}
