/*
 * Publishes MultipleView to scripts as MultipleView, forwarding widget add, remove and clear calls
 * and exposing badge and text.
 */
package com.telnevel.main.javascript;

import app.ui.util.EventDispatcher;

import com.telnevel.main.ui.StyledWidget;
import com.telnevel.main.ui.MultipleView;

import org.mozilla.javascript.NativeArray;

public class JsMultipleView extends MultipleView {
	
	@Override
	public String getClassName() {
		return "MultipleView";
	}
	
	/**
	 * Takes one script argument and ignores it.
	 */
	public void jsConstructor(Object obj) {
		super.jsConstructor();
	}
	
	public void jsFunction_add(StyledWidget view) {
		super.addWidget(view);
	}
	
	public void jsFunction_clear() {
		clear();
	}
	
	public void jsFunction_remove(StyledWidget view) {
		super.removeWidget(view);
	}
	
	/**
	 * Builds a new array from the inherited items collection on each call.
	 */
	public NativeArray jsFunction_widgets() {
		return new NativeArray(items.toArray(new Object[0]));
	}
	
	public String jsGet_badge() {
		return getBadge();
	}
	
	public String jsGet_text() {
		return getText();
	}
	
	public void jsSet_badge(Object value) {
		String badge;
		if (value instanceof String) {
			badge = String.valueOf(value);
		} else if ((value instanceof Double) || (value instanceof Integer)) {
			// Numbers are written as their int value, so 4.0 shows as "4"; values other than
			// strings and numbers return early and leave the badge unchanged.
			badge = "" + EventDispatcher.toNumber(value).intValue();
		} else {
			return;
		}
		setBadge(badge);
	}
	
	public void jsSet_text(Object text) {
		// Only a String is applied as text; any other value is ignored.
		if ((text instanceof String)) {
			super.setText(String.valueOf(text));
		}
	}
}
