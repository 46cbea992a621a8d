// Stand-in for the qiaomu itemtouchhelper library (not on Maven Central): what the adapter tells the
// touch helper, and hears from it.
package com.qiaomu.lib.itemtouchhelper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface ItemTouchActionCallback {

    /** A dragged row passed another; the adapter moves its data and notifies. */
    void onMove(int fromPosition, int toPosition);

    /** The move from fromPosition to toPosition has been laid out. */
    void onMoved(int fromPosition, int toPosition);

    /**
     * The part of the row that would slide aside to show a swipe menu. ItemTouchHelperCallback
     * does not read it (rows are never swiped); kept because implementers override it.
     */
    View getContentView(RecyclerView.ViewHolder holder);

    /** Width in pixels of the row's swipe menu. Not read either; kept for the same reason. */
    int getMenuWidth(RecyclerView.ViewHolder holder);
}
