// Stand-in for uigestures (it.sephiroth.android.library.uigestures, not on Maven Central): a
// continuous two-finger pinch reporting the scale.
package it.sephiroth.android.library.uigestures;

import android.content.Context;
import android.view.MotionEvent;

/**
 * The span is twice the mean distance of the fingers from their centroid. Began once the span
 * has changed by more than the touch slop with two or more fingers down; the scale is the span
 * over the span at the start, and stays continuous when fingers are added or lifted. Ended when
 * fewer than two fingers remain.
 */
public class UIPinchGestureRecognizer extends UIGestureRecognizer {

    private float startSpan;
    private float baseSpan;
    private float scale = 1;

    public UIPinchGestureRecognizer(Context context) {
        super(context);
    }

    /** Current span over the span when the fingers came down; 1 before any change. */
    public float getScale() {
        return scale;
    }

    @Override
    protected void reset() {
        super.reset();
        scale = 1;
        startSpan = 0;
        baseSpan = 0;
    }

    private static float span(MotionEvent event) {
        float[] c = rawCentroid(event);
        int[] staying = stayingPointers(event);
        float sum = 0;
        for (int i : staying) {
            sum += (float) Math.hypot(rawX(event, i) - c[0], rawY(event, i) - c[1]);
        }
        return staying.length < 2 ? 0 : 2 * sum / staying.length;
    }

    @Override
    protected boolean onTouchEvent(MotionEvent event) {
        updateLocation(event);
        int down = pointersDown(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scale = 1;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (down < 2) {
                    if (isActive()) {
                        update(State.Ended);
                    }
                    baseSpan = 0;
                    return true;
                }
                float s = span(event);
                if (isActive()) {
                    // The same scale holds for the new set of fingers.
                    baseSpan = s / scale;
                } else {
                    baseSpan = s;
                    startSpan = s;
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (down < 2 || baseSpan <= 0) {
                    return true;
                }
                float current = span(event);
                if (!isActive()) {
                    if (Math.abs(current - startSpan) <= touchSlop) {
                        return true;
                    }
                    scale = current / baseSpan;
                    return begin(State.Began);
                }
                scale = current / baseSpan;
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
