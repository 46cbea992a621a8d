package com.telnevel.main.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Drawer layout: a content layer above a left and a right menu. The content slides aside to show
 * a menu, by drag or by showMenu/showSecondaryMenu, and slides back with showContent. The mode
 * says which menus may open; the touch mode above says where a drag on the closed content may
 * start.
 */
public class SlidingMenuLayout extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    /**
     * Called when the drawer settles open or closed.
     */
    public interface OnMenuStateListener {
        void onOpen();

        void onClose();
    }

    private static final float MENU_WIDTH_RATIO = 0.8f;
    private static final int MARGIN_DP = 24;
    private static final int MIN_FLING_DP = 400;
    private static final int DURATION = 250;

    private final FrameLayout leftFrame;
    private final FrameLayout rightFrame;
    private final FrameLayout contentFrame;

    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int menuWidth;
    private float offset;
    private boolean open;

    private final int touchSlop;
    private final int marginPx;
    private final int minFlingPx;
    private float downX, downY, lastX;
    private boolean dragging;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;
    private OnMenuStateListener listener;

    public SlidingMenuLayout(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        marginPx = (int) (MARGIN_DP * density);
        minFlingPx = (int) (MIN_FLING_DP * density);

        leftFrame = new FrameLayout(context);
        rightFrame = new FrameLayout(context);
        contentFrame = new FrameLayout(context);
        addView(leftFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        addView(rightFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        // The content is added last, so it is drawn above both menus.
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        leftFrame.setVisibility(INVISIBLE);
        rightFrame.setVisibility(INVISIBLE);
    }

    public void setMode(int mode) {
        this.mode = mode;
        setOffset(offset);
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public int getTouchModeAbove() {
        return touchModeAbove;
    }

    public void setOnMenuStateListener(OnMenuStateListener listener) {
        this.listener = listener;
    }

    public void setMenu(View view) {
        setChild(leftFrame, view);
    }

    public void setSecondaryMenu(View view) {
        setChild(rightFrame, view);
    }

    public void setContent(View view) {
        setChild(contentFrame, view);
    }

    public boolean isMenuShowing() {
        return open;
    }

    /**
     * Opens the left menu; when the mode allows only the right one, opens that instead.
     */
    public void showMenu() {
        if (canOpenLeft()) {
            animateTo(Side.LEFT);
        } else if (canOpenRight()) {
            animateTo(Side.RIGHT);
        }
    }

    public void showSecondaryMenu() {
        if (canOpenRight()) {
            animateTo(Side.RIGHT);
        }
    }

    public void showContent() {
        animateTo(Side.NONE);
    }

    private enum Side {LEFT, RIGHT, NONE}

    private static void setChild(FrameLayout frame, View view) {
        frame.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            frame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private boolean canOpenLeft() {
        return mode != RIGHT && leftFrame.getChildCount() > 0;
    }

    private boolean canOpenRight() {
        return mode != LEFT && rightFrame.getChildCount() > 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (MeasureSpec.getSize(widthMeasureSpec) * MENU_WIDTH_RATIO);
        if (width != menuWidth) {
            boolean wasOpen = open;
            float ratio = menuWidth > 0 ? offset / menuWidth : 0;
            menuWidth = width;
            leftFrame.getLayoutParams().width = width;
            rightFrame.getLayoutParams().width = width;
            // An open menu keeps its share of the new width.
            setOffset(wasOpen ? ratio * width : 0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void setOffset(float value) {
        float max = canOpenLeft() ? menuWidth : 0;
        float min = canOpenRight() ? -menuWidth : 0;
        offset = Math.max(min, Math.min(max, value));
        contentFrame.setTranslationX(offset);
        leftFrame.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        rightFrame.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
    }

    private void animateTo(final Side side) {
        if (menuWidth == 0 && side != Side.NONE) {
            // Not measured yet: open once the first layout has run.
            post(new Runnable() {
                @Override
                public void run() {
                    if (menuWidth > 0) {
                        animateTo(side);
                    }
                }
            });
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        float target = side == Side.LEFT ? menuWidth : side == Side.RIGHT ? -menuWidth : 0;
        animator = OffsetAnimator.start(offset, target, DURATION, null, this::setOffset, () -> settled(offset != 0));
    }

    private void settled(boolean nowOpen) {
        if (nowOpen != open) {
            open = nowOpen;
            if (listener != null) {
                if (open) {
                    listener.onOpen();
                } else {
                    listener.onClose();
                }
            }
        }
    }

    /**
     * A drag may start on open content anywhere; on closed content only toward a menu that may
     * open, and, in margin mode, only from that menu's edge.
     */
    private boolean canStartDrag(float dx, float dy) {
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        if (offset != 0) {
            return true;
        }
        if (touchModeAbove == TOUCHMODE_NONE) {
            return false;
        }
        if (dx > 0 && canOpenLeft()) {
            return touchModeAbove == TOUCHMODE_FULLSCREEN || downX <= marginPx;
        }
        if (dx < 0 && canOpenRight()) {
            return touchModeAbove == TOUCHMODE_FULLSCREEN || downX >= getWidth() - marginPx;
        }
        return false;
    }

    private boolean isOnContent(float x) {
        return x >= offset && x <= offset + getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // A touch on the content beside an open menu belongs to the drawer (tap closes).
                return offset != 0 && isOnContent(downX);
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canStartDrag(ev.getX() - downX, ev.getY() - downY)) {
                    dragging = true;
                    lastX = ev.getX();
                }
                return dragging;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return offset != 0 || touchModeAbove != TOUCHMODE_NONE;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canStartDrag(ev.getX() - downX, ev.getY() - downY)) {
                    dragging = true;
                    lastX = ev.getX();
                }
                if (dragging) {
                    if (animator != null) {
                        animator.cancel();
                    }
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    setOffset(offset + ev.getX() - lastX);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (dragging) {
                    settle(velocity);
                } else if (offset != 0) {
                    showContent();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * A fling decides the side; otherwise the menu stays open when more than half shows.
     */
    private void settle(float velocity) {
        if (offset > 0) {
            boolean show = velocity > minFlingPx || (velocity > -minFlingPx && offset > menuWidth / 2f);
            animateTo(show ? Side.LEFT : Side.NONE);
        } else if (offset < 0) {
            boolean show = velocity < -minFlingPx || (velocity < minFlingPx && -offset > menuWidth / 2f);
            animateTo(show ? Side.RIGHT : Side.NONE);
        } else {
            settled(false);
        }
    }
}
