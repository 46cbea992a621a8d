package app.markup;

import app.ui.util.ChildParser;
import app.ui.util.ComponentFactory;
import com.telnevel.main.javascript.JsBottom;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.JsElement;
import com.telnevel.main.ui.JsValue;

import java.util.List;

import org.jsoup.nodes.Element;

/**
 * Every child element, whatever its tag, is parsed with the bottom as parent and added in order.
 */
public class BottomBuilder extends BaseTagParser {

    @Override
    public JsValue build(ImagPage page, JsValue parent, Element tag) {
        JsElement bottom = (JsElement) ComponentFactory.create(page, "Bottom", JsBottom.class);
        parseInto(bottom, parent, tag);
        List<Element> children = tag.children();
        for (Element child : children) {
            JsValue value = ChildParser.parseChild(page, bottom, child);
            bottom.addChild(value);
        }
        return bottom;
    }

}
