/*
 * Builds a text label: the factory creates it under the Label name with its script class, and
 * parseInto applies the element's attributes and XML parsing before the widget is returned.
 */
package app.markup;

import support.ComponentFactory;

import com.telnevel.main.javascript.JsLabel;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;
import com.telnevel.main.ui.TextLabel;

import org.jsoup.nodes.Element;

public class LabelTagParser extends BaseTagParser {

    @Override
    public StyledWidget build(ImagPage imagPage, StyledWidget parent, Element element) {
        TextLabel textLabel = (TextLabel) ComponentFactory.create(imagPage, "Label", JsLabel.class);
        parseInto(textLabel, parent, element);
        return textLabel;
    }
}
