/*
 * Touch view that sends each touch to its ClickableWidget around the base view's normal dispatch.
 * Since | is used, all three steps run, and any step handling the event makes it handled. A
 * component must be set beforehand.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.view.MotionEvent;

import touchview.BaseTouchView;
import com.telnevel.main.ui.ClickableWidget;

public class ViewTouchLayout extends BaseTouchView {
    private ClickableWidget component;

    public ViewTouchLayout(Context context) {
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
