// Stand-in for uigestures (it.sephiroth.android.library.uigestures, not on Maven Central): feeds
// a view's MotionEvents to its recognizers and arbitrates between them through a Callback.
package it.sephiroth.android.library.uigestures;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class UIGestureRecognizerDelegate {

    public interface Callback {
        /** Asked when a recognizer is about to leave Possible; false makes it fail. */
        boolean shouldBegin(UIGestureRecognizer recognizer);

        /** Asked at the start of each touch sequence; false hides the sequence from the recognizer. */
        boolean shouldReceiveTouch(UIGestureRecognizer recognizer);

        /** Whether both recognizers may be recognized during the same touch sequence. */
        boolean shouldRecognizeSimultaneouslyWithGestureRecognizer(UIGestureRecognizer recognizer, UIGestureRecognizer otherRecognizer);
    }

    private final Callback callback;
    private final List<UIGestureRecognizer> recognizers = new ArrayList<>();
    private View view;

    // The last event seen: a view may pass the same event twice (from dispatchTouchEvent and
    // from its touch listener), and the second time is ignored.
    private long lastTime = -1;
    private int lastAction = -1;
    private int lastPointers;
    private float lastX;
    private float lastY;
    private boolean lastResult;

    public UIGestureRecognizerDelegate(Callback callback) {
        this.callback = callback;
    }

    /** Null and an already added recognizer are ignored. */
    public void addGestureRecognizer(UIGestureRecognizer recognizer) {
        if (recognizer == null || recognizers.contains(recognizer)) {
            return;
        }
        recognizer.reset();
        recognizer.delegate = this;
        recognizers.add(recognizer);
    }

    /** Null and a recognizer that was never added are ignored. */
    public void removeGestureRecognizer(UIGestureRecognizer recognizer) {
        if (recognizer == null || !recognizers.remove(recognizer)) {
            return;
        }
        recognizer.reset();
        recognizer.delegate = null;
    }

    /** True while any recognizer follows the touch sequence of this event. */
    public boolean onTouchEvent(View view, MotionEvent event) {
        int action = event.getAction();
        if (event.getEventTime() == lastTime && action == lastAction && event.getPointerCount() == lastPointers
                && event.getX() == lastX && event.getY() == lastY) {
            return lastResult;
        }
        this.view = view;
        boolean handled = false;
        for (UIGestureRecognizer recognizer : new ArrayList<>(recognizers)) {
            handled |= recognizer.handleTouch(event);
        }
        lastTime = event.getEventTime();
        lastAction = action;
        lastPointers = event.getPointerCount();
        lastX = event.getX();
        lastY = event.getY();
        lastResult = handled;
        return handled;
    }

    boolean shouldReceiveTouch(UIGestureRecognizer recognizer) {
        return callback == null || callback.shouldReceiveTouch(recognizer);
    }

    /** The callback must agree, and no recognized gesture of this sequence may exclude it. */
    boolean shouldBegin(UIGestureRecognizer recognizer) {
        if (callback != null && !callback.shouldBegin(recognizer)) {
            return false;
        }
        for (UIGestureRecognizer other : recognizers) {
            if (other != recognizer && isRecognized(other) && !simultaneous(recognizer, other)) {
                return false;
            }
        }
        return true;
    }

    /** Fails the others that may not run alongside, and cancels the view's own touch tracking if asked. */
    void onRecognized(UIGestureRecognizer recognizer) {
        for (UIGestureRecognizer other : new ArrayList<>(recognizers)) {
            if (other != recognizer && other.getState() == UIGestureRecognizer.State.Possible && !simultaneous(recognizer, other)) {
                other.fail();
            }
        }
        if (recognizer.getCancelsTouchesInView() && view != null) {
            long now = SystemClock.uptimeMillis();
            MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            view.onTouchEvent(cancel);
            cancel.recycle();
        }
    }

    private boolean isRecognized(UIGestureRecognizer recognizer) {
        UIGestureRecognizer.State state = recognizer.getState();
        return state == UIGestureRecognizer.State.Began || state == UIGestureRecognizer.State.Changed
                || state == UIGestureRecognizer.State.Ended;
    }

    private boolean simultaneous(UIGestureRecognizer a, UIGestureRecognizer b) {
        return callback != null && (callback.shouldRecognizeSimultaneouslyWithGestureRecognizer(a, b)
                || callback.shouldRecognizeSimultaneouslyWithGestureRecognizer(b, a));
    }
}
