/*
 * Turns a footer element into a footer widget that is created through the factory, configured by
 * parseInto, then filled with its recursively parsed children.
 */
package app.markup;

import com.telnevel.main.javascript.JsFooter;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.FooterWidget;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.ChildParser;
import support.ComponentFactory;

public class FooterTag extends BaseTagParser {

	@Override
	public StyledWidget build(ImagPage root, StyledWidget parent, Element ele) {
		// Builds a Footer, which is a FooterWidget, and parses every child element into it.
		FooterWidget footer = (FooterWidget) ComponentFactory.createComponent(root, "Footer", JsFooter.class);
		// parseInto runs before the children loop, so the footer is already configured when each
		// child is parsed with it as parent.
		parseInto(footer, parent, ele);
		for (Element child : ele.children()) {
			footer.addChild(ChildParser.parseChild(root, footer, child));
		}
		return footer;
	}
}
