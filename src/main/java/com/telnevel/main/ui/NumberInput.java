/*
 * Configures its edit field for decimal number entry once the base script constructor has run.
 */
package com.telnevel.main.ui;

import android.text.InputType;

public class NumberInput extends TextInputBase {

    private void setNumberInputType(){
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    public void jsConstructor(){
        super.jsConstructor();
        setNumberInputType();
    }
}
