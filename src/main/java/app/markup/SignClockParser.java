/*
 * Builds a sign clock view under the factory name signclockview, setting its time range, tips and
 * click handler after parseInto.
 */
package app.markup;

import com.telnevel.main.javascript.JsSignClock;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.SignClockView;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.AttributeReader;
import support.ComponentFactory;

public class SignClockParser extends BaseTagParser {
    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element node) {
        SignClockView widget = (SignClockView) ComponentFactory.create(page, "signclockview", JsSignClock.class);
        parseInto(widget, parent, node);
        widget.setStartTime(AttributeReader.getOptionalAttribute(node, "startTime"));
        widget.setEndTime(AttributeReader.getOptionalAttribute(node, "endTime"));
        // Both tips come from jsoup attr, which gives an empty string when missing, while the
        // other attributes go through AttributeReader.
        widget.setTopTip(node.attr("topTip"));
        widget.setBottomTip(node.attr("bottomTip"));
        widget.setOnclick(AttributeReader.getOptionalAttribute(node, "onClick"));
        return widget;
    }
}
