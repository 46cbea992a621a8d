// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout; not on Maven Central):
// the common view of the classic header and footer: an arrow (or a spinning busy ring) beside a
// title line, with primary (background) and accent (text and default icons) colors.
package com.scwang.smartrefresh.layout.internal;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public abstract class ClassicsBase extends LinearLayout implements RefreshInternal {
    protected static final int FINISH_DELAY_MS = 500;

    protected final ImageView arrowView;
    protected final ImageView progressView;
    protected final TextView titleText;
    protected final LinearLayout textLayout;
    private final ArrowDrawable defaultArrow;
    private final ProgressDrawable defaultProgress;
    private ObjectAnimator spin;

    protected ClassicsBase(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int iconSize = (int) (20 * density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        FrameLayout icons = new FrameLayout(context);
        LinearLayout.LayoutParams iconsParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconsParams.rightMargin = (int) (10 * density);
        addView(icons, iconsParams);

        defaultArrow = new ArrowDrawable(iconSize);
        arrowView = new ImageView(context);
        arrowView.setImageDrawable(defaultArrow);
        icons.addView(arrowView, new FrameLayout.LayoutParams(iconSize, iconSize));

        defaultProgress = new ProgressDrawable(iconSize);
        progressView = new ImageView(context);
        progressView.setImageDrawable(defaultProgress);
        progressView.setVisibility(View.GONE);
        icons.addView(progressView, new FrameLayout.LayoutParams(iconSize, iconSize));

        textLayout = new LinearLayout(context);
        textLayout.setOrientation(VERTICAL);
        textLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(textLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleText = new TextView(context);
        titleText.setTextColor(0xFF666666);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textLayout.addView(titleText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPrimaryColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * Colors the texts and the built-in icons; icons set with setArrowDrawable or
     * setProgressDrawable keep their own colors.
     */
    public void setAccentColor(int color) {
        titleText.setTextColor(color);
        defaultArrow.setColor(color);
        defaultProgress.setColor(color);
    }

    public void setArrowDrawable(Drawable drawable) {
        arrowView.setImageDrawable(drawable);
    }

    public void setProgressDrawable(Drawable drawable) {
        progressView.setImageDrawable(drawable);
    }

    /**
     * Size of the title in sp.
     */
    public void setTextSizeTitle(float size) {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Shows the arrow turned by the given degrees (0 points down, 180 up) and hides the busy ring.
     */
    protected void showArrow(float rotation) {
        stopProgress();
        arrowView.setVisibility(View.VISIBLE);
        arrowView.animate().rotation(rotation).setDuration(150).start();
    }

    protected void hideIcons() {
        stopProgress();
        arrowView.setVisibility(View.GONE);
    }

    protected void startProgress() {
        arrowView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        if (spin == null) {
            spin = ObjectAnimator.ofFloat(progressView, "rotation", 0f, 360f);
            spin.setDuration(800);
            spin.setRepeatCount(ValueAnimator.INFINITE);
            spin.setInterpolator(new LinearInterpolator());
        }
        if (!spin.isStarted()) {
            spin.start();
        }
    }

    protected void stopProgress() {
        if (spin != null) {
            spin.cancel();
        }
        progressView.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setPrimaryColor(colors[0]);
        }
        if (colors.length > 1) {
            setAccentColor(colors[1]);
        }
    }

    /**
     * Empty in this stub; the library's classic parts keep the kernel here and ask it to draw
     * their background color.
     */
    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    /**
     * Empty in this stub, as is onReleased; in the library the classic parts start the busy ring
     * here, whereas in this stub the ring starts only through onStateChanged.
     */
    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }
}
