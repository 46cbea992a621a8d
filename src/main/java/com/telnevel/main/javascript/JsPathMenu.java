package com.telnevel.main.javascript;

import com.telnevel.main.ui.PathMenuWidget;

/**
 * Script-facing "PathMenu", created with its layout type, "ray" or "arc".
 */
public class JsPathMenu extends PathMenuWidget {
    @Override
    public String getClassName() {
        return "PathMenu";
    }

    @Override
    public void jsConstructor(Object type) {
        super.jsConstructor(type);
    }
}
