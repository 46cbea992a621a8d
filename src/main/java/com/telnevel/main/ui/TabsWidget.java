package com.telnevel.main.ui;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telnevel.main.view.ScrollControlViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import app.ui.util.EventDispatcher;
import app.ui.util.ViewUtils;

/**
 * The tabs widget: a pager of tab pages above a strip of tab cells. Each tab is a
 * FragmentHostWidget whose body is shown in its fragment, managed by the activity's fragment
 * manager. onchange fires when a user action (tap or swipe) selects another tab.
 */
public abstract class TabsWidget extends ClickableWidget {
    private final List<FragmentHostWidget> tabs = new ArrayList<FragmentHostWidget>();
    private LinearLayout root;
    private ScrollControlViewPager pager;
    private LinearLayout strip;
    private TabAdapter adapter;
    private boolean scrollable = false;
    private boolean smoothScroll = false;
    private int selectedIndex = -1;
    private Object onchange;

    @Override
    protected View createComponentView() {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        pager = new ScrollControlViewPager(context);
        // The fragments find their container by this id in the activity, so it must be unique.
        pager.setId(View.generateViewId());
        pager.setScrollable(scrollable);
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
        root.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        strip.setBackgroundColor(Color.WHITE);
        root.addView(strip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPxInt(context, 50)));

        adapter = new TabAdapter(((FragmentActivity) activity).getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe; selections made here already match.
                if (position != selectedIndex) {
                    select(position, true);
                }
            }
        });
        return root;
    }

    public void addTab(FragmentHostWidget tab) {
        if (tab == null || tabs.contains(tab)) {
            return;
        }
        tabs.add(tab);
        tab.setTabs(this);
        tab.setParent(this);
        addCell(tab);
        adapter.notifyDataSetChanged();
    }

    public void removeTab(FragmentHostWidget tab) {
        if (tabs.remove(tab)) {
            tab.setTabs(null);
            removeCell(tab);
            adapter.notifyDataSetChanged();
        }
    }

    public void clearTabs() {
        for (FragmentHostWidget tab : tabs) {
            tab.setTabs(null);
        }
        tabs.clear();
        strip.removeAllViews();
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the strip in tab order, updates the pager and keeps the selection in range.
     */
    public void refreshTabs() {
        strip.removeAllViews();
        for (FragmentHostWidget tab : tabs) {
            addCell(tab);
        }
        adapter.notifyDataSetChanged();
        if (!tabs.isEmpty()) {
            int index = selectedIndex >= 0 ? Math.min(selectedIndex, tabs.size() - 1) : findMarkedTab();
            selectedIndex = -1;
            select(index, false);
        } else {
            selectedIndex = -1;
        }
    }

    private void addCell(FragmentHostWidget tab) {
        View cell = tab.getView();
        if (cell.getParent() instanceof ViewGroup) {
            ((ViewGroup) cell.getParent()).removeView(cell);
        }
        strip.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void removeCell(FragmentHostWidget tab) {
        View cell = tab.getView();
        if (cell.getParent() == strip) {
            strip.removeView(cell);
        }
    }

    /**
     * The last tab marked selected, or the first tab.
     */
    private int findMarkedTab() {
        int index = 0;
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).isSelected()) {
                index = i;
            }
        }
        return index;
    }

    void selectTab(FragmentHostWidget tab) {
        int index = tabs.indexOf(tab);
        if (index >= 0) {
            select(index, true);
        }
    }

    private void select(int index, boolean notify) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        int previous = selectedIndex;
        selectedIndex = index;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == index, notify);
        }
        if (pager.getCurrentItem() != index) {
            pager.setCurrentItem(index, smoothScroll);
        }
        if (notify && previous != index) {
            EventDispatcher.dispatch(this, "onchange", onchange, new Object[0]);
        }
    }

    public boolean isScrollable() {
        return scrollable;
    }

    /**
     * Whether the pages follow a horizontal swipe; off unless "true".
     */
    public void setScrollable(String scrollable) {
        this.scrollable = Boolean.parseBoolean(StringUtils.trim(scrollable));
        pager.setScrollable(this.scrollable);
    }

    public boolean isSmoothScroll() {
        return smoothScroll;
    }

    /**
     * Whether selecting a tab animates the page change; off unless "true".
     */
    public void setSmoothScroll(String smoothScroll) {
        this.smoothScroll = Boolean.parseBoolean(StringUtils.trim(smoothScroll));
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * A number selects that tab without firing onchange; empty text selects the tab marked
     * selected, else the first. Out-of-range numbers are ignored, except while no tab is selected
     * yet, when they count as empty text.
     */
    public void setSelectedIndex(String selectedIndex) {
        int index = ViewUtils.parseIntOr(StringUtils.trim(selectedIndex), -1);
        boolean inRange = index >= 0 && index < tabs.size();
        if (StringUtils.isBlank(selectedIndex) || (!inRange && this.selectedIndex < 0)) {
            index = findMarkedTab();
        }
        select(index, false);
    }

    public Object getOnchange() {
        return onchange;
    }

    public void setOnchangeHandler(Object onchange) {
        this.onchange = onchange;
    }

    private class TabAdapter extends FragmentPagerAdapter {

        TabAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            return tabs.get(position).getFragment();
        }

        @Override
        public long getItemId(int position) {
            return tabs.get(position).getTabId();
        }

        @Override
        public int getItemPosition(Object object) {
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i).getFragment() == object) {
                    return i;
                }
            }
            return POSITION_NONE;
        }
    }
}
