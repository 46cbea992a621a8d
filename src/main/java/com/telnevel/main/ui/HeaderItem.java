package com.telnevel.main.ui;

import android.view.View;
import android.view.ViewGroup;

import com.telnevel.main.view.FlexibleItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Scrollable header row of a reuse list (<header> in <reuselist>), and base of the footer row
 * (FooterItem). The row shows this container's own view; its clicks reach
 * JsRecyclerList.onItemClick, which runs this widget's onclick.
 */
public class HeaderItem extends ContainerWidget implements FlexibleItem<HeaderItem.RowViewHolder> {

    /** Holder of a reuse-list row. */
    public static class RowViewHolder extends FlexibleViewHolder {
        public RowViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
            super(view, adapter, stickyHeader);
        }
    }

    /**
     * Template rows use view types 0 and up. Each header and footer owns one view, so each gets a
     * view type of its own below 0.
     */
    private static final AtomicInteger NEXT_VIEW_TYPE = new AtomicInteger(-1);

    private final int viewType = NEXT_VIEW_TYPE.getAndDecrement();
    private int rowHeight;
    private boolean enabled = true;
    private boolean hidden;
    private boolean selectable;
    private boolean draggable;
    private boolean swipeable;

    /** Height in px of the row when it was last first visible (see JsRecyclerList). */
    @Override
    public int getItemPosition() {
        return rowHeight;
    }

    @Override
    public void setSpanSize(int spanSize) {
        this.rowHeight = spanSize;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (getView() != null) {
            getView().setEnabled(enabled);
        }
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** A header or footer takes the whole width of a grid. */
    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    @Override
    public boolean shouldNotifyChange(IFlexible newItem) {
        return newItem != this;
    }

    @Override
    public boolean isSelectable() {
        return selectable;
    }

    @Override
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public String getBubbleText(int position) {
        return null;
    }

    @Override
    public boolean isDraggable() {
        return draggable;
    }

    @Override
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    @Override
    public boolean isSwipeable() {
        return swipeable;
    }

    @Override
    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    @Override
    public int getItemViewType() {
        return viewType;
    }

    /** 0: the holder gets this widget's view instead of an inflated layout. */
    @Override
    public int getLayoutRes() {
        return 0;
    }

    /**
     * view is ignored. This widget's view is taken out of any earlier holder and wrapped.
     */
    @Override
    public RowViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        View itemView = getView();
        if (itemView.getParent() instanceof ViewGroup) {
            ((ViewGroup) itemView.getParent()).removeView(itemView);
        }
        return new RowViewHolder(itemView, adapter, false);
    }

    /** The row is this widget's live view, so there is nothing to copy into the holder. */
    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, RowViewHolder holder, int position,
                               List<Object> payloads) {
        holder.itemView.setEnabled(enabled);
    }

    @Override
    public void unbindViewHolder(FlexibleAdapter<IFlexible> adapter, RowViewHolder holder, int position) {
    }

    /** onattched and ondetached already fire from the view's own attach listener. */
    @Override
    public void onViewAttached(FlexibleAdapter<IFlexible> adapter, RowViewHolder holder, int position) {
    }

    @Override
    public void onViewDetached(FlexibleAdapter<IFlexible> adapter, RowViewHolder holder, int position) {
    }
}
