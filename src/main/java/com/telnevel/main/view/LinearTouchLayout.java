/*
 * Linear layout that hands every touch to its ClickableWidget around the usual child dispatch.
 * Because | does not short-circuit, all three steps run, and the result is true if any step
 * returns true. A component must be set first.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.telnevel.main.ui.ClickableWidget;

public class LinearTouchLayout extends LinearLayout {
    private ClickableWidget component;

    public LinearTouchLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        ret = component.dispatchTouchEvent(this, ev) | ret;
        ret = super.dispatchTouchEvent(ev) | ret;
        ret = component.onTouchEvent(this, ev) | ret;
        return ret;
    }

    public void setComponent(ClickableWidget component) {
        this.component = component;
    }
}
