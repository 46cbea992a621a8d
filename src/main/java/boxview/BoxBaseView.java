/*
 * Turns drags on the first child into damped over-scrolls at edges the child cannot scroll past.
 * dispatchTouchEvent records the gesture origin through rebase on a down, asks startAxis (which
 * walks the views under the finger with canScroll) whether a move opens an over-scroll, and then
 * sends the children a cancel and drives setOffset itself. setOffset translates the child, copies
 * the offset into the scroller and tells the listener. On release, springBack hands setOffset to
 * OffsetAnimator to run the offset back to zero. The touch handling, setOffset and springBack
 * share offset, startOffset, the origin, axis and dragSign.
 */
package boxview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.telnevel.main.view.OffsetAnimator;

/**
 * A frame whose child can be dragged past an edge it cannot scroll beyond, on the edges that are
 * enabled. The drag is damped, springs back on release, and every change of the over-scroll is
 * reported to the listener for the edge being pulled.
 */
public class BoxBaseView extends FrameLayout {

    public interface OverScrollListener {
        void onTopOverScroll();

        void onBottomOverScroll();

        void onLeftOverScroll();

        void onRightOverScroll();
    }

    /**
     * Half of the finger's travel becomes offset: a 40 px pull past the start moves the content 20
     * px.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int SPRING_BACK_MS = 300;

    private boolean topOverScrollEnable;
    private boolean bottomOverScrollEnable;
    private boolean leftOverScrollEnable;
    private boolean rightOverScrollEnable;
    private OverScrollListener overScrollListener;

    /**
     * A move must exceed this distance before an over-scroll starts, and the origin is then
     * shifted by it.
     */
    private final int touchSlop;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float downX, downY;
    /**
     * Offset at the last rebase; a drag sets the offset to startOffset plus half the finger's
     * travel since the origin.
     */
    private float startOffset;
    // Axis of the current over-scroll: 0 none, 1 vertical, 2 horizontal.
    private int axis;
    // Side being pulled: 1 top/left, -1 bottom/right.
    private float dragSign;
    private boolean dragging;
    /**
     * Translation of the child in px on the current axis; positive when the top or left edge is
     * pulled.
     */
    private float offset;
    /**
     * Kept so that a new touch can cancel the spring-back.
     */
    private ValueAnimator springBack;
    // Holds the over-scroll as a scroll position: pulling the top edge down by 30 px is y = -30.
    private final Scroller scroller;

    public BoxBaseView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /**
     * The current over-scroll of the content, in px, as the scroller's current x and y.
     */
    public Scroller getScroller() {
        return scroller;
    }

    public void setTopOverScrollEnable(boolean enable) {
        this.topOverScrollEnable = enable;
    }

    public void setBottomOverScrollEnable(boolean enable) {
        this.bottomOverScrollEnable = enable;
    }

    public void setLeftOverScrollEnable(boolean enable) {
        this.leftOverScrollEnable = enable;
    }

    public void setRightOverScrollEnable(boolean enable) {
        this.rightOverScrollEnable = enable;
    }

    public void setOnOverScrollListener(OverScrollListener listener) {
        this.overScrollListener = listener;
    }

    /**
     * Only the first child is moved; any others stay in place.
     */
    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null || !isEnabled()) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                if (springBack != null && springBack.isRunning()) {
                    springBack.cancel();
                }
                dragging = false;
                rebase(ev.getX(), ev.getY());
                // The children see the down first, and returning true keeps the rest of the
                // gesture coming to this view even when no child takes it.
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_POINTER_UP: {
                int index = ev.getActionIndex();
                if (ev.getPointerId(index) == activePointerId) {
                    // Another finger takes over; the origin moves so the offset does not jump.
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newIndex);
                    rebase(ev.getX(newIndex), ev.getY(newIndex));
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                // The tracked pointer is not in this event, so the move is left to the children.
                if (index < 0) {
                    break;
                }
                float x = ev.getX(index);
                float y = ev.getY(index);
                if (!dragging) {
                    // A non-zero offset while not dragging means a spring-back was cancelled by
                    // the down, so the drag picks up from the current offset on the same side and
                    // axis.
                    if (offset != 0) {
                        // Grabbed while springing back.
                        dragging = true;
                        dragSign = Math.signum(offset);
                        rebase(x, y);
                        cancelChildren(ev);
                    } else {
                        float dx = x - downX;
                        float dy = y - downY;
                        int newAxis = startAxis(content, dx, dy, x, y);
                        if (newAxis != 0) {
                            axis = newAxis;
                            dragging = true;
                            dragSign = Math.signum(newAxis == 1 ? dy : dx);
                            // Start from the slop so the content does not jump.
                            if (newAxis == 1) {
                                // With a slop of 8 px and a finger 12 px below the down point,
                                // downY moves 8 px, delta is 4 and the offset becomes 2.
                                downY += dragSign * touchSlop;
                            } else {
                                downX += dragSign * touchSlop;
                            }
                            startOffset = 0;
                            cancelChildren(ev);
                        }
                    }
                }
                if (dragging) {
                    float delta = axis == 1 ? y - downY : x - downX;
                    float next = startOffset + delta * DRAG_RATE;
                    // Pulling back past the origin would flip the sign, so the offset stops at 0
                    // and a top pull never becomes a bottom over-scroll.
                    if (Math.signum(next) != dragSign) {
                        next = 0;
                    }
                    setOffset(next);
                    if (next == 0) {
                        // Back at rest: the children get the rest of the gesture.
                        dragging = false;
                        axis = 0;
                        rebase(x, y);
                        // The children were cancelled earlier, so a new down at the current point
                        // restarts their gesture.
                        MotionEvent down = MotionEvent.obtain(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        super.dispatchTouchEvent(down);
                        down.recycle();
                    }
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                // The children were already cancelled, so the up of an over-scroll is not passed
                // on.
                if (dragging) {
                    dragging = false;
                    springBack();
                    return true;
                }
                // Returns at once at rest; otherwise it finishes an offset left when a down
                // stopped a spring-back.
                springBack();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Makes the current point the origin with the current offset as the start, so the next delta
     * continues from here and the content does not jump.
     */
    private void rebase(float x, float y) {
        startOffset = offset;
        downX = x;
        downY = y;
    }

    /**
     * 1 for a vertical, 2 for a horizontal over-scroll drag, 0 when the move is still short or the
     * content can scroll that way.
     */
    private int startAxis(View content, float dx, float dy, float x, float y) {
        float ax = Math.abs(dx);
        float ay = Math.abs(dy);
        // The larger component must exceed the slop; equal components start nothing.
        if (ay > touchSlop && ay > ax) {
            // A downward pull at the top needs content that cannot scroll further up (direction
            // -1).
            if (dy > 0 && topOverScrollEnable && !canScroll(content, true, -1, x, y)) return 1;
            if (dy < 0 && bottomOverScrollEnable && !canScroll(content, true, 1, x, y)) return 1;
        } else if (ax > touchSlop && ax > ay) {
            if (dx > 0 && leftOverScrollEnable && !canScroll(content, false, -1, x, y)) return 2;
            if (dx < 0 && rightOverScrollEnable && !canScroll(content, false, 1, x, y)) return 2;
        }
        return 0;
    }

    /**
     * Whether the view, or a descendant under the point (in the view's parent coordinates), can
     * scroll in the direction (-1 up/left, 1 down/right).
     */
    private static boolean canScroll(View view, boolean vertical, int direction, float x, float y) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (vertical ? view.canScrollVertically(direction) : view.canScrollHorizontally(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Moves the point into this view's child coordinates: with x 100, left 20, no
            // translation and scrollX 30, localX is 110.
            float localX = x - view.getLeft() - view.getTranslationX() + view.getScrollX();
            float localY = y - view.getTop() - view.getTranslationY() + view.getScrollY();
            // Children are tried from last to first, so those drawn on top are tried first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (localX >= child.getLeft() && localX < child.getRight()
                        && localY >= child.getTop() && localY < child.getBottom()
                        && canScroll(child, vertical, direction, localX, localY)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void cancelChildren(MotionEvent ev) {
        // The copy goes to the children as a cancel so they drop the gesture this view now takes
        // over; it is recycled afterwards.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void setOffset(float value) {
        View content = getContent();
        offset = value;
        if (axis == 1) {
            content.setTranslationY(value);
        } else {
            content.setTranslationX(value);
        }
        int pos = -Math.round(value);
        // A zero-length scroll followed by abortAnimation leaves the scroller's current position
        // at pos: an offset of 30 on the vertical axis gives currY -30 and currX 0.
        scroller.startScroll(axis == 2 ? pos : 0, axis == 1 ? pos : 0, 0, 0, 0);
        scroller.abortAnimation();
        // Called on every non-zero change, not once per gesture; the sign of the offset picks the
        // edge.
        if (overScrollListener != null && value != 0) {
            if (axis == 1) {
                if (value > 0) overScrollListener.onTopOverScroll();
                else overScrollListener.onBottomOverScroll();
            } else {
                if (value > 0) overScrollListener.onLeftOverScroll();
                else overScrollListener.onRightOverScroll();
            }
        }
    }

    private void springBack() {
        if (offset == 0) {
            return;
        }
        springBack = OffsetAnimator.start(offset, 0, SPRING_BACK_MS, new DecelerateInterpolator(), this::setOffset, () -> {
            // The final call makes the offset exactly zero, and clearing the axis lets the next
            // drag choose a new one.
            setOffset(0);
            axis = 0;
        });
    }
}
