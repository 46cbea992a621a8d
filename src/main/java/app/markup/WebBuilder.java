/*
 * Builds a web widget. Whether nested scrolling is on in an enclosing refresh scroll container is
 * passed as the first constructor argument, and that container is linked to the widget.
 */
package app.markup;

import support.ComponentFactory;
import com.telnevel.main.javascript.JsWeb;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;
import com.telnevel.main.ui.WebWidget;
import com.telnevel.main.ui.RefreshScrollContainer;

import org.jsoup.nodes.Element;

public class WebBuilder extends BaseTagParser {
    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element tag) {
        RefreshScrollContainer refreshWidget = null;
        if (parent instanceof RefreshScrollContainer) {
            refreshWidget = (RefreshScrollContainer) parent;
        }
        // A parent of any other type, or null, gives false and a null refresh container; a content
        // element whose only child is this web element gives true.
        WebWidget webWidget = (WebWidget) ComponentFactory.createWithArgs(page, "Web", new Object[] { refreshWidget != null && refreshWidget.isNestedScroll(), null }, JsWeb.class);
        webWidget.setRefreshContainer(refreshWidget);
        parseInto(webWidget, parent, tag);
        return webWidget;
    }
}
