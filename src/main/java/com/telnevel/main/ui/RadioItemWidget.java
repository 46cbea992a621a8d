/*
 * Wraps one inflated RadioButton as a styled item that a RadiosWidget group can hold through
 * setRadios. The button exists only after jsConstructor has run initView, so the text, checked,
 * disabled and style calls need that step first. The value and group reference are plain fields
 * kept beside the view. Checked and disabled states arrive as strings and are turned into booleans
 * on the same button, and a stylesheet is applied as text, background and border styles.
 */
package com.telnevel.main.ui;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import res.R;
import app.ui.util.ColorUtils;

public abstract class RadioItemWidget extends StyledWidget {
    private RadioButton radioButton;

    private RadiosWidget radios;

    private String value;

    protected boolean disabled = false;

    public RadioButton getRadioButton() {
        return radioButton;
    }

    public void setRadios(RadiosWidget radios) {
        this.radios = radios;
    }

    @Override
    public View getView() {
        return radioButton;
    }

    public void setText(String text) {
        radioButton.setText(text);
    }

    public String getText() {
        return String.valueOf(radioButton.getText());
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Only "true" or "checked", in any case, checks the button; null, empty or any other string
     * unchecks it. No other item in the group is touched here.
     */
    public void setChecked(String checked) {
        radioButton.setChecked("true".equalsIgnoreCase(checked) || "checked".equalsIgnoreCase(checked));
    }

    /**
     * Only "true" or "disabled", in any case, disables the item; null or any other value enables
     * it, and the field keeps the same state as the button.
     */
    public void setDisabled(String disabled) {
        if ("true".equalsIgnoreCase(disabled) || "disabled".equalsIgnoreCase(disabled)) {
            this.disabled = true;

            radioButton.setEnabled(false);
        } else {
            this.disabled = false;

            radioButton.setEnabled(true);
        }
    }

    public boolean isChecked() {
        return radioButton.isChecked();
    }

    @Override
    protected void setWidgetStyle(StyleSheet stylesheet) {
        ColorUtils.applyTextStyle(radioButton, stylesheet);

        ColorUtils.applyBackgroundStyle(radioButton, stylesheet);

        ColorUtils.applyBorderStyle(radioButton, stylesheet);
    }

    private void initView() {
        // Inflating with a null root drops the layout file's own layout_ attributes, which is why
        // layout params are set explicitly just below.
        radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.radio_item, null);
        radioButton.setGravity(Gravity.CENTER);

        // Weight 1 with wrap-content width lets items in a horizontal group split the leftover
        // width equally, and each item fills the group's height.
        radioButton.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT, 1));

        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        afterInit();
    }

    private void afterInit() {
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();

        initView();
    }
}
