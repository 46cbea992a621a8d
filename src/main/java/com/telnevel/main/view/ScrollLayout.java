package com.telnevel.main.view;

import android.content.Context;
import android.os.Build;
import android.widget.HorizontalScrollView;

import app.ui.util.ViewUtils;

/**
 * The horizontal scroller of a Scroller widget. It reports every scroll, and reaching the left or
 * the right end once per arrival.
 */
public class ScrollLayout extends HorizontalScrollView {

    public interface ScrollListener {
        void onScroll();

        void onScrollLeft();

        void onScrollRight();
    }

    private ScrollListener scrollListener;

    public ScrollLayout(Context context) {
        super(context);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener == null || l == oldl) {
            return;
        }
        ScrollEnds.report(this, false, l, oldl, scrollListener::onScroll, scrollListener::onScrollLeft,
                scrollListener::onScrollRight);
    }

    /**
     * The platform method exists from API 29; older versions tint the glow through ViewUtils.
     */
    @Override
    public void setEdgeEffectColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.setEdgeEffectColor(color);
        } else {
            ViewUtils.setEdgeEffectColor(this, color);
        }
    }
}
