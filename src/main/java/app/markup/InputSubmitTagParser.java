/*
 * Builds a submit button from an element, setting its value, remember, onclick and disabled state
 * after the shared parsing. For an element whose value attribute is empty and whose text is Send,
 * the value comes from Send passed through StringConverter.read.
 */
package app.markup;

import support.AttributeReader;
import support.ComponentFactory;
import app.ui.util.StringConverter;

import com.telnevel.main.javascript.JsSubmit;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;
import com.telnevel.main.ui.SubmitInput;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Element;

public class InputSubmitTagParser extends BaseTagParser {

    @Override
    public StyledWidget build(ImagPage imagPage, StyledWidget parent, Element element) {
        SubmitInput submitInput = (SubmitInput) ComponentFactory.create(imagPage, "InputSubmit", JsSubmit.class);
        parseInto(submitInput, parent, element);
        // Falls back to the element's text when no value attribute is given.
        submitInput.setValue(StringUtils.isNotEmpty(AttributeReader.read(element, "value")) ? AttributeReader.read(element, "value") : StringConverter.read(element.text()));
        // These three values are handed over exactly as readAttr returns them. They are set after
        // parseInto, so they replace anything parseXmlNode assigned to the same fields.
        submitInput.setRemember(AttributeReader.readAttr(element, "remember"));
        submitInput.setOnclick(AttributeReader.readAttr(element, "onclick"));
        submitInput.setDisabled(AttributeReader.readAttr(element, "disabled"));
        return submitInput;
    }
}
