/*
 * Builds a slider input. Its value is set before parseInto applies the shared attributes, and the
 * remaining slider options and the focus, blur and change handlers are copied afterwards from
 * like-named attributes.
 */
package app.markup;

import support.AttributeReader;
import support.ComponentFactory;
import com.telnevel.main.javascript.JsSlider;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;
import com.telnevel.main.ui.SliderInput;

import org.jsoup.nodes.Element;

public class SliderBuilder extends BaseTagParser {

    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element tag) {
        SliderInput slider = (SliderInput) ComponentFactory.create(page, "Slider", JsSlider.class);
        // The value is read with getValue rather than get, as badges are elsewhere, and is set
        // ahead of parseInto, so the shared attributes are applied to a slider that already holds
        // it.
        slider.setValue(AttributeReader.getValue(tag, "value"));
        parseInto(slider, parent, tag);
        slider.setRemember(AttributeReader.get(tag, "remember"));
        slider.setDisabled(AttributeReader.get(tag, "disabled"));
        slider.setReadonly(AttributeReader.get(tag, "readonly"));
        slider.setShowNumber(AttributeReader.get(tag, "showNumber"));
        slider.setMaxValue(AttributeReader.get(tag, "maxValue"));
        slider.setMinValue(AttributeReader.get(tag, "minValue"));
        slider.setOnfocusHandler(AttributeReader.get(tag, "onfocus"));
        slider.setOnblurHandler(AttributeReader.get(tag, "onblur"));
        slider.setOnchangeHandler(AttributeReader.get(tag, "onchange"));
        return slider;
    }

}
