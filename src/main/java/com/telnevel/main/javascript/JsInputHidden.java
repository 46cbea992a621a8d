package com.telnevel.main.javascript;

import com.telnevel.main.ui.TextValueField;

/**
 * <p>This class is the JavaScript wrapper for the hidden input.</p>
 */
public class JsInputHidden extends TextValueField {

  @Override
  public String getClassName() {

    return "InputHidden";
  }

  public void jsConstructor(Object type) {

    super.jsConstructor();
  }

  /**
   * [JsProperty] InputHidden.name<br>
   * Value name getter
   *
   * @return the name of the input
   */
  @Override
  public String jsGet_name() {

    return getName();
  }

  /**
   * [JsProperty] InputHidden.value<br>
   * The hidden input's value
   *
   * @return The form element value
   */
  public String jsGet_value() {

    return getValue();
  }

  /**
   * [JsProperty] InputHidden.name<br>
   * Sets the input's name
   *
   * @param name
   */
  @Override
  public void jsSet_name(Object name) {

    // A null name becomes the string "null".
    setName(String.valueOf(name));
  }

  /**
   * [JsProperty] InputHidden.value<br>
   * Sets the hidden input's value
   *
   * @param value the input value
   */
  public void jsSet_value(Object value) {

    // Only String values are stored; numbers, null and other types leave the value unchanged.
    if (value instanceof String) {

      setValue(String.valueOf(value));
    }
  }
}
