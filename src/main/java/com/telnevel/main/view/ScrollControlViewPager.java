/*
 * View pager whose swiping can be turned off per instance; while off it neither intercepts nor
 * handles touches, so its pages get them. Each finger lift goes to an optional listener before
 * normal dispatch, and exceptions thrown by the base pager's touch handling are caught.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

public class ScrollControlViewPager extends ViewPager {
    private boolean scrollable = true;
    // Scrollable state of the pager that last received an ACTION_DOWN
    private static boolean lastScrollable = true;
    private TouchListener touchListener;

    public ScrollControlViewPager(Context context) {
        super(context);
    }

    public static boolean isScrollable() {
        return lastScrollable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
            lastScrollable = scrollable;
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (touchListener != null) {
                touchListener.onTouch(ev);
            }
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            // An exception during dispatch is reported as handled, while the intercept and touch
            // handlers below report false.
            return true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!this.scrollable) return false;
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!this.scrollable) return false;
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    public void setOnViewPagerTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public interface TouchListener {
        public void onTouch(MotionEvent ev);
    }
}
