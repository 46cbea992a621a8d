/*
 * Box view that hands each touch to its ClickableWidget before and after the base view's own
 * dispatch. Every step runs, and the event counts as handled if any step handles it. setComponent
 * must be called before the first touch.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.view.MotionEvent;

import boxview.BoxBaseView;
import com.telnevel.main.ui.ClickableWidget;

public class TouchBoxLayout extends BoxBaseView {
    private ClickableWidget component;

    public TouchBoxLayout(Context context) {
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
