package com.telnevel.main.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.telnevel.main.javascript.JsComponent;

import app.ui.util.EventDispatcher;
import app.validation.ValidationRuleSet;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Base of form fields. StyledWidget.setParent registers each one with the form it sits in; the
 * form collects toNameValuePair from every field, validates them and submits them.
 */
public abstract class ComponentBase extends JsComponent {
    private static final String REMEMBER_PREFS = "imag_remember";

    protected ValidationRuleSet validator;
    /**
     * Set by enableValidation and enableBlurValidation; fireChange and fireBlur check them.
     */
    protected boolean validateOnChange;
    protected boolean validateOnBlur;
    private boolean onlyOnSubmit;
    private boolean remember;
    private boolean rememberOnDetach;

    public ComponentBase() {
    }

    public abstract String getValue();

    public abstract void setValue(String value);

    /**
     * @return the pair this field submits, or null when it submits nothing
     */
    public abstract NameValuePair toNameValuePair();

    /**
     * Without rules every value is valid.
     */
    public boolean validate() {
        return validator == null || validator.validate(getValue());
    }

    /**
     * Check the field whenever its value changes.
     */
    public void enableValidation() {
        validateOnChange = true;
    }

    /**
     * Check the field when it loses focus.
     */
    public void enableBlurValidation() {
        validateOnBlur = true;
    }

    /**
     * Runs the onchange handler, then the rules when the field checks itself on change.
     */
    protected void fireChange(Object handler) {
        EventDispatcher.dispatch(this, "onchange", handler, new Object[0]);
        if (validateOnChange) {
            validate();
        }
    }

    /**
     * Runs the onblur handler, then the rules when the field checks itself on blur.
     */
    protected void fireBlur(Object handler) {
        EventDispatcher.dispatch(this, "onblur", handler, new Object[0]);
        if (validateOnBlur) {
            validate();
        }
    }

    /**
     * @return name=value, or null when the field has no name or submits nothing now
     */
    protected NameValuePair pairOf(boolean submits, String value) {
        return submits && StringUtils.isNotBlank(name) ? new BasicNameValuePair(name, value) : null;
    }

    /**
     * A markup flag: "true" or word (any case) is on; anything else, null included, is off.
     */
    static boolean isOn(String value, String word) {
        return "true".equalsIgnoreCase(value) || word.equalsIgnoreCase(value);
    }

    /**
     * Hook: the field's rules are in place.
     */
    public void onLoaded() {
    }

    /**
     * "true" (any case) keeps the checks for the form's submit; otherwise the live checks are
     * switched on when the rules arrive.
     */
    public void setOnlyOnSubmit(String value) {
        onlyOnSubmit = Boolean.parseBoolean(value);
    }

    public void setValidationRuleSet(ValidationRuleSet rules) {
        this.validator = rules;
        if (!onlyOnSubmit) {
            enableValidation();
            enableBlurValidation();
            onLoaded();
        }
    }

    public boolean isRemember() {
        return remember;
    }

    /**
     * "true" or "remember" (any case) keeps the field's value, keyed by page url and field name
     * (or id). Turning it on restores the value kept last time, so call it after the initial
     * value is set. The value is kept when the form submits and when the view leaves the window.
     */
    public void setRemember(String value) {
        remember = isOn(value, "remember");
        if (!remember) {
            return;
        }
        String key = getRememberKey();
        if (key != null) {
            SharedPreferences prefs = getRememberPrefs();
            if (prefs != null && prefs.contains(key)) {
                restoreRememberedValue(prefs.getString(key, null));
            }
        }
        View view = getView();
        if (view != null && !rememberOnDetach) {
            rememberOnDetach = true;
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    rememberValue();
                }
            });
        }
    }

    /**
     * Stores the current value when remember is on.
     */
    public void rememberValue() {
        if (!remember) {
            return;
        }
        String key = getRememberKey();
        SharedPreferences prefs = getRememberPrefs();
        if (key != null && prefs != null) {
            String value = getRememberedValue();
            if (value == null) {
                prefs.edit().remove(key).apply();
            } else {
                prefs.edit().putString(key, value).apply();
            }
        }
    }

    /**
     * The state kept by remember; fields whose state is not their value override this and
     * restoreRememberedValue.
     */
    protected String getRememberedValue() {
        return getValue();
    }

    protected void restoreRememberedValue(String value) {
        if (value != null) {
            setValue(value);
        }
    }

    private String getRememberKey() {
        String field = StringUtils.isNotEmpty(name) ? name : id;
        if (StringUtils.isEmpty(field)) {
            return null;
        }
        String url = page != null ? page.getUrl() : null;
        return StringUtils.defaultString(url) + "#" + field;
    }

    private SharedPreferences getRememberPrefs() {
        return context != null ? context.getSharedPreferences(REMEMBER_PREFS, Context.MODE_PRIVATE) : null;
    }
}
