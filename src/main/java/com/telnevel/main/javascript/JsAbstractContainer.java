/*
 * Exposes a container's child widgets to scripts through Rhino's jsFunction_ and jsGet_ naming.
 * Add takes the widget object itself and silently ignores anything else. Remove and contains first
 * resolve their argument through page.$, then act only on a StyledWidget result.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.ContainerWidget;
import com.telnevel.main.ui.StyledWidget;

import org.mozilla.javascript.NativeArray;

public abstract class JsAbstractContainer extends ContainerWidget {
	@Override
	public void jsConstructor(){
		super.jsConstructor();
	}
	public void jsFunction_add(Object w) {
		if (w instanceof StyledWidget)
			addWidget((StyledWidget) w);
	}
	public void jsFunction_clear() {
		clearWidgets();
	}
	public void jsFunction_remove(Object w) {
		Object o = page.$(w);
		if (o instanceof StyledWidget) {
			removeWidget((StyledWidget) o);
		}
	}
	public NativeArray jsGet_widgets() {
		return new NativeArray(widgets.toArray(new Object[]{}));
	}
	public boolean jsFunction_contains(Object w) {
		Object o = page.$(w);
		if (o instanceof StyledWidget)
			return containsWidget((StyledWidget) o);
		return false;
	}
}
