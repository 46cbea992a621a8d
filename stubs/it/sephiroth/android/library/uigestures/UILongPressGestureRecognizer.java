// Stand-in for uigestures (it.sephiroth.android.library.uigestures, not on Maven Central): a
// continuous press held in place for a minimum time.
package it.sephiroth.android.library.uigestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * Began when the required fingers have stayed down for the minimum press duration without moving
 * further than the allowable movement; then Changed on every move and Ended when a finger lifts.
 * numberOfTapsRequired counts the presses, the last one held: 1 is a plain press, 2 a quick tap
 * followed by a press.
 */
public class UILongPressGestureRecognizer extends UIGestureRecognizer {

    private final int maxTapDuration = ViewConfiguration.getLongPressTimeout();
    private final int maxTapInterval = ViewConfiguration.getDoubleTapTimeout();

    private int numberOfTapsRequired = 1;
    private int numberOfTouchesRequired = 1;
    private float allowableMovement;
    private long minimumPressDuration = ViewConfiguration.getLongPressTimeout();

    private int tapCount;
    private int maxPointers;
    private int pointers;
    private final Map<Integer, float[]> downs = new HashMap<>();
    private final Runnable failer = this::fail;
    private final Runnable starter = new Runnable() {
        @Override
        public void run() {
            if (pointers == numberOfTouchesRequired) {
                begin(State.Began);
            } else {
                fail();
            }
        }
    };

    public UILongPressGestureRecognizer(Context context) {
        super(context);
        allowableMovement = touchSlop;
    }

    public void setNumberOfTapsRequired(int numberOfTapsRequired) {
        this.numberOfTapsRequired = Math.max(1, numberOfTapsRequired);
    }

    public void setNumberOfTouchesRequired(int numberOfTouchesRequired) {
        this.numberOfTouchesRequired = Math.max(1, numberOfTouchesRequired);
    }

    /** Movement in px a finger may make before the press begins. */
    public void setAllowableMovement(float allowableMovement) {
        this.allowableMovement = allowableMovement;
    }

    /** Duration in ms the press must be held. */
    public void setMinimumPressDuration(long minimumPressDuration) {
        this.minimumPressDuration = minimumPressDuration;
    }

    @Override
    protected void reset() {
        super.reset();
        tapCount = 0;
        maxPointers = 0;
        pointers = 0;
        downs.clear();
    }

    @Override
    protected boolean onTouchEvent(MotionEvent event) {
        int index = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(failer);
                downs.clear();
                putDown(downs, event, 0);
                maxPointers = 1;
                pointers = 1;
                updateLocation(event);
                if (tapCount == numberOfTapsRequired - 1) {
                    handler.postDelayed(starter, minimumPressDuration);
                } else {
                    // An earlier press of the series must be a quick tap.
                    handler.postDelayed(failer, maxTapDuration);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointers = event.getPointerCount();
                updateLocation(event);
                if (isActive()) {
                    update(State.Changed);
                    return true;
                }
                putDown(downs, event, index);
                maxPointers = Math.max(maxPointers, pointers);
                if (maxPointers > numberOfTouchesRequired) {
                    fail();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                updateLocation(event);
                if (isActive()) {
                    update(State.Changed);
                    return true;
                }
                if (movedBeyond(downs, event, allowableMovement)) {
                    fail();
                    return false;
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                pointers = event.getPointerCount() - 1;
                updateLocation(event);
                if (isActive()) {
                    update(State.Ended);
                } else {
                    // Fewer fingers than required when the time is up make it fail.
                    downs.remove(event.getPointerId(index));
                }
                return true;
            case MotionEvent.ACTION_UP:
                pointers = 0;
                updateLocation(event);
                if (isActive()) {
                    update(State.Ended);
                    return true;
                }
                handler.removeCallbacks(starter);
                handler.removeCallbacks(failer);
                if (tapCount < numberOfTapsRequired - 1 && maxPointers == numberOfTouchesRequired) {
                    tapCount++;
                    handler.postDelayed(failer, maxTapInterval);
                } else {
                    fail();
                }
                return true;
            default:
                fail();
                return false;
        }
    }
}
