/*
 * Exposes a ScreensWidget to scripts as "Screens". add and remove accept only JsScreen objects and
 * ignore anything else, while clear delegates to the base clear().
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.ScreensWidget;

public class JsScreens extends ScreensWidget {

    @Override
    public String getClassName() {
        return "Screens";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    public void jsFunction_add(Object option) {
        if (option instanceof JsScreen) {
            this.appendItem((JsScreen) option);
        }
    }

    public void jsFunction_clear() {
        super.clear();
    }

    public void jsFunction_remove(Object option) {
        if (option instanceof JsScreen) {
            this.removeItem((JsScreen) option);
        }
    }

}
