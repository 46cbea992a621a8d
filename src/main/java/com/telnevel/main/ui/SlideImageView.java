/*
 * Keeps the slides in one list shared with the pager's adapter, so each change to it is followed
 * by itemsChanged, which notifies the adapter, rebuilds the dots and restarts the auto-play wait.
 * Auto-play is a single Runnable posted on the pager, and schedule removes the pending one before
 * posting again, so page changes, attach, detach and setters restart the same wait instead of
 * adding another. Selecting a page resets every slide's zoom and moves the selected dot. Boolean
 * setters accept only "true" in any case, after trimming.
 */
package com.telnevel.main.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnevel.main.javascript.JsComponent;
import com.telnevel.main.view.WidgetPagerAdapter;

import app.ui.util.ColorUtils;
import app.ui.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A carousel of slides (SlideImageEntry) that swipes by hand and, with autoPlay, moves on by
 * itself every interval milliseconds, from the last slide back to the first. A row of dots shows
 * the current slide: indicatorIcon gives "normal,selected" images for them, indicatorPosition
 * places them (left, center or right, top or bottom; none hides them) and indicatorBackground
 * colors their bar.
 */
public class SlideImageView extends JsComponent {
    /**
     * Serves as the starting interval and as the fallback when setInterval gets no positive
     * number.
     */
    private static final int DEFAULT_INTERVAL = 3000;

    /**
     * The adapter gets this same list object, so any change to it must be followed by
     * itemsChanged.
     */
    private final List<SlideImageEntry> items = new ArrayList<SlideImageEntry>();
    private boolean scalable;
    private boolean fillWidth;
    private boolean autoPlay;
    private int interval = DEFAULT_INTERVAL;
    private String indicatorIcon;
    private String indicatorPosition;
    private String indicatorBackground;

    private ViewPager pager;
    private LinearLayout indicator;
    private Drawable normalDot;
    private Drawable selectedDot;
    /**
     * Set by the attach listener; while false, schedule posts nothing, so a carousel out of its
     * window does not advance.
     */
    private boolean attached;
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (items.size() > 1) {
                // Wraps by modulo: with 4 slides, item 3 goes to (3+1)%4 = 0 and scrolls smoothly
                // back to the first.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size(), true);
            }
            // onPageSelected also calls schedule after this move, and the remove at its start
            // keeps a single pending advance.
            schedule();
        }
    };

    @Override
    protected View createComponentView() {
        FrameLayout layout = new FrameLayout(context);
        // Fixed at 200dp high and full width; the pager fills it.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPxInt(context, 200)));
        pager = new ViewPager(context);
        pager.setAdapter(new WidgetPagerAdapter(items));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every slide is reset, not only the one left, so no slide reopens zoomed.
                for (SlideImageEntry item : items) {
                    item.resetZoom();
                }
                updateIndicator();
                // A swipe by hand restarts the whole interval, so auto-play waits a full interval
                // after it.
                schedule();
            }
        });
        layout.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(context);
        int pad = ViewUtils.dpToPxInt(context, 6);
        indicator.setPadding(pad, pad, pad, pad);
        // Added after the pager so the dot bar draws over the slides.
        layout.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Default dots are translucent white for normal and opaque white for current;
        // setIndicatorIcon can replace either.
        normalDot = dot(0x88FFFFFF);
        selectedDot = dot(Color.WHITE);
        // Runs after addView because placeIndicator casts and edits the FrameLayout params given
        // there.
        placeIndicator();

        layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                attached = true;
                schedule();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                attached = false;
                schedule();
            }
        });
        return layout;
    }

    private Drawable dot(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        int size = ViewUtils.dpToPxInt(context, 8);
        // The size gives the oval an intrinsic 8dp size, which the wrap-content dot views take as
        // their own.
        drawable.setSize(size, size);
        return drawable;
    }

    /**
     * Restarts the wait for the next slide; it runs only with autoPlay while shown.
     */
    private void schedule() {
        pager.removeCallbacks(advance);
        // Nothing is posted without autoPlay, while detached, or for zero or one slide.
        if (autoPlay && attached && items.size() > 1) {
            pager.postDelayed(advance, interval);
        }
    }

    private void placeIndicator() {
        // Matching is by substring on lowercased text, so "top right" and "Right-Top" both give
        // the top right; null becomes empty and gives bottom center.
        String position = StringUtils.defaultString(indicatorPosition).toLowerCase();
        indicator.setVisibility(position.contains("none") || position.contains("hidden") ? View.GONE : View.VISIBLE);
        // left wins over right when both appear; neither gives center.
        int horizontal = position.contains("left") ? Gravity.LEFT : position.contains("right") ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        indicator.setGravity(horizontal | Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicator.getLayoutParams();
        // Only text containing "top" moves the bar up; anything else keeps it at the bottom.
        params.gravity = position.contains("top") ? Gravity.TOP : Gravity.BOTTOM;
        indicator.setLayoutParams(params);
    }

    /**
     * One dot a slide; the current one is selected.
     */
    private void updateIndicator() {
        int gap = ViewUtils.dpToPxInt(context, 3);
        // Dots are removed from or added at the end to match the slide count, reusing the dot
        // views already there.
        while (indicator.getChildCount() > items.size()) {
            indicator.removeViewAt(indicator.getChildCount() - 1);
        }
        while (indicator.getChildCount() < items.size()) {
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(gap, 0, gap, 0);
            indicator.addView(dot, params);
        }
        for (int i = 0; i < indicator.getChildCount(); i++) {
            // Dot i is current when i equals the pager's position; with no slides there are no
            // dots.
            boolean current = i == pager.getCurrentItem();
            ImageView dot = (ImageView) indicator.getChildAt(i);
            dot.setSelected(current);
            dot.setImageDrawable(current ? selectedDot : normalDot);
        }
    }

    private void itemsChanged() {
        // Runs after every change to items so the adapter, dots and timer follow the list.
        pager.getAdapter().notifyDataSetChanged();
        updateIndicator();
        schedule();
    }

    private static boolean isTrue(String value) {
        return Boolean.parseBoolean(StringUtils.trim(value));
    }

    public void addItem(SlideImageEntry item) {
        // Null and a slide already present are ignored, so each slide appears at most once.
        if (item == null || items.contains(item)) {
            return;
        }
        // Parent is set so the slide's touch listener can read scalable from this view; the
        // current fillWidth is applied now, and later changes come from setFillWidth.
        item.setParent(this);
        item.setFillWidth(fillWidth);
        items.add(item);
        itemsChanged();
    }

    public void removeItem(StyledWidget item) {
        // Accepts any StyledWidget; only a slide in the list is removed, and only then is the
        // pager refreshed.
        if (items.remove(item)) {
            itemsChanged();
        }
    }

    public void clearItems() {
        items.clear();
        itemsChanged();
    }

    public List<SlideImageEntry> getItems() {
        // This is the live list; changes made through it do not run itemsChanged.
        return items;
    }

    public boolean isScalable() {
        return scalable;
    }

    public void setScalable(String scalable) {
        // Each slide's touch listener reads this on every touch, so no refresh is needed here.
        this.scalable = isTrue(scalable);
    }

    /**
     * Whether the slides' images fill the width (not the layout width of StyledWidget).
     */
    @Override
    public boolean isFillWidth() {
        return fillWidth;
    }

    public void setFillWidth(String fillWidth) {
        this.fillWidth = isTrue(fillWidth);
        // Pushed to every slide so present and future slides match.
        for (SlideImageEntry item : items) {
            item.setFillWidth(this.fillWidth);
        }
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(String autoPlay) {
        this.autoPlay = isTrue(autoPlay);
        // schedule starts or stops the wait at once; turning autoPlay off drops any pending
        // advance.
        schedule();
    }

    public int getInterval() {
        return interval;
    }

    /**
     * Milliseconds; text that is no positive number gives 3000.
     */
    public void setInterval(String interval) {
        int value = ViewUtils.parseIntOrZero(StringUtils.trim(interval));
        // "1500" is used as is, while "0" or "-5" fall back to DEFAULT_INTERVAL; the new value
        // applies from the restarted wait.
        this.interval = value > 0 ? value : DEFAULT_INTERVAL;
        schedule();
    }

    public String getIndicatorIcon() {
        return indicatorIcon;
    }

    public void setIndicatorIcon(String indicatorIcon) {
        this.indicatorIcon = indicatorIcon;
        // Blank text keeps the current dot images.
        if (StringUtils.isBlank(indicatorIcon)) {
            return;
        }
        // The part before the first comma is the normal dot and the next part the selected dot;
        // with one part only the normal dot changes, and parts past the second are ignored.
        String[] icons = indicatorIcon.split(",");
        // Each loaded image replaces its drawable and redraws the dots when the load calls back.
        ViewUtils.loadImage(context, icons[0].trim(), drawable -> {
            normalDot = drawable;
            updateIndicator();
        });
        if (icons.length > 1) {
            ViewUtils.loadImage(context, icons[1].trim(), drawable -> {
                selectedDot = drawable;
                updateIndicator();
            });
        }
    }

    public String getIndicatorPosition() {
        return indicatorPosition;
    }

    public void setIndicatorPosition(String indicatorPosition) {
        this.indicatorPosition = indicatorPosition;
        placeIndicator();
    }

    public String getIndicatorBackground() {
        return indicatorBackground;
    }

    public void setIndicatorBackground(String indicatorBackground) {
        this.indicatorBackground = indicatorBackground;
        // Color.TRANSPARENT is passed as the fallback color for the bar.
        indicator.setBackgroundColor(ColorUtils.parseColor(indicatorBackground, Color.TRANSPARENT));
    }
}
