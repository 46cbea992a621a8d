package com.telnevel.main.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;

import app.ui.util.ColorUtils;
import app.ui.util.EventDispatcher;
import app.ui.util.StringConverter;
import app.ui.util.ViewUtils;
import app.ui.util.XmlAttributes;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.mozilla.javascript.Function;

/**
 * A check box, or a switch for type "switch". When checked it submits its value ("on" when it
 * has none); its validator sees the state as "true" or "false". onchange fires for user changes
 * only, onclick callbacks receive the new state.
 */
public abstract class CheckBoxWidget extends ComponentBase {
    private String type;
    private CompoundButton button;
    private String text;
    private String value;
    private boolean disabled;
    private Object onchange;
    private Function clickCallback;
    /**
     * Set while the state is changed from code, so that change fires no onchange.
     */
    private boolean settingChecked;

    /**
     * @param type "switch" (any case) builds a Switch; anything else a CheckBox
     */
    public void jsConstructor(Object type) {
        this.type = type instanceof String ? (String) type : null;
        // The no-argument constructor runs initialize, which builds the view with the type.
        super.jsConstructor();
    }

    @Override
    protected View createComponentView() {
        if ("switch".equalsIgnoreCase(StringUtils.trim(type))) {
            button = new Switch(context);
        } else {
            button = new CheckBox(context);
        }
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setTextColor(Color.BLACK);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (!settingChecked) {
                    fireChange(onchange);
                }
            }
        });
        return button;
    }

    public CompoundButton getButton() {
        return button;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        button.setText(text != null ? Html.fromHtml(text) : null);
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    public boolean isChecked() {
        return button.isChecked();
    }

    /**
     * "true" or "checked" (any case) checks the box, any other text clears it; null or empty
     * text changes nothing.
     */
    public void setChecked(String checked) {
        if (StringUtils.isNotEmpty(checked)) {
            settingChecked = true;
            try {
                button.setChecked(isOn(checked, "checked"));
            } finally {
                settingChecked = false;
            }
        }
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * "true" or "disabled" (any case) disables the box; anything else enables it.
     */
    public void setDisabled(String value) {
        disabled = isOn(value, "disabled");
        button.setEnabled(!disabled);
    }

    public Object getOnchange() {
        return onchange;
    }

    public void setOnchange(Object onchange) {
        this.onchange = onchange;
    }

    /**
     * The callback runs on every click with the new checked state.
     */
    public void setClickCallback(Function callback) {
        this.clickCallback = callback;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDispatcher.dispatch(CheckBoxWidget.this, "onclick", clickCallback, new Object[]{button.isChecked()});
            }
        });
    }

    /**
     * "normal,checked": the first image shows while unchecked, the second (if any) while checked.
     * For a switch the images replace the thumb.
     */
    public void setIcon(String icon) {
        if (StringUtils.isBlank(icon)) {
            return;
        }
        String[] parts = StringUtils.split(icon, ',');
        if (parts.length == 0) {
            return;
        }
        final String normalSrc = parts[0].trim();
        final String checkedSrc = parts.length > 1 ? parts[1].trim() : null;
        final Drawable[] loaded = new Drawable[2];
        ViewUtils.loadImage(context, normalSrc, new ViewUtils.LoadCallback() {
            @Override
            public void onLoad(Drawable drawable) {
                loaded[0] = drawable;
                if (StringUtils.isEmpty(checkedSrc)) {
                    applyIcon(drawable, null);
                } else if (loaded[1] != null) {
                    applyIcon(drawable, loaded[1]);
                }
            }
        });
        if (StringUtils.isNotEmpty(checkedSrc)) {
            ViewUtils.loadImage(context, checkedSrc, new ViewUtils.LoadCallback() {
                @Override
                public void onLoad(Drawable drawable) {
                    loaded[1] = drawable;
                    if (loaded[0] != null) {
                        applyIcon(loaded[0], drawable);
                    }
                }
            });
        }
    }

    private void applyIcon(Drawable normal, Drawable checked) {
        Drawable icon = normal;
        if (checked != null) {
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_checked}, checked);
            states.addState(new int[0], normal);
            icon = states;
        }
        if (button instanceof Switch) {
            ((Switch) button).setThumbDrawable(icon);
        } else {
            button.setButtonDrawable(icon);
        }
    }

    @Override
    public NameValuePair toNameValuePair() {
        return pairOf(isChecked(), value != null ? value : "on");
    }

    @Override
    public boolean validate() {
        return validator == null || validator.validate(String.valueOf(isChecked()));
    }

    @Override
    protected String getRememberedValue() {
        return String.valueOf(isChecked());
    }

    @Override
    protected void restoreRememberedValue(String value) {
        setChecked(value);
    }

    @Override
    public void parseWidgetXmlNode() {
        String label = node.text();
        if (StringUtils.isEmpty(label)) {
            label = XmlAttributes.getAttribute(node, "text");
        }
        if (StringUtils.isNotEmpty(label)) {
            setText(StringConverter.convert(label));
        }
        if (node.hasAttr("value")) {
            setValue(XmlAttributes.getRawAttribute(node, "value"));
        }
        setChecked(XmlAttributes.getAttribute(node, "checked"));
        setDisabled(XmlAttributes.getAttribute(node, "disabled"));
        setIcon(XmlAttributes.getAttribute(node, "icon"));
        String change = XmlAttributes.getAttribute(node, "onchange");
        if (StringUtils.isNotEmpty(change)) {
            setOnchange(change);
        }
        setRemember(XmlAttributes.getAttribute(node, "remember"));
    }

    @Override
    protected void setComponentStyle(StyleSheet style) {
        ColorUtils.applyCompoundButtonStyle(button, style);
    }
}
