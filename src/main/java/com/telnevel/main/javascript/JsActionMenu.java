/*
 * Script class ActionMenu is a thin binding over ActionSheetWidget. Show and open both call show,
 * and close dismisses the sheet. Items are managed through add, remove and clear, where add and
 * remove ignore anything that is not an ActionSheetItem. The onclose property is kept as the
 * widget's callback data.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.ActionSheetItem;
import com.telnevel.main.ui.ActionSheetWidget;

import org.mozilla.javascript.NativeArray;

public class JsActionMenu extends ActionSheetWidget {
	@Override
	public void jsConstructor(){
		super.jsConstructor();
	}
	@Override
	public String getClassName() {
		return "ActionMenu";
	}
	public void jsFunction_show() {
		show();
	}
	public void jsFunction_close() {
		super.dismiss();
	}
	public void jsFunction_clear() {
		super.clearItems();
	}
	public void jsFunction_add(Object item) {
		if (item instanceof ActionSheetItem) {
			super.addItem((ActionSheetItem) item);
		}
	}
	public void jsFunction_remove(Object item) {
		if (item instanceof ActionSheetItem) {
			super.removeItem((ActionSheetItem) item);
		}
	}
	public NativeArray jsGet_items() {
		return new NativeArray(getItems().toArray(new Object[]{}));
	}
	public Object jsGet_onclose() {
		return getCallbackData();
	}
	public void jsSet_onclose(Object onclose) {
		setCallbackData(onclose);
	}
	public void jsFunction_open() {
		show();
	}
}
