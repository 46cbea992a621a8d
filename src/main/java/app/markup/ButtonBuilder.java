/*
 * Builds a button widget from a button element, with its label taken from the element's text and
 * its icon from the icon attribute, before parseInto applies the shared attributes.
 */
package app.markup;

import support.AttributeReader;
import support.ComponentFactory;
import app.ui.util.StringConverter;
import com.telnevel.main.javascript.JsButton;
import com.telnevel.main.ui.ButtonComponent;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

public class ButtonBuilder extends BaseTagParser {

    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element tag) {
        ButtonComponent button = (ButtonComponent) ComponentFactory.create(page, "Button", JsButton.class);
        // jsoup's text() joins the text of the element and all its descendants, with whitespace
        // normalized, and that text is then converted.
        button.setText(StringConverter.toText(tag.text()));
        button.setIcon(AttributeReader.get(tag, "icon"));
        parseInto(button, parent, tag);
        return button;
    }

}
