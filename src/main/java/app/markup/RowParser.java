/*
 * Builds a row in one of two modes. If the element has any direct col children, they become list
 * columns via ListItemColumnTagParser and the row is arranged once. Otherwise every element child
 * is parsed as an ordinary child widget.
 */
package app.markup;

import com.telnevel.main.javascript.JsRow;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.ListColumn;
import com.telnevel.main.ui.RowWidget;
import com.telnevel.main.ui.StyledWidget;

import java.util.List;

import org.jsoup.nodes.Element;

import support.ChildParser;
import support.ComponentFactory;

public class RowParser extends BaseTagParser {
    private void addCol(ImagPage page, RowWidget row, Element node) {
        try {
            ListColumn child = (ListColumn) new ListItemColumnTagParser().build(page, row, node);
            row.addColumn(child);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element node) {
        RowWidget row = (RowWidget) ComponentFactory.create(page, "Row", JsRow.class);
        parseInto(row, parent, node);
        List<Element> cols = node.select(">col");
        // When any col exists, the row's other children are not parsed at all; a column that
        // throws is printed and skipped.
        if (cols.size() > 0) {
            for (Element col : cols) {
                this.addCol(page, row, col);
            }
            row.arrange();
        } else {
            for (Element itemNode : node.children()) {
                row.addChild(ChildParser.parseChild(page, row, itemNode));
            }
        }
        return row;
    }
}
