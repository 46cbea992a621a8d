/*
 * Builds a time input widget, switches off its direct input before the shared parsing, and then
 * sets remember and format from the raw attributes.
 */
package app.markup;

import support.ComponentFactory;

import com.telnevel.main.javascript.JsInputTime;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;
import com.telnevel.main.ui.TimeInput;

import org.jsoup.nodes.Element;

public class InputTimeTagParser extends BaseTagParser {

    @Override
    public StyledWidget build(ImagPage imagPage, StyledWidget parent, Element element) {
        TimeInput timeInput = (TimeInput) ComponentFactory.create(imagPage, "InputTime", JsInputTime.class);
        timeInput.disableInput();
        parseInto(timeInput, parent, element);
        // jsoup's attr returns an empty string, not null, for a missing attribute, so remember and
        // format receive an empty string when absent.
        timeInput.setRemember(element.attr("remember"));
        timeInput.setFormat(element.attr("format"));
        return timeInput;
    }
}
