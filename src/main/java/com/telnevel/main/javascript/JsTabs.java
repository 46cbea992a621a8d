/*
 * Exposes a tab container to Rhino scripts as "Tabs", holding FragmentHostWidget pages. Every
 * change to the tab set is followed by refreshTabs. The scrollable, selectedIndex and smoothScroll
 * setters pass String.valueOf text to the inherited widget.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.FragmentHostWidget;
import com.telnevel.main.ui.TabsWidget;

public class JsTabs extends TabsWidget {
	@Override
	public String getClassName() {
		return "Tabs";
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	/**
	 * Arguments that are not a FragmentHostWidget are ignored and trigger no refresh.
	 */
	public void jsFunction_add(final Object tab) {
		if (tab instanceof FragmentHostWidget) {
			this.addTab((FragmentHostWidget) tab);
			this.refreshTabs();
		}
	}

	/**
	 * Refreshes even when there were no tabs to clear.
	 */
	public void jsFunction_clear() {
		this.clearTabs();
		this.refreshTabs();
	}

	public void jsFunction_remove(final Object tab) {
		if (tab instanceof FragmentHostWidget) {
			this.removeTab((FragmentHostWidget) tab);
			this.refreshTabs();
		}
	}

	public boolean jsGet_scrollable() {
		return this.isScrollable();
	}

	public int jsGet_selectedIndex() {
		return this.getSelectedIndex();
	}

	public boolean jsGet_smoothScroll() {
		return this.isSmoothScroll();
	}

	public void jsSet_scrollable(final Object scrollable) {
		this.setScrollable(String.valueOf(scrollable));
	}

	/**
	 * A Double index such as 2 reaches the widget as the text "2.0".
	 */
	public void jsSet_selectedIndex(final Object selectedIndex) {
		this.setSelectedIndex(String.valueOf(selectedIndex));
	}

	public void jsSet_smoothScroll(final Object smoothScroll) {
		this.setSmoothScroll(String.valueOf(smoothScroll));
	}
}
