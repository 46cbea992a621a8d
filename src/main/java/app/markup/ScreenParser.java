/*
 * Builds a single screen. parseInto configures it, and its style is set from the optional style
 * attribute. Each element child is parsed by the two-argument ChildParser.parseChild, which
 * receives no parent, and then added to the screen.
 */
package app.markup;

import com.telnevel.main.javascript.JsScreen;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.ScreenWidget;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.AttributeReader;
import support.ChildParser;
import support.ComponentFactory;

public class ScreenParser extends BaseTagParser {
    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element node) {
        ScreenWidget screen = (ScreenWidget) ComponentFactory.create(page, "Screen", JsScreen.class);
        parseInto(screen, parent, node);
        screen.setStyle(AttributeReader.getOptionalAttribute(node, "style"));
        for (Element item : node.children()) {
            screen.addChild(ChildParser.parseChild(page, item));
        }
        return screen;
    }
}
