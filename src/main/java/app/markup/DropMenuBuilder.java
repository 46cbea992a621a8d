package app.markup;

import app.ui.util.AttributeReader;
import app.ui.util.ChildParser;
import app.ui.util.ComponentFactory;
import com.telnevel.main.javascript.JsDropMenu;
import com.telnevel.main.ui.DropMenuWidget;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.JsValue;

import org.jsoup.nodes.Element;

/**
 * Builds a drop menu. Every child element is parsed with the menu as parent and added in order.
 */
public class DropMenuBuilder extends BaseTagParser {

    @Override
    public JsValue build(ImagPage page, JsValue parent, Element tag) {
        DropMenuWidget dropMenuWidget = (DropMenuWidget) ComponentFactory.create(page, "DropMenu", JsDropMenu.class);
        // parseInto runs before position and onclose are read.
        parseInto(dropMenuWidget, parent, tag);
        dropMenuWidget.setPosition(AttributeReader.get(tag, "position"));
        dropMenuWidget.setOncloseHandler((Object) AttributeReader.get(tag, "onclose"));

        for (Element child : tag.children()) {
            JsValue value = ChildParser.parseChild(page, dropMenuWidget, child);
            dropMenuWidget.addChild(value);
        }
        return dropMenuWidget;
    }

}
