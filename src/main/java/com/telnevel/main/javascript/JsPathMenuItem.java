package com.telnevel.main.javascript;

import com.telnevel.main.ui.PathMenuItemWidget;

/**
 * Script-facing "PathMenuItem". It adds only the class name.
 */
public class JsPathMenuItem extends PathMenuItemWidget {
    @Override
    public String getClassName() {
        return "PathMenuItem";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }
}
