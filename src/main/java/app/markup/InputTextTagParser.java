/*
 * Builds a text input widget: the factory creates it under the InputText name with its script
 * class, and parseInto applies the element's attributes and XML parsing before it is returned.
 */
package app.markup;

import support.ComponentFactory;

import com.telnevel.main.javascript.JsInputText;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;
import com.telnevel.main.ui.TextInputBase;

import org.jsoup.nodes.Element;

public class InputTextTagParser extends BaseTagParser {

    @Override
    public StyledWidget build(ImagPage imagPage, StyledWidget parent, Element element) {
        TextInputBase inputWidget = (TextInputBase) ComponentFactory.create(imagPage, "InputText", JsInputText.class);
        parseInto(inputWidget, parent, element);
        return inputWidget;
    }
}
