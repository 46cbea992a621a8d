/*
 * Gives scripts the radio widget's checked, value, disabled and remember properties, each
 * forwarding to RadioWidget. Boolean-like properties arrive as any script value and become text
 * through String.valueOf, so the widget parses them. The two remember hooks let the base class
 * save the checked state as "true" or "false" and restore it.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.RadioWidget;

/**
 * Script-facing &lt;radio&gt;, registered as "Radio". remember keeps its checked state.
 */
public class JsRadioButton extends RadioWidget {

    @Override
    public String getClassName() {
        return "Radio";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    public boolean jsGet_checked() {
        return isChecked();
    }

    public void jsSet_checked(Object checked) {
        setChecked(String.valueOf(checked));
    }

    public String jsGet_value() {
        return getValue();
    }

    public void jsSet_value(Object value) {
        // Only strings are accepted; value = 5 leaves the value as it was.
        if (value instanceof String) {
            setValue((String) value);
        }
    }

    public boolean jsGet_disabled() {
        return isDisabled();
    }

    public void jsSet_disabled(Object disabled) {
        setDisabled(String.valueOf(disabled));
    }

    public boolean jsGet_remember() {
        return isRemember();
    }

    public void jsSet_remember(Object remember) {
        setRemember(String.valueOf(remember));
    }

    @Override
    protected String getRememberedValue() {
        // Kept as "true" or "false", the text that restoreRememberedValue checks for.
        return String.valueOf(isChecked());
    }

    /**
     * Only a kept "true" is restored, which unchecks the rest of its group.
     */
    @Override
    protected void restoreRememberedValue(String value) {
        if ("true".equals(value)) {
            setChecked(value);
        }
    }
}
