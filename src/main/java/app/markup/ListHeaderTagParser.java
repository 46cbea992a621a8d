/*
 * Builds a list header container. After the shared parsing, each direct child element is built
 * through ChildParser with the header as its parent and added in document order.
 */
package app.markup;

import support.ChildParser;
import support.ComponentFactory;

import com.telnevel.main.javascript.JsListReuseHeader;
import com.telnevel.main.ui.HeaderItem;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

public class ListHeaderTagParser extends BaseTagParser {

    @Override
    public StyledWidget build(ImagPage imagPage, StyledWidget parent, Element element) {
        HeaderItem headerItem = (HeaderItem) ComponentFactory.create(imagPage, "ListHeader", JsListReuseHeader.class);
        parseInto(headerItem, parent, element);
        // Only element children are visited; text nodes directly inside the header do not become
        // child widgets here.
        for (Element child : element.children()) {
            headerItem.addChild(ChildParser.parseChild(imagPage, headerItem, child));
        }
        return headerItem;
    }
}
