/*
 * Builds a popup menu container. Mask and position are set before the shared parseInto handling
 * and the close callback after it. Every element child, whatever its tag, is parsed by ChildParser
 * with the popup as parent and added to it.
 */
package app.markup;

import com.telnevel.main.javascript.JsPopupMenu;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.PopupMenuWidget;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.AttributeReader;
import support.ChildParser;
import support.ComponentFactory;

public class PopupMenuParser extends BaseTagParser {
    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element node) {
        PopupMenuWidget widget = (PopupMenuWidget) ComponentFactory.create(page, "PopupMenu", JsPopupMenu.class);
        widget.setMask(AttributeReader.getOptionalAttribute(node, "mask"));
        widget.setPosition(AttributeReader.getOptionalAttribute(node, "position"));
        parseInto(widget, parent, node);
        widget.setOnClose(AttributeReader.getOptionalAttribute(node, "onclose"));
        for (Element item : node.children()) {
            widget.addChild(ChildParser.parseChild(page, widget, item));
        }
        return widget;
    }
}
