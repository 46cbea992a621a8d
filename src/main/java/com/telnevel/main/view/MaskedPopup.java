package com.telnevel.main.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A window over the activity that shows one panel view on a mask. A tap on the mask or the back
 * key closes it. The panel keeps its own width and height and is placed by a gravity; it slides
 * in from the side it is placed on, or fades in when centred.
 */
public class MaskedPopup {
    private static final int DURATION = 200;

    private final Activity activity;
    private final FrameLayout mask;
    private PopupWindow window;
    private Runnable onDismiss;

    public MaskedPopup(Activity activity) {
        this.activity = activity;
        mask = new FrameLayout(activity);
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    /**
     * Shows the panel. top is the distance in px from the top of the window where the mask
     * starts; maskColor 0 leaves the mask transparent. onDismiss runs once the window closes.
     */
    public void show(final View panel, final int gravity, int maskColor, int top, Runnable onDismiss) {
        if (isShowing()) {
            return;
        }
        this.onDismiss = onDismiss;
        View decor = activity.getWindow().getDecorView();
        mask.removeAllViews();
        mask.setBackgroundColor(maskColor);
        if (panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        ViewGroup.LayoutParams old = panel.getLayoutParams();
        FrameLayout.LayoutParams params;
        if (old == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        } else if (old instanceof ViewGroup.MarginLayoutParams) {
            params = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) old);
        } else {
            params = new FrameLayout.LayoutParams(old);
        }
        params.gravity = gravity;
        // The panel takes its own taps, so they do not reach the mask.
        panel.setClickable(true);
        mask.addView(panel, params);

        int height = decor.getHeight() > 0 ? Math.max(0, decor.getHeight() - top) : ViewGroup.LayoutParams.MATCH_PARENT;
        window = new PopupWindow(mask, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                window = null;
                Runnable action = MaskedPopup.this.onDismiss;
                MaskedPopup.this.onDismiss = null;
                if (action != null) {
                    action.run();
                }
            }
        });
        window.showAtLocation(decor, Gravity.TOP | Gravity.LEFT, 0, top);
        animateIn(panel, gravity);
    }

    private void animateIn(final View panel, final int gravity) {
        mask.setAlpha(0);
        mask.animate().alpha(1).setDuration(DURATION).start();
        panel.post(new Runnable() {
            @Override
            public void run() {
                int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
                int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                if (vertical == Gravity.TOP) {
                    panel.setTranslationY(-panel.getHeight());
                } else if (vertical == Gravity.BOTTOM) {
                    panel.setTranslationY(panel.getHeight());
                } else if (horizontal == Gravity.LEFT) {
                    panel.setTranslationX(-panel.getWidth());
                } else if (horizontal == Gravity.RIGHT) {
                    panel.setTranslationX(panel.getWidth());
                }
                panel.animate().translationX(0).translationY(0).setDuration(DURATION).start();
            }
        });
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }
}
