/*
 * Exposes the text input's operations and properties to scripts through Rhino's jsFunction_,
 * jsGet_ and jsSet_ naming, so each member becomes a script method or property. Each member
 * converts script values and delegates to the inherited widget methods. Integer arguments go
 * through EventDispatcher.toInteger. Most property setters stringify with String.valueOf, so a
 * null becomes the text "null". The placeholder and value setters instead skip null entirely.
 * Subclasses add the field-specific behavior on top.
 */
package com.telnevel.main.ui;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

import app.ui.util.EventDispatcher;
import app.ui.util.StringConverter;

public abstract class TextInputBase extends TextInputWidget {

    /**
     * Rhino's variadic form: a single argument is passed on as the autofocus setting in string
     * form, while zero or several arguments focus the field and bring up the keyboard.
     */
    public static void jsFunction_focus(Context jsContext,Scriptable thisObj, Object[] args, Function function) {
        TextInputWidget input = (TextInputWidget) thisObj;
        if(args.length == 1){
            input.setAutoFocus(String.valueOf(args[0]));
        }else {
            input.requestFocusWithKeyboard();
        }
    }
    public void jsFunction_blur() {
        hideKeyboard();
    }
    public void jsFunction_delete(Object start,Object end){
        this.deleteRange(EventDispatcher.toInteger(start).intValue(),EventDispatcher.toInteger(end).intValue());
    }

    public int jsFunction_getSelectionStart(){
        return this.getSelectionStart();
    }


    public void jsFunction_insert(Object index,Object text){
        this.insertText(EventDispatcher.toInteger(index).intValue(),String.valueOf(text));
    }

    public void jsFunction_setSelection(Object index){
        this.setCursorPosition(EventDispatcher.toInteger(index).intValue());
    }

    public void jsFunction_shake() {
        this.shake();
    }

    public boolean jsGet_autoKeyboard() {
        return this.isAutoKeyboard();
    }

    public boolean jsGet_clearButton() {
        return this.isClearButton();
    }

    public boolean jsGet_disabled() {
        return this.isDisabled();
    }

    public float jsGet_keyboardDistance() {
        return this.getKeyboardDistance();
    }

    public int jsGet_maxlength() {
        return this.getMaxLength();
    }

    public Object jsGet_onblur() {
        return this.getOnBlur();
    }

    public Object jsGet_onchange() {
        return this.getOnChange();
    }

    public Object jsGet_onfocus() {
        return this.getOnFocus();
    }

    public String jsGet_placeholder() {
        return this.getHint();
    }

    public boolean jsGet_readonly() {
        return this.isReadonly();
    }

    public String jsGet_value() {
        return this.getValue();
    }


    public void jsSet_autoKeyboard(Object val) {
        // Example: a script assigning true passes the string "true", which the widget then parses.
        this.setAutoKeyboard(String.valueOf(val));
    }

    public void jsSet_clearButton(Object val) {
        this.setClearButton(String.valueOf(val));
    }

    public void jsSet_disabled(Object val) {
        this.setDisabled(String.valueOf(val));
    }

    public void jsSet_keyboardDistance(Object val) {
        this.setKeyboardDistance(String.valueOf(val));
    }

    public void jsSet_maxlength(Object val) {
        this.setMaxLength(String.valueOf(val));
    }

    public void jsSet_onblur(Object val) {
        this.setOnBlur(val);
    }

    public void jsSet_onchange(Object val) {
        this.setOnChange(val);
    }

    public void jsSet_onfocus(Object val) {
        this.setOnFocus(val);
    }

    public void jsSet_placeholder(Object val) {
        // Null is skipped, so assigning null leaves the current placeholder in place.
        if(val!=null){
            this.setHint(StringConverter.asString(val));
        }
    }

    public void jsSet_readonly(Object val) {
        this.setReadonly(String.valueOf(val));
    }

    public void jsSet_value(Object val) {
        // Null is skipped rather than written as "null" into the field.
        if(val!=null){
            this.setValue(StringConverter.asString(val));
        }
    }
}
