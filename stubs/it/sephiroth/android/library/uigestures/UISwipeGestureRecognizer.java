// Stand-in for uigestures (it.sephiroth.android.library.uigestures, not on Maven Central): a
// discrete swipe in one of the allowed directions.
package it.sephiroth.android.library.uigestures;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Ended as soon as the required fingers have travelled at least 40 dp, mostly along one axis
 * (the other axis at most half as far), at 250 dp/s or more, in a direction of the mask. A
 * movement that goes that far in another direction, or lifts too slow or too short, fails.
 */
public class UISwipeGestureRecognizer extends UIGestureRecognizer {

    public static final int RIGHT = 2;
    public static final int LEFT = 4;
    public static final int UP = 8;
    public static final int DOWN = 16;

    private static final float MIN_DISTANCE_DP = 40;
    private static final float MIN_VELOCITY_DP = 250;

    private final float minDistance;
    private final float minVelocity;

    private int direction = RIGHT;
    private int numberOfTouchesRequired = 1;

    private float startX;
    private float startY;
    private int maxPointers;
    private float lastX;
    private float lastY;
    private final VelocitySampler velocity = new VelocitySampler();

    public UISwipeGestureRecognizer(Context context) {
        super(context);
        minDistance = MIN_DISTANCE_DP * density;
        minVelocity = MIN_VELOCITY_DP * density;
    }

    /** A mask of RIGHT (2), LEFT (4), UP (8) and DOWN (16). */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setNumberOfTouchesRequired(int numberOfTouchesRequired) {
        this.numberOfTouchesRequired = Math.max(1, numberOfTouchesRequired);
    }

    @Override
    protected void reset() {
        super.reset();
        maxPointers = 0;
        velocity.clear();
    }

    @Override
    protected boolean onTouchEvent(MotionEvent event) {
        float[] c = rawCentroid(event);
        updateLocation(event);
        boolean result;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = c[0];
                startY = c[1];
                maxPointers = 1;
                velocity.clear();
                velocity.add(event.getEventTime(), c[0], c[1]);
                result = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                maxPointers = Math.max(maxPointers, event.getPointerCount());
                if (maxPointers > numberOfTouchesRequired) {
                    fail();
                    return false;
                }
                // The centroid jumps when a finger comes or goes: keep the distance travelled.
                startX += c[0] - lastX;
                startY += c[1] - lastY;
                velocity.clear();
                velocity.add(event.getEventTime(), c[0], c[1]);
                result = true;
                break;
            case MotionEvent.ACTION_MOVE:
                velocity.add(event.getEventTime(), c[0], c[1]);
                result = check(c, false);
                break;
            case MotionEvent.ACTION_UP:
                velocity.add(event.getEventTime(), c[0], c[1]);
                result = check(c, true);
                break;
            default:
                fail();
                return false;
        }
        lastX = c[0];
        lastY = c[1];
        return result;
    }

    /** Recognizes or fails once the movement decides; true while the sequence is still followed. */
    private boolean check(float[] c, boolean last) {
        float dx = c[0] - startX;
        float dy = c[1] - startY;
        boolean horizontal = Math.abs(dx) >= Math.abs(dy);
        float primary = Math.abs(horizontal ? dx : dy);
        float secondary = Math.abs(horizontal ? dy : dx);
        if (primary >= minDistance) {
            int dir = horizontal ? (dx > 0 ? RIGHT : LEFT) : (dy > 0 ? DOWN : UP);
            if ((direction & dir) == 0 || secondary > primary / 2) {
                fail();
                return false;
            }
            float speed = Math.abs(horizontal ? velocity.getXVelocity() : velocity.getYVelocity());
            if (speed >= minVelocity && maxPointers == numberOfTouchesRequired) {
                begin(State.Ended);
                return true;
            }
        }
        if (last) {
            fail();
            return false;
        }
        return true;
    }
}
