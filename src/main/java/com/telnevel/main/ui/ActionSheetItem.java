package com.telnevel.main.ui;

import android.view.View;

import com.telnevel.main.javascript.JsWidget;

/**
 * One entry of an action sheet: its text and the handler run when it is chosen. It has no view of
 * its own; the sheet shows the texts.
 */
public abstract class ActionSheetItem extends JsWidget {
    private String label;
    private Object onclick;

    @Override
    public View getView() {
        return null;
    }

    @Override
    protected void setWidgetStyle(StyleSheet style) {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The text the sheet shows.
     */
    public String getText() {
        return label;
    }

    public Object getOnclick() {
        return onclick;
    }

    public void setOnclick(Object onclick) {
        this.onclick = onclick;
    }

    public void setOnClick(Object onclick) {
        setOnclick(onclick);
    }

    /**
     * The handler the sheet runs when this entry is chosen.
     */
    public Object getEvent() {
        return onclick;
    }
}
