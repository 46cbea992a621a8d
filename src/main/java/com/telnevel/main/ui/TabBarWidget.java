package com.telnevel.main.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import app.ui.util.ViewUtils;

/**
 * The tab bar widget: a row of TabBarItemWidget cells. With controlContents it drives the
 * contents pager of that id: a tap shows the item's page, and a swipe of the pager selects the
 * matching item.
 */
public abstract class TabBarWidget extends ClickableWidget {
    private final List<TabBarItemWidget> tabs = new ArrayList<TabBarItemWidget>();
    private LinearLayout bar;
    private String controlContents;
    private ContentsWidget contents;
    private int selectedIndex = -1;

    @Override
    protected View createComponentView() {
        bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return bar;
    }

    public void addItem(TabBarItemWidget item) {
        if (item == null) {
            return;
        }
        tabs.add(item);
        item.setParent(this);
        item.setTabBar(this);
    }

    public List<TabBarItemWidget> getTabs() {
        return tabs;
    }

    public TabBarItemWidget getTab(int index) {
        return tabs.get(index);
    }

    /**
     * Looks the contents pager up now, or again on refresh when it is not built yet.
     */
    public void setControlContents(String id) {
        this.controlContents = id;
        findContents();
    }

    private void findContents() {
        if (contents != null || StringUtils.isEmpty(controlContents)) {
            return;
        }
        StyledWidget widget = page.getWidgetById(controlContents);
        if (widget instanceof ContentsWidget) {
            contents = (ContentsWidget) widget;
            contents.setParentWidget(this);
            contents.getPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (position != selectedIndex) {
                        select(position, true);
                    }
                }
            });
        }
    }

    /**
     * Lays the items out again in order and reapplies the selection: the item marked selected,
     * else the contents' page, else the first.
     */
    public void refresh() {
        findContents();
        bar.removeAllViews();
        for (TabBarItemWidget item : tabs) {
            View cell = item.getCellView();
            if (cell.getParent() instanceof ViewGroup) {
                ((ViewGroup) cell.getParent()).removeView(cell);
            }
            bar.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        }
        int index = -1;
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).isSelected()) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            index = contents != null ? contents.findSelectedPage() : 0;
        }
        selectedIndex = -1;
        select(index, false);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Selects the item at that index (and the contents' page) without firing onchange; text that
     * is not an index in range is ignored.
     */
    public void setSelectedIndex(String index) {
        select(ViewUtils.parseIntOr(StringUtils.trim(index), -1), false);
    }

    void selectItem(TabBarItemWidget item) {
        int index = tabs.indexOf(item);
        if (index >= 0) {
            select(index, true);
        }
    }

    private void select(int index, boolean notify) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == index, notify);
        }
        if (contents != null && index < contents.getPages().size()) {
            contents.setCurrentPage(String.valueOf(index), String.valueOf(notify));
        }
    }
}
