/*
 * Exposes a submit input to Rhino scripts as "InputSubmit". Its disabled and remember flags are
 * written as String.valueOf text, and it has a value property.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.SubmitInput;

public class JsSubmit extends SubmitInput {
    @Override
    public String getClassName() {
        return "InputSubmit";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    public boolean jsGet_disabled() {
        return this.isDisabled();
    }

    public boolean jsGet_remember() {
        return this.isRemember();
    }

    public String jsGet_value() {
        return this.getValue();
    }

    public void jsSet_disabled(final Object disabled) {
        this.setDisabled(String.valueOf(disabled));
    }

    public void jsSet_remember(final Object remember) {
        this.setRemember(String.valueOf(remember));
    }

    /**
     * Only string values are accepted; a number or null leaves the current value unchanged.
     */
    public void jsSet_value(final Object value) {
        if (value instanceof String) {
            this.setValue(String.valueOf(value));
        }
    }
}
