/*
 * Draggable overlay added to the WindowManager as its own window, holding one inflated content
 * view. While touch is enabled it takes every touch from its content and turns it into either a
 * drag, which moves the window and saves its top-left corner to shared preferences, or a tap
 * passed to the click listener. The saved corner is read at construction and again on every
 * attach, so the window comes back where it was last dragged. show() and hide() check the attach
 * state so the view is not added or removed twice.
 */
package com.telnevel.main.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.ui.util.ViewUtils;

public class FloatView extends LinearLayout {
    /**
     * Used to read and write the "FloatView" preferences.
     */
    private Context context;

    public interface OnFloatClickListener {
        public void onClick();
    }

    /**
     * Fallback corner used when no position is saved; set from the constructor arguments and
     * updated at each finger lift.
     */
    private float lastX, lastY;
    /**
     * Status bar height in pixels, subtracted from raw screen y when a finger position is turned
     * into window y.
     */
    private int statusBarOffset;

    // 移动开始按下时的偏移
    private float downOffsetX, downOffsetY;

    // 按下的时间
    private long downTime;
    /**
     * Time of the latest move; a move more than 150 ms after the press counts as dragging.
     */
    private long moveTime;

    private OnFloatClickListener clickListener;

    // 定义浮动窗口布局
    private WindowManager.LayoutParams layoutParams;

    private WindowManager windowManager;

    /**
     * When false, touches are not intercepted and reach the content view instead of driving drag
     * and tap.
     */
    private boolean touchEnabled = true;

    public FloatView(Context context, int x, int y, int layoutId) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        initWindow(contentView, x, y);
    }

    private void initWindow(View contentView, int x, int y) {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // An application window that never takes key focus, so key input stays with the window
        // beneath it.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // 悬浮窗默认显示以左上角为起始坐标
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.format = PixelFormat.RGBA_8888;

        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;

        SharedPreferences sp = context.getSharedPreferences("FloatView", Context.MODE_PRIVATE);
        lastX = x;
        lastY = y;
        // A saved position wins over the passed coordinates, which only serve as defaults.
        layoutParams.x = sp.getInt("X", x);
        layoutParams.y = sp.getInt("Y", y);

        statusBarOffset = ViewUtils.getStatusBarHeightFromView(this);

        if (contentView != null)
            this.addView(contentView);
    }

    /**
     * 更新位置
     */
    public void updatePosition(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        // Requires the view to be in the window manager already, so it only works after show().
        windowManager.updateViewLayout(FloatView.this, layoutParams);
    }

    /**
     * 显示
     */
    public boolean show() {
        if (windowManager == null) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A view that is already attached or has a parent is not added again, and false tells
            // the caller nothing changed. Below KitKat only the parent is checked, and any
            // exception from addView turns into false.
            if (isAttachedToWindow() || getParent() != null)
                return false;
            windowManager.addView(FloatView.this, layoutParams);
            return true;

        } else {
            try {
                if (getParent() == null)
                    windowManager.addView(FloatView.this, layoutParams);
                // True is returned even when the view already had a parent and nothing was added.
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * 隐藏
     */
    public boolean hide() {
        if (windowManager == null) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isAttachedToWindow()) {
                // removeViewImmediate runs the detach callbacks before it returns, rather than
                // later.
                windowManager.removeViewImmediate(FloatView.this);
                return true;
            }
            return false;

        } else {
            try {
                if (getParent() != null)
                    windowManager.removeViewImmediate(FloatView.this);
                // As in show(), true is returned even when there was no parent to remove.
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach fades the view in over 500 ms, then applies the saved corner, or the last
        // lift corner when none is saved.
        ObjectAnimator.ofFloat(this, "alpha", 0, 1).setDuration(500).start();
        SharedPreferences sp = context.getSharedPreferences("FloatView", Context.MODE_PRIVATE);
        layoutParams.x = sp.getInt("X", (int) lastX);
        layoutParams.y = sp.getInt("Y", (int) lastY);
        updatePosition(layoutParams.x, layoutParams.y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true takes the whole gesture away from the children, so onTouchEvent below
        // sees it from the press onward.
        return touchEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 获取初始位置
                downOffsetX = (int) event.getRawX() - this.getMeasuredWidth() / 2;
                downOffsetY = (int) event.getRawY() - this.getMeasuredHeight() / 2 - statusBarOffset;
                downTime = System.currentTimeMillis();

                new Thread(() -> {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }).start();
                break;
            case MotionEvent.ACTION_MOVE:
                // The new corner is worked out on every move, but it is applied and saved only
                // after 150 ms from the press, so quick taps do not move the window.
                layoutParams.x = (int) event.getRawX() - this.getMeasuredWidth() / 2;
                layoutParams.y = (int) event.getRawY() - this.getMeasuredHeight() / 2 - statusBarOffset;
                moveTime = System.currentTimeMillis();
                if (moveTime - downTime > 150) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Each qualifying move starts a thread that stores the corner under
                            // "X" and "Y", which the constructor and onAttachedToWindow read back.
                            SharedPreferences.Editor editor = context.getSharedPreferences("FloatView", Context.MODE_PRIVATE).edit();
                            editor.putInt("X", layoutParams.x);
                            editor.putInt("Y", layoutParams.y);
                            editor.apply();
                        }
                    }).start();

                    windowManager.updateViewLayout(this, layoutParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                lastY = (int) event.getRawY() - this.getMeasuredHeight() / 2 - statusBarOffset;
                lastX = (int) event.getRawX() - this.getMeasuredWidth() / 2;
                // A lift more than 10 px from the press corner on either axis is a drag, and the
                // final layout is applied. Otherwise it is a tap, reported only if the finger was
                // down under 2 seconds. A press at (250, 436) lifted at (255, 440) is a tap.
                if (Math.abs(lastY - downOffsetY) > 10 || Math.abs(lastX - downOffsetX) > 10) {
                    windowManager.updateViewLayout(this, layoutParams);
                } else {
                    if (clickListener != null && System.currentTimeMillis() - downTime < 2000) {
                        clickListener.onClick();
                    }
                }

                break;
            default:
                // Other actions, such as cancel, are left unconsumed.
                return false;
        }
        return true;
    }

    /**
     * 监听悬浮窗点击
     */
    public void setFloatViewClickListener(OnFloatClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setIsAllowTouch(boolean allowTouch) {
        this.touchEnabled = allowTouch;
    }
}
