/*
 * Text view that passes each touch to its ClickableWidget before and after the normal text view
 * dispatch. All three steps run, and the event is handled if any of them handles it. A component
 * must be set before touches arrive.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.view.MotionEvent;

import com.telnevel.main.ui.ClickableWidget;

public class TextTouchView extends BaseTextView {
    private ClickableWidget component;

    public TextTouchView(Context context) {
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
