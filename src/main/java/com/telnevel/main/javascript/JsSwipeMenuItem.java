/*
 * Registers a swipe menu item class under the script name "SwipeMenuItem", which JsSwipeMenu's add
 * accepts as an item.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.SwipeMenuItemView;

public class JsSwipeMenuItem extends SwipeMenuItemView {
    @Override
    public String getClassName() {
        return "SwipeMenuItem";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }
}
