/*
 * Builds a standalone select option from an element's text, value and selected flag, without
 * calling parseInto.
 */
package app.markup;

import com.telnevel.main.javascript.JsSelectOption;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.SelectOption;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.AttributeReader;
import support.ComponentFactory;
import app.ui.util.StringConverter;

public class SelectOptionParser extends BaseTagParser {
    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element node) {
        SelectOption option = (SelectOption) ComponentFactory.create(page,"Option", JsSelectOption.class);
        String text = StringConverter.readText(node.text());
        option.setText(text);
        // jsoup attr gives an empty string when value is absent; the text is the element's
        // combined descendant text passed through StringConverter.readText.
        option.setValue(node.attr("value"));
        option.setSelected(AttributeReader.getOptionalAttribute(node, "selected"));
        return option;
    }
}
