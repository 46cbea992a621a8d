// Stand-in for uigestures (it.sephiroth.android.library.uigestures, not on Maven Central): a
// continuous two-finger rotation reporting the angle turned.
package it.sephiroth.android.library.uigestures;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the line through the first two fingers down. Began once it has turned more than 5
 * degrees; the rotation adds up every step (clockwise on screen is positive, and it may pass a
 * full turn). When one of the two lifts, the next finger down takes its place without a jump.
 * Ended when fewer than two fingers remain.
 */
public class UIRotateGestureRecognizer extends UIGestureRecognizer {

    private static final double MIN_ROTATION = Math.toRadians(5);

    private float rotation;
    private float velocity;
    private double lastAngle;
    private long lastTime;
    private boolean tracking;

    public UIRotateGestureRecognizer(Context context) {
        super(context);
    }

    public float getRotationInRadians() {
        return rotation;
    }

    public float getRotationInDegrees() {
        return (float) Math.toDegrees(rotation);
    }

    /** Radians per second. */
    public float getVelocity() {
        return velocity;
    }

    @Override
    protected void reset() {
        super.reset();
        rotation = 0;
        velocity = 0;
        tracking = false;
    }

    /** Angle of the line through the first two pointers that stay down, or NaN. */
    private static double angle(MotionEvent event) {
        int[] staying = stayingPointers(event);
        if (staying.length < 2) {
            return Double.NaN;
        }
        int a = staying[0];
        int b = staying[1];
        return Math.atan2(rawY(event, b) - rawY(event, a), rawX(event, b) - rawX(event, a));
    }

    @Override
    protected boolean onTouchEvent(MotionEvent event) {
        updateLocation(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                rotation = 0;
                velocity = 0;
                tracking = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP: {
                double a = angle(event);
                if (Double.isNaN(a)) {
                    tracking = false;
                    if (isActive()) {
                        update(State.Ended);
                    }
                    return true;
                }
                // A new pair of fingers: measure from its own angle.
                lastAngle = a;
                lastTime = event.getEventTime();
                tracking = true;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!tracking) {
                    return true;
                }
                double a = angle(event);
                double delta = a - lastAngle;
                while (delta > Math.PI) {
                    delta -= 2 * Math.PI;
                }
                while (delta < -Math.PI) {
                    delta += 2 * Math.PI;
                }
                long dt = event.getEventTime() - lastTime;
                lastAngle = a;
                rotation += (float) delta;
                if (dt > 0) {
                    velocity = (float) (delta * 1000 / dt);
                    lastTime = event.getEventTime();
                }
                if (!isActive()) {
                    if (Math.abs(rotation) <= MIN_ROTATION) {
                        return true;
                    }
                    return begin(State.Began);
                }
                update(State.Changed);
                return true;
            }
            case MotionEvent.ACTION_UP:
                return endOnLastLift();
            default:
                fail();
                return false;
        }
    }
}
