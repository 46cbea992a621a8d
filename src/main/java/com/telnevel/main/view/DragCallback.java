/*
 * Item touch callback that allows long-press dragging only while the grid container reports itself
 * draggable. The flag is checked each time the helper asks, so changing it on the container takes
 * effect without a new callback.
 */
package com.telnevel.main.view;

import com.telnevel.main.ui.GridContainer;
import com.qiaomu.lib.itemtouchhelper.ItemTouchActionCallback;
import com.qiaomu.lib.itemtouchhelper.ItemTouchHelperCallback;

public class DragCallback extends ItemTouchHelperCallback {
    private GridContainer adapter;

    public DragCallback(GridContainer adapter, int itemTouchHelperFlags, ItemTouchActionCallback itemTouchActionCallback) {
        super(itemTouchHelperFlags, itemTouchActionCallback);
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return adapter.isDraggable();
    }
}
