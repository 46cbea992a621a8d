/*
 * Builds a path menu whose layout type is chosen from its direction and position attributes and
 * passed to the widget constructor. It then reads the remaining attributes and adds one item per
 * direct item child through PathMenuItemParser.
 */
package app.markup;

import com.telnevel.main.javascript.JsPathMenu;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.PathMenuItemWidget;
import com.telnevel.main.ui.PathMenuWidget;
import com.telnevel.main.ui.StyledWidget;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Element;

import support.AttributeReader;
import support.ComponentFactory;

public class PathMenuParser extends BaseTagParser {
    private void addMenuItem(PathMenuWidget pathMenu, Element item) {
        // Each item is built on its own; one that throws is printed and left out while the others
        // are still added.
        try {
            PathMenuItemWidget menuItem = (PathMenuItemWidget) new PathMenuItemParser().build(pathMenu.getPage(), pathMenu, item);
            pathMenu.addItem(menuItem);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element node) {
        // An empty direction borrows one from the two vertical bottom positions, compared
        // case-insensitively: position bottomRightVertical with no direction gives up, and any
        // other position leaves the direction empty.
        String direction = node.attr("direction");
        if (StringUtils.isEmpty(direction)) {
            String position = node.attr("position");
            if ("bottomrightvertical".equalsIgnoreCase(position) || "bottomleftvertical".equalsIgnoreCase(position)) {
                direction = "up";
            }
        }
        // a straight direction lays the items out as a ray, anything else along an arc
        String layoutType;
        if ("up".equalsIgnoreCase(direction) || "right".equalsIgnoreCase(direction) || "down".equalsIgnoreCase(direction) || "left".equalsIgnoreCase(direction)) {
            layoutType = "ray";
        } else {
            layoutType = "arc";
        }
        // The derived direction only picks the layout; setDirection below still receives the
        // attribute as written, so an inferred up is not passed on. Example: no direction and
        // position bottomleft leave the direction empty, which gives arc.
        PathMenuWidget pathMenu = (PathMenuWidget) ComponentFactory.create(page, "PathMenu", new Object[]{layoutType}, JsPathMenu.class);
        pathMenu.setDirection(AttributeReader.getOptionalAttribute(node, "direction"));
        pathMenu.setPosition(AttributeReader.getOptionalAttribute(node, "position"));
        parseInto(pathMenu, parent, node);
        pathMenu.setIcon(AttributeReader.getOptionalAttribute(node, "icon"));
        pathMenu.setIndicatorIcon(AttributeReader.getOptionalAttribute(node, "indicatorIcon"));
        pathMenu.setArc(AttributeReader.getOptionalAttribute(node, "arc"));
        pathMenu.setOnClick(AttributeReader.getOptionalAttribute(node, "onclick"));
        for (Element item : node.select(">item")) {
            this.addMenuItem(pathMenu, item);
        }
        return pathMenu;
    }
}
