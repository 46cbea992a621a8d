package com.telnevel.main.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.telnevel.main.javascript.JsAbstractContainer;

/**
 * A vertical column of widgets inside a list-item row or a Row (<col>). Columns share the row's
 * width equally until the row's style or arrange() sets their widths.
 */
public class ListColumn extends JsAbstractContainer {

    @Override
    protected View createComponentView() {
        LinearLayout column = createLayout();
        column.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        column.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return column;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }
}
