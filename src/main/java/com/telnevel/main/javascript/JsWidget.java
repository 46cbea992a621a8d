package com.telnevel.main.javascript;

import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Undefined;

/**
 * Script face shared by every widget: the id, name and style properties. Subclasses override
 * them where a property needs its own conversion.
 */
public abstract class JsWidget extends StyledWidget {

    public JsWidget() {
    }

    public JsWidget(ImagPage page) {
        super(page);
    }

    /**
     * null and undefined become null; anything else its script string form.
     */
    private static String toText(Object value) {
        if (value == null || value instanceof Undefined) {
            return null;
        }
        return Context.toString(value);
    }

    public String jsGet_id() {
        return getId();
    }

    public void jsSet_id(Object id) {
        setId(toText(id));
    }

    public String jsGet_name() {
        return getName();
    }

    public void jsSet_name(Object name) {
        setName(toText(name));
    }

    public String jsGet_style() {
        return getStyleString();
    }

    /**
     * Replaces the inline style; null or undefined leaves only the stylesheet rules.
     */
    public void jsSet_style(Object style) {
        String css = toText(style);
        setStyle(css == null ? "" : css);
    }
}
