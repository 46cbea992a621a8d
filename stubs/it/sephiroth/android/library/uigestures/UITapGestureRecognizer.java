// Stand-in for uigestures (it.sephiroth.android.library.uigestures, not on Maven Central): a
// discrete tap of a given number of fingers, repeated a given number of times.
package it.sephiroth.android.library.uigestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * Each tap must lift within the long-press timeout and move no more than the touch slop; the next
 * tap must come down within the double-tap timeout and near the first. The gesture is Ended when
 * the last required tap lifts with the required number of fingers.
 */
public class UITapGestureRecognizer extends UIGestureRecognizer {

    private final int maxTapDuration = ViewConfiguration.getLongPressTimeout();
    private final int maxTapInterval = ViewConfiguration.getDoubleTapTimeout();
    private final int doubleTapSlop;

    private int numberOfTapsRequired = 1;
    private int numberOfTouchesRequired = 1;

    private int tapCount;
    private int maxPointers;
    private float firstDownX;
    private float firstDownY;
    private final Map<Integer, float[]> downs = new HashMap<>();
    private final Runnable failer = this::fail;

    public UITapGestureRecognizer(Context context) {
        super(context);
        doubleTapSlop = ViewConfiguration.get(context).getScaledDoubleTapSlop();
    }

    public void setNumberOfTapsRequired(int numberOfTapsRequired) {
        this.numberOfTapsRequired = Math.max(1, numberOfTapsRequired);
    }

    public void setNumberOfTouchesRequired(int numberOfTouchesRequired) {
        this.numberOfTouchesRequired = Math.max(1, numberOfTouchesRequired);
    }

    @Override
    protected void reset() {
        super.reset();
        tapCount = 0;
        maxPointers = 0;
        downs.clear();
    }

    @Override
    protected boolean onTouchEvent(MotionEvent event) {
        int index = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                handler.removeCallbacks(failer);
                float x = rawX(event, 0);
                float y = rawY(event, 0);
                // A next tap far from the first one starts the count again.
                if (tapCount > 0 && Math.hypot(x - firstDownX, y - firstDownY) > doubleTapSlop) {
                    tapCount = 0;
                }
                if (tapCount == 0) {
                    firstDownX = x;
                    firstDownY = y;
                }
                downs.clear();
                putDown(downs, event, 0);
                maxPointers = 1;
                updateLocation(event);
                handler.postDelayed(failer, maxTapDuration);
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                putDown(downs, event, index);
                maxPointers = Math.max(maxPointers, event.getPointerCount());
                updateLocation(event);
                if (maxPointers > numberOfTouchesRequired) {
                    fail();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (movedBeyond(downs, event, touchSlop)) {
                    fail();
                    return false;
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                return true;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(failer);
                updateLocation(event);
                if (maxPointers != numberOfTouchesRequired) {
                    fail();
                    return true;
                }
                tapCount++;
                if (tapCount >= numberOfTapsRequired) {
                    setNumberOfTouches(maxPointers);
                    begin(State.Ended);
                } else {
                    handler.postDelayed(failer, maxTapInterval);
                }
                return true;
            default:
                fail();
                return false;
        }
    }
}
