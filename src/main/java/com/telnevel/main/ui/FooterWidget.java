package com.telnevel.main.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.telnevel.main.javascript.JsAbstractContainer;

/**
 * The page footer: a full-width bar below the page content whose children sit side by side.
 */
public class FooterWidget extends JsAbstractContainer {

    @Override
    protected View createComponentView() {
        LinearLayout layout = createLayout();
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        return layout;
    }
}
