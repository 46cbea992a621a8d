/*
 * Item decoration that adds vertical spacing above each grid item except those in the first row,
 * and sets every other offset to zero.
 */
package com.telnevel.main.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telnevel.main.ui.GridContainer;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private GridContainer adapter;

    public SpacingDecoration(GridContainer adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.left = 0;

        outRect.right = 0;


        // Layout positions below the column count form the first row; with 3 columns, positions 0
        // to 2 get no gap and 3 onward get the container's vertical spacing.
        outRect.top =
                parent.getChildLayoutPosition(view) >= adapter.getColumns() ?
                        adapter.getVerticalSpacing() : 0;

        outRect.bottom = 0;

    }
}
