/*
 * Builds a sliding menu with up to three panes, each made from one child element by
 * SlidingMenuItemBuilder. Panes are first taken from positional item children, then from named
 * left, center and right children, which override them. The layout mode is derived last from which
 * side panes exist. A pane whose build throws is stored as null, so it counts as absent when the
 * mode is chosen.
 */
package app.markup;

import support.AttributeReader;
import support.ComponentFactory;
import com.telnevel.main.javascript.JsSlidingMenu;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;
import com.telnevel.main.ui.SlidingMenuWidget;
import com.telnevel.main.ui.SlidingMenuItemView;
import com.telnevel.main.view.SlidingMenuLayout;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SlidingMenuBuilder extends BaseTagParser {

    private SlidingMenuItemView buildMenuItem(SlidingMenuWidget loader, Element tag) {
        try {
            SlidingMenuItemView menuItem = (SlidingMenuItemView) new SlidingMenuItemBuilder().build(loader.getPage(), loader, tag);
            return menuItem;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element tag) {
        SlidingMenuWidget loader = (SlidingMenuWidget) ComponentFactory.create(page, "SlidingMenu", JsSlidingMenu.class);
        loader.setTouchMode(AttributeReader.get(tag, "touchMode"));
        loader.setOnopenHandler(AttributeReader.get(tag, "onopen"));
        loader.setOnclose(AttributeReader.get(tag, "onclose"));
        parseInto(loader, parent, tag);
        Elements items = tag.select(">item");
        // With two or more item children, the first becomes the left pane and the second the
        // center. A third or later item is ignored, and a single item builds nothing; for example,
        // three items give left from items[0] and center from items[1].
        if (items.size() > 1) {
            loader.getSlidingMenu().setMode(SlidingMenuLayout.LEFT);
            loader.setLeft(buildMenuItem(loader, items.get(0)));
            loader.setCenter(buildMenuItem(loader, items.get(1)));
        }
        // Named panes are applied after the positional ones, so a left element replaces the pane
        // taken from the first item.
        Element leftTag = tag.selectFirst(">left");
        if (leftTag != null) {
            loader.setLeft(buildMenuItem(loader, leftTag));
        }
        Element centerTag = tag.selectFirst(">center");
        if (centerTag != null) {
            loader.setCenter(buildMenuItem(loader, centerTag));
        }
        Element rightTag = tag.selectFirst(">right");
        if (rightTag != null) {
            loader.setRight(buildMenuItem(loader, rightTag));
        }
        // Left and right both set gives LEFT_RIGHT; right only gives RIGHT. With neither side set,
        // the mode keeps whatever was set before.
        if (loader.getLeft() != null && loader.getRight() != null) {
            loader.getSlidingMenu().setMode(SlidingMenuLayout.LEFT_RIGHT);
        } else if (loader.getLeft() != null) {
            loader.getSlidingMenu().setMode(SlidingMenuLayout.LEFT);
        } else if (loader.getRight() != null) {
            loader.getSlidingMenu().setMode(SlidingMenuLayout.RIGHT);
        }
        return loader;
    }

}
