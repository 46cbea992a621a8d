/*
 * Script class Flex exposes FlexWidget children to scripts. Add needs the StyledWidget itself and
 * ignores anything else. Remove and contains resolve their argument through page.$ first, and
 * contains answers false when that lookup does not give a StyledWidget.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.FlexWidget;
import com.telnevel.main.ui.StyledWidget;

public class JsFlex extends FlexWidget {
	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	@Override
	public String getClassName() {
		return "Flex";
	}

	public void jsFunction_clear() {
		clearWidgets();
	}

	public void jsFunction_add(Object w) {
		if (w instanceof StyledWidget)
			addWidget((StyledWidget) w);
	}

	public void jsFunction_remove(Object w) {
		Object o = page.$(w);
		if (o instanceof StyledWidget) {
			removeWidget((StyledWidget) o);
		}
	}

	public boolean jsFunction_contains(Object w) {
		Object o = page.$(w);
		if (o instanceof StyledWidget)
			return containsWidget((StyledWidget) o);
		return false;
	}

}
