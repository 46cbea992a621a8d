/*
 * Creates a radio button widget and configures it entirely through the shared parseInto handling,
 * reading no attributes of its own and no children.
 */
package app.markup;

import com.telnevel.main.javascript.JsRadioButton;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.RadioWidget;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.ComponentFactory;

public class RadioParser extends BaseTagParser {
    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element node) {
        RadioWidget button = (RadioWidget) ComponentFactory.create(page, "Radio", JsRadioButton.class);
        parseInto(button, parent, node);
        return button;
    }
}
