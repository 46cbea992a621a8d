/*
 * Frame layout that sends each touch to its ClickableWidget before and after normal child
 * dispatch. All three steps always run, and any one of them handling the event makes it handled.
 * setComponent must be called before touches arrive.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.telnevel.main.ui.ClickableWidget;

public class FrameTouchLayout extends FrameLayout {
    private ClickableWidget component;

    public FrameTouchLayout(Context context) {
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
