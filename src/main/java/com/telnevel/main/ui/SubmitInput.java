package com.telnevel.main.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.ui.util.ColorUtils;
import app.ui.util.EventDispatcher;

import org.apache.http.NameValuePair;

/**
 * The &lt;input type="submit"&gt; button; its value is its label. A click runs onclick (returning
 * false stops there), then validates and submits the form the button sits in. It submits no
 * value of its own.
 */
public abstract class SubmitInput extends ComponentBase {
    private Button button;
    private boolean disabled;

    @Override
    protected View createComponentView() {
        button = new Button(context);
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setAllCaps(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return button;
    }

    private void submit() {
        if (!EventDispatcher.invokeClick(this, onclick)) {
            return;
        }
        if (form != null) {
            FormWidget.submitForm(form, null, null);
        }
    }

    /**
     * Keeps the handler; the button's own listener runs it before submitting.
     */
    @Override
    public void setOnclick(Object onclick) {
        this.onclick = onclick;
    }

    @Override
    public String getValue() {
        return String.valueOf(button.getText());
    }

    @Override
    public void setValue(String value) {
        button.setText(value);
    }

    @Override
    public NameValuePair toNameValuePair() {
        return null;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * "true" or "disabled" (any case) disables the button; anything else enables it.
     */
    public void setDisabled(String value) {
        disabled = isOn(value, "disabled");
        button.setEnabled(!disabled);
    }

    @Override
    protected void setComponentStyle(StyleSheet style) {
        ColorUtils.applyTextStyle(button, style);
        ColorUtils.applyFontStyle(button, style);
    }
}
