package com.telnevel.main.javascript;

import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Script face shared by every widget: the id, name, class and style properties, css, transform
 * and animate. Subclasses override them where a property needs its own conversion.
 */
public abstract class JsWidget extends StyledWidget {

    /** The inline style last set from script; null while the markup's style attribute holds. */
    private String inlineStyle;

    public JsWidget() {
    }

    public JsWidget(ImagPage page) {
        super(page);
    }

    /**
     * null and undefined become null; anything else its script string form.
     */
    protected static String toText(Object value) {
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
        inlineStyle = css == null ? "" : css;
        setStyle(inlineStyle);
    }

    public String jsGet_class() {
        return getClassNameString();
    }

    /**
     * A new class list brings the style sheet's rules for it, with the inline style on top.
     */
    public void jsSet_class(Object className) {
        setClassName(toText(className));
        setStyle(inlineStyle != null ? inlineStyle : node != null ? node.attr("style") : "");
    }

    /**
     * css(name) reads one style value; css(name, value), css({name: value, ...}) and
     * css("name: value; ...") change the style and apply it.
     */
    public static Object jsFunction_css(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        JsWidget widget = (JsWidget) thisObj;
        if (args.length >= 2) {
            widget.setCss(toText(args[0]), toText(args[1]));
        } else if (args.length == 1 && args[0] instanceof NativeObject) {
            Map<String, String> styles = new LinkedHashMap<String, String>();
            NativeObject map = (NativeObject) args[0];
            for (Object key : map.getIds()) {
                styles.put(String.valueOf(key), toText(map.get(String.valueOf(key), map)));
            }
            widget.setCss(styles);
        } else if (args.length == 1 && toText(args[0]) != null) {
            String text = toText(args[0]);
            if (text.indexOf(':') < 0) {
                String value = widget.getCss(text.trim());
                return value != null ? value : Undefined.instance;
            }
            widget.setCss(text);
        }
        return Undefined.instance;
    }

    /** Sets translateX/Y, scale(X/Y), rotate, rotateX/Y and skewX/Y at once (see transform). */
    public void jsFunction_transform(Object options) {
        if (options instanceof NativeObject && getView() != null) {
            transform((NativeObject) options);
        }
    }

    /** Animates the view to the given values (see Animator); returns the animator. */
    public Object jsFunction_animate(Object options) {
        Object animator = options instanceof NativeObject ? animate((NativeObject) options) : null;
        return animator != null ? animator : Undefined.instance;
    }
}
