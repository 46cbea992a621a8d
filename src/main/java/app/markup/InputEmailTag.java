/*
 * Builds an email input widget through the factory; parseInto applies the element's settings, and
 * no email-specific attributes are read here.
 */
package app.markup;

import com.telnevel.main.javascript.JsInputEmail;
import com.telnevel.main.ui.EmailWidget;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.ComponentFactory;

public class InputEmailTag extends BaseTagParser {

	@Override
	public StyledWidget build(ImagPage root, StyledWidget parent, Element ele) {
		EmailWidget emailInput = (EmailWidget) ComponentFactory.createComponent(root, "InputEmail", JsInputEmail.class);
		parseInto(emailInput, parent, ele);
		return emailInput;
	}
}
