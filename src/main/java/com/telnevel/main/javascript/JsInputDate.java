/*
 * Reports the class name InputDate and hands construction, with no extra setup, to the inherited
 * widget.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.DatePickerWidget;

public class JsInputDate extends DatePickerWidget {

    @Override
    public String getClassName() {

        return "InputDate";
    }

    @Override
    public void jsConstructor() {

        super.jsConstructor();
    }
}
