package com.telnevel.main.javascript;

import com.telnevel.main.ui.TitleBar;

/**
 * Script class Title: the page title bar.
 */
public class JsTitle extends TitleBar {

    @Override
    public String getClassName() {
        return "Title";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }
}
