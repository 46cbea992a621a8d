/*
 * Creates the layout from createLayout and aligns its children to the top-left corner;
 * jsConstructor only passes the call on to the parent.
 */
package com.telnevel.main.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.telnevel.main.javascript.JsAbstractContainer;

/**
 * Lays children out from the top-left corner rather than centered.
 */
public class HeaderWidget extends JsAbstractContainer {

    @Override
    protected View createComponentView() {
        LinearLayout container = createLayout();
        container.setGravity(Gravity.TOP | Gravity.LEFT);
        return container;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

}
