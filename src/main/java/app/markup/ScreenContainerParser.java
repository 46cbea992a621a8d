/*
 * Chooses how to build a screen container from its type attribute.
 */
package app.markup;

import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Element;

public class ScreenContainerParser extends BaseTagParser {
    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element node) {
        String type = node.attr("type");
        // A blank or missing type means default, matched case-insensitively; default delegates to
        // ScreensParser with a null parent, and any other type returns null.
        if (StringUtils.isBlank(type)) {
            type = "default";
        }
        if ("default".equalsIgnoreCase(type)) {
            return new ScreensParser().build(page, null, node);
        }

        return null;
    }
}
