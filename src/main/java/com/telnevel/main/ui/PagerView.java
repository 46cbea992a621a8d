package com.telnevel.main.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telnevel.main.javascript.JsComponent;
import com.telnevel.main.view.FrameTouchLayout;
import com.telnevel.main.view.PageIndicator;
import com.telnevel.main.view.ScrollControlViewPager;
import com.telnevel.main.view.WidgetPagerAdapter;

import app.ui.util.EventDispatcher;
import app.ui.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A pager (<pager>) of PagerItem pages, swiped horizontally or, with direction="vertical",
 * vertically, with page dots over its bottom (right side when vertical) unless indicator is
 * "false" or "none". Every change of the page, by swipe or by script, runs onchange; the page
 * first shown does not. Without a fixed height it is as tall as its tallest page.
 */
public class PagerView extends JsComponent {

    protected final List<PagerItem> items = new ArrayList<PagerItem>();
    private Pager pager;
    private PageIndicator indicator;
    private boolean smoothScroll = true;
    // -1 until an index is set or the pager is rendered.
    private int selectedIndex = -1;
    private Object onChange;

    @Override
    protected View createComponentView() {
        FrameTouchLayout root = new FrameTouchLayout(context);
        root.setComponent(this);
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pager = new Pager(context);
        pager.setId(View.generateViewId());
        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new PageIndicator(context);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.selectIndex(position);
                if (position != selectedIndex) {
                    selectedIndex = position;
                    EventDispatcher.invoke(PagerView.this, "onchange", onChange);
                }
            }
        });
        return root;
    }

    public void setIndicator(String indicator) {
        boolean hidden = "false".equalsIgnoreCase(indicator) || "none".equalsIgnoreCase(indicator);
        this.indicator.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void setDirection(String direction) {
        pager.vertical = "vertical".equalsIgnoreCase(StringUtils.trim(direction));
        if (pager.vertical) {
            // Each page is moved from beside its slot to below it.
            pager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    page.setTranslationX(page.getWidth() * -position);
                    page.setTranslationY(page.getHeight() * position);
                }
            });
            indicator.setOrientation(LinearLayout.VERTICAL);
            ((FrameLayout.LayoutParams) indicator.getLayoutParams()).gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }
    }

    /**
     * An empty value means true.
     */
    public void setScrollable(String scrollable) {
        pager.setScrollable(StringUtils.isEmpty(scrollable) || Boolean.parseBoolean(scrollable));
    }

    /**
     * Whether a page set by script slides in; an empty value means true.
     */
    public void setSmoothScroll(String smoothScroll) {
        this.smoothScroll = StringUtils.isEmpty(smoothScroll) || Boolean.parseBoolean(smoothScroll);
    }

    public Object getOnChange() {
        return onChange;
    }

    public void setOnChange(Object onChange) {
        this.onChange = onChange;
    }

    public void addItem(PagerItem item) {
        items.add(item);
        item.setParent(this);
    }

    public List<PagerItem> getItems() {
        return items;
    }

    public int getSelectedIndex() {
        return Math.max(0, selectedIndex);
    }

    /**
     * Before render the index is only kept; after it the pager moves there (onchange runs when
     * the page changes). Text that is no number or an index out of range is ignored.
     */
    public void setSelectedIndex(String index) {
        int i = ViewUtils.parseIntOr(index, -1);
        if (i < 0 || i >= items.size()) {
            return;
        }
        if (pager.getAdapter() == null) {
            selectedIndex = i;
        } else {
            pager.setCurrentItem(i, smoothScroll);
        }
    }

    /**
     * Shows the items: the page set by selectedIndex, else the first item marked selected, else
     * the first.
     */
    public void render() {
        if (selectedIndex < 0) {
            selectedIndex = 0;
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).isSelected()) {
                    selectedIndex = i;
                }
            }
        }
        pager.setAdapter(new WidgetPagerAdapter(items));
        pager.setCurrentItem(selectedIndex, false);
    }

    /**
     * Picks up added or removed items and recounts the dots.
     */
    public void refresh() {
        if (pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
        indicator.setCount(items.size());
        indicator.selectIndex(pager.getCurrentItem());
    }

    /**
     * The view pager, as tall as the tallest item unless its height is fixed. When vertical it
     * swaps the axes of the touches it handles, so a vertical swipe turns the page.
     */
    private class Pager extends ScrollControlViewPager {
        boolean vertical;

        Pager(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                int width = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
                int height = 0;
                for (PagerItem item : items) {
                    item.getView().measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = Math.max(height, item.getView().getMeasuredHeight());
                }
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(resolveSize(height, heightMeasureSpec), MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        private MotionEvent swap(MotionEvent ev) {
            if (getWidth() > 0 && getHeight() > 0) {
                ev.setLocation(ev.getY() / getHeight() * getWidth(), ev.getX() / getWidth() * getHeight());
            }
            return ev;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!vertical) {
                return super.onInterceptTouchEvent(ev);
            }
            boolean intercepted = super.onInterceptTouchEvent(swap(ev));
            swap(ev);
            return intercepted;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return super.onTouchEvent(vertical ? swap(ev) : ev);
        }
    }
}
