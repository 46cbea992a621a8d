package com.telnevel.main.javascript;

import com.telnevel.main.ui.ImageWidget;

/**
 * <p>
 * The imag JavaScript implementation Image wrapper
 *
 */
public class JsImage extends ImageWidget {

  @Override
  public String getClassName() {

    // This is the name under which scripts see this type.
    return "Image";
  }

  @Override
  public void jsConstructor() {

    super.jsConstructor();
  }

  /**
   * [JsFunction] Image.play()<br>
   * Plays the image sequence
   */
  public void jsFunction_play() {

    super.play();
  }

  /**
   * [JsFunction] Image.saveToAlbum(value)<br>
   * Saves the image to the album
   */
  public void jsFunction_saveToAlbum(Object bucketName) {

    // The album argument is passed to saveToAlbum without conversion.
    saveToAlbum(bucketName);
  }

  /**
   * [JsFunction] Image.stop()<br>
   * Stops the image sequence
   */
  public void jsFunction_stop() {

    super.stop();
  }

  /**
   * [JsProperty] Image.autoPay<br>
   * Whether the image sequence plays automatically
   *
   * @return the autoPay value
   */
  public boolean jsGet_autoPay() {

    // The script property is spelled autoPay while the Java accessor is isAutoPlay.
    return isAutoPlay();
  }

  /**
   * [JsProperty] Image.cacheable<br>
   * Determines whether this image may be cached or not
   *
   * @return boolean value
   */
  public boolean jsGet_cacheable() {

    return isCacheable();
  }

  /**
   * [JsProperty] Image.effect<br>
   * The effect applied to the image
   *
   * @return The effect value
   */
  public String jsGet_effect() {

    return getEffect();
  }

  /**
   * [JsProperty] Image.fillWidth<br>
   * Represents whether the image width should fill the available width or not
   *
   * @return The boolean value
   */
  public boolean jsGet_fillWidth() {

    return isFillWidth();
  }

  /**
   * [JsProperty] Image.interval<br>
   * The interval between two images of the sequence
   *
   * @return the interval
   */
  public int jsGet_interval() {

    return getInterval();
  }

  /**
   * [JsProperty] Image.onload<br>
   * The onload callback
   *
   * @return The callback
   */
  public Object jsGet_onload() {

    // Image uses getOnloadTarget and setOnloadTarget, where Icon uses getOnload.
    return getOnloadTarget();
  }

  /**
   * [JsProperty] Image.placeholder<br>
   * The placeholder of this image
   *
   * @return the placeholder
   */
  public String jsGet_placeholder() {

    return getPlaceholder();
  }

  /**
   * [JsProperty] Image.repeat<br>
   * Whether the image sequence is repeated
   *
   * @return the repeat value
   */
  public boolean jsGet_repeat() {

    return isRepeat();
  }

  /**
   * [JsProperty] Image.src<br>
   * The image source
   *
   * @return the images
   */
  public String jsGet_src() {

    // src maps to getSource and setSource here, not to getSrc as in Icon.
    return getSource();
  }

  /**
   * [JsProperty] Image.autoPay<br>
   * Sets whether the image sequence plays automatically
   *
   * @param autoPayValue
   */
  public void jsSet_autoPay(Object autoPayValue) {

    setAutoPlay(String.valueOf(autoPayValue));
  }

  /**
   * [JsProperty] Image.cacheable<br>
   * Sets this image's <code>cacheable</code> property
   *
   * @param cacheable
   */
  public void jsSet_cacheable(Object cacheable) {

    // The flag is passed as text, so null becomes "null".
    setCacheable(String.valueOf(cacheable));
  }

  /**
   * [JsProperty] Image.onload<br>
   * Sets the onload callback
   *
   * @param onloadValue
   */
  public void jsSet_onload(Object onloadValue) {

    // The callback is stored in its String.valueOf form.
    setOnloadTarget(String.valueOf(onloadValue));
  }

  /**
   * [JsProperty] Image.placeholder<br>
   * Sets the placeholder of this image
   *
   * @param placeholderUrl
   */
  public void jsSet_placeholder(Object placeholderUrl) {

    // A null placeholder becomes the string "null".
    setPlaceholder(String.valueOf(placeholderUrl));
  }

  /**
   * [JsProperty] Image.repeat<br>
   * Sets whether the image sequence should be repeated/looped or not
   *
   * @param repeatValue
   */
  public void jsSet_repeat(Object repeatValue) {

    setRepeat(String.valueOf(repeatValue));
  }

  /**
   * [JsProperty] Image.src<br>
   * Specifies the source of the image
   *
   * @param srcValue
   */
  public void jsSet_src(Object srcValue) {

    setSource(String.valueOf(srcValue));
  }

  /**
   * [JsProperty] Image.effect<br>
   * Applies an effect to the image
   *
   * @param effectValue
   */
  public void jsSet_effect(Object effectValue) {

    setEffect(String.valueOf(effectValue));
  }

  /**
   * [JsProperty] Image.interval<br>
   * Sets the interval between two consecutive images
   *
   * @param interval
   */
  public void jsSet_interval(Object interval) {

    // The interval is passed as text; setInterval converts it to the int that the getter returns.
    setInterval(String.valueOf(interval));
  }

  /**
   * [JsProperty] Image.fillWidth<br>
   * Sets whether the image width should fill the available width or not
   *
   * @param fillWidth
   */
  public void jsSet_fillWidth(Object fillWidth) {

    setFillWidth(String.valueOf(fillWidth));
  }
}
