/*
 * Builds a grid container and fills it with items made by GridItemTag from the element's direct
 * item children, then refreshes the grid once.
 */
package app.markup;

import com.telnevel.main.javascript.JsGrid;
import com.telnevel.main.ui.GridContainer;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.LinkContainer;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.ComponentFactory;

public class GridTag extends BaseTagParser {

	private void addGridItem(ImagPage root, GridContainer grid, Element ele) {
		try {
			grid.addItem((LinkContainer) new GridItemTag().build(root, grid, ele));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public StyledWidget build(ImagPage root, StyledWidget parent, Element ele) {
		GridContainer grid = (GridContainer) ComponentFactory.createComponent(root, "Grid", JsGrid.class);
		parseInto(grid, parent, ele);
		// The ">item" selector matches only direct children named item; any other children are
		// ignored.
		for (Element child : ele.select(">item")) {
			addGridItem(root, grid, child);
		}
		// refresh runs once, after every item has been added.
		grid.refresh();
		return grid;
	}
}
