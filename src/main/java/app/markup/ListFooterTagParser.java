/*
 * Builds a list footer container. Each direct child element is built through ChildParser with the
 * footer as its parent and added in document order.
 */
package app.markup;

import support.ChildParser;
import support.ComponentFactory;

import com.telnevel.main.javascript.JsListReuseFooter;
import com.telnevel.main.ui.FooterItem;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

public class ListFooterTagParser extends BaseTagParser {

    @Override
    public StyledWidget build(ImagPage imagPage, StyledWidget parent, Element element) {
        FooterItem footerItem = (FooterItem) ComponentFactory.create(imagPage, "ListFooter", JsListReuseFooter.class);
        parseInto(footerItem, parent, element);
        // children() yields only element children, so text sitting directly in the footer is not
        // turned into a child widget by this loop.
        for (Element child : element.children()) {
            footerItem.addChild(ChildParser.parseChild(imagPage, footerItem, child));
        }
        return footerItem;
    }
}
