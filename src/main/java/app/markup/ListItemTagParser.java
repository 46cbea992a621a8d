/*
 * Builds a list row from an item element. After the tag is renamed to list-item and the shared
 * parsing runs, the row takes its content from direct col children as columns, or otherwise from
 * its plain children. Elements with a role then become accessories, and nested item elements
 * become sub-items built recursively by a fresh parser. A column or sub-item that fails to build
 * is printed and skipped, so the rest of the row still builds.
 */
package app.markup;

import support.ChildParser;
import support.ComponentFactory;

import com.telnevel.main.javascript.JsListItem;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.ListColumn;
import com.telnevel.main.ui.ListItem;
import com.telnevel.main.ui.StyledWidget;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Element;

public class ListItemTagParser extends BaseTagParser {

    // Gives an accessory button without an icon the default arrow icons.
    private Element setAccessoryIcon(Element element) {
        // Matches only a button whose role is accessory, both compared ignoring case. Any
        // non-empty icon is kept. The element is changed in place before parseChild, so the built
        // button sees the default icons.
        if (element.tagName().equalsIgnoreCase("button") && "accessory".equalsIgnoreCase(element.attr("role")) && StringUtils.isEmpty(element.attr("icon"))) {
            element.attr("icon", "imag_btn_arrow_normal.png,imag_btn_arrow_press.png");
        }
        return element;
    }

    private void addItemColumns(ImagPage imagPage, ListItem parent, Element listItemNode) {
        List<Element> colElements = listItemNode.select(">col");
        // If at least one direct col child exists, only the columns are built and other plain
        // children are ignored. With no col children, addChildren is used instead.
        if (colElements.size() > 0) {
            for (Element col : colElements) {
                addItemColumn(imagPage, parent, col);
            }
            return;
        }
        addChildren(imagPage, parent, listItemNode);
    }

    private void addItemColumn(ImagPage imagPage, ListItem parent, Element col) {
        try {
            parent.addColumn((ListColumn) new ListItemColumnTagParser().build(imagPage, parent, col));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addChildren(ImagPage imagPage, ListItem parent, Element listItemNode) {
        for (Element element : listItemNode.children()) {
            // Skips item elements and elements with a non-empty role, because addSubItems and
            // addRoleItems build those. Everything else becomes an ordinary child.
            if (!(element.tagName().equalsIgnoreCase("item") || StringUtils.isNotEmpty(element.attr("role")))) {
                parent.addChild(ChildParser.parseChild(imagPage, parent, element));
            }
        }
    }

    private void addSubItems(ImagPage imagPage, ListItem parent, Element listItemNode) {
        for (Element subItemElement : listItemNode.select(">item")) {
            try {
                // A sub-item is given the row's parent, not the row, as its parent widget.
                parent.addSubItem((ListItem) new ListItemTagParser().build(imagPage, parent.getParent(), subItemElement));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addRoleItems(ImagPage imagPage, ListItem parent, Element listItemNode) {
        // Only direct children: role elements inside columns are built by their column, and those
        // of sub-items by the sub-item.
        for (Element element : listItemNode.select(">[role]")) {
            setAccessoryIcon(element);
            parent.setAccessory(ChildParser.parseChild(imagPage, parent, element), element.attr("role"));
        }
    }

    @Override
    public StyledWidget build(ImagPage imagPage, StyledWidget parent, Element element) {
        ListItem listItem = (ListItem) ComponentFactory.create(imagPage, "ListItem", JsListItem.class);
        // The rename happens before parseInto, so parseXmlNode sees list-item. It changes the
        // jsoup node itself.
        element.tagName("list-item");
        listItem.setDividerVisible(element.attr("selectable"));
        parseInto(listItem, parent, element);
        addItemColumns(imagPage, listItem, element);
        addRoleItems(imagPage, listItem, element);
        addSubItems(imagPage, listItem, element);
        listItem.applyContentStyle();
        return listItem;
    }
}
