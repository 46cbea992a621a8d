/*
 * Relative layout that gives its ClickableWidget each touch both before and after children see it.
 * Every step runs regardless of earlier results, and the event counts as handled if any step
 * handled it. Set the component before the first touch.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.telnevel.main.ui.ClickableWidget;

public class RelativeTouchLayout extends RelativeLayout {
    private ClickableWidget component;

    public RelativeTouchLayout(Context context) {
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
