// Stand-in for FlexibleAdapter 5.0 (eu.davidea; the support-library build is not on Maven Central):
// the item contract of FlexibleAdapter, written from the callers.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

/**
 * An item of a FlexibleAdapter. The item creates and binds its own view holder.
 */
public interface IFlexible<VH extends RecyclerView.ViewHolder> {

    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean isHidden();

    void setHidden(boolean hidden);

    /** Columns this item takes in a grid of spanCount columns. */
    int getSpanSize(int spanCount, int position);

    /** Whether replacing this item by newItem counts as a content change. */
    boolean shouldNotifyChange(IFlexible newItem);

    boolean isSelectable();

    void setSelectable(boolean selectable);

    /** Text for a fast-scroll bubble, or null. */
    String getBubbleText(int position);

    boolean isDraggable();

    void setDraggable(boolean draggable);

    boolean isSwipeable();

    void setSwipeable(boolean swipeable);

    /** Items with the same view type share recycled view holders. */
    int getItemViewType();

    /** Layout inflated for a new holder, or 0 when the item builds its view itself. */
    int getLayoutRes();

    /** view is the inflated getLayoutRes() layout, or null when getLayoutRes() is 0. */
    VH createViewHolder(View view, FlexibleAdapter<IFlexible> adapter);

    void bindViewHolder(FlexibleAdapter<IFlexible> adapter, VH holder, int position, List<Object> payloads);

    void unbindViewHolder(FlexibleAdapter<IFlexible> adapter, VH holder, int position);

    void onViewAttached(FlexibleAdapter<IFlexible> adapter, VH holder, int position);

    void onViewDetached(FlexibleAdapter<IFlexible> adapter, VH holder, int position);
}
