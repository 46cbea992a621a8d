/*
 * Creates a text area through the component factory and applies the element's attributes through
 * parseInto under the given parent; child elements and text are not read here.
 */
package app.markup;

import support.ComponentFactory;
import com.telnevel.main.javascript.JsTextArea;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;
import com.telnevel.main.ui.TextAreaWidget;

import org.jsoup.nodes.Element;

public class TextAreaBuilder extends BaseTagParser {

    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element tag) {
        TextAreaWidget inputWidget = (TextAreaWidget) ComponentFactory.create(page, "TextArea", JsTextArea.class);
        parseInto(inputWidget, parent, tag);
        return inputWidget;
    }

}
