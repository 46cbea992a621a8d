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

    /** The part of the row that slides aside to show its swipe menu, or null for no menu. */
    View getContentView(RecyclerView.ViewHolder holder);

    /** Width in pixels of the row's swipe menu, 0 for none. */
    int getMenuWidth(RecyclerView.ViewHolder holder);
}
