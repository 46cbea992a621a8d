/*
 * Builds a standalone schedule item widget, reading its time range, click handler, title, content
 * and all-day flag after the shared parseInto handling.
 */
package app.markup;

import com.telnevel.main.javascript.JsScheduleItem;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.ScheduleItemWidget;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.AttributeReader;
import support.ComponentFactory;

public class ScheduleItemParser extends BaseTagParser {
    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element node) {
        ScheduleItemWidget widget = (ScheduleItemWidget) ComponentFactory.create(page, "ScheduleItem", JsScheduleItem.class);
        // The element is renamed to schedule-item before parseInto, so parseInto sees that tag and
        // the caller's document keeps the new name; title and content go through getAttribute, the
        // rest through getOptionalAttribute.
        node.tagName("schedule-item");
        parseInto(widget, parent, node);
        widget.setStartTime(AttributeReader.getOptionalAttribute(node, "startTime"));
        widget.setEndTime(AttributeReader.getOptionalAttribute(node, "endTime"));
        widget.setOnClick(AttributeReader.getOptionalAttribute(node, "onClick"));
        widget.setTitle(AttributeReader.getAttribute(node, "title"));
        widget.setContent(AttributeReader.getAttribute(node, "content"));
        widget.setAllDay(AttributeReader.getOptionalAttribute(node, "isAllDay"));
        return widget;
    }
}
