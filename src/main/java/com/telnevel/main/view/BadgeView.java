package com.telnevel.main.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small badge (white text on a red rounded background) shown over the top-right corner of a
 * target view, such as a list item's icon.
 */
public class BadgeView extends TextView {
    private static final int DEFAULT_COLOR = Color.parseColor("#d3321b");

    private int marginLeft, marginTop, marginRight, marginBottom;

    /** Wraps the target so the badge can be drawn over it; one per target. */
    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }

    public BadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setIncludeFontPadding(false);
        setMinWidth(dp(16));
        setMinHeight(dp(16));
        setPadding(dp(4), 0, dp(4), 0);
        setRoundBackground(8, DEFAULT_COLOR);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    /** A background of the given colour with corners of radiusDp. */
    public void setRoundBackground(int radiusDp, int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(dp(radiusDp));
        setBackground(background);
    }

    /** Margins in dp from the target's top-right corner. */
    public void setBadgeMargins(int left, int top, int right, int bottom) {
        marginLeft = dp(left);
        marginTop = dp(top);
        marginRight = dp(right);
        marginBottom = dp(bottom);
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) getLayoutParams()).setMargins(marginLeft, marginTop, marginRight, marginBottom);
            requestLayout();
        }
    }

    /**
     * Shows this badge over the target's top-right corner. The first badge puts the target into a
     * FrameLayout that takes its place and layout parameters in the parent; a later badge replaces
     * the earlier one. Layout parameters set on the badge (its size) are kept.
     */
    public void attachTo(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        BadgeContainer container;
        if (parent instanceof BadgeContainer) {
            container = (BadgeContainer) parent;
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                if (container.getChildAt(i) instanceof BadgeView && container.getChildAt(i) != this) {
                    container.removeViewAt(i);
                }
            }
        } else {
            container = new BadgeContainer(getContext());
            container.setClipChildren(false);
            container.setClipToPadding(false);
            if (parent != null) {
                int index = parent.indexOfChild(target);
                ViewGroup.LayoutParams targetParams = target.getLayoutParams();
                parent.removeView(target);
                parent.addView(container, index, targetParams);
            }
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (getParent() instanceof ViewGroup && getParent() != container) {
            ((ViewGroup) getParent()).removeView(this);
        }
        FrameLayout.LayoutParams params = getLayoutParams() instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) getLayoutParams()
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        if (getParent() == null) {
            container.addView(this, params);
        } else {
            setLayoutParams(params);
        }
    }
}
