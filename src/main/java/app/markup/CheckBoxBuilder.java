/*
 * Builds a check box widget whose constructor receives the element's type attribute, then applies
 * the remaining attributes through parseInto.
 */
package app.markup;

import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.ScriptableObject;
import support.ComponentFactory;
import com.telnevel.main.javascript.JsCheckBox;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;
import com.telnevel.main.ui.CheckBoxWidget;

import org.jsoup.nodes.Element;

public class CheckBoxBuilder extends BaseTagParser {

    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element tag) {
        NativeObject options = new NativeObject();
        // The type is stored read-only on a Rhino object that is the only constructor argument;
        // jsoup's attr gives an empty string, not null, when the attribute is missing.
        options.defineProperty("type", tag.attr("type"), ScriptableObject.READONLY);
        CheckBoxWidget checkBoxWidget = (CheckBoxWidget) ComponentFactory.createWithArgs(page, "CheckBox", new Object[] { options }, JsCheckBox.class);
        parseInto(checkBoxWidget, parent, tag);
        return checkBoxWidget;
    }

}
