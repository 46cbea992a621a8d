// Stand-in for FlexibleAdapter 5.0 (eu.davidea; the support-library build is not on Maven Central):
// the view holder that reports clicks and long clicks to its FlexibleAdapter and can start a drag
// from a handle view.
package eu.davidea.viewholders;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class FlexibleViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    protected final FlexibleAdapter mAdapter;
    private final boolean stickyHeader;

    public FlexibleViewHolder(View view, FlexibleAdapter adapter) {
        this(view, adapter, false);
    }

    /**
     * stickyHeader tells whether the item of this holder may be drawn as the sticky header of its
     * section.
     */
    public FlexibleViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view);
        this.mAdapter = adapter;
        this.stickyHeader = stickyHeader;
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    public boolean isStickyHeader() {
        return stickyHeader;
    }

    @Override
    public void onClick(View view) {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            mAdapter.performItemClick(view, position);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        return mAdapter.performItemLongClick(position);
    }

    /**
     * Touching the handle starts dragging the row at once, when handle drag is enabled and the
     * item is draggable.
     */
    public void setDragHandleView(View view) {
        if (view != null) {
            view.setOnTouchListener(this);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mAdapter.isHandleDragEnabled()) {
            mAdapter.startDrag(this);
        }
        return false;
    }

    /**
     * Adds the animators for this item view when it scrolls into sight. None by default; the
     * stand-in adapter never calls it (app holders override it).
     */
    public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isScrollingDown) {
    }
}
