/*
 * Exposes a RowWidget to scripts as "Row". add and remove accept only StyledWidget values and
 * forward them to the row, and the cols and widgets getters expose array copies of the row's
 * lists.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.RowWidget;
import com.telnevel.main.ui.StyledWidget;

import org.mozilla.javascript.NativeArray;

public class JsRow extends RowWidget {

    @Override
    public String getClassName() {
        return "Row";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    public void jsFunction_add(Object widget) {
        // Arguments that are not a StyledWidget are dropped without error.
        if (widget instanceof StyledWidget) {
            this.addWidget((StyledWidget) widget);
        }
    }

    public void jsFunction_clear() {
        super.clear();
    }

    public boolean jsFunction_contains(StyledWidget widget) {
        return super.contains(widget);
    }

    public void jsFunction_remove(Object widget) {
        // The argument is first resolved through page.$, and only a StyledWidget result is
        // removed; anything else is ignored.
        Object evaluatedWidget = page.$(widget);
        if (evaluatedWidget instanceof StyledWidget) {
            this.removeWidget((StyledWidget) evaluatedWidget);
        }
    }

    /**
     * Both getters build a new NativeArray from toArray on every call.
     */
    public NativeArray jsGet_cols() {
        return new NativeArray(getCols().toArray(new Object[]{}));
    }

    public NativeArray jsGet_widgets() {
        return new NativeArray(getWidgets().toArray(new Object[]{}));
    }
}
