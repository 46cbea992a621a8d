// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout; not on Maven Central):
// what the layout calls on a header or a footer.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;

public interface RefreshInternal extends OnStateChangedListener {
    @NonNull
    View getView();

    @NonNull
    SpinnerStyle getSpinnerStyle();

    /**
     * colors[0] is the primary (background) color, colors[1] the accent color.
     */
    void setPrimaryColors(int... colors);

    /**
     * Called when the part is attached to a layout or its height changes.
     */
    void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight);

    /**
     * Every change of the pulled-out distance offset (px); isDragging is false while it animates.
     */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /**
     * The finger was lifted past the height: refreshing or loading begins.
     */
    void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    /**
     * Refreshing or loading ended; returns how long (ms) to keep the part shown before it closes.
     */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);

    /**
     * The horizontal finger position while pulling, for parts that support it.
     */
    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    boolean isSupportHorizontalDrag();
}
