/*
 * Creates a progress widget, passing an optional type to its constructor, then applies the shared
 * parseInto handling.
 */
package app.markup;

import com.telnevel.main.javascript.JsProgress;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.ProgressWidget;
import com.telnevel.main.ui.StyledWidget;

import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Element;

import support.ComponentFactory;

public class ProgressParser extends BaseTagParser {
    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element node) {
        Scriptable widget = null;
        // jsoup returns an empty string for a missing attribute, so type="" and no type attribute
        // both take the no-argument path.
        String type = node.attr("type");
        if (StringUtils.isNotEmpty(type)) {
            // The type travels as a read-only property of a Rhino NativeObject, the single
            // constructor argument the factory receives.
            NativeObject obj = new NativeObject();
            obj.defineProperty("type", type, ScriptableObject.READONLY);
            widget = ComponentFactory.create(page, "Progress", new Object[]{obj}, JsProgress.class);
        } else {
            widget = ComponentFactory.create(page, "Progress", JsProgress.class);
        }
        parseInto((ProgressWidget) widget, parent, node);
        return (ProgressWidget) widget;
    }
}
