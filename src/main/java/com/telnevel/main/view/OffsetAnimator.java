package com.telnevel.main.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

/**
 * Moves an offset to a resting value (BoxBaseView's spring back, SlidingMenuLayout's settle):
 * every animated value goes to the target, and done runs at the end unless the animation was
 * cancelled.
 */
public final class OffsetAnimator {

    public interface Target {
        void setOffset(float value);
    }

    private OffsetAnimator() {
    }

    /**
     * Starts and gives the animation; a null interpolator keeps ValueAnimator's default.
     */
    public static ValueAnimator start(float from, float to, long duration, TimeInterpolator interpolator,
                                      final Target target, final Runnable done) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                target.setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    done.run();
                }
            }
        });
        animator.start();
        return animator;
    }
}
