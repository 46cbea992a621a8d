/*
 * Draws a pill with centered text, or a small dot when the text is null, sized from the text
 * metrics plus padding. setBadgeNumber and setBadgeText choose the text and route to show, which
 * reveals and remeasures the view, or to hide, which can fade it out first. onMeasure and onDraw
 * share textPaint and padding, so a change to either needs requestLayout. The view starts GONE and
 * stays so until a number or text is shown.
 */
package app.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A red badge (number, text or dot) drawn over another view. bindTarget puts the target and the
 * badge into a new FrameLayout that takes the target's place and layout params; the badge sits
 * there at the badge gravity and can be moved further with translations.
 */
public class BadgeView extends View {
    private static final int BADGE_COLOR = 0xFFE84E40;

    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Centered alignment makes the x passed to drawText the middle of the text; this paint's text
     * size drives the measured size.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int badgeGravity = Gravity.TOP | Gravity.RIGHT;
    private boolean exactMode;
    /**
     * Pixels; onMeasure adds it once to the height and twice to the width.
     */
    private float padding;
    /**
     * The text shown; null for a dot.
     */
    private String text;

    public BadgeView(Context context) {
        super(context);
        background.setColor(BADGE_COLOR);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(11));
        padding = dp(5);
        setVisibility(GONE);
    }

    /**
     * Converts dp to pixels with the current display metrics, e.g. dp(5) is 10 at density 2.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setBadgeGravity(int gravity) {
        this.badgeGravity = gravity;
        // Only a badge already in a FrameLayout, as after bindTarget, moves at once; otherwise the
        // gravity waits for the next bindTarget.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity;
            requestLayout();
        }
    }

    /**
     * A soft shadow under the badge.
     */
    public void setShadowEnabled(boolean enabled) {
        if (enabled) {
            background.setShadowLayer(dp(1), 0, dp(1), 0x55000000);
            // Shadow layers on shapes need a software layer before API 28.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                setLayerType(LAYER_TYPE_SOFTWARE, null);
            }
        } else {
            background.clearShadowLayer();
        }
        // A redraw is enough: onMeasure always reserves 2dp for the shadow, enabled or not.
        invalidate();
    }

    /**
     * Exact mode shows every number as it is; otherwise numbers above 99 show as "99+".
     */
    public void setExactMode(boolean exactMode) {
        // The shown text is not recomputed; the mode takes effect at the next setBadgeNumber.
        this.exactMode = exactMode;
    }

    public void setTextSize(float size, boolean isDp) {
        textPaint.setTextSize(isDp ? dp(size) : size);
        requestLayout();
    }

    public void setBadgePadding(float padding, boolean isDp) {
        this.padding = isDp ? dp(padding) : padding;
        requestLayout();
    }

    public void bindTarget(View target) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        FrameLayout container = new FrameLayout(getContext());
        container.setClipChildren(false);
        container.setClipToPadding(false);
        // The container takes the target's own params object, so it gets the target's size and
        // margins in the parent.
        ViewGroup.LayoutParams params = target.getLayoutParams();
        container.setLayoutParams(params != null ? params
                : new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Swapping at the same index keeps the sibling order; a target without a parent leaves the
        // container unattached, reachable through the badge's getParent().
        if (target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            parent.removeView(target);
            parent.addView(container, index);
        }
        // The target fills the container, so the container is as big as the target; the badge,
        // added last, draws on top.
        container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, badgeGravity));
    }

    /**
     * The badge may be moved over the target's edge, so the container's parent must not clip it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() != null && getParent().getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent().getParent()).setClipChildren(false);
        }
    }

    /**
     * -1 shows a dot, 0 hides the badge, other numbers show as text.
     */
    public void setBadgeNumber(int number) {
        if (number == 0) {
            hide(false);
            return;
        }
        // Any negative number gives the dot, not only -1; 150 shows "99+", or "150" in exact mode.
        show(number < 0 ? null : !exactMode && number > 99 ? "99+" : String.valueOf(number));
    }

    public void setBadgeText(String text) {
        // Null or empty text hides at once without fading; whitespace-only text is shown.
        if (text == null || text.isEmpty()) {
            hide(false);
            return;
        }
        show(text);
    }

    private void show(String text) {
        this.text = text;
        // A running fade-out would set GONE in its end action after this show, and may have left
        // the alpha partly down.
        animate().cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
        // Layout because the size depends on the text; invalidate because a new text of the same
        // size still needs a redraw.
        requestLayout();
        invalidate();
    }

    public void hide(boolean animate) {
        // Fading a view that is not visible would show nothing, so it is hidden at once.
        if (!animate || getVisibility() != VISIBLE) {
            setVisibility(GONE);
            return;
        }
        animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                setAlpha(1f);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float shadow = dp(2);
        if (text == null) {
            // The dot is 8dp plus the shadow allowance, e.g. 16 + 4 = 20 px at density 2.
            int size = Math.round(dp(8) + shadow);
            setMeasuredDimension(size, size);
            return;
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float height = metrics.descent - metrics.ascent + padding;
        // Example: text height 13 and padding 10 give height 23; a text 2 wide gives 2 + 20 = 22,
        // so the width becomes 23 and the badge is a circle.
        float width = Math.max(height, textPaint.measureText(text) + 2 * padding);
        setMeasuredDimension(Math.round(width + shadow), Math.round(height + shadow));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = dp(1);
        RectF rect = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        // Half the height as radius gives semicircular ends, and turns a square rect into a
        // circle.
        float radius = rect.height() / 2;
        canvas.drawRoundRect(rect, radius, radius, background);
        if (text != null) {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Ascent is negative, so this centers the glyph box: ascent -10 and descent 3 put the
            // baseline 3.5 below the center.
            float baseline = rect.centerY() - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(text, rect.centerX(), baseline, textPaint);
        }
    }
}
