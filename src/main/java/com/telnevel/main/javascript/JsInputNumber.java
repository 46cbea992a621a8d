/*
 * Reports the class name InputNumber and leaves all construction work to its superclass.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.NumberInput;

public class JsInputNumber extends NumberInput {

  @Override
  public String getClassName() {

    return "InputNumber";
  }

  @Override
  public void jsConstructor() {

    super.jsConstructor();
  }
}
