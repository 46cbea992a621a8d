package com.telnevel.main.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * What the vertical (ContentScrollView) and the horizontal (ScrollLayout) scroller share: each
 * reports every scroll, and reaching either end once per arrival.
 */
final class ScrollEnds {

    private ScrollEnds() {
    }

    /**
     * Reports a scroll from oldPos to pos: onScroll always, atStart on arriving at 0, atEnd on
     * arriving at the largest offset.
     */
    static void report(ViewGroup scroller, boolean vertical, int pos, int oldPos,
                       Runnable onScroll, Runnable atStart, Runnable atEnd) {
        onScroll.run();
        if (pos <= 0 && oldPos > 0) {
            atStart.run();
        }
        int end = maxScroll(scroller, vertical);
        if (pos >= end && oldPos < end) {
            atEnd.run();
        }
    }

    // The largest offset: the content's size minus the visible size.
    private static int maxScroll(ViewGroup scroller, boolean vertical) {
        if (scroller.getChildCount() == 0) {
            return 0;
        }
        View child = scroller.getChildAt(0);
        if (vertical) {
            int visible = scroller.getHeight() - scroller.getPaddingTop() - scroller.getPaddingBottom();
            return Math.max(0, child.getHeight() - visible);
        }
        int visible = scroller.getWidth() - scroller.getPaddingLeft() - scroller.getPaddingRight();
        return Math.max(0, child.getWidth() - visible);
    }
}
