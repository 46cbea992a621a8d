/*
 * Builds a date-time input: created through the factory, its typed input disabled, configured by
 * parseInto, then given the raw format attribute.
 */
package app.markup;

import com.telnevel.main.javascript.JsInputDateTime;
import com.telnevel.main.ui.DateTimeWidget;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.ComponentFactory;

public class InputDateTimeTag extends BaseTagParser {

	@Override
	public StyledWidget build(ImagPage root, StyledWidget parent, Element ele) {
		DateTimeWidget dateTimeInput = (DateTimeWidget) ComponentFactory.createComponent(root, "InputDateTime", JsInputDateTime.class);
		dateTimeInput.disableInput();
		parseInto(dateTimeInput, parent, ele);
		// jsoup's attr returns an empty string, not null, when format is absent.
		dateTimeInput.setFormat(ele.attr("format"));
		return dateTimeInput;
	}
}
