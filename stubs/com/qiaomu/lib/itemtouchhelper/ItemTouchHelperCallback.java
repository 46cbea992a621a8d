// Stand-in for the qiaomu itemtouchhelper library (not on Maven Central), over the support
// library's ItemTouchHelper.Callback: drag in the given directions, and a swipe to the left that
// opens a row's menu when the row has one.
package com.qiaomu.lib.itemtouchhelper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import static android.support.v7.widget.helper.ItemTouchHelper.ACTION_STATE_SWIPE;
import static android.support.v7.widget.helper.ItemTouchHelper.LEFT;
import static android.support.v7.widget.helper.ItemTouchHelper.RIGHT;

public class ItemTouchHelperCallback extends android.support.v7.widget.helper.ItemTouchHelper.Callback {
    private final int dragFlags;
    private final ItemTouchActionCallback actionCallback;
    private RecyclerView.ViewHolder openHolder;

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
        boolean hasMenu = actionCallback.getMenuWidth(holder) > 0 && actionCallback.getContentView(holder) != null;
        return makeMovementFlags(dragFlags, hasMenu ? LEFT | RIGHT : 0);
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

    /** A swipe only opens or closes the menu; the row is never swiped away. */
    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder holder) {
        return Float.MAX_VALUE;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return Float.MAX_VALUE;
    }

    /** Starting to swipe another row closes the open menu. */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
        super.onSelectedChanged(holder, actionState);
        if (holder != null && openHolder != null && openHolder != holder) {
            View content = actionCallback.getContentView(openHolder);
            if (content != null) {
                content.setTranslationX(0);
            }
            openHolder = null;
        }
    }

    /**
     * While the finger is down the content follows it, up to the menu width. On release the menu
     * stays open if the content went past half of it, and closes otherwise.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder holder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState != ACTION_STATE_SWIPE) {
            super.onChildDraw(c, recyclerView, holder, dX, dY, actionState, isCurrentlyActive);
            return;
        }
        View content = actionCallback.getContentView(holder);
        int menuWidth = actionCallback.getMenuWidth(holder);
        if (content == null || menuWidth <= 0) {
            return;
        }
        if (isCurrentlyActive) {
            float start = holder == openHolder ? -menuWidth : 0;
            content.setTranslationX(Math.max(-menuWidth, Math.min(0, start + dX)));
        } else {
            boolean open = content.getTranslationX() <= -menuWidth / 2f;
            content.setTranslationX(open ? -menuWidth : 0);
            openHolder = open ? holder : (openHolder == holder ? null : openHolder);
        }
    }

    /** Keeps an open menu's content where it is. */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        View content = actionCallback.getContentView(holder);
        if (content == null || holder != openHolder) {
            super.clearView(recyclerView, holder);
        }
    }
}
