/*
 * Publishes TextInputBase to scripts as the JavaScript class InputText, leaving construction to
 * the parent.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.TextInputBase;

public class JsInputText extends TextInputBase {
	
	@Override
	public String getClassName() {
		return "InputText";
	}
	
	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}
}
