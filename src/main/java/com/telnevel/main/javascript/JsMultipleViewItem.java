/*
 * Publishes MultipleViewItem to scripts under the same class name; its constructor accepts and
 * ignores one argument.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.MultipleViewItem;

public class JsMultipleViewItem extends MultipleViewItem {
	
	@Override
	public String getClassName() {
		return "MultipleViewItem";
	}
	
	public void jsConstructor(Object obj) {
		super.jsConstructor();
	}
	
}
