package com.telnevel.main.javascript;

import com.telnevel.main.ui.IconComponent;

/**
 * <p>This is the javascript wrapper for the icon widget implementation
 *
 */
public class JsIcon extends IconComponent {

    @Override
    public String getClassName() {

        // This is the name under which scripts see this type.
        return "Icon";
    }

    @Override
    public void jsConstructor() {

        super.jsConstructor();
    }

    /**
     * [JsFunction] Icon.play()<br>
     * Plays/starts the icon sequence
     */
    public void jsFunction_play() {

        play();
    }

    /**
     * [JsFunction] Icon.stop()<br>
     * Stops the icon sequence
     */
    public void jsFunction_stop() {

        stop();
    }

    /**
     * [JsProperty] Icon.autoPay<br>
     * Whether the icon sequence plays automatically
     *
     * @return the autoPay value
     */
    public boolean jsGet_autoPay() {

        // The script property is spelled autoPay while the Java accessor is isAutoPlay; renaming
        // either breaks the mapping.
        return isAutoPlay();
    }

    /**
     * [JsProperty] Icon.effect<br>
     * The effect applied to the icon
     *
     * @return The effect value
     */
    public String jsGet_effect() {

        return getEffect();
    }

    /**
     * [JsProperty] Icon.fillWidth<br>
     * Represents whether the icon width should fill the available width or not
     *
     * @return The boolean value
     */
    public boolean jsGet_fillWidth() {

        return isFillWidth();
    }

    /**
     * [JsProperty] Icon.interval<br>
     * The interval between two images of the sequence
     *
     * @return the interval
     */
    public int jsGet_interval() {

        // This is read back as an int, although the setter takes a string.
        return getInterval();
    }

    /**
     * [JsProperty] Icon.onload<br>
     * The onload callback
     *
     * @return The callback
     */
    public Object jsGet_onload() {

        // This returns the stored onload value as it is.
        return getOnload();
    }

    /**
     * [JsProperty] Icon.repeat<br>
     * Whether the icon sequence is repeated
     *
     * @return the repeat value
     */
    public boolean jsGet_repeat() {

        return isRepeat();
    }

    /**
     * [JsProperty] Icon.src<br>
     * The images of the icon
     *
     * @return the images
     */
    public String jsGet_src() {

        return getSrc();
    }

    /**
     * [JsProperty] Icon.autoPay<br>
     * Sets whether the icon sequence plays automatically
     *
     * @param autoPayValue
     */
    public void jsSet_autoPay(Object autoPayValue) {

        // The setter receives the String.valueOf form, so true becomes "true" and null becomes
        // "null".
        setAutoPlay(String.valueOf(autoPayValue));
    }

    /**
     * [JsProperty] Icon.onload<br>
     * Sets the onload callback
     *
     * @param onloadValue
     */
    public void jsSet_onload(Object onloadValue) {

        // The callback is stored in its String.valueOf form, not as the original object.
        setOnload(String.valueOf(onloadValue));
    }

    /**
     * [JsProperty] Icon.repeat<br>
     * Sets whether the icon sequence should be repeated/looped or not
     *
     * @param repeatValue
     */
    public void jsSet_repeat(Object repeatValue) {

        setRepeat(String.valueOf(repeatValue));
    }

    /**
     * [JsProperty] Icon.src<br>
     * Specifies the image sequence for the icon
     *
     * @param srcValue
     */
    public void jsSet_src(Object srcValue) {

        // Null becomes "null"; setSrc interprets the image list.
        setSrc(String.valueOf(srcValue));
    }

    /**
     * [JsProperty] Icon.effect<br>
     * Applies an effect to the icon
     *
     * @param effectValue
     */
    public void jsSet_effect(Object effectValue) {

        setEffect(String.valueOf(effectValue));
    }

    /**
     * [JsProperty] Icon.interval<br>
     * Sets the interval between two consecutive images
     *
     * @param interval
     */
    public void jsSet_interval(Object interval) {

        // The interval is passed as text; setInterval converts it to the int that the getter
        // returns.
        setInterval(String.valueOf(interval));
    }

    /**
     * [JsProperty] Icon.fillWidth<br>
     * Sets whether the icon width should fill the available width or not
     *
     * @param fillWidth
     */
    public void jsSet_fillWidth(Object fillWidth) {

        // Null becomes "null"; setFillWidth parses the flag.
        setFillWidth(String.valueOf(fillWidth));
    }
}
