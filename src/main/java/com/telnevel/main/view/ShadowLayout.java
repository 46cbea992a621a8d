package com.telnevel.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Draws a drop shadow (offset dx, dy, blur radius, color; all in pixels) behind its one child,
 * following the child's bounds and, from API 24, its rounded outline. The shadow does not take
 * layout space; the parent is told not to clip it.
 */
public class ShadowLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Reused by every frame's draw.
    private final RectF rect = new RectF();
    private final Outline outline = new Outline();
    private int shadowDx;
    private int shadowDy;
    private int shadowRadius;
    private int shadowColor = 0x55000000;

    public ShadowLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        // Shadow layers on shapes need a software layer before API 28.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setShadowDx(int shadowDx) {
        this.shadowDx = shadowDx;
        invalidate();
    }

    public void setShadowDy(int shadowDy) {
        this.shadowDy = shadowDy;
        invalidate();
    }

    public void setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        invalidate();
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        invalidate();
    }

    /**
     * The child keeps only its size: its margins stay on this layout, which took over its place.
     */
    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return new LayoutParams(params.width, params.height);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).setClipChildren(false);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child != null && child.getVisibility() == VISIBLE && Color.alpha(shadowColor) > 0
                && (shadowRadius > 0 || shadowDx != 0 || shadowDy != 0)) {
            rect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            float corner = cornerRadius(child);
            paint.setColor(shadowColor);
            if (shadowRadius > 0) {
                paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            } else {
                paint.clearShadowLayer();
                rect.offset(shadowDx, shadowDy);
            }
            canvas.drawRoundRect(rect, corner, corner, paint);
        }
        super.dispatchDraw(canvas);
    }

    private float cornerRadius(View child) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && child.getOutlineProvider() != null && child.getWidth() > 0) {
            outline.setEmpty();
            child.getOutlineProvider().getOutline(child, outline);
            return Math.max(0f, outline.getRadius());
        }
        return 0f;
    }
}
