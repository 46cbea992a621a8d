/*
 * Reports the class name InputEmail and hands construction, with no extra setup, to the inherited
 * widget.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.EmailWidget;

public class JsInputEmail extends EmailWidget {

    @Override
    public String getClassName() {

        return "InputEmail";
    }

    @Override
    public void jsConstructor() {

        super.jsConstructor();
    }
}
