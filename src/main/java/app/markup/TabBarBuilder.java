/*
 * Builds a tab bar from its direct item children. The controlContents attribute is set first, then
 * the shared attributes, and then each item is built by TabBarItemBuilder and added in order. The
 * bar is refreshed once, after all items are added. An item whose build throws is skipped and its
 * stack trace printed.
 */
package app.markup;

import support.ComponentFactory;
import com.telnevel.main.javascript.JsTabBar;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.TabBarWidget;
import com.telnevel.main.ui.StyledWidget;
import com.telnevel.main.ui.TabBarItemWidget;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TabBarBuilder extends BaseTagParser {

    private void addTabBarItem(ImagPage page, TabBarWidget parent, Element tag) {
        try {
            TabBarItemWidget item = (TabBarItemWidget) new TabBarItemBuilder().build(page, parent, tag);
            parent.addItem(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element tag) {
        TabBarWidget tabBar = (TabBarWidget) ComponentFactory.create(page, "TabBar", JsTabBar.class);
        tabBar.setControlContents(tag.attr("controlContents"));
        parseInto(tabBar, parent, tag);
        Elements items = tag.select(">item");
        for (Element item : items) {
            addTabBarItem(page, tabBar, item);
        }
        tabBar.refresh();
        return tabBar;
    }

}
