/*
 * Builds a list section and sets its type and more attributes. Each direct item child is then
 * built by a fresh ListItemTagParser and added; an item that throws is printed and skipped, so the
 * remaining items are still added.
 */
package app.markup;

import support.AttributeReader;
import support.ComponentFactory;

import com.telnevel.main.javascript.JsList;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.ListItem;
import com.telnevel.main.ui.ListSection;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

public class ListTagParser extends BaseTagParser {

    private void addItem(ImagPage imagPage, ListSection listSection, Element element) {
        try {
            listSection.addItem((ListItem) new ListItemTagParser().build(imagPage, listSection, element));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public StyledWidget build(ImagPage imagPage, StyledWidget parent, Element element) {
        ListSection listSection = (ListSection) ComponentFactory.create(imagPage, "List", JsList.class);
        parseInto(listSection, parent, element);
        listSection.setType(AttributeReader.readAttr(element, "type"));
        listSection.setMore(AttributeReader.readAttr(element, "more"));
        // The child combinator matches direct children only, so item elements nested inside a row
        // are left to ListItemTagParser as sub-items.
        for (Element itemElement : element.select(">item")) {
            addItem(imagPage, listSection, itemElement);
        }
        return listSection;
    }
}
