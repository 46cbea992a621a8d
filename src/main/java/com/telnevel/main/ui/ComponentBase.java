package com.telnevel.main.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.telnevel.main.javascript.JsComponent;

import app.validation.ValidationRuleSet;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;

/**
 * Base of form fields. StyledWidget.setParent registers each one with the form it sits in; the
 * form collects toNameValuePair from every field, validates them and submits them.
 */
public abstract class ComponentBase extends JsComponent {
    private static final String REMEMBER_PREFS = "imag_remember";

    protected ValidationRuleSet validator;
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
     * Hook: check the field whenever its value changes.
     */
    public void enableValidation() {
    }

    /**
     * Hook: check the field when it loses focus.
     */
    public void enableBlurValidation() {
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
        remember = "true".equalsIgnoreCase(value) || "remember".equalsIgnoreCase(value);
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
