/*
 * Script class DropMenu binds DropMenuWidget: open and close call openMenu and closeMenu, and
 * onclose is stored through the widget's setter unchanged.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.DropMenuWidget;

public class JsDropMenu extends DropMenuWidget {
	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	@Override
	public String getClassName() {
		return "DropMenu";
	}

	public Object jsGet_onclose() {
		return getOnclose();
	}

	public void jsSet_onclose(final Object onclose) {
		setOnclose(onclose);
	}

	public void jsFunction_open() {
		openMenu();
	}

	public void jsFunction_close() {
		closeMenu();
	}
}
