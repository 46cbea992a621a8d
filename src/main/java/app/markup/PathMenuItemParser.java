/*
 * Builds one path menu item widget, reading its icon and click handler on top of the shared
 * parseInto handling.
 */
package app.markup;

import com.telnevel.main.javascript.JsPathMenuItem;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.PathMenuItemWidget;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.AttributeReader;
import support.ComponentFactory;

public class PathMenuItemParser extends BaseTagParser {
    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element node) {
        PathMenuItemWidget item = (PathMenuItemWidget) ComponentFactory.create(page, "PathMenuItem", JsPathMenuItem.class);
        // Renames the element itself before parseInto runs, so parseInto sees the tag
        // pathmenu-item and the caller's document keeps the new name.
        node.tagName("pathmenu-item");
        parseInto(item, parent, node);
        item.setIcon(AttributeReader.getOptionalAttribute(node, "icon"));
        item.setOnClick(AttributeReader.getOptionalAttribute(node, "onclick"));
        return item;
    }
}
