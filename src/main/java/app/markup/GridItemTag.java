/*
 * Builds a grid item container from an item element. The element is renamed before parseInto so it
 * is processed as grid-item, then its child elements are parsed into the container.
 */
package app.markup;

import com.telnevel.main.javascript.JsGridItem;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.LinkContainer;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.ChildParser;
import support.ComponentFactory;

public class GridItemTag extends BaseTagParser {

	/**
	 * Parses each child with the item as parent and appends it in document order.
	 */
	private void appendChildren(ImagPage root, Element ele, LinkContainer gridItem) {
		for (Element child : ele.children()) {
			gridItem.addChild(ChildParser.parseChild(root, gridItem, child));
		}
	}

	@Override
	public StyledWidget build(ImagPage root, StyledWidget parent, Element ele) {
		LinkContainer gridItem = (LinkContainer) ComponentFactory.createComponent(root, "GridItem", JsGridItem.class);
		// <item> elements are handled under the grid-item tag name
		ele.tagName("grid-item");
		parseInto(gridItem, parent, ele);
		appendChildren(root, ele, gridItem);
		return gridItem;
	}
}
