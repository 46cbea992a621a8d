/*
 * Creates one pager page: a LinearLayout from createLayout, aligned top-left, as wide as its
 * parent and as tall as its children.
 */
package com.telnevel.main.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telnevel.main.javascript.JsAbstractContainer;

/**
 * One screen of a screens pager (<screen>): a full-width column of widgets.
 */
public class ScreenWidget extends JsAbstractContainer {

    @Override
    protected View createComponentView() {
        LinearLayout screen = createLayout();
        screen.setGravity(Gravity.TOP | Gravity.LEFT);
        screen.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return screen;
    }

    @Override
    public void jsConstructor() {
        // Adds nothing to the base constructor.
        super.jsConstructor();
    }
}
