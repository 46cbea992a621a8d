/*
 * Lays out its children with RelativeLayout rules, then moves the middle child so it is centered
 * across the full width when all three fit. Children 0, 1 and 2 must be LinearLayouts in left,
 * middle, right order, or the casts and lookups fail.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class CenteredMiddleLayout extends RelativeLayout {

    public CenteredMiddleLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LinearLayout leftLayout = (LinearLayout) getChildAt(0);
        LinearLayout middleLayout = (LinearLayout) getChildAt(1);
        LinearLayout rightLayout = (LinearLayout) getChildAt(2);
        int leftWidth = leftLayout.getMeasuredWidth();
        int rightWidth = rightLayout.getMeasuredWidth();
        // Remeasures the middle child without limits to get its natural width rather than the
        // width RelativeLayout gave it.
        middleLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int middleWidth = middleLayout.getMeasuredWidth();
        int totalWidth = getMeasuredWidth();
        if (leftWidth + rightWidth + middleWidth < totalWidth) {
            // Centered start, then clamped between the left child's right edge and the right
            // child's left edge; width 400 and middle 100 give 150, but a left child ending at 180
            // pushes it to 180.
            int newLeft = (totalWidth - middleWidth) / 2;
            if (newLeft < leftLayout.getRight()) {
                newLeft = leftLayout.getRight();
            }
            if (newLeft + middleWidth > rightLayout.getLeft())
                newLeft = rightLayout.getLeft() - middleWidth;
            middleLayout.layout(newLeft, middleLayout.getTop(), newLeft + middleWidth, middleLayout.getBottom());
        }
    }
}
