/*
 * Builds a drop menu. Shared attributes come first, then the position and close handler from
 * attributes, then every child element is parsed with the menu as parent and appended in order.
 * PageBuilder builds it with a null parent and does not keep the returned widget.
 */
package app.markup;

import support.AttributeReader;
import support.ChildParser;
import support.ComponentFactory;
import com.telnevel.main.javascript.JsDropMenu;
import com.telnevel.main.ui.DropMenuWidget;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

public class DropMenuBuilder extends BaseTagParser {

    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element tag) {
        DropMenuWidget dropMenuWidget = (DropMenuWidget) ComponentFactory.create(page, "DropMenu", JsDropMenu.class);
        parseInto(dropMenuWidget, parent, tag);
        dropMenuWidget.setPosition(AttributeReader.get(tag, "position"));
        dropMenuWidget.setOncloseHandler(AttributeReader.get(tag, "onclose"));

        for (Element child : tag.children()) {
            StyledWidget value = ChildParser.parseChild(page, dropMenuWidget, child);
            dropMenuWidget.addChild(value);
        }
        return dropMenuWidget;
    }

}
