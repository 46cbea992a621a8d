package com.telnevel.main.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The refresh layout of a content container (inflated from content_frame). It keeps a copy of the
 * last touch event it dispatched.
 */
public class ImagSmartRefreshLayout extends SmartRefreshLayout {
    private MotionEvent event;

    public ImagSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The framework recycles ev after dispatch, so a copy is kept.
        MotionEvent previous = event;
        event = MotionEvent.obtain(ev);
        if (previous != null) {
            previous.recycle();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The last touch event; before any touch, a cancel event stands for "no touch in progress".
     */
    public MotionEvent getEvent() {
        if (event == null) {
            long now = SystemClock.uptimeMillis();
            event = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        }
        return event;
    }
}
