/*
 * Builds a header widget from an element: factory creation, parseInto for the element's own
 * settings, then each child element is parsed recursively with the header as parent and added in
 * order.
 */
package app.markup;

import com.telnevel.main.javascript.JsHeader;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;
import com.telnevel.main.ui.HeaderWidget;

import org.jsoup.nodes.Element;

import support.ChildParser;
import support.ComponentFactory;

public class HeaderTag extends BaseTagParser {

	@Override
	public StyledWidget build(ImagPage root, StyledWidget parent, Element ele) {
		HeaderWidget header = (HeaderWidget) ComponentFactory.createComponent(root, "Header", JsHeader.class);
		parseInto(header, parent, ele);
		for (Element child : ele.children()) {
			header.addChild(ChildParser.parseChild(root, header, child));
		}
		return header;
	}
}
