/*
 * Builds one tab-bar item, copying id, style, label, selection, handlers and badge straight from
 * attributes instead of through parseInto. The label comes from the label attribute, or failing
 * that from a lone text child. Only when the label is still empty are the children parsed and
 * added as the item's content.
 */
package app.markup;

import support.AttributeReader;
import support.ChildParser;
import support.ComponentFactory;
import com.telnevel.main.javascript.JsTabBarItem;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;
import com.telnevel.main.ui.TabBarItemWidget;
import com.telnevel.main.ui.TextLabel;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Element;

public class TabBarItemBuilder extends BaseTagParser {

    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element tag) {
        TabBarItemWidget item = (TabBarItemWidget) ComponentFactory.create(page, "TabBarItem", JsTabBarItem.class);
        item.setTag("tabbar-item");
        item.setId(AttributeReader.get(tag, "id"));
        item.setStyle(AttributeReader.get(tag, "style"));
        item.setLabel(tag.attr("label"));
        String selected = AttributeReader.get(tag, "selected");
        // Reads selected when it is present, and current otherwise; for example, an item with only
        // current="true" uses that value.
        item.setSelected(AttributeReader.get(tag, selected != null ? "selected" : "current"));
        item.setOnclick(AttributeReader.get(tag, "onclick"));
        item.setOnchangeHandler(AttributeReader.get(tag, "onchange"));
        item.setBadge(AttributeReader.getValue(tag, "badge"));
        List<Element> children = tag.children();
        if (children.size() == 1) {
            Element onlyChild = children.get(0);
            // A single child is parsed here only to borrow its text as a fallback label. That
            // widget is not added, and if the label stays empty the child is parsed again below.
            StyledWidget value = ChildParser.parseChild(page, item, onlyChild);
            if (value instanceof TextLabel) {
                TextLabel textLabel = (TextLabel) value;
                if (StringUtils.isEmpty(item.getLabel())) {
                    item.setLabel(textLabel.getText());
                }
            }
        }
        if (StringUtils.isEmpty(item.getLabel())) {
            for (Element child : children) {
                StyledWidget value = ChildParser.parseChild(page, item, child);
                item.addChild(value);
            }
        }
        return item;
    }

}
