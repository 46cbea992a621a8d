package com.telnevel.main.javascript;

import com.telnevel.main.ui.ProgressWidget;

/**
 * Script class Progress: new Progress() gives a bar, new Progress({type: "circle"}) a ring.
 */
public class JsProgress extends ProgressWidget {

    @Override
    public String getClassName() {
        return "Progress";
    }

    @Override
    public void jsConstructor(Object opts) {
        super.jsConstructor(opts);
    }
}
