package com.telnevel.main.javascript;

import com.telnevel.main.ui.FooterWidget;

/**
 * Script class Footer, built on FooterWidget with no added members.
 */
public class JsFooter extends FooterWidget {
	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	@Override
	public String getClassName() {
		return "Footer";
	}
}
