package com.telnevel.main.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

import app.ui.util.ViewUtils;

/**
 * The vertical scroller of a content container (inflated from content_frame). It reports every
 * scroll, and reaching the top or the bottom once per arrival.
 */
public class ContentScrollView extends ScrollView {

    public interface ScrollListener {
        void onScroll();

        void onScrollTop();

        void onScrollBottom();
    }

    private ScrollListener scrollListener;

    public ContentScrollView(Context context) {
        super(context);
    }

    public ContentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener == null || t == oldt) {
            return;
        }
        ScrollEnds.report(this, true, t, oldt, scrollListener::onScroll, scrollListener::onScrollTop,
                scrollListener::onScrollBottom);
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
