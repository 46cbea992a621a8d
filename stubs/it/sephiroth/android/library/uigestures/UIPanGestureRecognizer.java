// Stand-in for uigestures (it.sephiroth.android.library.uigestures, not on Maven Central): a
// continuous drag reporting translation and velocity.
package it.sephiroth.android.library.uigestures;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Began once the centroid of the fingers has moved further than the touch slop while the
 * number of fingers is within the minimum and maximum; then Changed on each move, Ended when
 * fewer than the minimum remain. Translation (px) is measured on the screen from where the
 * fingers came down, so it does not jump when fingers are added or lifted; velocity (px/s) is
 * that of the centroid over the last 100 ms.
 */
public class UIPanGestureRecognizer extends UIGestureRecognizer {

    private int minimumNumberOfTouches = 1;
    private int maximumNumberOfTouches = Integer.MAX_VALUE;

    private float startX;
    private float startY;
    private float lastX;
    private float lastY;
    private float translationX;
    private float translationY;
    private float xVelocity;
    private float yVelocity;
    private final VelocitySampler sampler = new VelocitySampler();

    public UIPanGestureRecognizer(Context context) {
        super(context);
    }

    public void setMinimumNumberOfTouches(int minimumNumberOfTouches) {
        this.minimumNumberOfTouches = Math.max(1, minimumNumberOfTouches);
    }

    public void setMaximumNumberOfTouches(int maximumNumberOfTouches) {
        this.maximumNumberOfTouches = maximumNumberOfTouches;
    }

    public float getTranslationX() {
        return translationX;
    }

    public float getTranslationY() {
        return translationY;
    }

    public float getXVelocity() {
        return xVelocity;
    }

    public float getYVelocity() {
        return yVelocity;
    }

    @Override
    protected void reset() {
        super.reset();
        translationX = 0;
        translationY = 0;
        xVelocity = 0;
        yVelocity = 0;
        sampler.clear();
    }

    @Override
    protected boolean onTouchEvent(MotionEvent event) {
        float[] c = rawCentroid(event);
        int down = pointersDown(event);
        updateLocation(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = c[0];
                startY = c[1];
                translationX = 0;
                translationY = 0;
                xVelocity = 0;
                yVelocity = 0;
                sampler.clear();
                sampler.add(event.getEventTime(), c[0], c[1]);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Shift the start by the jump of the centroid, so the translation carries on.
                startX += c[0] - lastX;
                startY += c[1] - lastY;
                sampler.clear();
                sampler.add(event.getEventTime(), c[0], c[1]);
                if (isActive() && down < minimumNumberOfTouches) {
                    update(State.Ended);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                track(event, c);
                if (isActive()) {
                    update(State.Changed);
                } else if (down >= minimumNumberOfTouches && down <= maximumNumberOfTouches
                        && Math.hypot(translationX, translationY) > touchSlop) {
                    begin(State.Began);
                }
                break;
            case MotionEvent.ACTION_UP:
                track(event, c);
                return endOnLastLift();
            default:
                fail();
                return false;
        }
        lastX = c[0];
        lastY = c[1];
        return getState() != State.Failed;
    }

    /** Translation and velocity of the centroid c, which has moved. */
    private void track(MotionEvent event, float[] c) {
        sampler.add(event.getEventTime(), c[0], c[1]);
        translationX = c[0] - startX;
        translationY = c[1] - startY;
        xVelocity = sampler.getXVelocity();
        yVelocity = sampler.getYVelocity();
    }
}
