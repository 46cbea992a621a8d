package com.telnevel.main.javascript;

import com.telnevel.main.ui.JsElement;

/**
 * Script class Bottom. It adds nothing beyond JsElement.
 */
public class JsBottom extends JsElement{

	@Override
	public String getClassName() {
		return "Bottom";
	}
	@Override
	public void jsConstructor(){
		super.jsConstructor();
	}
}
