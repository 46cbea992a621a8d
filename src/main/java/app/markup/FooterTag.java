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
		FooterWidget v = (FooterWidget) ComponentFactory.createComponent(root, "Footer", JsFooter.class);
		parseInto(v, parent, ele);
		// Children are parsed against the footer widget itself, so nested tags get it as their
		// parent.
		for (Element child : ele.children()) {
			v.addChild(ChildParser.parseChild(root, v, child));
		}
		return v;
	}
}
