/*
 * Exposes one recognized gesture to script code: jsConstructor binds the widget and recognizer,
 * and every getter then reads live values from that recognizer. Positions and pan translations are
 * converted from pixels with ViewUtils.pxToDp. Screen positions add the widget view's on-screen
 * origin to the recognizer location. The getters for one gesture type check the recognizer's
 * concrete class and return 0 for any other kind, so rotation, scale, translation and velocity all
 * read as 0 on a tap event, for example.
 */
package com.telnevel.main.ui;

import app.ui.util.ViewUtils;

import it.sephiroth.android.library.uigestures.UIGestureRecognizer;
import it.sephiroth.android.library.uigestures.UIPanGestureRecognizer;
import it.sephiroth.android.library.uigestures.UIPinchGestureRecognizer;
import it.sephiroth.android.library.uigestures.UIRotateGestureRecognizer;

public abstract class GestureEvent extends PageComponent {

    private UIGestureRecognizer recognizer;
    private StyledWidget widget;

    public float getLocationX() {
        // Throws NullPointerException if called before jsConstructor has set the recognizer, and
        // the same holds for every getter here that reads recognizer or widget.
        return ViewUtils.pxToDp(context, recognizer.getCurrentLocationX());
    }

    public float getLocationY() {
        return ViewUtils.pxToDp(context, recognizer.getCurrentLocationY());
    }

    public float getScreenX() {
        int[] location = new int[2];
        widget.getView().getLocationOnScreen(location);
        // The view's origin is converted separately and added to the converted location: an origin
        // converting to 150 plus a location of 20 gives 170.
        return ViewUtils.pxToDp(context, location[0]) + getLocationX();
    }

    public float getScreenY() {
        int[] location = new int[2];
        widget.getView().getLocationOnScreen(location);
        return ViewUtils.pxToDp(context, location[1]) + getLocationY();
    }


    public float getRotationRadians() {
        if (recognizer instanceof UIRotateGestureRecognizer) {
            return ((UIRotateGestureRecognizer) recognizer).getRotationInRadians();
        }
        return 0;
    }

    public float getRotationDegrees() {
        if (recognizer instanceof UIRotateGestureRecognizer) {
            return ((UIRotateGestureRecognizer) recognizer).getRotationInDegrees();
        }
        return 0;
    }

    public float getRotationVelocity() {
        if (recognizer instanceof UIRotateGestureRecognizer) {
            return ((UIRotateGestureRecognizer) recognizer).getVelocity();
        }
        return 0;
    }

    public float getScale() {
        if (recognizer instanceof UIPinchGestureRecognizer) {
            return ((UIPinchGestureRecognizer) recognizer).getScale();
        }
        return 0;
    }

    public float getTranslationX() {
        if (recognizer instanceof UIPanGestureRecognizer) {
            float tx = ((UIPanGestureRecognizer) recognizer).getTranslationX();
            return ViewUtils.pxToDp(context, tx);
        }
        return 0;
    }

    public float getTranslationY() {
        if (recognizer instanceof UIPanGestureRecognizer) {
            float ty = ((UIPanGestureRecognizer) recognizer).getTranslationY();
            return ViewUtils.pxToDp(context, ty);
        }
        return 0;
    }

    public float getVelocityX() {
        if (recognizer instanceof UIPanGestureRecognizer) {
            // Unlike the translations, velocities are passed through without pixel conversion.
            return ((UIPanGestureRecognizer) recognizer).getXVelocity();
        }
        return 0;
    }

    public float getVelocityY() {
        if (recognizer instanceof UIPanGestureRecognizer) {
            return ((UIPanGestureRecognizer) recognizer).getYVelocity();
        }
        return 0;
    }

    public String getState() {
        // Returns the recognizer's state as its toString text.
        return recognizer.getState().toString();
    }

    public int getTouchCount() {
        return recognizer.getNumberOfTouches();
    }

    public StyledWidget getWidget() {
        return widget;
    }

    /**
     * Must run before any getter; widget and recognizer are stored only after the superclass
     * constructor logic has run.
     */
    public void jsConstructor(StyledWidget widget, UIGestureRecognizer recognizer) {
        super.jsConstructor();
        this.widget = widget;
        this.recognizer = recognizer;
    }
}
