/*
 * Backs a radio element read from a page node. parseWidgetXmlNode copies the node's text, value,
 * checked and disabled attributes onto the RadioButton built by createComponentView, then attaches
 * a change listener. Buttons with the same name are found through page.getRadioGroups(), and
 * checking one unchecks the others, giving exclusive selection across separate views. After
 * enableValidation, a button that turns unchecked runs the validator on its state as "true" or
 * "false". toNameValuePair yields name=value only for a checked button with a non-blank name.
 */
package com.telnevel.main.ui;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.List;

import app.ui.util.ColorUtils;
import app.ui.util.StringConverter;
import app.ui.util.XmlAttributes;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class RadioWidget extends ComponentBase {
    private RadioButton radioButton;
    private String text;
    private String value;
    private boolean validateOnUncheck;

    protected boolean disabled = false;

    public String getText() {
        return text;
    }

    public RadioButton getRadioButton() {
        return radioButton;
    }

    @Override
    protected View createComponentView() {
        radioButton = new RadioButton(context);
        radioButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        radioButton.setTextColor(Color.BLACK);

        return radioButton;
    }

    // The script is not used; the listener keeps the group in sync and validates on uncheck.
    public void setOnChangeListener(String code) {
        // When a button turns checked, this calls setChecked("true") again, which unchecks the
        // other buttons of the same name. Each of those fires its own listener with checked false,
        // and it validates if enableValidation was called on it.
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    setChecked("true");
                }

                if (validateOnUncheck && !checked) {
                    validate();
                }
            }
        });
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    public void setText(String text) {
        this.text = text;

        radioButton.setText(Html.fromHtml(text));
    }

    /**
     * @param checked "true" or "checked" checks the button, anything else unchecks it
     */
    public void setChecked(String checked) {
        // Null or empty input changes nothing, so a missing checked attribute keeps the button's
        // current state and leaves the group alone.
        if (StringUtils.isNotEmpty(checked)) {
            if ("true".equalsIgnoreCase(checked) || "checked".equalsIgnoreCase(checked)) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }

            // Uncheck others
            List<RadioWidget> radios = (List<RadioWidget>) page.getRadioGroups().get(name);
            if (radios != null) {
                // Checking this button unchecks every other radio under the same name; unchecking
                // it leaves them as they are.
                for (RadioWidget radio : radios) {
                    if (radio != this && radioButton.isChecked()) {
                        radio.getRadioButton().setChecked(false);
                    }
                }
            }
        }
    }

    public boolean isChecked() {
        return radioButton.isChecked();
    }

    @Override
    public NameValuePair toNameValuePair() {
        // Example: name "size", value "L", checked gives the pair size=L; a blank name or an
        // unchecked button gives null, so the radio adds nothing.
        if (StringUtils.isNotBlank(name) && isChecked()) {
            return new BasicNameValuePair(name, getValue());
        }

        return null;
    }

    @Override
    public boolean validate() {
        if (validator != null) {
            // The validator receives the checked state as the string "true" or "false"; with no
            // validator set, the radio always passes.
            return validator.validate("" + radioButton.isChecked());
        } else {
            return true;
        }
    }

    @Override
    public void enableValidation() {
        // This only sets the flag; validation then runs from the listener attached by
        // setOnChangeListener each time the button goes from checked to unchecked.
        validateOnUncheck = true;
    }

    public void setDisabled(String value) {
        // Case-insensitive "true" or "disabled" disables; any other value, null included, enables
        // the button again.
        if ("true".equalsIgnoreCase(value) || "disabled".equalsIgnoreCase(value)) {
            this.disabled = true;

            radioButton.setEnabled(false);
        } else {
            this.disabled = false;

            radioButton.setEnabled(true);
        }
    }

    @Override
    public View getComponentView() {
        return radioButton;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    public boolean isDisabled() {
        return disabled;
    }

    @Override
    public void parseWidgetXmlNode() {
        setText(StringConverter.convert(node.text()));
        setValue(XmlAttributes.getRawAttribute(node, "value"));
        String str;
        str = XmlAttributes.getAttribute(node, "checked");
        // The listener is attached only at the end, so setting the initial checked state here does
        // not run it. It can still uncheck other same-named radios already listed in the page's
        // groups.
        setChecked(str);
        str = XmlAttributes.getAttribute(node, "disabled");
        setDisabled(str);

        setOnChangeListener(XmlAttributes.getAttribute(node, "onchange"));
    }

    @Override
    protected void setComponentStyle(StyleSheet stylesheet) {
        ColorUtils.applyCompoundButtonStyle(radioButton, stylesheet);
    }
}
