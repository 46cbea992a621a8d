/*
 * Exposes one select option to Rhino scripts as "Option", holding text, a value and a selected
 * flag. The constructor reads an optional attribute object and feeds each key through the property
 * setters. As a SelectOption subclass, the result can be passed to Select's add.
 */
package com.telnevel.main.javascript;

import app.ui.util.EventDispatcher;
import app.ui.util.StringConverter;

import com.telnevel.main.ui.SelectOption;

import org.mozilla.javascript.NativeObject;

public class JsSelectOption extends SelectOption {
    /**
     * selected is read with getBooleanProperty and then stringified by jsSet_selected, so true
     * reaches setSelected as "true".
     */
    private void applyAttributes(Object params) {
        if (params instanceof NativeObject) {
            final NativeObject attributes = (NativeObject) params;

            this.jsSet_text(EventDispatcher.getProperty(attributes, "text"));

            this.jsSet_value(EventDispatcher.getProperty(attributes, "value"));

            this.jsSet_selected(EventDispatcher.getBooleanProperty(attributes, "selected"));
        }
    }

    @Override
    public String getClassName() {
        return "Option";
    }

    public void jsConstructor(Object params) {
        super.jsConstructor();
        this.applyAttributes(params);
    }

    public boolean jsGet_selected() {
        return isSelected();
    }

    public String jsGet_text() {
        return this.getText();
    }

    public String jsGet_value() {
        return this.getValue();
    }

    public void jsSet_selected(final Object selected) {
        this.setSelected(String.valueOf(selected));
    }

    /**
     * text goes through StringConverter.asString, while value uses String.valueOf, so a null value
     * is stored as "null".
     */
    public void jsSet_text(final Object text) {
        this.setText(StringConverter.asString(text));
    }

    public void jsSet_value(final Object value) {
        this.setValue(String.valueOf(value));
    }
}
