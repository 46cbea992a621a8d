package com.telnevel.main.javascript;

import com.telnevel.main.ui.WebWidget;

/**
 * Script class Web: the {@code <web>} widget, an embedded web page.
 */
public class JsWeb extends WebWidget {

	@Override
	public String getClassName() {
		return "Web";
	}

	/**
	 * WebBuilder passes whether the parent content container scrolls nested, and null as the
	 * second argument, which carries nothing.
	 */
	public void jsConstructor(boolean nestedScroll, Object unused) {
		super.jsConstructor(nestedScroll);
	}

	/**
	 * [JsFunction] Web.exec(script)<br>
	 * Runs the script in the web page; null and undefined run nothing.
	 */
	public void jsFunction_exec(Object script) {
		exec(toText(script));
	}

	/**
	 * [JsFunction] Web.clearCache()<br>
	 * Removes cookies and cached files; scripts no longer run in this view afterwards.
	 */
	public void jsFunction_clearCache() {
		clearCache();
	}
}
