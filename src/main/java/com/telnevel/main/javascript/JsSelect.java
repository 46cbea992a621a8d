/*
 * Binds a select widget and its options to Rhino scripts as "Select". The constructor runs the
 * inherited setup first, then copies recognised keys from an optional attribute object into the
 * property setters, so construction and later assignment share the same conversion rules. Options
 * are added and removed through jsFunction_add and jsFunction_remove. jsGet_options gives scripts
 * a fresh array snapshot of the current list.
 */
package com.telnevel.main.javascript;

import app.ui.util.EventDispatcher;
import app.ui.util.StringConverter;

import com.telnevel.main.ui.SelectElement;
import com.telnevel.main.ui.SelectOption;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Function;

public class JsSelect extends SelectElement {
    /**
     * Only a NativeObject argument is read; anything else leaves the defaults in place. The keys
     * are applied in a fixed order ending with onchange. Each value passes through the matching
     * jsSet_ method, so a non-string style or value is dropped there.
     */
    private void applyAttributes(Object params) {
        if (params instanceof NativeObject) {
            final NativeObject attributes = (NativeObject) params;

            this.jsSet_id(EventDispatcher.getProperty(attributes, "id"));

            this.jsSet_name(EventDispatcher.getProperty(attributes, "name"));

            this.jsSet_style(EventDispatcher.getProperty(attributes, "style"));

            this.jsSet_value(EventDispatcher.getProperty(attributes, "value"));

            this.jsSet_remember(EventDispatcher.getProperty(attributes, "remember"));

            this.jsSet_disabled(EventDispatcher.getProperty(attributes, "disabled"));

            this.jsSet_prompt(EventDispatcher.getProperty(attributes, "prompt"));

            this.jsSet_onchange(EventDispatcher.getCallbackProperty(attributes, "onchange"));
        }
    }

    @Override
    public String getClassName() {
        return "Select";
    }

    /**
     * The inherited constructor runs first, so the attribute setters act on the widget after its
     * base setup.
     */
    public void jsConstructor(Object params) {
        super.jsConstructor();
        this.applyAttributes(params);
    }

    /**
     * Returns the argument whether or not it was added, so a value that is not a SelectOption
     * comes back unchanged without being stored.
     */
    public Object jsFunction_add(final Object option) {
        if (option instanceof SelectOption) {
            this.addOption((SelectOption) option);
        }
        return option;
    }

    public void jsFunction_clear() {
        this.clearOptions();
    }

    /**
     * Removes by numeric position only. A Double 1.0 becomes index 1 through
     * EventDispatcher.toInteger. An option object or a string is ignored.
     */
    public void jsFunction_remove(final Object option) {
        if (option instanceof Double || option instanceof Integer) {
            this.removeOption(EventDispatcher.toInteger(option).intValue());
        }
    }

    public boolean jsGet_disabled() {
        return this.isDisabled();
    }

    @Override
    public String jsGet_id() {
        return this.getId();
    }

    public Integer jsGet_length() {
        return getOptionCount();
    }

    @Override
    public String jsGet_name() {
        return this.getName();
    }

    /**
     * Returns the fixed text "onchange" regardless of which callback or script is stored.
     */
    public String jsGet_onchange() {
        return "onchange";
    }

    /**
     * Each read wraps a new array from toArray, so editing the returned array does not change the
     * select's option list.
     */
    public NativeArray jsGet_options() {
        return new NativeArray(this.getOptions().toArray());
    }

    public String jsGet_prompt() {
        return this.getPrompt();
    }

    public boolean jsGet_remember() {
        return this.isRemember();
    }

    public Integer jsGet_selectedIndex() {
        return getSelectedIndex();
    }

    @Override
    public String jsGet_style() {
        return this.getStyleString();
    }

    public String jsGet_value() {
        return this.getValue();
    }

    public void jsSet_disabled(final Object disabled) {
        this.setDisabled(String.valueOf(disabled));
    }

    @Override
    public void jsSet_id(final Object id) {
        this.setId(String.valueOf(id));
    }

    @Override
    public void jsSet_name(final Object name) {
        this.setName(String.valueOf(name));
    }

    /**
     * A Function is checked first and stored as a callback. A String is stored as script text. Any
     * other value, null included, leaves the handler unchanged.
     */
    public void jsSet_onchange(final Object onchange) {
        if (onchange instanceof Function) {
            setOnChangeCallback((Function) onchange);
            return;
        }
        if (onchange instanceof String) {
            setOnChangeScript((String) onchange);
        }
    }

    public void jsSet_prompt(final Object prompt) {
        this.setPrompt(StringConverter.asString(prompt));
    }

    public void jsSet_remember(final Object remember) {
        this.setRemember(String.valueOf(remember));
    }

    /**
     * Only Double or Integer values select an index, so a Double 2.0 becomes 2. Other types are
     * ignored.
     */
    public void jsSet_selectedIndex(final Object selectedIndex) {
        if (selectedIndex instanceof Double || selectedIndex instanceof Integer) {
            setSelectedIndex(EventDispatcher.toInteger(selectedIndex).intValue());
        }
    }

    @Override
    public void jsSet_style(final Object style) {
        if (style instanceof String) {
            this.setStyle((String) style);
        }
    }

    /**
     * Non-string values such as numbers are ignored rather than converted.
     */
    public void jsSet_value(final Object value) {
        if (value instanceof String) {
            this.setValue(StringConverter.asString(value));
        }
    }
}
