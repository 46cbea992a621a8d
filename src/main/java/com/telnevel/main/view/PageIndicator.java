/*
 * Shows a row of ImageView dots for a pager and, as the callback of a PagerLayout, follows each
 * screen it snaps to. setCount builds the dots and selectIndex paints them from the two stored
 * drawables and the stored current index. Both setCount and setIndicatorDrawables repaint at the
 * end, so they may be called in either order.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ui.util.ViewUtils;

/**
 * A row of page dots: the current page's dot shows the first drawable, the others the second.
 * Without drawables (or with images that failed to load) the dots are white and grey circles.
 */
public class PageIndicator extends LinearLayout implements PagerLayout.ScrollToScreenCallback {

    private Drawable selectedDrawable, normalDrawable;
    private int currentIndex;

    public PageIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        int pad = ViewUtils.dpToPxInt(context, 6);
        setPadding(pad, pad, pad, pad);
    }

    public void setIndicatorDrawables(Drawable selected, Drawable normal) {
        this.selectedDrawable = selected;
        this.normalDrawable = normal;
        selectIndex(currentIndex);
    }

    /**
     * Makes one dot per page; the current index is kept within the new count.
     */
    public void setCount(int count) {
        removeAllViews();
        int gap = ViewUtils.dpToPxInt(getContext(), 3);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(gap, 0, gap, 0);
            addView(dot, params);
        }
        // Keeps the index valid for the new count: with 3 dots a stored 5 becomes 2, and with 0
        // dots min gives -1, which max lifts to 0.
        currentIndex = Math.max(0, Math.min(currentIndex, count - 1));
        selectIndex(currentIndex);
    }

    public void selectIndex(int index) {
        // The index is stored without clamping, so one outside the dots leaves every dot
        // unselected until a later call.
        currentIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            boolean selected = i == index;
            Drawable drawable = selected ? selectedDrawable : normalDrawable;
            // A missing drawable, or one with no intrinsic width (such as an image that has not
            // loaded), falls back to a new 7 dp circle for that dot.
            if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
                drawable = dot(selected ? Color.WHITE : 0x80999999);
            }
            ((ImageView) getChildAt(i)).setImageDrawable(drawable);
            getChildAt(i).setSelected(selected);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public void onScrollToScreen(int index) {
        selectIndex(index);
    }

    private Drawable dot(int color) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        int size = ViewUtils.dpToPxInt(getContext(), 7);
        dot.setSize(size, size);
        return dot;
    }
}
