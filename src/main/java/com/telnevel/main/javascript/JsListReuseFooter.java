/*
 * Publishes FooterItem to scripts as the ListFooter class, leaving construction to the parent.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.FooterItem;

public class JsListReuseFooter extends FooterItem {
	
	@Override
	public String getClassName() {
		return "ListFooter";
	}
	
	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}
}
