/*
 * Builds one column of a list row. ListItemTagParser creates one for each direct col element. Each
 * direct child element of the column is built through ChildParser with the column as parent and
 * added in order.
 */
package app.markup;

import support.ChildParser;
import support.ComponentFactory;

import com.telnevel.main.javascript.JsListItemCol;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.ListColumn;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

public class ListItemColumnTagParser extends BaseTagParser {

    @Override
    public StyledWidget build(ImagPage imagPage, StyledWidget parent, Element element) {
        ListColumn listItemColumn = (ListColumn) ComponentFactory.create(imagPage, "ListItemCol", JsListItemCol.class);
        parseInto(listItemColumn, parent, element);
        // Children are parented to the column, not to the row, so widgets inside a column belong
        // to that column.
        for (Element child : element.children()) {
            listItemColumn.addChild(ChildParser.parseChild(imagPage, listItemColumn, child));
        }
        return listItemColumn;
    }
}
