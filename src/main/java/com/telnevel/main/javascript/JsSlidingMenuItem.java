/*
 * Registers a sliding menu item class under the script name "SlidingMenuItem", with only the
 * inherited setup and members.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.SlidingMenuItemView;

public class JsSlidingMenuItem extends SlidingMenuItemView {
    @Override
    public String getClassName() {
        return "SlidingMenuItem";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }
}
