/*
 * Holds a form value that has no view of its own: createComponentView and getView both return
 * null. It still takes part in form submission under its name, and in validation.
 */
package com.telnevel.main.ui;

import android.view.View;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TextValueField extends ComponentBase {

    private String value;

    private boolean invalid;

    @Override
    protected View createComponentView() {
        return null;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public NameValuePair toNameValuePair() {
        // A blank name makes the field skip submission by returning null.
        if (StringUtils.isNotBlank(name)) {
            return new BasicNameValuePair(name, getValue());
        }
        return null;
    }

    @Override
    public void enableBlurValidation() {

    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public boolean validate() {
        // Without a validator the value counts as valid. A failure sets the invalid flag.
        boolean valid = validator != null ? validator.validate(getValue()) : true;
        if (!valid) {
            invalid = true;
        }
        return valid;
    }

    @Override
    protected void setComponentStyle(StyleSheet style) {

    }
}
