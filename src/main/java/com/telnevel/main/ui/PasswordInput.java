/*
 * Configures its edit field as a masked password field once the base script constructor has run.
 * The input type marks the text as a password, and the transformation method displays masked
 * characters instead of the typed ones.
 */
package com.telnevel.main.ui;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;

public abstract class PasswordInput extends TextInputBase{

    private void usePasswordInput(){
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public void jsConstructor(){
        super.jsConstructor();
        usePasswordInput();
    }
}
