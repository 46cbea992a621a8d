/*
 * Builds a number input widget through the factory and configures it only with parseInto; no
 * number-specific attributes are read here.
 */
package app.markup;

import com.telnevel.main.javascript.JsInputNumber;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.NumberInput;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.ComponentFactory;

public class InputNumberTag extends BaseTagParser {

	@Override
	public StyledWidget build(ImagPage root, StyledWidget parent, Element ele) {
		NumberInput numberInput = (NumberInput) ComponentFactory.createComponent(root, "InputNumber", JsInputNumber.class);
		parseInto(numberInput, parent, ele);
		return numberInput;
	}
}
