package app.markup;

import app.ui.util.ComponentFactory;
import com.telnevel.main.javascript.JsCalendar;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.JsValue;
import com.telnevel.main.ui.PagerAdapter;

import org.jsoup.nodes.Element;

/**
 * Configured entirely by parseInto; children are not read here.
 */
public class CalendarBuilder extends BaseTagParser {

    @Override
    public JsValue build(ImagPage page, JsValue parent, Element tag) {
        PagerAdapter calendarWidget = (PagerAdapter) ComponentFactory.create(page, "Calendar", JsCalendar.class);
        parseInto(calendarWidget, parent, tag);
        return calendarWidget;
    }

}
