/*
 * Runs a set of property animations on a widget's view, built from the script's option object:
 * each recognised key adds one ObjectAnimator to its end value, and all of them play together in
 * one AnimatorSet with a shared duration, delay and easing. The set that is playing is kept in a
 * field. A later call cancels it, and the end listener compares against that field, so the done
 * handler runs only for an animation that finished without being replaced.
 */
package com.telnevel.main.ui;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import org.mozilla.javascript.NativeObject;

import java.util.ArrayList;
import java.util.List;

import app.ui.util.EventDispatcher;

/**
 * Runs a widget's script animation (widget.animate(options)) on its view. Options: translateX,
 * translateY (dp), scale, scaleX, scaleY, rotate, rotateX, rotateY (degrees), alpha or opacity
 * (0 to 1), duration and delay (ms, default 300 and 0), easing (linear, ease-in, ease-out,
 * ease), and done (or complete), called on the widget once the animation has finished.
 */
public abstract class Animator extends PageComponent {
    /**
     * The set started last. It is cleared when that set ends or is replaced, and null while
     * nothing is playing.
     */
    private AnimatorSet running;

    public void animate(final StyledWidget target, NativeObject options) {
        final View view = target.getView();
        if (view == null || options == null) {
            return;
        }
        // A new animation replaces the running one, which then calls no done handler.
        if (running != null) {
            AnimatorSet previous = running;
            // Cleared before cancel because AnimatorSet.cancel also calls onAnimationEnd. The
            // listener then sees running != previous and skips the done handler; without this
            // order a replaced animation would still report done.
            running = null;
            previous.cancel();
        }
        target.resetTransformOrigin();

        List<android.animation.Animator> parts = new ArrayList<>();
        if (options.get("translateX") != null) {
            // A single value makes the animator run from the property's current value to this one,
            // so a key that is left out leaves its property untouched.
            parts.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, EventDispatcher.getDimension(view.getContext(), options, "translateX")));
        }
        if (options.get("translateY") != null) {
            parts.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, EventDispatcher.getDimension(view.getContext(), options, "translateY")));
        }
        // A per-axis key wins over scale for that axis: {scale: 2, scaleY: 1} animates scaleX to 2
        // and scaleY to 1.
        String scaleX = options.get("scaleX") != null ? "scaleX" : "scale";
        String scaleY = options.get("scaleY") != null ? "scaleY" : "scale";
        if (options.get(scaleX) != null) {
            parts.add(ObjectAnimator.ofFloat(view, View.SCALE_X, EventDispatcher.getFloat(options, scaleX)));
        }
        if (options.get(scaleY) != null) {
            parts.add(ObjectAnimator.ofFloat(view, View.SCALE_Y, EventDispatcher.getFloat(options, scaleY)));
        }
        if (options.get("rotate") != null) {
            parts.add(ObjectAnimator.ofFloat(view, View.ROTATION, EventDispatcher.getFloat(options, "rotate")));
        }
        if (options.get("rotateX") != null) {
            parts.add(ObjectAnimator.ofFloat(view, View.ROTATION_X, EventDispatcher.getFloat(options, "rotateX")));
        }
        if (options.get("rotateY") != null) {
            parts.add(ObjectAnimator.ofFloat(view, View.ROTATION_Y, EventDispatcher.getFloat(options, "rotateY")));
        }
        // alpha wins when both alpha and opacity are given.
        String alpha = options.get("alpha") != null ? "alpha" : "opacity";
        if (options.get(alpha) != null) {
            parts.add(ObjectAnimator.ofFloat(view, View.ALPHA, EventDispatcher.getFloat(options, alpha)));
        }

        final Object done = options.get("done") != null ? options.get("done") : options.get("complete");
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(parts);
        // Negative duration or delay is clamped, so a delay of -50 becomes 0.
        set.setDuration(Math.max(0, EventDispatcher.getInt(options, "duration", 300)));
        set.setStartDelay(Math.max(0, EventDispatcher.getInt(options, "delay", 0)));
        set.setInterpolator(interpolator(EventDispatcher.getString(options, "easing")));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Only the set still registered as running reports done, and it clears the field
                // first so a new animate call made from the handler starts cleanly.
                if (running == set) {
                    running = null;
                    EventDispatcher.dispatch(target, "done", done, new Object[0]);
                }
            }
        });
        // Stored before start so a call arriving while it plays can find and cancel it.
        running = set;
        set.start();
    }

    /**
     * Matching ignores case. Null, "ease" or any unknown name fall through to
     * accelerate-decelerate.
     */
    private static TimeInterpolator interpolator(String easing) {
        if ("linear".equalsIgnoreCase(easing)) {
            return new LinearInterpolator();
        } else if ("ease-in".equalsIgnoreCase(easing)) {
            return new AccelerateInterpolator();
        } else if ("ease-out".equalsIgnoreCase(easing)) {
            return new DecelerateInterpolator();
        }
        return new AccelerateDecelerateInterpolator();
    }
}
