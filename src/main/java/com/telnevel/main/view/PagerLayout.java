/*
 * Lays children side by side, each as wide as the layout, and moves between them with scrollX.
 * onInterceptTouchEvent takes over a touch once it turns into a horizontal drag. onTouchEvent then
 * scrolls with the finger and picks a target on release. snapToScreen starts the Scroller, and
 * computeScroll drives it frame by frame. currentScreen, the scroller and the velocity tracker are
 * shared across these steps; the tracker lives from the first tracked event until a release
 * recycles it.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * A horizontal workspace of screens: each child is as wide as the layout and they sit side by
 * side. A horizontal drag moves them; on release the layout snaps to the screen a fling points
 * to, else to the nearest one, and tells the callback which screen it went to. The height is
 * the tallest child's unless the parent fixes it.
 */
public class PagerLayout extends android.view.ViewGroup {

    public interface ScrollToScreenCallback {
        void onScrollToScreen(int index);
    }

    private static final int SNAP_MS = 300;

    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private ScrollToScreenCallback scrollToScreenCallback;
    private int currentScreen;
    private float downX, downY, lastX;
    private boolean dragging;

    public PagerLayout(Context context) {
        super(context);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        // A fling must be four times the platform minimum, so a slow release settles on the
        // nearest screen instead.
        minFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
    }

    public void setScrollToScreenCallback(ScrollToScreenCallback callback) {
        this.scrollToScreenCallback = callback;
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Scrolls to the screen (clamped to the children) and reports it to the callback.
     */
    public void snapToScreen(int index) {
        if (getChildCount() == 0) {
            return;
        }
        // With 3 children an index of 5 becomes 2. The callback runs even when no scroll is
        // needed.
        index = Math.max(0, Math.min(index, getChildCount() - 1));
        currentScreen = index;
        // With width 1080, index 2 and scrollX 1500, dx is 2160 - 1500 = 660, animated over
        // SNAP_MS.
        int dx = index * getWidth() - getScrollX();
        if (dx != 0) {
            scroller.startScroll(getScrollX(), 0, dx, 0, SNAP_MS);
            postInvalidateOnAnimation();
        }
        if (scrollToScreenCallback != null) {
            scrollToScreenCallback.onScrollToScreen(index);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Keeps currentScreen pointing at an existing child after a removal, or at 0 when none
        // remain.
        if (currentScreen >= getChildCount()) {
            currentScreen = Math.max(0, getChildCount() - 1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child without layout params is measured as wrap content. resolveSize lets an exact
            // parent height win over the tallest child.
            int h = child.getLayoutParams() != null ? child.getLayoutParams().height : LayoutParams.WRAP_CONTENT;
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, h));
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // After a size change the scroll is realigned to the current screen, because the old
        // offset was in the old width. This is skipped while a snap is running, so the animation
        // is not cut off.
        if (changed && scroller.isFinished()) {
            scrollTo(currentScreen * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // A down during a running snap is intercepted at once, so the finger catches the
                // moving page.
                dragging = !scroller.isFinished();
                if (velocityTracker != null) {
                    velocityTracker.clear();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // The drag counts only when it passes the slop and is more horizontal than
                // vertical. Parents are then told not to steal the gesture.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Events seen before the takeover are tracked too, so the release velocity covers the
        // whole gesture.
        track(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Stops a running snap where it is, so the drag continues from the current offset.
                scroller.forceFinished(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Moving the finger left gives a positive dx and scrolls toward later screens. The
                // result is clamped to 0..(count-1)*width.
                float dx = lastX - ev.getX();
                lastX = ev.getX();
                int max = Math.max(0, (getChildCount() - 1) * getWidth());
                scrollTo(Math.max(0, Math.min(max, getScrollX() + Math.round(dx))), 0);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The nearest screen: with width 1080 and scrollX 1700, round(1.57) gives 2.
                int target = getWidth() > 0 ? Math.round(getScrollX() / (float) getWidth()) : currentScreen;
                if (velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    // A fast rightward fling goes back at least one screen from currentScreen 2:
                    // min(2, 1) = 1. A leftward one goes forward at least one, and snapToScreen
                    // clamps the end.
                    if (velocity > minFlingVelocity) {
                        target = Math.min(target, currentScreen - 1);
                    } else if (velocity < -minFlingVelocity) {
                        target = Math.max(target, currentScreen + 1);
                    }
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                dragging = false;
                snapToScreen(target);
                return true;
            }
            default:
                return true;
        }
    }

    private void track(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }
}
