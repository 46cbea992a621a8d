/*
 * Turns an action-menu element into an action sheet widget. build creates the sheet and applies
 * the shared parseInto handling with the caller's parent. It then sets the title, cancel text and
 * close callback, and turns each direct item child into an item. Items are built by buildItem with
 * the sheet as their parent, so the sheet must exist before any item is parsed.
 */
package app.markup;

import com.telnevel.main.javascript.JsActionMenu;
import com.telnevel.main.javascript.JsActionMenuItem;
import com.telnevel.main.ui.ActionSheetItem;
import com.telnevel.main.ui.ActionSheetWidget;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.AttributeReader;
import support.ComponentFactory;

public class ActionMenuParser extends BaseTagParser {
    /**
     * Each item is parsed into the sheet rather than into the outer parent; its label is read with
     * getAttribute, while onclick goes through getOptionalAttribute.
     */
    private ActionSheetItem buildItem(ActionSheetWidget sheet, Element node) {
        ActionSheetItem item = (ActionSheetItem) ComponentFactory.create(sheet.getPage(), "ActionMenuItem", JsActionMenuItem.class);
        parseInto(item, sheet, node);
        String label = AttributeReader.getAttribute(node, "label");
        item.setLabel(label);
        item.setOnClick(AttributeReader.getOptionalAttribute(node, "onclick"));
        return item;
    }

    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element node) {
        ActionSheetWidget sheet = (ActionSheetWidget) ComponentFactory.create(page, "ActionMenu", JsActionMenu.class);
        parseInto(sheet, parent, node);
        String title = AttributeReader.getAttribute(node, "title");
        sheet.setTitle(title);
        String cancelTitle = AttributeReader.getAttribute(node, "cancelTitle");
        sheet.setCancelText(cancelTitle);
        sheet.setCallbackData(AttributeReader.getOptionalAttribute(node, "onclose"));
        for (Element item : node.select(">item")) {
            sheet.addItem(this.buildItem(sheet, item));
        }
        return sheet;
    }
}
