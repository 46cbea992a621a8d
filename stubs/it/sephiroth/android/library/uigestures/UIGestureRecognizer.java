// Stand-in for uigestures (it.sephiroth.android.library.uigestures, not on Maven Central): the
// base of the recognizers, fed with MotionEvents by a UIGestureRecognizerDelegate.
package it.sephiroth.android.library.uigestures;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.Map;

/**
 * One recognizer follows one touch sequence at a time. A discrete gesture (tap, swipe) goes from
 * Possible straight to Ended; a continuous one (long press, pinch, rotate, pan) goes through
 * Began, Changed and Ended or Cancelled. The action listener hears every one of these, never
 * Failed. A final state stays readable until the next touch sequence starts.
 * Positions are in the coordinates of the view the events are delivered to; distances,
 * translations and velocities use screen coordinates, so moving or rotating that view while the
 * gesture runs does not distort them.
 */
public abstract class UIGestureRecognizer {

    public enum State {
        Possible, Began, Changed, Ended, Cancelled, Failed
    }

    public interface OnActionListener {
        void onGestureRecognized(@NonNull UIGestureRecognizer recognizer);
    }

    protected final Context context;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /** Movement in px below which a touch still counts as held in place. */
    protected final int touchSlop;
    protected final float density;

    private Object tag;
    private State state = State.Possible;
    private OnActionListener actionListener;
    private boolean cancelsTouchesInView = true;
    private boolean receiving = true;
    UIGestureRecognizerDelegate delegate;

    private float currentLocationX;
    private float currentLocationY;
    private int numberOfTouches;

    public UIGestureRecognizer(Context context) {
        this.context = context;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public State getState() {
        return state;
    }

    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    public boolean getCancelsTouchesInView() {
        return cancelsTouchesInView;
    }

    /** When true (the default), the view's own click and long-click tracking is cancelled once this recognizer recognizes. */
    public void setCancelsTouchesInView(boolean cancelsTouchesInView) {
        this.cancelsTouchesInView = cancelsTouchesInView;
    }

    /** Centroid of the touches, in px of the view the events are delivered to. */
    public float getCurrentLocationX() {
        return currentLocationX;
    }

    public float getCurrentLocationY() {
        return currentLocationY;
    }

    public int getNumberOfTouches() {
        return numberOfTouches;
    }

    /** Called by the delegate for each event; true while this recognizer follows the sequence. */
    final boolean handleTouch(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A waiting multi-tap recognizer stays Possible across sequences; any other state is
            // the outcome of the previous sequence and is dropped now.
            if (state != State.Possible) {
                reset();
            }
            receiving = delegate == null || delegate.shouldReceiveTouch(this);
        }
        if (!receiving || state == State.Failed || state == State.Cancelled || state == State.Ended) {
            return false;
        }
        return onTouchEvent(event);
    }

    /** Handles one event of a sequence this recognizer receives. */
    protected abstract boolean onTouchEvent(MotionEvent event);

    /** Back to Possible with no pending timers; subclasses clear their tracking too. */
    protected void reset() {
        handler.removeCallbacksAndMessages(null);
        state = State.Possible;
    }

    protected boolean isActive() {
        return state == State.Began || state == State.Changed;
    }

    /**
     * Leaves Possible for Began (continuous) or Ended (discrete) when the delegate allows it, and
     * tells the listener. Otherwise the recognizer fails.
     */
    protected boolean begin(State target) {
        if (state != State.Possible) {
            return false;
        }
        if (delegate != null && !delegate.shouldBegin(this)) {
            fail();
            return false;
        }
        state = target;
        if (target == State.Ended) {
            handler.removeCallbacksAndMessages(null);
        }
        if (delegate != null) {
            delegate.onRecognized(this);
        }
        fireAction();
        return true;
    }

    /** Changed, Ended or Cancelled for a continuous gesture that has begun. */
    protected void update(State next) {
        if (!isActive()) {
            return;
        }
        state = next;
        if (next != State.Changed) {
            handler.removeCallbacksAndMessages(null);
        }
        fireAction();
    }

    /** A gesture that never began fails silently; one in progress is cancelled. */
    protected void fail() {
        if (state == State.Possible) {
            handler.removeCallbacksAndMessages(null);
            state = State.Failed;
        } else if (isActive()) {
            update(State.Cancelled);
        }
    }

    private void fireAction() {
        if (actionListener != null) {
            actionListener.onGestureRecognized(this);
        }
    }

    /** Index of the pointer leaving with this event, or -1. */
    protected static int liftedIndex(MotionEvent event) {
        return event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
    }

    /** Pointers still down once this event is handled. */
    protected static int pointersDown(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            return 0;
        }
        return event.getPointerCount() - (action == MotionEvent.ACTION_POINTER_UP ? 1 : 0);
    }

    /** Updates the location (centroid of the remaining pointers) and the touch count. */
    protected void updateLocation(MotionEvent event) {
        float[] c = centroid(event, false);
        if (c != null) {
            currentLocationX = c[0];
            currentLocationY = c[1];
        }
        int down = pointersDown(event);
        // After the last finger lifts the count of the gesture stays readable.
        if (down > 0) {
            numberOfTouches = down;
        }
    }

    protected void setNumberOfTouches(int numberOfTouches) {
        this.numberOfTouches = numberOfTouches;
    }

    protected static float rawX(MotionEvent event, int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return event.getRawX(index);
        }
        return event.getX(index) + event.getRawX() - event.getX();
    }

    protected static float rawY(MotionEvent event, int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return event.getRawY(index);
        }
        return event.getY(index) + event.getRawY() - event.getY();
    }

    /** Screen centroid of the pointers that stay down, {x, y}; all pointers for ACTION_UP. */
    protected static float[] rawCentroid(MotionEvent event) {
        float[] c = centroid(event, true);
        return c == null ? new float[]{0, 0} : c;
    }

    /** Indexes of the pointers that stay down once this event is handled; all of them for ACTION_UP. */
    protected static int[] stayingPointers(MotionEvent event) {
        int skip = liftedIndex(event);
        int[] staying = new int[event.getPointerCount() - (skip >= 0 ? 1 : 0)];
        int n = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                staying[n++] = i;
            }
        }
        return staying;
    }

    /** Centroid {x, y} of the staying pointers in view (raw false) or screen (raw true) px; null when none stays. */
    private static float[] centroid(MotionEvent event, boolean raw) {
        int[] staying = stayingPointers(event);
        if (staying.length == 0) {
            return null;
        }
        float x = 0;
        float y = 0;
        for (int i : staying) {
            x += raw ? rawX(event, i) : event.getX(i);
            y += raw ? rawY(event, i) : event.getY(i);
        }
        return new float[]{x / staying.length, y / staying.length};
    }

    /** Records where the pointer at index came down, on the screen, under its id. */
    protected static void putDown(Map<Integer, float[]> downs, MotionEvent event, int index) {
        downs.put(event.getPointerId(index), new float[]{rawX(event, index), rawY(event, index)});
    }

    /** Whether a pointer of the event is further than limit px from where putDown recorded it. */
    protected static boolean movedBeyond(Map<Integer, float[]> downs, MotionEvent event, float limit) {
        for (int i = 0; i < event.getPointerCount(); i++) {
            float[] down = downs.get(event.getPointerId(i));
            if (down != null && Math.hypot(rawX(event, i) - down[0], rawY(event, i) - down[1]) > limit) {
                return true;
            }
        }
        return false;
    }

    /**
     * The last finger of a continuous gesture lifted: Ended when it had begun, otherwise failed.
     * True while the sequence is still followed.
     */
    protected boolean endOnLastLift() {
        if (isActive()) {
            update(State.Ended);
            return true;
        }
        fail();
        return false;
    }

    /** Keeps the screen positions of the last 100 ms and gives the velocity over them in px/s. */
    static class VelocitySampler {
        private static final long WINDOW = 100;
        private final long[] times = new long[32];
        private final float[] xs = new float[32];
        private final float[] ys = new float[32];
        private int count;

        void clear() {
            count = 0;
        }

        void add(long time, float x, float y) {
            if (count == times.length) {
                System.arraycopy(times, 1, times, 0, count - 1);
                System.arraycopy(xs, 1, xs, 0, count - 1);
                System.arraycopy(ys, 1, ys, 0, count - 1);
                count--;
            }
            times[count] = time;
            xs[count] = x;
            ys[count] = y;
            count++;
        }

        private int first() {
            int i = count - 1;
            while (i > 0 && times[count - 1] - times[i - 1] <= WINDOW) {
                i--;
            }
            return i;
        }

        float getXVelocity() {
            if (count < 2) {
                return 0;
            }
            int i = first();
            long dt = times[count - 1] - times[i];
            return dt <= 0 ? 0 : (xs[count - 1] - xs[i]) * 1000f / dt;
        }

        float getYVelocity() {
            if (count < 2) {
                return 0;
            }
            int i = first();
            long dt = times[count - 1] - times[i];
            return dt <= 0 ? 0 : (ys[count - 1] - ys[i]) * 1000f / dt;
        }
    }
}
