package com.telnevel.main.javascript;

import android.view.MotionEvent;

import com.telnevel.main.ui.StyledWidget;
import com.telnevel.main.ui.TouchPoint;

/**
 * Script class "Touch": one pointer of a TouchEvent. Positions and size are in dp.
 * Created from Java only (the constructor takes a MotionEvent).
 */
public class JsTouch extends TouchPoint {

    @Override
    public String getClassName() {
        return "Touch";
    }

    @Override
    public void jsConstructor(StyledWidget target, MotionEvent event, int index) {
        super.jsConstructor(target, event, index);
    }

    public float jsGet_screenX() {
        return getScreenX();
    }

    public float jsGet_screenY() {
        return getScreenY();
    }

    public float jsGet_localX() {
        return getLocalX();
    }

    public float jsGet_localY() {
        return getLocalY();
    }

    public float jsGet_size() {
        return getSize();
    }

    public float jsGet_pressure() {
        return getPressure();
    }
}
