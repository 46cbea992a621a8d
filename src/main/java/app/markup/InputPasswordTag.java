/*
 * Builds a password input widget through the factory and configures it only with parseInto; no
 * password-specific attributes are read here.
 */
package app.markup;

import com.telnevel.main.javascript.JsInputPassword;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.PasswordInput;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.ComponentFactory;

public class InputPasswordTag extends BaseTagParser {

	@Override
	public StyledWidget build(ImagPage root, StyledWidget parent, Element ele) {
		PasswordInput passwordInput = (PasswordInput) ComponentFactory.createComponent(root, "InputPassword", JsInputPassword.class);
		parseInto(passwordInput, parent, ele);
		return passwordInput;
	}
}
