/*
 * Publishes ListColumn to scripts as the ListItemCol class, leaving construction to the parent.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.ListColumn;

public class JsListItemCol extends ListColumn {
	
	@Override
	public String getClassName() {
		return "ListItemCol";
	}
	
	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}
}
