/*
 * Builds a multiple view and sets its text, onclick and badge after the shared parsing. Text comes
 * straight from jsoup's attr, badge from AttributeReader.read and onclick from readAttr. No child
 * elements are built in this class.
 */
package app.markup;

import support.AttributeReader;
import support.ComponentFactory;

import com.telnevel.main.javascript.JsMultipleView;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.MultipleView;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

public class MultipleViewTagParser extends BaseTagParser {

    @Override
    public StyledWidget build(ImagPage imagPage, StyledWidget parent, Element element) {
        MultipleView multipleView = (MultipleView) ComponentFactory.create(imagPage, "MultipleView", JsMultipleView.class);
        parseInto(multipleView, parent, element);
        multipleView.setText(element.attr("text"));
        multipleView.setOnclick(AttributeReader.readAttr(element, "onclick"));
        multipleView.setBadge(AttributeReader.read(element, "badge"));
        return multipleView;
    }
}
