// Stand-in for the qiaomu itemtouchhelper library (not on Maven Central), over the support
// library's ItemTouchHelper.Callback: drag in the given directions. Rows are never swiped: the
// only caller's rows have no swipe menu.
package com.qiaomu.lib.itemtouchhelper;

import android.support.v7.widget.RecyclerView;

public class ItemTouchHelperCallback extends android.support.v7.widget.helper.ItemTouchHelper.Callback {
    private final int dragFlags;
    private final ItemTouchActionCallback actionCallback;

    /**
     * dragFlags are support ItemTouchHelper directions (UP 1, DOWN 2, LEFT 4, RIGHT 8); 15 drags
     * in all four directions.
     */
    public ItemTouchHelperCallback(int dragFlags, ItemTouchActionCallback actionCallback) {
        this.dragFlags = dragFlags;
        this.actionCallback = actionCallback;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
        actionCallback.onMove(holder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder holder, int fromPos,
                        RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, holder, fromPos, target, toPos, x, y);
        actionCallback.onMoved(fromPos, toPos);
    }

    /** No swipe directions are enabled, so this is never called. */
    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
    }
}
