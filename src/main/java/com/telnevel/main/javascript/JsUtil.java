package com.telnevel.main.javascript;

import com.telnevel.main.ui.PageComponent;

/**
 * The $util global. It has no members of its own.
 */
public class JsUtil extends PageComponent {

    @Override
    public String getClassName() {
        return "Util";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }
}
