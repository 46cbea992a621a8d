/*
 * Publishes HeaderItem to scripts as the ListHeader class, leaving construction to the parent.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.HeaderItem;

public class JsListReuseHeader extends HeaderItem {
	
	@Override
	public String getClassName() {
		return "ListHeader";
	}
	
	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}
}
