package com.telnevel.main.javascript;

import com.telnevel.main.ui.DateTimeWidget;

/**
 * <p>This class makes it possible to input both date and time via a single field.<br>
 * The format property determines the formatting for this DateTime instance.</p>
 *
 */
public class JsInputDateTime extends DateTimeWidget {

  @Override
  public String getClassName() {

    return "InputDateTime";
  }

  @Override
  public void jsConstructor() {

    super.jsConstructor();
  }

  /**
   * [JsProperty] InputDateTime.format<br>
   * The formatting information for the underlying input
   *
   * @return The format
   */
  public String jsGet_format() {

    return getFormat();
  }

  /**
   * [JsProperty] InputDateTime.remember<br>
   * Whether to remember the last value for the underlying input or not
   *
   * @return The boolean value
   */
  public boolean jsGet_remember() {

    return isRemember();
  }

  /**
   * [JsProperty] InputDateTime.format<br>
   * Sets the formatting information for this date/time field<br>
   *
   * @param format
   */
  public void jsSet_format(Object format) {

    // The format is passed on as text, so null becomes "null".
    setFormat(String.valueOf(format));
  }
}
