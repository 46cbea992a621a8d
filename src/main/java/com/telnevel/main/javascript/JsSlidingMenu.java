/*
 * Exposes a sliding side menu to Rhino scripts as "SlidingMenu". open, openRight and close call
 * the inherited menu actions. onopen and onclose store handler objects as given, and touchMode is
 * written as String.valueOf text.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.SlidingMenuWidget;

public class JsSlidingMenu extends SlidingMenuWidget {

    @Override
    public String getClassName() {
        return "SlidingMenu";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    public void jsFunction_close() {
        this.closeMenu();
    }

    public void jsFunction_open() {
        this.openMenu();
    }

    public void jsFunction_openRight() {
        this.openRightMenu();
    }

    public Object jsGet_onclose() {
        return this.getOnClose();
    }

    public Object jsGet_onopen() {
        return this.getOnOpen();
    }

    public String jsGet_touchMode() {
        return this.getTouchMode();
    }

    public void jsSet_onclose(final Object value) {
        this.setOnClose(value);
    }

    public void jsSet_onopen(final Object value) {
        this.setOnOpen(value);
    }

    /**
     * touchMode is stringified, so null is stored as "null".
     */
    public void jsSet_touchMode(final Object value) {
        this.setTouchMode(String.valueOf(value));
    }
}
