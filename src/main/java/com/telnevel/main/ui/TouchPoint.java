/*
 * Captures one pointer of a MotionEvent and converts its positions and size from pixels to dp when
 * constructed.
 */
package com.telnevel.main.ui;

import android.view.MotionEvent;
import android.view.View;

import app.ui.util.ViewUtils;

public abstract class TouchPoint extends PageComponent {
    private float screenX;
    private float screenY;
    private float localX;
    private float localY;
    private float pressure;
    private float size;
    private View view;

    public float getLocalX() {
        return localX;
    }

    public float getLocalY() {
        return localY;
    }

    public float getScreenX() {
        return screenX;
    }

    public float getScreenY() {
        return screenY;
    }

    public float getSize() {
        return size;
    }

    public float getPressure() {
        return pressure;
    }

    public void jsConstructor(StyledWidget target, MotionEvent event, int index) {
        super.jsConstructor();
        // Clickable widgets are measured against their event view, and other widgets against their
        // main view.
        view = (target instanceof ClickableWidget) ? ((ClickableWidget) target).getEventView() : target.getView();
        localX = ViewUtils.pxToDp(context, event.getX(index));
        localY = ViewUtils.pxToDp(context, event.getY(index));

        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        // The screen position is the view's on-screen origin plus the local offset, both in dp: at
        // 2 px per dp, a view at 300 px with a touch 40 px inside it gives 150 + 20 = 170.
        screenX = ViewUtils.pxToDp(context, (float) xy[0]) + localX;
        screenY = ViewUtils.pxToDp(context, (float) xy[1]) + localY;
        size = ViewUtils.pxToDp(context, event.getSize(index));
        // Pressure is kept as reported, with no conversion.
        pressure = event.getPressure(index);
    }
}
