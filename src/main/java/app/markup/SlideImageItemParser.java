/*
 * Builds one slide image entry, renaming its element to slideimage-item before parseInto and
 * reading its source, caption, icon and click handler.
 */
package app.markup;

import com.telnevel.main.javascript.JsSlideImageItem;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.SlideImageEntry;
import com.telnevel.main.ui.StyledWidget;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Element;

import support.AttributeReader;
import support.ComponentFactory;

public class SlideImageItemParser extends BaseTagParser {
    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element node) {
        SlideImageEntry widget = (SlideImageEntry) ComponentFactory.create(page,"SlideImageItem", JsSlideImageItem.class);
        node.tagName("slideimage-item");
        parseInto(widget, parent, node);
        widget.setSrc(AttributeReader.getOptionalAttribute(node, "src"));
        String text = AttributeReader.getOptionalAttribute(node, "text");
        String alt = AttributeReader.getOptionalAttribute(node, "alt");
        // StringUtils.isNotEmpty treats null and empty alike, so the caption falls back to alt in
        // both cases: text="" with alt="photo" sets photo, while text="x" ignores alt even when
        // present.
        if(StringUtils.isNotEmpty(text)){
            widget.setText(text);
        }else{
            widget.setText(alt);
        }
        widget.setIcon(AttributeReader.getOptionalAttribute(node, "icon"));
        widget.setOnClick(AttributeReader.getOptionalAttribute(node, "onclick"));
        return widget;
    }
}
