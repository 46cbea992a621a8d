package app.markup;

import app.ui.util.AttributeReader;
import app.ui.util.ComponentFactory;
import app.ui.util.TextReader;
import com.telnevel.main.javascript.JsButton;
import com.telnevel.main.ui.ButtonComponent;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.JsValue;

import org.jsoup.nodes.Element;

public class ButtonBuilder extends BaseTagParser {

    @Override
    public JsValue build(ImagPage page, JsValue parent, Element tag) {
        ButtonComponent button = (ButtonComponent) ComponentFactory.create(page, "Button", JsButton.class);
        // text() joins all descendant text, so nested markup adds only its text. Text and icon are
        // set before parseInto.
        button.setText(TextReader.toText((Object) tag.text()));
        button.setIcon(AttributeReader.get(tag, "icon"));
        parseInto(button, parent, tag);
        return button;
    }

}
