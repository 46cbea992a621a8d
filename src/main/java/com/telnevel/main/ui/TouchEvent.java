/*
 * Wraps an Android MotionEvent as a script touch event. The constructor stores the target widget,
 * the event and its type name, then builds the touch list. getTime reads the time of the stored
 * event.
 */
package com.telnevel.main.ui;

import android.view.MotionEvent;

import com.telnevel.main.javascript.JsTouch;

import app.ui.util.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

public abstract class TouchEvent extends PageComponent {
    private List<JsTouch> touches = new ArrayList<>();
    private StyledWidget target;
    private String type;
    private MotionEvent event;

    /**
     * Creates one script Touch per pointer in index order, so a two-finger event yields Touches
     * for indexes 0 and 1.
     */
    private void createTouches(StyledWidget target, MotionEvent event) {
        for (int i = 0; i < event.getPointerCount(); i++) {
            JsTouch jsTouch = (JsTouch) EventDispatcher.createJsObject(page, "Touch", new Object[]{target, event, i}, JsTouch.class);
            touches.add(jsTouch);
        }
    }

    public String getType() {
        return type;
    }

    public List getTouches() {
        return touches;
    }

    public StyledWidget getTarget() {
        return target;
    }

    public long getTime() {
        return event.getEventTime();
    }


    public void jsConstructor(StyledWidget target, MotionEvent event, String type) {
        super.jsConstructor();
        this.target = target;
        this.event = event;
        this.type = type;
        createTouches(target, event);
    }

}
