/*
 * Turns the markup root into a configured ImagPage. parsePage finds the direct page element,
 * copies its page-level attributes through setters, and then builds either the tabs, or the
 * sliding menu followed by the body, and finally an optional path menu. Each builder runs inside
 * its own try block, so a failure in one part is printed and the later parts still run. The
 * builders receive null as parent because their widgets sit at page level.
 */
package app.markup;

import support.AttributeReader;

import com.telnevel.main.ui.BodyWidget;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.TabsWidget;
import com.telnevel.main.ui.SlidingMenuWidget;

import org.jsoup.nodes.Element;

public class PageTagParser {

    private void addTabs(ImagPage imagPage, Element tabsNode) {
        try {
            // Unlike the body, the tabs widget is installed only through setTabs and is not passed
            // to addWidget here.
            imagPage.setTabs((TabsWidget) new TabsBuilder().build(imagPage, null, tabsNode));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addSlidingMenu(ImagPage imagPage, Element pageNode) {
        Element slideNode = pageNode.selectFirst(">slidingmenu");
        if (slideNode != null) {
            try {
                SlidingMenuWidget slidingMenu = (SlidingMenuWidget) new SlidingMenuBuilder().build(imagPage, null, slideNode);
                // A null result leaves the page's sliding menu untouched instead of setting it to
                // null.
                if (slidingMenu != null) {
                    imagPage.setSlidingMenu(slidingMenu);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addBody(ImagPage imagPage, Element pageNode) {
        try {
            // The body builder receives the whole page node, not a child element.
            BodyWidget body = (BodyWidget) new PageBuilder().build(imagPage, null, pageNode);
            imagPage.setBody(body);
            imagPage.addWidget(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addPathMenu(ImagPage imagPage, Element pageNode) {
        Element pathMenuNode = pageNode.selectFirst(">pathmenu");
        if (pathMenuNode != null) {
            try {
                // The returned widget is not stored here; the builder receives imagPage and does
                // any attaching itself.
                new PathMenuParser().build(imagPage, null, pathMenuNode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void parsePage(ImagPage imagPage, Element document) {
        // The document needs a direct page child: selectFirst returns null otherwise, and pageNode
        // is used below without a check.
        Element pageNode = document.selectFirst(">page");
        // Attribute names do not always match the setters: type feeds the referrer and statusBar
        // feeds title-bar visibility.
        imagPage.setReferrer(AttributeReader.readAttr(pageNode, "type"));
        imagPage.setScreenMode(AttributeReader.readAttr(pageNode, "screen"));
        imagPage.setDefaultOrientation(AttributeReader.readAttr(pageNode, "orientation"));
        imagPage.setSwipeBackMode(AttributeReader.readAttr(pageNode, "swipeBack"));
        imagPage.setOnLoad(AttributeReader.readAttr(pageNode, "onload"));
        imagPage.setOnUnload(AttributeReader.readAttr(pageNode, "onunload"));
        imagPage.setOnActive(AttributeReader.readAttr(pageNode, "onactive"));
        imagPage.setOnInactive(AttributeReader.readAttr(pageNode, "oninactive"));
        imagPage.setOnBeforeLoad(AttributeReader.readAttr(pageNode, "onbeforeload"));
        imagPage.setStatusBarColor(AttributeReader.readAttr(pageNode, "statusBarColor"));
        imagPage.setStatusBarStyle(AttributeReader.readAttr(pageNode, "statusBarStyle"));
        imagPage.setTitleBarVisible(AttributeReader.readAttr(pageNode, "statusBar"));
        imagPage.setOnExit(AttributeReader.readAttr(pageNode, "onexit"));
        imagPage.setOnBack(AttributeReader.readAttr(pageNode, "onback"));
        imagPage.setOnHomePressed(AttributeReader.readAttr(pageNode, "onhomepressed"));
        imagPage.setOnHomeLongPressed(AttributeReader.readAttr(pageNode, "onhomelongpressed"));
        imagPage.setOnShake(AttributeReader.readAttr(pageNode, "onshake"));
        // loadScripts is called before any widget below is built.
        imagPage.loadScripts(AttributeReader.readAttr(pageNode, "include"));
        // A page with tabs gets neither the sliding menu nor the page body.
        Element tabsNode = pageNode.selectFirst(">tabs");
        // With a direct tabs child, only the tabs are built. Without one, the sliding menu is
        // built first and the body second.
        if (tabsNode != null) {
            addTabs(imagPage, tabsNode);
        } else {
            addSlidingMenu(imagPage, pageNode);
            addBody(imagPage, pageNode);
        }
        // The path menu is looked up whether or not the page has tabs.
        addPathMenu(imagPage, pageNode);
    }
}
