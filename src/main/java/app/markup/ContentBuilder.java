/*
 * Builds the scrollable content container. After shared attributes are applied, each child element
 * becomes a child widget, and then an optional bottom, a refresh header and a refresh footer are
 * attached. Nested scrolling is decided before the children are parsed, so a web child can read it
 * from its parent while it is built. Header and footer are attempted even without matching markup,
 * by creating empty elements in the owning document. A failure in any of these three extras is
 * printed and skipped, and the container is still returned.
 */
package app.markup;

import support.ChildParser;
import support.ComponentFactory;
import com.telnevel.main.javascript.JsContent;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.BottomWidget;
import com.telnevel.main.ui.StyledWidget;
import com.telnevel.main.ui.RefreshFooterWidget;
import com.telnevel.main.ui.RefreshHeaderWidget;
import com.telnevel.main.ui.RefreshScrollContainer;

import java.util.List;

import org.jsoup.nodes.Element;

public class ContentBuilder extends BaseTagParser {

    /**
     * Only a direct bottom child counts. The built widget becomes the container's content, and an
     * exception is printed and leaves the content unset.
     */
    private void addBottom(ImagPage page, RefreshScrollContainer scrollWidget, Element tag) {
        Element bottomElement = tag.selectFirst(">bottom");
        if (bottomElement != null) {
            try {
                BottomWidget bottomWidget = (BottomWidget) new BottomBuilder().build(page, scrollWidget, bottomElement);
                scrollWidget.setContent(bottomWidget);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only for exactly one child named web; no children, or a web next to any sibling such as
     * a button, gives false.
     */
    private boolean isSingleWeb(List<Element> children) {
        return children.size() == 1 && "web".equals(children.get(0).tagName());
    }

    private void addRefreshHeader(ImagPage page, RefreshScrollContainer scrollWidget, Element tag) {
        Element refreshHeaderElement = tag.selectFirst(">refreshHeader");
        if (refreshHeaderElement == null) {
            // A detached element has no owner document, so no default element is made and the
            // header stays unset; the footer below follows the same rule.
            if (tag.ownerDocument() != null) {
                refreshHeaderElement = tag.ownerDocument().createElement("refreshHeader");
            }
        }
        if (refreshHeaderElement != null) {
            try {
                RefreshHeaderWidget headerWidget = (RefreshHeaderWidget) new RefreshHeaderParser().build(page, scrollWidget, refreshHeaderElement);
                scrollWidget.setHeader(headerWidget);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addRefreshFooter(ImagPage page, RefreshScrollContainer scrollWidget, Element tag) {
        Element refreshFooterElement = tag.selectFirst(">refreshFooter");
        if (refreshFooterElement == null) {
            if (tag.ownerDocument() != null) {
                refreshFooterElement = tag.ownerDocument().createElement("refreshFooter");
            }
        }
        if (refreshFooterElement != null) {
            try {
                RefreshFooterWidget footerWidget = (RefreshFooterWidget) new RefreshFooterParser().build(page, scrollWidget, refreshFooterElement);
                scrollWidget.setFooter(footerWidget);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element tag) {
        RefreshScrollContainer scrollWidget = (RefreshScrollContainer) ComponentFactory.create(page, "Content", JsContent.class);
        parseInto(scrollWidget, parent, tag);
        List<Element> children = tag.children();
        scrollWidget.setNestedScroll(isSingleWeb(children));
        for (Element child : children) {
            StyledWidget value = ChildParser.parseChild(page, scrollWidget, child);
            scrollWidget.addChild(value);
        }
        addBottom(page, scrollWidget, tag);
        addRefreshHeader(page, scrollWidget, tag);
        addRefreshFooter(page, scrollWidget, tag);
        return scrollWidget;
    }

}
