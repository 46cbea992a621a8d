/*
 * Builds a radio group. The group widget is configured by parseInto, and each direct item child
 * becomes a radio item that is added to the group and linked back to it. The object returned by
 * getGroup is committed once, after all items exist.
 */
package app.markup;

import com.telnevel.main.javascript.JsRadios;
import com.telnevel.main.javascript.JsRadiosItem;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.RadioItemWidget;
import com.telnevel.main.ui.RadiosWidget;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.AttributeReader;
import support.ComponentFactory;
import app.ui.util.StringConverter;

public class RadiosParser extends BaseTagParser {
    private void addRadiosItem(RadiosWidget radios, Element node) {
        RadioItemWidget item = (RadioItemWidget) ComponentFactory.create(radios.getPage(), "RadiosItem", JsRadiosItem.class);
        // The item joins the group before its id, value and checked state are set; items skip
        // parseInto, so style is the only styling taken from the element.
        radios.addItem(item);
        item.setRadios(radios);
        String text = StringConverter.readText(node.text());
        item.setText(text);
        item.setId(AttributeReader.getAttribute(node, "id"));
        item.setValue(AttributeReader.getAttribute(node, "value"));
        item.setChecked(AttributeReader.getOptionalAttribute(node, "checked"));
        item.setStyle(AttributeReader.getOptionalAttribute(node, "style"));
    }

    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element node) {
        RadiosWidget radios = (RadiosWidget) ComponentFactory.create(page, "Radios", JsRadios.class);
        parseInto(radios, parent, node);
        for (Element item : node.select(">item")) {
            this.addRadiosItem(radios, item);
        }
        radios.getGroup().commit();
        return radios;
    }
}
