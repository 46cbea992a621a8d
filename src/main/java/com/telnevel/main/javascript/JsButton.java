/*
 * Script class Button maps its properties onto ButtonComponent. Text goes through
 * StringConverter.toText, and every other setter turns its argument into a string with
 * String.valueOf. As a result, iconSpacing and disabled reach the widget as text, even though
 * their getters return an int and a boolean.
 */
package com.telnevel.main.javascript;

import app.ui.util.StringConverter;

import com.telnevel.main.ui.ButtonComponent;

public class JsButton extends ButtonComponent {
	@Override
	public void jsConstructor(){
		super.jsConstructor();
	}
	@Override
	public String getClassName() {
		return "Button";
	}
	public String jsGet_text() {
		return getText();
	}

	public void jsSet_text(final Object text) {
		setText(StringConverter.toText(text));
	}

	public String jsGet_href() {
		return getHref();
	}

	public void jsSet_href(final Object href) {
		// String.valueOf on a null argument yields the text "null", and that text is what setHref
		// receives; the other String.valueOf setters below behave the same way.
		setHref(String.valueOf(href));
	}

	public String jsGet_icon() {
		return getIcon();
	}

	public void jsSet_icon(final Object icon) {
		setIcon(String.valueOf(icon));
	}

	public String jsGet_iconPosition() {
		return getIconPosition();
	}

	public void jsSet_iconPosition(final Object iconPosition) {
		setIconPosition(String.valueOf(iconPosition));
	}

	public int jsGet_iconSpacing() {
		return getIconSpacing();
	}

	public void jsSet_iconSpacing(final Object iconSpacing) {
		setIconSpacing(String.valueOf(iconSpacing));
	}

	public String jsGet_target() {
		return getTarget();
	}

	public void jsSet_target(final Object target) {
		setTarget(String.valueOf(target));
	}

	public boolean jsGet_disabled() {
		return isDisabled();
	}

	public void jsSet_disabled(final Object disabled) {
		setDisabled(String.valueOf(disabled));
	}
}
