/*
 * Builds a multiple-view item. After the shared parsing it sets the item click handler from the
 * onclick attribute, then builds each direct child element through ChildParser, with the item as
 * parent, and adds it in order.
 */
package app.markup;

import support.ChildParser;
import support.ComponentFactory;

import com.telnevel.main.javascript.JsMultipleViewItem;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.MultipleViewItem;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

public class MultipleViewItemTagParser extends BaseTagParser {

    @Override
    public StyledWidget build(ImagPage imagPage, StyledWidget parent, Element element) {
        MultipleViewItem multipleViewItem = (MultipleViewItem) ComponentFactory.create(imagPage, "MultipleViewItem", JsMultipleViewItem.class);
        parseInto(multipleViewItem, parent, element);
        // jsoup's attr returns an empty string for a missing onclick, so an item without a handler
        // receives an empty string rather than null.
        multipleViewItem.setItemOnclick(element.attr("onclick"));
        for (Element child : element.children()) {
            multipleViewItem.addChild(ChildParser.parseChild(imagPage, multipleViewItem, child));
        }
        return multipleViewItem;
    }
}
