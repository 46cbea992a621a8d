/*
 * Publishes TimeInput to scripts as the JavaScript class InputTime, leaving construction to the
 * parent.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.TimeInput;

public class JsInputTime extends TimeInput {
	
	@Override
	public String getClassName() {
		return "InputTime";
	}
	
	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}
}
