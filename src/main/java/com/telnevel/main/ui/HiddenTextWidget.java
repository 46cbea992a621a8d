/*
 * Holds its value in a field of its own and hides the edit text from jsConstructor on, so the
 * value takes part in submission but is never shown or typed. Reading and writing the value skip
 * the edit text and its image-tag handling entirely.
 */
package com.telnevel.main.ui;

import android.view.View;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class HiddenTextWidget extends TextInputWidget {
    private String value;

    @Override
    public void jsConstructor() {
        super.jsConstructor();
        hideEditText();
    }

    private void hideEditText() {
        editText.setVisibility(View.GONE);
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
        // Unlike the parent, a blank value also yields no pair, so an empty hidden field is left
        // out of submission.
        if (StringUtils.isBlank(name) || StringUtils.isBlank(value)) {
            return null;
        }
        return new BasicNameValuePair(name, value);
    }
}
