/*
 * Flexbox layout that routes each touch through its ClickableWidget before and after normal child
 * dispatch. The non-short-circuit | runs all three steps, and the event counts as handled if any
 * step handles it. A component must be set before the first touch.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.view.MotionEvent;

import com.google.android.flexbox.FlexboxLayout;
import com.telnevel.main.ui.ClickableWidget;

public class FlexTouchLayout extends FlexboxLayout {
    private ClickableWidget component;

    public FlexTouchLayout(Context context) {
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
