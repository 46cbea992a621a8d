/*
 * Builds a bottom widget from a bottom element. The factory creates the widget, parseInto applies
 * the element's shared attributes, and each child element is then parsed with the bottom widget as
 * its parent.
 */
package app.markup;

import support.ChildParser;
import support.ComponentFactory;
import com.telnevel.main.javascript.JsBottom;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.BottomWidget;
import com.telnevel.main.ui.StyledWidget;

import java.util.List;

import org.jsoup.nodes.Element;

public class BottomBuilder extends BaseTagParser {

    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element tag) {
        BottomWidget bottom = (BottomWidget) ComponentFactory.create(page, "Bottom", JsBottom.class);
        parseInto(bottom, parent, tag);
        List<Element> children = tag.children();
        for (Element child : children) {
            StyledWidget value = ChildParser.parseChild(page, bottom, child);
            // Children are appended in document order, so their on-screen order follows the
            // markup.
            bottom.addChild(value);
        }
        return bottom;
    }

}
