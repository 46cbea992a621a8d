package com.telnevel.main.ui;

import android.view.View;

import com.telnevel.main.javascript.JsWidget;

/**
 * Keeps the text of a <template> so scripts can read it. It has no view.
 */
public class TemplateWidget extends JsWidget {
    private String text;
    private String type;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    protected void setWidgetStyle(StyleSheet style) {
    }
}
