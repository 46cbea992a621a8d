package com.telnevel.main.javascript;

import com.telnevel.main.ui.TextAreaWidget;

/**
 * Exposes TextAreaWidget under the class name "TextArea"; the script members are the text
 * inputs'.
 */
public class JsTextArea extends TextAreaWidget {

    @Override
    public String getClassName() {
        return "TextArea";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }
}
