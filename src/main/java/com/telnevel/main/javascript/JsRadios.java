/*
 * Exposes a RadiosWidget to Rhino scripts as the class "Radios", mapping jsFunction_, jsGet_ and
 * jsSet_ methods onto the widget's item list, checked index, value, flags and handler slots.
 * Setters filter or convert script values before they reach the widget: an index is accepted only
 * as a number, the value only as a string, and the flags as text.
 */
package com.telnevel.main.javascript;

import app.ui.util.EventDispatcher;
import app.ui.util.StringConverter;

import com.telnevel.main.ui.RadioItemWidget;
import com.telnevel.main.ui.RadiosWidget;

import org.mozilla.javascript.NativeArray;

public class JsRadios extends RadiosWidget {

    @Override
    public String getClassName() {
        return "Radios";
    }

    public void jsConstructor(Object arg) {
        jsConstructor();
    }

    /**
     * Returns its argument whether or not it was added, so a script can chain on it. Anything that
     * is not a RadioItemWidget is ignored.
     */
    public Object jsFunction_add(Object widget) {
        if (widget instanceof RadioItemWidget) {
            addItem((RadioItemWidget) widget);
        }
        return widget;
    }

    public void jsFunction_clear() {
        clearItems();
    }

    public void jsFunction_remove(Object widgetOrIndex) {
        // Only a number removes an item. Any other argument, a radio item included, leaves the
        // list as it is.
        if (widgetOrIndex instanceof Double || widgetOrIndex instanceof Integer) {
            removeItemAt(EventDispatcher.asNumber(widgetOrIndex).intValue());
        }
    }

    public Integer jsGet_checkedIndex() {
        return getCheckedIndex();
    }


    public boolean jsGet_disabled() {
        return isDisabled();

    }

    public NativeArray jsGet_items() {
        // The array is built from a toArray copy on each read, so changing it in script does not
        // change the widget's items.
        return new NativeArray(getItemList().toArray(new Object[]{}));
    }

    public Integer jsGet_length() {
        return getLength();
    }

    public Object jsGet_onblur() {
        return getOnblur();
    }

    public Object jsGet_onchange() {
        return getOnchange();
    }

    public Object jsGet_onfocus() {
        return getOnfocus();
    }

    public boolean jsGet_remember() {
        return isRemember();

    }

    public String jsGet_value() {
        return getValue();
    }

    public void jsSet_checkedIndex(Object checkedIndex) {
        if (checkedIndex instanceof Double || checkedIndex instanceof Integer)
            setCheckedIndex(EventDispatcher.asNumber(checkedIndex).intValue());
    }


    public void jsSet_disabled(Object disabled) {
        // String concatenation turns any value into text before the widget sees it: true becomes
        // "true" and null becomes "null".
        setDisabled(disabled + "");
    }

    public void jsSet_onblur(Object onblur) {
        setOnblur(onblur);
    }

    public void jsSet_onchange(Object onchange) {
        setOnchange(onchange);
    }

    public void jsSet_onfocus(Object onfocus) {
        setOnfocus(onfocus);
    }

    public void jsSet_remember(Object remember) {
        setRemember(remember + "");
    }

    public void jsSet_value(Object value) {
        if (value instanceof String) {
            setValue(StringConverter.asString(value));
        }
    }
}
