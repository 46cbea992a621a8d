/*
 * Builds one sliding-menu pane. If the element has a direct tabs child, those tabs are built and
 * registered on the page and the pane gets no body. Otherwise the whole element is built as a page
 * body owned by the pane. Shared attributes are applied with a null parent even when a parent is
 * given.
 */
package app.markup;

import support.ComponentFactory;
import com.telnevel.main.javascript.JsSlidingMenuItem;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;
import com.telnevel.main.ui.TabsWidget;
import com.telnevel.main.ui.SlidingMenuItemView;

import org.jsoup.nodes.Element;

public class SlidingMenuItemBuilder extends BaseTagParser {

    private void addContent(ImagPage page, SlidingMenuItemView view, Element tag) {
        try {
            view.setBody(new PageBuilder().build(page, view, tag));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addTabs(ImagPage page, Element tag) {
        try {
            // TabsBuilder already registers the tabs on the page while it builds, so this stores
            // the same finished widget again.
            page.setTabs((TabsWidget) new TabsBuilder().build(page, null, tag));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element tag) {
        SlidingMenuItemView view = (SlidingMenuItemView) ComponentFactory.create(page, "SlidingMenuItem", JsSlidingMenuItem.class);
        parseInto(view, null, tag);
        Element tabsTag = tag.selectFirst(">tabs");
        if (tabsTag != null) {
            addTabs(page, tabsTag);
            return view;
        } else {
            addContent(page, view, tag);
        }
        return view;
    }

}
