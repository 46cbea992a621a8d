/*
 * Builds a screens container whose direct screen children each become a screen widget. The
 * indicatorIcon attribute is passed to setImages, and children with any other tag are skipped.
 */
package app.markup;

import com.telnevel.main.javascript.JsScreen;
import com.telnevel.main.javascript.JsScreens;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.ScreenWidget;
import com.telnevel.main.ui.ScreensWidget;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.ChildParser;
import support.ComponentFactory;

public class ScreensParser extends BaseTagParser {
    private void addScreen(ScreensWidget pager, Element node) {
        ScreenWidget screen = (ScreenWidget) ComponentFactory.create(pager.getPage(), "Screen", JsScreen.class);
        // Each screen goes through parseInto with a null parent and takes its style straight from
        // jsoup attr, which is empty when missing. It is added to the container only after its own
        // children are parsed without a parent.
        parseInto(screen, null, node);
        screen.setStyle(node.attr("style"));
        for (Element item : node.children()) {
            screen.addChild(ChildParser.parseChild(pager.getPage(), item));
        }
        pager.addItem(screen);
    }

    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element node) {
        ScreensWidget pager = (ScreensWidget) ComponentFactory.create(page, "Screens", JsScreens.class);
        parseInto(pager, parent, node);
        pager.setImages(node.attr("indicatorIcon"));
        for (Element item : node.children()) {
            String nodeName = item.tagName();
            if ("screen".equals(nodeName)) {
                this.addScreen(pager, item);
            }
        }
        return pager;
    }
}
