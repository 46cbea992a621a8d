package com.telnevel.main.javascript;

import com.telnevel.main.ui.SidebarWidget;

/**
 * Script class Footer, built on SidebarWidget with no added members.
 */
public class JsFooter extends SidebarWidget {
	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	@Override
	public String getClassName() {
		return "Footer";
	}
}
