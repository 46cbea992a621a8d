package com.telnevel.main.javascript;

import com.telnevel.main.ui.PasswordInput;

/**
 * <p>This is the wrapper class offering the javascript API for the password input
 * implementation</p>
 */
public class JsInputPassword extends PasswordInput {

  /**
   * Script type "InputPassword"; all behaviour comes from PasswordInput.
   */
  @Override
  public String getClassName() {

    return "InputPassword";
  }

  @Override
  public void jsConstructor() {

    super.jsConstructor();
  }
}
