/*
 * Builds a refresh header container: its element children are parsed by ChildParser with the
 * header as parent and added before parseInto configures the header itself.
 */
package app.markup;

import com.telnevel.main.javascript.JsRefreshHeader;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.RefreshHeaderWidget;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.ChildParser;
import support.ComponentFactory;

public class RefreshHeaderParser extends BaseTagParser {
    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element node) {
        RefreshHeaderWidget widget = (RefreshHeaderWidget) ComponentFactory.create(page, "RefreshHeader", JsRefreshHeader.class);
        for (Element itemNode : node.children()) {
            widget.addChild(ChildParser.parseChild(page, widget, itemNode));
        }
        // Runs after the children exist, unlike the footer parser, where parseInto comes first.
        parseInto(widget, parent, node);
        return widget;
    }
}
