/*
 * Shows a list of link items as a grid inside a vertical layout. The grid is a RecyclerView with a
 * GridLayoutManager, an adapter, a spacing decoration and an ItemTouchHelper for dragging, and the
 * adapter, decoration and drag callback are each given this widget. The items list, column count,
 * spacing and draggable flag are the state kept here. Items are added or removed directly in the
 * list, and the grid redraws only when refresh or a height change triggers notifyDataSetChanged.
 */
package com.telnevel.main.ui;

import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.ui.util.ColorUtils;
import app.ui.util.ViewUtils;
import com.telnevel.main.view.DragCallback;
import com.telnevel.main.view.LinearTouchLayout;
import com.telnevel.main.view.SpacingDecoration;
import com.qiaomu.lib.itemtouchhelper.ItemTouchHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class GridContainer extends ClickableWidget {

    private GridLayoutManager layoutManager;
    private ItemAdapter adapter;
    private int columns = 3;
    private List<LinkContainer> items = new ArrayList<>();
    private int verticalSpacing = 0;
    private int height;
    private boolean draggable = false;

    /**
     * Only a non-blank vertical-spacing value changes the field; otherwise the earlier value
     * stays.
     */
    private void applyVerticalSpacing(StyleSheet style) {
        String value = style.getValue("vertical-spacing");
        if (StringUtils.isNotBlank(value)) {
            verticalSpacing = ColorUtils.toPixels(context, value);
        }
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(String value) {
        // Passes 3 as the fallback for the cols text. layoutManager is set only in
        // createComponentView, so calling this earlier throws NullPointerException.
        columns = ViewUtils.parseIntOr(value, 3);
        layoutManager.setSpanCount(columns);
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    public void addItem(LinkContainer item) {
        // Changes to the list are not shown until refresh or another notifyDataSetChanged call.
        items.add(item);
    }

    public void removeItem(LinkContainer item) {
        items.remove(item);
    }

    public void setDraggable(String value) {
        // An empty or null value keeps the current flag; any text other than true, ignoring case,
        // sets it to false.
        if (StringUtils.isNotEmpty(value)) {
            draggable = Boolean.parseBoolean(value);
        }
    }

    public boolean isDraggable() {
        return draggable;
    }

    @Override
    protected View createComponentView() {
        LinearTouchLayout container = new LinearTouchLayout(activity);
        container.setComponent(this);
        // Clipping is turned off on both the layout and the RecyclerView, so item views can draw
        // beyond their bounds.
        container.setClipChildren(false);
        container.setClipToPadding(false);
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutManager = new GridLayoutManager(context, columns);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ItemAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacingDecoration(this));
        // drag in all four directions
        DragCallback callback = new DragCallback(this, 15, adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        container.addView(recyclerView);
        // Height is sampled before layout. The listener compares each later layout pass against
        // it, notifies the adapter whenever the container height changes, and then records the new
        // height.
        height = container.getHeight();
        container.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (height != container.getHeight()) {
                adapter.notifyDataSetChanged();
                height = container.getHeight();
            }
        });
        return container;
    }

    public List<LinkContainer> getItems() {
        // Returns the live list, so changes made by callers affect the grid's data directly.
        return items;
    }

    public void clearItems() {
        items.clear();
    }

    public void refresh() {
        // Posts the notification through a Handler on the calling thread's looper, so it runs
        // after the current message.
        new Handler().post(() -> adapter.notifyDataSetChanged());
    }

    @Override
    public void jsConstructor(String tagName) {
        super.jsConstructor();
    }

    @Override
    public void parseWidgetXmlNode() {
        setColumns(node.attr("cols"));
        setDraggable(node.attr("draggable"));
    }

    @Override
    protected void setComponentStyle(StyleSheet style) {
        applyVerticalSpacing(style);
    }
}
