/*
 * Builds a scroll container: parseInto configures it, then every element child is parsed by
 * ChildParser with the scroller as parent and added in document order. Text nodes are not visited,
 * since jsoup children returns elements only.
 */
package app.markup;

import com.telnevel.main.javascript.JsScroller;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.ScrollWidget;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.ChildParser;
import support.ComponentFactory;

public class ScrollerParser extends BaseTagParser {
    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element node) {
        ScrollWidget widget = (ScrollWidget) ComponentFactory.create(page, "Scroller", JsScroller.class);
        parseInto(widget, parent, node);
        for (Element itemNode : node.children()) {
            widget.addChild(ChildParser.parseChild(page, widget, itemNode));
        }
        return widget;
    }
}
