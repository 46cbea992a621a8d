/*
 * Script class ActionMenuItem binds label and onclick on ActionSheetItem. A label set from script
 * passes through StringConverter.toText first, while onclick is stored exactly as given.
 */
package com.telnevel.main.javascript;

import app.ui.util.StringConverter;

import com.telnevel.main.ui.ActionSheetItem;

public class JsActionMenuItem extends ActionSheetItem {
	@Override
	public void jsConstructor(){
		super.jsConstructor();
	}
	@Override
	public String getClassName() {
		return "ActionMenuItem";
	}
	public Object jsGet_label() {
		return getLabel();
	}

	public void jsSet_label(Object label) {
		setLabel(StringConverter.toText(label));
	}

	public Object jsGet_onclick() {
		return getOnclick();
	}

	public void jsSet_onclick(Object onclick) {
		setOnclick(onclick);
	}
}
