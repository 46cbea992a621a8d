/*
 * Builds a tabs widget from its direct tab children. It applies shared and scrolling attributes,
 * adds each tab built by TabItemBuilder in document order, and applies the selectedIndex attribute
 * only after that. A tab whose build throws is printed and not added.
 */
package app.markup;

import support.AttributeReader;
import support.ComponentFactory;
import com.telnevel.main.javascript.JsTabs;
import com.telnevel.main.ui.FragmentHostWidget;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;
import com.telnevel.main.ui.TabsWidget;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TabsBuilder extends BaseTagParser {

    private void addTab(ImagPage page, TabsWidget tabs, Element tabItemTag) {
        try {
            FragmentHostWidget fragmentHost = (FragmentHostWidget) new TabItemBuilder().build(page, tabs, tabItemTag);
            tabs.addTab(fragmentHost);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element tag) {
        TabsWidget tabs = (TabsWidget) ComponentFactory.create(page, "Tabs", JsTabs.class);
        // Registered as the page's tabs before the tabs are built. Each tab's page body then
        // sees them and, lacking its own <title>, gets status-bar padding.
        page.setTabs(tabs);
        parseInto(tabs, parent, tag);
        tabs.setScrollable(AttributeReader.get(tag, "scrollable"));
        tabs.setSmoothScroll(AttributeReader.get(tag, "smoothScroll"));
        tabs.setOnchangeHandler(AttributeReader.get(tag, "onchange"));
        Elements items = tag.select(">tab");
        for (Element item : items) {
            addTab(page, tabs, item);
        }
        // attr gives an empty string, not null, when selectedIndex is missing, and the index is
        // set only after every tab has been processed.
        tabs.setSelectedIndex(tag.attr("selectedIndex"));
        return tabs;
    }

}
