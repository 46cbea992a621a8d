// Stand-in for FlexibleAdapter 5.0 (eu.davidea; the support-library build is not on Maven Central):
// a RecyclerView adapter over IFlexible items with scrollable headers and footers, sections with
// sticky headers, expandable items, click and long-click listeners, and drag. Written from the
// callers; only the members they use.
package eu.davidea.flexibleadapter;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Positions are adapter positions: the scrollable headers come first, then the main items, then
 * the scrollable footers. Items are compared by identity.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class FlexibleAdapter<T extends IFlexible> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        /** The result is what performItemClick returns. */
        boolean onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    private final List<T> items;
    private final List<T> headers = new ArrayList<>();
    private final List<T> footers = new ArrayList<>();

    protected OnItemClickListener mItemClickListener;
    protected OnItemLongClickListener mItemLongClickListener;

    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;
    private boolean longPressDragEnabled;
    private boolean handleDragEnabled;

    private boolean stickyHeaders;
    private int stickyHeaderElevation;
    private final StickyHeaderDecoration stickyHeaderDecoration = new StickyHeaderDecoration();
    private boolean unlinkAllItemsOnRemoveHeaders;
    private boolean displayHeaders;

    private int animateToLimit = 1000;

    public FlexibleAdapter(List<T> items) {
        this(items, null);
    }

    /**
     * listeners may implement OnItemClickListener and/or OnItemLongClickListener.
     */
    public FlexibleAdapter(List<T> items, Object listeners) {
        this.items = items != null ? new ArrayList<T>(items) : new ArrayList<T>();
        addListener(listeners);
        // A data change may change the header drawn on top, so the cached copy is dropped.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                stickyHeaderDecoration.reset();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                stickyHeaderDecoration.reset();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                stickyHeaderDecoration.reset();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                stickyHeaderDecoration.reset();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                stickyHeaderDecoration.reset();
            }
        });
    }

    public FlexibleAdapter<T> addListener(Object listener) {
        if (listener instanceof OnItemClickListener) {
            mItemClickListener = (OnItemClickListener) listener;
        }
        if (listener instanceof OnItemLongClickListener) {
            mItemLongClickListener = (OnItemLongClickListener) listener;
        }
        return this;
    }

    // ---- items ----

    /** Null when position is out of range. */
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The item count without scrollable headers and footers. */
    public int getMainItemCount() {
        return items.size() - headers.size() - footers.size();
    }

    /** All items, headers and footers included, in adapter order (read-only). */
    public List<T> getCurrentItems() {
        return Collections.unmodifiableList(items);
    }

    public List<T> getScrollableHeaders() {
        return Collections.unmodifiableList(headers);
    }

    public List<T> getScrollableFooters() {
        return Collections.unmodifiableList(footers);
    }

    public boolean isScrollableHeaderOrFooter(IFlexible item) {
        return indexOf(headers, item) >= 0 || indexOf(footers, item) >= 0;
    }

    /** Adds a header below the scrollable headers already there. */
    public boolean addScrollableHeader(T header) {
        if (header == null || indexOf(items, header) >= 0) {
            return false;
        }
        int position = headers.size();
        headers.add(header);
        items.add(position, header);
        notifyItemInserted(position);
        return true;
    }

    /** Adds a footer below everything else. */
    public boolean addScrollableFooter(T footer) {
        if (footer == null || indexOf(items, footer) >= 0) {
            return false;
        }
        footers.add(footer);
        items.add(footer);
        notifyItemInserted(items.size() - 1);
        return true;
    }

    /** Appends after the last main item. */
    public boolean addItem(T item) {
        return addItem(items.size() - footers.size(), item);
    }

    public boolean addItem(int position, T item) {
        if (item == null) {
            return false;
        }
        List<T> one = new ArrayList<>();
        one.add(item);
        return addItems(position, one);
    }

    /**
     * Inserts at position, kept between the scrollable headers and footers. Expanded items bring
     * their visible sub-items; with headers displayed, a sectionable item brings its header when
     * that header is not in the list yet.
     */
    public boolean addItems(int position, List<? extends T> newItems) {
        if (newItems == null || newItems.isEmpty()) {
            return false;
        }
        List<T> toInsert = new ArrayList<>();
        for (T item : newItems) {
            if (displayHeaders && item instanceof ISectionable) {
                IHeader header = ((ISectionable) item).getHeader();
                if (header != null && indexOf(items, header) < 0 && indexOf(toInsert, header) < 0) {
                    toInsert.add((T) header);
                }
            }
            toInsert.add(item);
            addVisibleSubItems(item, toInsert);
        }
        int start = Math.max(headers.size(), Math.min(position, items.size() - footers.size()));
        items.addAll(start, toInsert);
        notifyInserted(start, toInsert.size());
        return true;
    }

    /** Removes the item at position together with its visible sub-items. */
    public void removeItem(int position) {
        T item = getItem(position);
        if (item == null) {
            return;
        }
        List<T> toRemove = new ArrayList<>();
        toRemove.add(item);
        addVisibleSubItems(item, toRemove);
        removeItems(toRemove, null);
    }

    /**
     * Removes itemCount positions from positionStart, headers and footers included. payload goes
     * with the change notice of the items unlinked from a removed header.
     */
    public void removeRange(int positionStart, int itemCount, Object payload) {
        int start = Math.max(0, positionStart);
        int end = Math.min(items.size(), positionStart + itemCount);
        if (start >= end) {
            return;
        }
        removeItems(new ArrayList<>(items.subList(start, end)), payload);
    }

    public void moveItem(int fromPosition, int toPosition) {
        if (getItem(fromPosition) == null || getItem(toPosition) == null || fromPosition == toPosition) {
            return;
        }
        items.add(toPosition, items.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    private void removeItems(List<T> toRemove, Object payload) {
        boolean animate = toRemove.size() <= animateToLimit;
        for (int i = items.size() - 1; i >= 0; i--) {
            T item = items.get(i);
            if (indexOf(toRemove, item) >= 0) {
                items.remove(i);
                removeFrom(headers, item);
                removeFrom(footers, item);
                if (animate) {
                    notifyItemRemoved(i);
                }
            }
        }
        if (!animate) {
            notifyDataSetChanged();
        }
        if (unlinkAllItemsOnRemoveHeaders) {
            for (T removed : toRemove) {
                if (removed instanceof IHeader) {
                    unlinkItemsOf((IHeader) removed, payload);
                }
            }
        }
    }

    private void unlinkItemsOf(IHeader header, Object payload) {
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            if (item instanceof ISectionable && ((ISectionable) item).getHeader() == header) {
                ((ISectionable) item).setHeader(null);
                notifyItemChanged(i, payload);
            }
        }
    }

    private void notifyInserted(int start, int count) {
        if (count > animateToLimit) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(start, count);
        }
    }

    // ---- expandable items ----

    /** True for an IExpandable with at least one sub-item. */
    public boolean isExpandable(IFlexible item) {
        if (!(item instanceof IExpandable)) {
            return false;
        }
        List subItems = ((IExpandable) item).getSubItems();
        return subItems != null && !subItems.isEmpty();
    }

    /** Shows the sub-items of the item at position. Returns how many rows were added. */
    public int expand(int position) {
        T item = getItem(position);
        if (!isExpandable(item) || ((IExpandable) item).isExpanded()) {
            return 0;
        }
        ((IExpandable) item).setExpanded(true);
        List<T> subItems = new ArrayList<>();
        addVisibleSubItems(item, subItems);
        items.addAll(position + 1, subItems);
        notifyInserted(position + 1, subItems.size());
        notifyItemChanged(position);
        return subItems.size();
    }

    /** Hides the sub-items of the item at position. Returns how many rows were removed. */
    public int collapse(int position) {
        T item = getItem(position);
        if (!isExpandable(item) || !((IExpandable) item).isExpanded()) {
            return 0;
        }
        List<T> subItems = new ArrayList<>();
        addVisibleSubItems(item, subItems);
        ((IExpandable) item).setExpanded(false);
        removeItems(subItems, null);
        notifyItemChanged(position);
        return subItems.size();
    }

    public void toggleExpansion(int position) {
        T item = getItem(position);
        if (isExpandable(item)) {
            if (((IExpandable) item).isExpanded()) {
                collapse(position);
            } else {
                expand(position);
            }
        }
    }

    /** Appends the sub-items an expanded item shows, depth first. */
    private void addVisibleSubItems(T item, List<T> out) {
        if (item instanceof IExpandable && ((IExpandable) item).isExpanded()) {
            List subItems = ((IExpandable) item).getSubItems();
            if (subItems != null) {
                for (Object subItem : subItems) {
                    out.add((T) subItem);
                    addVisibleSubItems((T) subItem, out);
                }
            }
        }
    }

    // ---- clicks ----

    /**
     * Called by FlexibleViewHolder. The listener runs first; then an expandable item still at
     * position opens or closes. Items are not selectable here: the app's items never are.
     */
    public boolean performItemClick(View view, int position) {
        T item = getItem(position);
        boolean accepted = mItemClickListener != null && mItemClickListener.onItemClick(view, position);
        if (item != null && item == getItem(position)) {
            toggleExpansion(position);
        }
        return accepted;
    }

    /** Called by FlexibleViewHolder; true when a listener took the long click. */
    public boolean performItemLongClick(int position) {
        if (mItemLongClickListener == null) {
            return false;
        }
        mItemLongClickListener.onItemLongClick(position);
        return true;
    }

    // ---- drag ----

    public FlexibleAdapter<T> setLongPressDragEnabled(boolean enabled) {
        longPressDragEnabled = enabled;
        initItemTouchHelper();
        return this;
    }

    public FlexibleAdapter<T> setHandleDragEnabled(boolean enabled) {
        handleDragEnabled = enabled;
        initItemTouchHelper();
        return this;
    }

    /**
     * Kept for the callers' configuration chain. No swipe ever starts: the app's items are never
     * swipeable, so getMovementFlags gives no swipe directions.
     */
    public FlexibleAdapter<T> setSwipeEnabled(boolean enabled) {
        return this;
    }

    public boolean isHandleDragEnabled() {
        return handleDragEnabled;
    }

    /** Starts dragging the holder's row when its item is a draggable main item. */
    public void startDrag(RecyclerView.ViewHolder holder) {
        T item = getItem(holder.getAdapterPosition());
        if (itemTouchHelper != null && item != null && item.isDraggable() && !isScrollableHeaderOrFooter(item)) {
            itemTouchHelper.startDrag(holder);
        }
    }

    private void initItemTouchHelper() {
        if (recyclerView != null && itemTouchHelper == null
                && (longPressDragEnabled || handleDragEnabled)) {
            itemTouchHelper = new ItemTouchHelper(new TouchCallback());
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
    }

    /**
     * Drag only. isItemViewSwipeEnabled keeps the Callback default; with no swipe directions in
     * the movement flags, ItemTouchHelper never starts a swipe, so onSwiped is never called.
     */
    private class TouchCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder holder) {
            T item = getItem(holder.getAdapterPosition());
            if (item == null || isScrollableHeaderOrFooter(item)) {
                return 0;
            }
            RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
            boolean vertical = !(layoutManager instanceof LinearLayoutManager)
                    || ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL;
            int dragFlags = 0;
            if (item.isDraggable() && (longPressDragEnabled || handleDragEnabled)) {
                if (layoutManager instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else {
                    dragFlags = vertical ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                }
            }
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return longPressDragEnabled;
        }

        @Override
        public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
            T targetItem = getItem(target.getAdapterPosition());
            if (targetItem == null || isScrollableHeaderOrFooter(targetItem)) {
                return false;
            }
            moveItem(holder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        }
    }

    // ---- sections and sticky headers ----

    /** dp of shadow drawn under the sticky header. */
    public FlexibleAdapter<T> setStickyHeaderElevation(int elevation) {
        stickyHeaderElevation = elevation;
        if (recyclerView != null) {
            recyclerView.invalidate();
        }
        return this;
    }

    /** With true, removing a header unlinks the items of its section from it. */
    public FlexibleAdapter<T> setUnlinkAllItemsOnRemoveHeaders(boolean unlink) {
        unlinkAllItemsOnRemoveHeaders = unlink;
        return this;
    }

    /** With true, the headers linked to sectionable items are shown, now and when items are added. */
    public FlexibleAdapter<T> setDisplayHeadersAtStartUp(boolean display) {
        displayHeaders = display;
        if (display) {
            for (int i = 0; i < items.size(); i++) {
                T item = items.get(i);
                if (item instanceof ISectionable) {
                    IHeader header = ((ISectionable) item).getHeader();
                    if (header != null && indexOf(items, header) < 0) {
                        items.add(i, (T) header);
                        notifyItemInserted(i);
                        i++;
                    }
                }
            }
        }
        return this;
    }

    /** With true, the header of the topmost visible section stays drawn at the top of the list. */
    public FlexibleAdapter<T> setStickyHeaders(boolean sticky) {
        stickyHeaders = sticky;
        if (recyclerView != null) {
            recyclerView.removeItemDecoration(stickyHeaderDecoration);
            if (sticky) {
                recyclerView.addItemDecoration(stickyHeaderDecoration);
            }
        }
        return this;
    }

    /** Whether item starts a section: an IHeader that is not a scrollable header or footer. */
    public boolean isHeader(T item) {
        return item instanceof IHeader && !isScrollableHeaderOrFooter(item);
    }

    /** Position of the header of the section holding position, or -1. */
    public int getSectionHeaderPosition(int position) {
        T item = getItem(position);
        if (item instanceof ISectionable && ((ISectionable) item).getHeader() != null) {
            int headerPosition = indexOf(items, ((ISectionable) item).getHeader());
            if (headerPosition >= 0 && headerPosition <= position) {
                return headerPosition;
            }
        }
        for (int i = position; i >= 0; i--) {
            T candidate = items.get(i);
            if (isScrollableHeaderOrFooter(candidate)) {
                return -1;
            }
            if (isHeader(candidate)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Draws a bound copy of the section header over the top of the list while the real header row
     * is scrolled away; the next section's header pushes it up.
     */
    private class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
        private RecyclerView.ViewHolder holder;
        private int holderViewType;
        private T holderItem;
        private final Paint shadowPaint = new Paint();
        /** The shadow's gradient, rebuilt only when the header height or shadow size changes. */
        private LinearGradient shadowGradient;
        private int shadowGradientHeight;
        private int shadowGradientSize;

        void reset() {
            holderItem = null;
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            int top = parent.getPaddingTop();
            int firstPosition = RecyclerView.NO_POSITION;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION && child.getBottom() > top
                        && (firstPosition == RecyclerView.NO_POSITION || position < firstPosition)) {
                    firstPosition = position;
                }
            }
            if (firstPosition == RecyclerView.NO_POSITION) {
                return;
            }
            int headerPosition = getSectionHeaderPosition(firstPosition);
            if (headerPosition < 0) {
                return;
            }
            RecyclerView.ViewHolder shown = parent.findViewHolderForAdapterPosition(headerPosition);
            if (shown != null && shown.itemView.getTop() >= top) {
                return;
            }
            View view = obtainHeaderView(parent, headerPosition);
            if (view == null) {
                return;
            }
            int height = view.getHeight();
            int offset = 0;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                if (position > headerPosition && isHeader(getItem(position))) {
                    offset = Math.min(offset, child.getTop() - top - height);
                }
            }
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), top + offset);
            view.draw(canvas);
            int shadow = (int) (stickyHeaderElevation * parent.getResources().getDisplayMetrics().density);
            if (shadow > 0) {
                if (shadowGradient == null || shadowGradientHeight != height || shadowGradientSize != shadow) {
                    shadowGradient = new LinearGradient(0, height, 0, height + shadow,
                            0x40000000, 0x00000000, Shader.TileMode.CLAMP);
                    shadowGradientHeight = height;
                    shadowGradientSize = shadow;
                    shadowPaint.setShader(shadowGradient);
                }
                canvas.drawRect(0, height, view.getWidth(), height + shadow, shadowPaint);
            }
            canvas.restore();
        }

        private View obtainHeaderView(RecyclerView parent, int position) {
            T item = getItem(position);
            int viewType = getItemViewType(position);
            if (holder == null || holderViewType != viewType) {
                holder = onCreateViewHolder(parent, viewType);
                holderViewType = viewType;
                holderItem = null;
            }
            if (!(holder instanceof FlexibleViewHolder) || !((FlexibleViewHolder) holder).isStickyHeader()) {
                return null;
            }
            View view = holder.itemView;
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            if (holderItem != item || view.getWidth() != width) {
                item.bindViewHolder(FlexibleAdapter.this, holder, position, Collections.emptyList());
                holderItem = item;
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                int heightSpec = lp != null && lp.height > 0
                        ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            return view;
        }
    }

    // ---- animations ----

    /** Above this many rows changed at once, the list is refreshed without item animations. */
    public FlexibleAdapter<T> setAnimateToLimit(int limit) {
        animateToLimit = limit;
        return this;
    }

    /**
     * Scroll animations are not run: the holders' scrollAnimators add none. Kept for the callers'
     * configuration chain.
     */
    public FlexibleAdapter<T> setAnimationOnForwardScrolling(boolean enabled) {
        return this;
    }

    /** Like setAnimationOnForwardScrolling, for rows that appear while scrolling up. */
    public FlexibleAdapter<T> setAnimationOnReverseScrolling(boolean enabled) {
        return this;
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        return item == null ? 0 : item.getItemViewType();
    }

    /** The first item whose view type is viewType, or null. */
    protected T getItemForViewType(int viewType) {
        for (int i = 0; i < items.size(); i++) {
            if (getItemViewType(i) == viewType) {
                return items.get(i);
            }
        }
        return null;
    }

    /**
     * The item of this view type builds the holder. It gets its inflated layout, or null when its
     * layout resource is 0.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        T item = getItemForViewType(viewType);
        if (item == null) {
            throw new IllegalStateException("No item with view type " + viewType);
        }
        View view = item.getLayoutRes() != 0
                ? LayoutInflater.from(parent.getContext()).inflate(item.getLayoutRes(), parent, false) : null;
        return item.createViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        T item = getItem(position);
        if (item == null) {
            return;
        }
        item.bindViewHolder(this, holder, position, payloads);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        T item = getItem(position);
        if (item != null) {
            item.unbindViewHolder(this, holder, position);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        T item = getItem(position);
        if (item != null) {
            item.onViewAttached(this, holder, position);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        T item = getItem(position);
        if (item != null) {
            item.onViewDetached(this, holder, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        initItemTouchHelper();
        if (stickyHeaders) {
            recyclerView.removeItemDecoration(stickyHeaderDecoration);
            recyclerView.addItemDecoration(stickyHeaderDecoration);
        }
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    T item = getItem(position);
                    return item == null ? 1 : item.getSpanSize(grid.getSpanCount(), position);
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeItemDecoration(stickyHeaderDecoration);
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
            itemTouchHelper = null;
        }
        this.recyclerView = null;
    }

    // ---- identity helpers ----

    private static int indexOf(List<?> list, Object item) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    private static void removeFrom(List<?> list, Object item) {
        int index = indexOf(list, item);
        if (index >= 0) {
            list.remove(index);
        }
    }
}
