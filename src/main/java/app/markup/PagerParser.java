/*
 * Builds a pager view from markup. The pager is created and configured from the element's
 * attributes, and each direct item child becomes a pager item through PagerItemTagParser. The
 * pager is then given its selected index, rendered and refreshed.
 */
package app.markup;

import com.telnevel.main.javascript.JsPager;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.PagerItem;
import com.telnevel.main.ui.PagerView;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.AttributeReader;
import support.ComponentFactory;

public class PagerParser extends BaseTagParser {
    private void addItem(ImagPage page, PagerView pager, Element node) {
        // An item that throws is printed and skipped, so the remaining items are still added and
        // the pager still builds.
        try {
            PagerItem item = (PagerItem) new PagerItemTagParser().build(page, pager, node);
            item.setTag("pager-item");
            pager.addItem(item);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element node) {
        PagerView pager = (PagerView) ComponentFactory.create(page, "Pager", JsPager.class);
        String indicator = AttributeReader.getOptionalAttribute(node, "indicator");
        pager.setIndicator(indicator);
        parseInto(pager, parent, node);
        pager.setDirection(AttributeReader.getOptionalAttribute(node, "direction"));
        pager.setScrollable(AttributeReader.getOptionalAttribute(node, "scrollable"));
        pager.setSmoothScroll(AttributeReader.getOptionalAttribute(node, "smoothScroll"));
        pager.setOnChange(AttributeReader.getOptionalAttribute(node, "onchange"));
        for (Element item : node.select(">item")) {
            this.addItem(page, pager, item);
        }
        // The selected index is applied only after the loop, when every item that could be built
        // is already in the pager.
        pager.setSelectedIndex(AttributeReader.getOptionalAttribute(node, "selectedIndex"));
        pager.render();
        pager.refresh();
        return pager;
    }
}
