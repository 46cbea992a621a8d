/*
 * Exposes PopupMenuWidget to scripts under the class name PopupMenu, passing each property and
 * function straight to the widget's own methods.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.PopupMenuWidget;

/**
 * Script class PopupMenu. open and close map to openMenu and closeMenu.
 */
public class JsPopupMenu extends PopupMenuWidget {
    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    @Override
    public String getClassName() {
        return "PopupMenu";
    }

    public Object jsGet_onclose() {
        return getOnClose();
    }

    /**
     * Whatever the script assigns is passed on unconverted, so the widget decides what counts as a
     * handler.
     */
    public void jsSet_onclose(final Object onclose) {
        setOnClose(onclose);
    }

    public void jsFunction_open() {
        openMenu();
    }

    public void jsFunction_close() {
        closeMenu();
    }
}
