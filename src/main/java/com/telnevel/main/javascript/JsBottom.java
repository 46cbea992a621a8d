package com.telnevel.main.javascript;

import com.telnevel.main.ui.BottomWidget;

/**
 * Script class Bottom. It adds nothing beyond BottomWidget.
 */
public class JsBottom extends BottomWidget{

	@Override
	public String getClassName() {
		return "Bottom";
	}
	@Override
	public void jsConstructor(){
		super.jsConstructor();
	}
}
