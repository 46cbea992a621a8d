/*
 * Builds a flex widget from a markup element: the factory creates it, parseInto applies the
 * element's own settings against the parent, then each child element is parsed recursively and
 * appended in document order.
 */
package app.markup;

import com.telnevel.main.javascript.JsFlex;
import com.telnevel.main.ui.FlexWidget;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.ChildParser;
import support.ComponentFactory;

public class FlexTag extends BaseTagParser {

	@Override
	public StyledWidget build(ImagPage root, StyledWidget parent, Element ele) {
		FlexWidget flex = (FlexWidget) ComponentFactory.createComponent(root, "Flex", JsFlex.class);
		parseInto(flex, parent, ele);
		for (Element child : ele.children()) {
			flex.addChild(ChildParser.parseChild(root, flex, child));
		}
		return flex;
	}
}
