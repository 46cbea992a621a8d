/*
 * Builds a slide image view: parseInto and seven optional attributes configure scaling, autoplay,
 * interval and the indicator. Each direct item child is then built by SlideImageItemParser and
 * added as an entry.
 */
package app.markup;

import com.telnevel.main.javascript.JsSlideImage;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.SlideImageEntry;
import com.telnevel.main.ui.SlideImageView;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.AttributeReader;
import support.ComponentFactory;

public class SlideImageParser extends BaseTagParser {
    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element node) {
        SlideImageView widget = (SlideImageView) ComponentFactory.create(page, "SlideImage", JsSlideImage.class);
        parseInto(widget, parent, node);
        widget.setScalable(AttributeReader.getOptionalAttribute(node, "scalable"));
        widget.setFillWidth(AttributeReader.getOptionalAttribute(node, "fillWidth"));
        widget.setAutoPlay(AttributeReader.getOptionalAttribute(node, "autoPlay"));
        widget.setInterval(AttributeReader.getOptionalAttribute(node, "interval"));
        widget.setIndicatorIcon(AttributeReader.getOptionalAttribute(node, "indicatorIcon"));
        widget.setIndicatorPosition(AttributeReader.getOptionalAttribute(node, "indicatorPosition"));
        widget.setIndicatorBackground(AttributeReader.getOptionalAttribute(node, "indicatorBackground"));
        for (Element itemNode : node.select(">item")) {
            // Entries are built with a null parent rather than the view, and each build renames
            // its item element to slideimage-item in the caller's document; an item that throws is
            // not caught here, so it ends this build.
            widget.addItem((SlideImageEntry) new SlideImageItemParser().build(page, null, itemNode));
        }
        return widget;
    }
}
