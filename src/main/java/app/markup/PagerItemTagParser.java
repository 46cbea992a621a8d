/*
 * Builds a pager item. It renames the tag to pager-item before the shared parsing, sets the
 * selected state from the selected attribute, and then builds each direct child element through
 * ChildParser and adds it in order.
 */
package app.markup;

import support.AttributeReader;
import support.ChildParser;
import support.ComponentFactory;

import com.telnevel.main.javascript.JsPagerItem;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.PagerItem;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

public class PagerItemTagParser extends BaseTagParser {

    @Override
    public StyledWidget build(ImagPage imagPage, StyledWidget parent, Element element) {
        PagerItem pagerItem = (PagerItem) ComponentFactory.create(imagPage, "PagerItem", JsPagerItem.class);
        // The rename changes the jsoup element itself, so parseXmlNode and any later code holding
        // this element see pager-item.
        element.tagName("pager-item");
        parseInto(pagerItem, parent, element);
        pagerItem.setSelected(AttributeReader.readAttr(element, "selected"));
        for (Element child : element.children()) {
            pagerItem.addChild(ChildParser.parseChild(imagPage, pagerItem, child));
        }
        return pagerItem;
    }
}
