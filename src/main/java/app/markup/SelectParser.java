/*
 * Builds a select element: parseInto configures it, then each direct option child becomes an
 * option built by buildOption and added in document order.
 */
package app.markup;

import com.telnevel.main.javascript.JsSelect;
import com.telnevel.main.javascript.JsSelectOption;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.SelectElement;
import com.telnevel.main.ui.SelectOption;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.AttributeReader;
import support.ComponentFactory;
import app.ui.util.StringConverter;

public class SelectParser extends BaseTagParser {
    /**
     * Options are built here rather than by SelectOptionParser and read value through getAttribute
     * instead of raw attr; neither path calls parseInto on the option.
     */
    private SelectOption buildOption(ImagPage page, Element node) {
        SelectOption option = (SelectOption) ComponentFactory.create(page, "Option", JsSelectOption.class);
        String text = StringConverter.readText(node.text());
        option.setText(text);
        option.setValue(AttributeReader.getAttribute(node, "value"));
        option.setSelected(AttributeReader.getOptionalAttribute(node, "selected"));
        return option;
    }

    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element node) {
        SelectElement select = (SelectElement) ComponentFactory.create(page, "Select", JsSelect.class);
        parseInto(select, parent, node);
        // Only direct option children count; nested options and other tags are ignored.
        for (Element child : node.select(">option")) {
            select.addOption(this.buildOption(page, child));
        }
        return select;
    }
}
