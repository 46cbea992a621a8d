/*
 * Registers ScreenWidget for scripts under the name "Screen" and leaves construction to the base
 * class.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.ScreenWidget;

public class JsScreen extends ScreenWidget {

    @Override
    public String getClassName() {
        return "Screen";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }



}
