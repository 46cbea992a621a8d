/*
 * Publishes TextLabel to scripts as the Label class and maps its copyable, maxlines,
 * ontextselected and text properties onto the label's own accessors.
 */
package com.telnevel.main.javascript;

import app.ui.util.StringConverter;

import com.telnevel.main.ui.TextLabel;

public class JsLabel extends TextLabel {
	
	@Override
	public String getClassName() {
		return "Label";
	}
	
	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}
	
	public boolean jsGet_copyable() {
		return isCopyable();
	}
	
	public int jsGet_maxlines() {
		return getMaxLines();
	}
	
	public Object jsGet_ontextselected() {
		return getOnTextSelect();
	}
	
	public String jsGet_text() {
		return getText();
	}
	
	/**
	 * Copyable and maxlines take any script value as String.valueOf text, so true arrives as
	 * "true" and a Double 3.0 arrives as "3.0".
	 */
	public void jsSet_copyable(Object copyable) {
		setCopyable(String.valueOf(copyable));
	}
	
	public void jsSet_maxlines(Object maxlines) {
		setMaxLines(String.valueOf(maxlines));
	}
	
	public void jsSet_ontextselected(Object ontextselected) {
		setOnTextSelect(ontextselected);
	}
	
	public void jsSet_text(Object text) {
		// Unlike the other setters, text goes through StringConverter.convert rather than
		// String.valueOf.
		setText(StringConverter.convert(text));
	}
	
}
