// Stand-in for BGASwipeBackLayout's BGASwipeBackHelper (cn.bingoogolapple, not on Maven Central):
// a rightward swipe, from the left edge or from anywhere, drags the activity's content along and,
// when it goes far or fast enough, closes the activity through its Delegate. The activity passes
// its touch events in through dispatchTouchEvent.
package cn.bingoogolapple.swipebacklayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

public class BGASwipeBackHelper {
    private static final int EDGE_DP = 24;
    private static final long SETTLE_MS = 200;

    public interface Delegate {
        /** Asked when a touch starts; false turns swiping off for that touch. */
        boolean isSupportSwipeBack();

        /** The swipe went through: the content has left the screen and the activity should finish. */
        void onSwipeBackLayoutExecuted();
    }

    private final Activity activity;
    private final Delegate delegate;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final float edgeSize;

    private boolean swipeBackEnable;
    private boolean onlyTrackingLeftEdge = true;

    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;

    public BGASwipeBackHelper(Activity activity, Delegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
        ViewConfiguration configuration = ViewConfiguration.get(activity);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
        edgeSize = EDGE_DP * activity.getResources().getDisplayMetrics().density;
    }

    /** Off until turned on. */
    public BGASwipeBackHelper setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
        return this;
    }

    /** true: only a swipe that starts at the left edge counts; false: a swipe anywhere. */
    public BGASwipeBackHelper setIsOnlyTrackingLeftEdge(boolean onlyLeftEdge) {
        onlyTrackingLeftEdge = onlyLeftEdge;
        return this;
    }

    /**
     * Feed every touch event of the activity here first. Gives true for the events a swipe takes
     * over; the activity must then not dispatch them further.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                tracking = swipeBackEnable && delegate.isSupportSwipeBack()
                        && (!onlyTrackingLeftEdge || ev.getX() <= edgeSize);
                downX = ev.getX();
                downY = ev.getY();
                if (tracking) {
                    recycleTracker();
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                velocityTracker.addMovement(ev);
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!dragging) {
                    if (dx > touchSlop && dx > Math.abs(dy) * 2) {
                        dragging = true;
                        // The views below lose this gesture.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        content.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    } else if (Math.abs(dy) > touchSlop || dx < -touchSlop) {
                        tracking = false;
                        return false;
                    } else {
                        return false;
                    }
                }
                content.setTranslationX(Math.max(0, dx));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    tracking = false;
                    recycleTracker();
                    return false;
                }
                velocityTracker.addMovement(ev);
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && (content.getTranslationX() > content.getWidth() / 3f || velocity > minFlingVelocity);
                settle(content, close);
                dragging = false;
                tracking = false;
                recycleTracker();
                return true;
            default:
                return dragging;
        }
    }

    private void settle(View content, final boolean close) {
        content.animate()
                .translationX(close ? content.getWidth() : 0)
                .setDuration(SETTLE_MS)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (close) {
                            delegate.onSwipeBackLayoutExecuted();
                        }
                    }
                })
                .start();
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
