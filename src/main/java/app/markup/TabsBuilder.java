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

/**
 * Builds the tabs container from its direct <tab> children.
 */
public class TabsBuilder extends BaseTagParser {

    /**
     * A failing tab is printed and skipped.
     */
    private void addTab(ImagPage page, TabsWidget pageListener, Element tabItemTag) {
        try {
            FragmentHostWidget fragmentHost = (FragmentHostWidget) new TabItemBuilder().build(page, pageListener, tabItemTag);
            pageListener.addTab(fragmentHost);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element tag) {
        TabsWidget pageListener = (TabsWidget) ComponentFactory.create(page, "Tabs", JsTabs.class);
        // Registered as the page listener before the tabs are built. Each tab's page body then
        // sees a listener and, lacking its own <title>, gets status-bar padding.
        page.setPageListener(pageListener);
        parseInto(pageListener, parent, tag);
        pageListener.setScrollable(AttributeReader.get(tag, "scrollable"));
        pageListener.setSmoothScroll(AttributeReader.get(tag, "smoothScroll"));
        pageListener.setOnchangeHandler(AttributeReader.get(tag, "onchange"));
        Elements items = tag.select(">tab");
        for (Element item : items) {
            addTab(page, pageListener, item);
        }
        // Applied after all tabs exist; the raw attribute is passed, empty when absent.
        pageListener.setSelectedIndex(tag.attr("selectedIndex"));
        return pageListener;
    }

}
