/*
 * Builds a paged container whose pages are its direct content children. Each page is built by
 * ContentBuilder with the pager as parent and added in order. Scrolling, touch and change-handler
 * attributes are set before the pages are built, and the selected index after.
 */
package app.markup;

import support.AttributeReader;
import support.ComponentFactory;
import com.telnevel.main.javascript.JsContents;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;
import com.telnevel.main.ui.ContentsWidget;
import com.telnevel.main.ui.RefreshScrollContainer;

import java.util.List;

import org.jsoup.nodes.Element;

public class ContentsBuilder extends BaseTagParser {
    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element tag) {
        ContentsWidget pager = (ContentsWidget) ComponentFactory.create(page, "Contents", JsContents.class);
        parseInto(pager, parent, tag);

        pager.setScrollable(AttributeReader.get(tag, "scrollable"));
        pager.setTouchEnabled(AttributeReader.get(tag, "smoothScroll"));
        pager.setOnChange(AttributeReader.get(tag, "onchange"));

        // Child elements other than content are never turned into pages.
        List<Element> children = tag.select(">content");
        for (Element child : children) {
            RefreshScrollContainer scrollWidget = (RefreshScrollContainer) new ContentBuilder().build(page, pager, child);
            pager.addPage(scrollWidget);
        }
        // Applied after the loop, once every page built without error has been added.
        pager.setCurrentPageInstant(AttributeReader.get(tag, "selectedIndex"));
        return pager;
    }
}
