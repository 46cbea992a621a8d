/*
 * Builds a hidden input whose name and value are set from the element before the shared parseInto
 * step runs.
 */
package app.markup;

import com.telnevel.main.javascript.JsInputHidden;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;
import com.telnevel.main.ui.TextValueField;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Element;

import support.AttributeReader;
import support.ComponentFactory;
import app.ui.util.StringConverter;

public class InputHiddenTag extends BaseTagParser {

	@Override
	public StyledWidget build(ImagPage root, StyledWidget parent, Element ele) {
		TextValueField hiddenInput = (TextValueField) ComponentFactory.createComponent(root, "InputHidden", JsInputHidden.class);
		hiddenInput.setName(AttributeReader.readAttr(ele, "name"));
		// A non-empty value attribute wins; otherwise the element's text goes through
		// StringConverter, so a hidden input with no value attribute and body text abc takes its
		// value from "abc".
		hiddenInput.setValue(StringUtils.isNotEmpty(AttributeReader.readValue(ele, "value")) ? AttributeReader.readValue(ele, "value") : StringConverter.read(ele.text()));
		parseInto(hiddenInput, parent, ele);
		return hiddenInput;
	}
}
