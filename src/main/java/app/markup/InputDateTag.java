/*
 * Builds a date picker input, disables its direct input, runs the shared parseInto step, then
 * reads the selection type, remember flag and format attributes.
 */
package app.markup;

import com.telnevel.main.javascript.JsInputDate;
import com.telnevel.main.ui.DatePickerWidget;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.AttributeReader;
import support.ComponentFactory;

public class InputDateTag extends BaseTagParser {

	@Override
	public StyledWidget build(ImagPage root, StyledWidget parent, Element ele) {
		DatePickerWidget dateInput = (DatePickerWidget) ComponentFactory.createComponent(root, "InputDate", JsInputDate.class);
		dateInput.disableInput();
		parseInto(dateInput, parent, ele);
		dateInput.setDateType(AttributeReader.readAttr(ele, "selectType"));
		dateInput.setRemember(AttributeReader.readAttr(ele, "remember"));
		// format is read raw with attr, which returns an empty string when the attribute is
		// missing, unlike the AttributeReader lookups above.
		dateInput.setFormat(ele.attr("format"));
		return dateInput;
	}
}
