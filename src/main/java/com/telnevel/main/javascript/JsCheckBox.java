/*
 * Script class CheckBox binds CheckBoxWidget. The constructor reads a config object and pushes
 * each known attribute through the same jsSet_ setters a script would use, so construction and
 * later assignment share one conversion path. Text, value and style accept only String arguments,
 * and onclick accepts only a Function. Id, name, checked, remember and disabled accept anything
 * and convert it with String.valueOf.
 */
package com.telnevel.main.javascript;

import app.ui.util.EventDispatcher;
import app.ui.util.StringConverter;

import com.telnevel.main.ui.CheckBoxWidget;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;

public class JsCheckBox extends CheckBoxWidget {
	/**
	 * Whatever EventDispatcher.getProperty returns for a key is passed on unchanged. Setters
	 * guarded by instanceof drop a non-String result, while id and name store its String.valueOf
	 * text. Text is not among the attributes read here, so it can only be set later from script.
	 */
	private void applyAttributes(final Object params) {
		if (params instanceof NativeObject) {
			final NativeObject config = (NativeObject) params;
			jsSet_id(EventDispatcher.getProperty(config, "id"));
			jsSet_name(EventDispatcher.getProperty(config, "name"));
			jsSet_style(EventDispatcher.getProperty(config, "style"));

			jsSet_value(EventDispatcher.getProperty(config, "value"));
			jsSet_checked(EventDispatcher.getProperty(config, "checked"));
			jsSet_remember(EventDispatcher.getProperty(config, "remember"));
			jsSet_disabled(EventDispatcher.getProperty(config, "disabled"));
			jsSet_onclick(EventDispatcher.getCallback(config, "onclick"));
		}
	}

	/**
	 * type is read on its own because it goes to the super constructor before the other attributes
	 * are applied. When params is not a NativeObject, neither step runs.
	 */
	public void jsConstructor(final Object params) {
		if (params instanceof NativeObject) {
			super.jsConstructor(EventDispatcher.getProperty((NativeObject) params, "type"));
		}
		applyAttributes(params);
	}

	@Override
	public String jsGet_id() {
		return getId();
	}

	@Override
	public void jsSet_id(final Object id) {
		setId(String.valueOf(id));
	}

	@Override
	public String jsGet_name() {
		return getName();
	}

	@Override
	public void jsSet_name(final Object name) {
		setName(String.valueOf(name));
	}

	public String jsGet_text() {
		return getText();
	}

	public void jsSet_text(final Object text) {
		// A non-string text value, such as a number, is ignored rather than converted, so the
		// previous text stays.
		if (text instanceof String) {
			setText(StringConverter.toText(text));
		}
	}

	public String jsGet_value() {
		return getValue();
	}

	public void jsSet_value(final Object value) {
		if (value instanceof String) {
			setValue(StringConverter.toText(value));
		}
	}

	@Override
	public String jsGet_style() {
		return getStyleString();
	}

	@Override
	public void jsSet_style(final Object style) {
		if (style instanceof String) {
			setStyle(String.valueOf(style));
		}
	}

	@Override
	public void jsSet_onclick(final Object onclick) {
		// Only a Function is accepted. Anything else keeps the current click callback.
		if (onclick instanceof Function) {
			setClickCallback((Function) onclick);
		}
	}

	@Override
	public String jsGet_onclick() {
		// This getter returns the fixed text "onclick", not the callback stored by the setter.
		return "onclick";
	}

	public void jsSet_checked(final Object checked) {
		// A script assignment of true reaches this method as a Boolean and becomes the text "true"
		// before setChecked sees it.
		setChecked(String.valueOf(checked));
	}

	public boolean jsGet_checked() {
		return isChecked();
	}

	public void jsSet_remember(final Object remember) {
		setRemember(String.valueOf(remember));
	}

	public boolean jsGet_remember() {
		return isRemember();
	}

	public void jsSet_disabled(final Object disabled) {
		setDisabled(String.valueOf(disabled));
	}

	public boolean jsGet_disabled() {
		return isDisabled();
	}

	@Override
	public String getClassName() {
		return "CheckBox";
	}
}
