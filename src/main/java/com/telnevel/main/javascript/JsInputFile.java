package com.telnevel.main.javascript;

import app.ui.util.StringConverter;

import com.telnevel.main.ui.HiddenTextWidget;

/**
 * <p>This is the wrapper class offering the javascript API for the file input
 * </p>
 */
public class JsInputFile extends HiddenTextWidget {

  @Override
  public String getClassName() {

    return "InputFile";
  }

  @Override
  public void jsConstructor() {

    super.jsConstructor();
  }

  /**
   * [JsProperty] InputFile.value<br>
   * Gets this file's value as string
   *
   * @return The value
   */
  public String jsGet_value() {

    return getValue();
  }

  /**
   * [JsProperty] InputFile.value<br>
   * Sets this file's value as string
   *
   * @param value
   */
  public void jsSet_value(Object value) {

    // A null value leaves the field unchanged; other values are stringified with StringConverter,
    // not String.valueOf.
    if (value != null) {

      setValue(StringConverter.stringify(value));
    }
  }
}
