/*
 * Assembles a page body from a body element. Class and style are set directly, and then drop menu,
 * popup menu, center content, title bar, header and footer are each built by their own builder
 * from the first matching direct child. Every step catches and prints its own exceptions, so one
 * failing part leaves the others in place. The sub-builders receive a null parent; the parts are
 * attached through the body's setters, while the two menus are built but not attached.
 */
package app.markup;

import support.AttributeReader;
import app.ui.util.ViewUtils;
import com.telnevel.main.ui.BodyWidget;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;
import com.telnevel.main.ui.ContentsWidget;
import com.telnevel.main.ui.RefreshScrollContainer;
import com.telnevel.main.ui.FooterWidget;
import com.telnevel.main.ui.TitleBar;
import com.telnevel.main.ui.HeaderWidget;

import org.jsoup.nodes.Element;

public class PageBuilder {

    /**
     * Without a <title>, top padding is added only if the title bar isn't set to "false" and a
     * page has tabs, as inside TabsBuilder. setPadding replaces all four sides.
     */
    private void addTitle(ImagPage page, BodyWidget body, Element tag) {
        Element titleTag = tag.selectFirst(">title");
        if (titleTag != null) {
            try {
                TitleBar title = (TitleBar) new TitleBuilder().build(page, null, titleTag);
                body.setTitleBar(title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!"false".equals(page.getTitleBarVisible()) && page.getTabs() != null) {
            // no title bar: leave room for the status bar
            body.getView().setPadding(0, ViewUtils.getStatusBarHeight(page.getActivity()), 0, 0);
        }
    }

    private void addHeader(ImagPage page, BodyWidget body, Element tag) {
        Element headerTag = tag.selectFirst(">header");
        if (headerTag != null) {
            try {
                // The <header> element is built with HeaderTag and set as the body's header.
                HeaderWidget header = (HeaderWidget) new HeaderTag().build(page, null, headerTag);
                body.setHeader(header);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addContents(ImagPage page, BodyWidget body, Element tag) {
        Element contentsTag = tag.selectFirst(">contents");
        // Without a contents element, the body gets one scroll container: the first direct content
        // child, or a new empty content element when there is none.
        if (contentsTag == null) {
            Element contentTag = tag.selectFirst(">content");
            if (contentTag == null) {
                contentTag = tag.ownerDocument().createElement("content");
            }
            try {
                RefreshScrollContainer scrollWidget = (RefreshScrollContainer) new ContentBuilder().build(page, null, contentTag);
                body.addPart(scrollWidget);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // A contents element takes precedence, so any content siblings are ignored and the
                // pager becomes the body's center.
                body.setCenter((ContentsWidget) new ContentsBuilder().build(page, null, contentsTag));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addFooter(ImagPage page, BodyWidget body, Element tag) {
        Element footerTag = tag.selectFirst(">footer");
        if (footerTag != null) {
            try {
                // <footer> becomes the body's footer; a null result leaves it unset.
                FooterWidget footerWidget = (FooterWidget) new FooterTag().build(page, null, footerTag);
                if (footerWidget != null) {
                    body.setFooter(footerWidget);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addPopupMenu(ImagPage page, BodyWidget body, Element tag) {
        Element popupTag = tag.selectFirst(">popupmenu");
        if (popupTag != null) {
            try {
                // The returned widget is neither kept nor attached to the body.
                new PopupMenuParser().build(page, null, popupTag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addDropMenu(ImagPage page, BodyWidget body, Element tag) {
        // Only the first direct dropmenu child is built and later ones are ignored; the other
        // parts follow the same first-match rule.
        Element dropMenuTag = tag.selectFirst(">dropmenu");
        if (dropMenuTag != null) {
            try {
                new DropMenuBuilder().build(page, null, dropMenuTag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Menus and contents are built before the title. Any tabs registered on the page while
     * building them are therefore already set when the title step decides on status-bar padding.
     */
    public BodyWidget build(ImagPage page, StyledWidget parent, Element tag) {
        BodyWidget bodyWidget = new BodyWidget(page);
        bodyWidget.setParent(parent);
        bodyWidget.setClassName(AttributeReader.get(tag, "class"));
        bodyWidget.setStyle(AttributeReader.get(tag, "style"));
        addDropMenu(page, bodyWidget, tag);
        addPopupMenu(page, bodyWidget, tag);
        addContents(page, bodyWidget, tag);
        addTitle(page, bodyWidget, tag);
        addHeader(page, bodyWidget, tag);
        addFooter(page, bodyWidget, tag);
        return bodyWidget;
    }

}
