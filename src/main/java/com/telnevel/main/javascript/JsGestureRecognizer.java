package com.telnevel.main.javascript;

import com.telnevel.main.ui.GestureEvent;
import com.telnevel.main.ui.StyledWidget;

import it.sephiroth.android.library.uigestures.UIGestureRecognizer;

/**
 * <p>
 * This class is the JavaScript Gesture event wrapper
 *
 */
public class JsGestureRecognizer extends GestureEvent {

    @Override
    public String getClassName() {

        // This is the name under which scripts see this type.
        return "GestureRecognizer";
    }

    /**
     * @param widget
     * @param gesture
     */
    @Override
    public void jsConstructor(StyledWidget widget, UIGestureRecognizer gesture) {

        // The event is bound to the widget it fired on and to the recognizer that produced it.
        super.jsConstructor(widget, gesture);
    }

    /**
     * [JsProperty] GestureRecognizer.locationX<br>
     * The x location of the gesture
     *
     * @return The x location
     */
    public float jsGet_locationX() {

        return getLocationX();
    }

    /**
     * [JsProperty] GestureRecognizer.locationY<br>
     * The y location of the gesture
     *
     * @return The y location
     */
    public float jsGet_locationY() {

        return getLocationY();
    }

    /**
     * [JsProperty] GestureRecognizer.numberOfTouches<br>
     * The number of touches of the gesture
     *
     * @return The number of touches
     */
    public int jsGet_numberOfTouches() {

        return getTouchCount();
    }

    /**
     * [JsProperty] GestureRecognizer.rotation<br>
     * The rotation value in radians
     *
     * @return The rotation value
     */
    public float jsGet_rotation() {

        // Radians; jsGet_rotationInDegrees gives the same rotation in degrees.
        return getRotationRadians();
    }

    /**
     * [JsProperty] GestureRecognizer.rotationInDegrees<br>
     * The rotation value in degrees
     *
     * @return The rotation value
     */
    public float jsGet_rotationInDegrees() {

        return getRotationDegrees();
    }

    /**
     * [JsProperty] GestureRecognizer.scale<br>
     * The value of the scale
     *
     * @return The scale value
     */
    public float jsGet_scale() {

        return getScale();
    }

    /**
     * [JsProperty] GestureRecognizer.screenX<br>
     * The x location on the screen
     *
     * @return the x location
     */
    public float jsGet_screenX() {

        return getScreenX();
    }

    /**
     * [JsProperty] GestureRecognizer.screenY<br>
     * The y location on the screen
     *
     * @return the y location
     */
    public float jsGet_screenY() {

        return getScreenY();
    }

    /**
     * [JsProperty] GestureRecognizer.state<br>
     * The state of the gesture event
     *
     * @return The state of the gesture event
     */
    public String jsGet_state() {


        return getState();
    }

    /**
     * GestureRecognizer.target<br>
     * The widget on which the gesture event is triggered
     *
     * @return the widget on which the gesture event is triggered
     * @readonly
     */
    public JsWidget jsGet_target() {

        // getWidget must return a JsWidget, or this cast throws.
        return (JsWidget) getWidget();
    }

    /**
     * [JsProperty] GestureRecognizer.translationX<br>
     * The translation along the X axis
     *
     * @return the translationX value
     */
    public float jsGet_translationX() {

        return getTranslationX();
    }

    /**
     * [JsProperty] GestureRecognizer.translationY<br>
     * The translation along the Y axis
     *
     * @return the translationY value
     */
    public float jsGet_translationY() {

        return getTranslationY();
    }

    /**
     * [JsProperty] GestureRecognizer.velocity<br>
     * The velocity of the gesture
     *
     * @return the velocity value
     */
    public float jsGet_velocity() {

        // This value comes from the rotation velocity; velocityX and velocityY are read
        // separately.
        return getRotationVelocity();
    }

    /**
     * [JsProperty] GestureRecognizer.velocityX<br>
     * The velocity along the X axis
     *
     * @return the x velocity
     */
    public float jsGet_velocityX() {

        return getVelocityX();
    }

    /**
     * [JsProperty] GestureRecognizer.velocityY<br>
     * The velocity along the Y axis
     *
     * @return the y velocity
     */
    public float jsGet_velocityY() {

        return getVelocityY();
    }

    /**
     * GestureRecognizer.widget<br>
     * This property has been deprecated. Use <code>target</code>
     * @deprecated
     * <br>The widget on which the gesture event is triggered
     * @return the widget on which the gesture event is triggered
     * @readonly
     */
    @Deprecated
    public JsWidget jsGet_widget() {

        // This returns the same widget as target and is kept only for scripts that use the older
        // name.
        return (JsWidget) getWidget();
    }
}
