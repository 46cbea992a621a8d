/*
 * Exposes a RadioItemWidget to scripts as "RadiosItem". An item can be built from an attribute
 * object whose style, text, value and checked entries go through the same setters that scripts
 * use.
 */
package com.telnevel.main.javascript;

import app.ui.util.EventDispatcher;

import com.telnevel.main.ui.RadioItemWidget;

import org.mozilla.javascript.NativeObject;

public class JsRadiosItem extends RadioItemWidget {


    /**
     * Copies style, text, value and checked from a NativeObject argument, in that order. Any other argument
     * leaves the item untouched.
     */
    public void applyAttributes(Object arg) {
        if (arg instanceof NativeObject) {
            NativeObject attributes = (NativeObject) arg;
            jsSet_style(EventDispatcher.getProperty(attributes, "style"));
            jsSet_text(EventDispatcher.getProperty(attributes, "text"));
            jsSet_value(EventDispatcher.getProperty(attributes, "value"));
            jsSet_checked(EventDispatcher.getProperty(attributes, "checked"));

        }
    }

    @Override
    public String getClassName() {
        return "RadiosItem";
    }

    public void jsConstructor(Object arg) {
        // The no-argument initialisation runs first, and the attribute values from arg are applied
        // only after it.
        jsConstructor();

        applyAttributes(arg);

    }

    public boolean jsGet_checked() {
        return isChecked();
    }

    public String jsGet_style() {
        return getStyleString();
    }

    public String jsGet_text() {
        return getText();
    }

    public String jsGet_value() {
        return getValue();
    }

    public void jsSet_checked(Object checked) {
        // Any value is sent as text, so a script true arrives as "true" and null as "null".
        setChecked(checked + "");
    }

    public void jsSet_style(Object style) {
        // Only a String changes the style. Any other value, null included, leaves it unchanged.
        if (style instanceof String) {
            setStyle(style + "");
        }
    }

    public void jsSet_text(Object text) {
        setText(text + "");
    }

    public void jsSet_value(Object value) {
        // Same rule as style: only a String value is stored.
        if (value instanceof String) {
            setValue(value + "");
        }
    }
}
