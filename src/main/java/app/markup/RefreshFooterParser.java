/*
 * Builds a refresh footer container: parseInto configures it first, then every element child is
 * parsed by ChildParser with the footer as parent and added in document order.
 */
package app.markup;

import com.telnevel.main.javascript.JsRefreshFooter;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.RefreshFooterWidget;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.ChildParser;
import support.ComponentFactory;

public class RefreshFooterParser extends BaseTagParser {
    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element node) {
        RefreshFooterWidget widget = (RefreshFooterWidget) ComponentFactory.create(page, "RefreshFooter", JsRefreshFooter.class);
        parseInto(widget, parent, node);
        // Here children are added after parseInto, the reverse of the order in the header parser.
        for (Element itemNode : node.children()) {
            widget.addChild(ChildParser.parseChild(page, widget, itemNode));
        }
        return widget;
    }
}
