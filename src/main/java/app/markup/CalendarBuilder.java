/*
 * Creates a calendar widget through the component factory and applies the calendar element's
 * attributes to it through parseInto, under the given parent; the element's children are not read.
 */
package app.markup;

import support.ComponentFactory;
import com.telnevel.main.javascript.JsCalendar;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;
import com.telnevel.main.ui.CalendarWidget;

import org.jsoup.nodes.Element;

public class CalendarBuilder extends BaseTagParser {

    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element tag) {
        CalendarWidget calendarWidget = (CalendarWidget) ComponentFactory.create(page, "Calendar", JsCalendar.class);
        parseInto(calendarWidget, parent, tag);
        return calendarWidget;
    }

}
