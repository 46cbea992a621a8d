/*
 * Holds a stroke's width in pixels and its color, each parsed from a string, with one dp in pixels
 * and black passed to the parsers as fallbacks.
 */
package com.telnevel.main.ui;

import android.content.Context;
import android.graphics.Color;

import app.ui.util.ColorUtils;
import app.ui.util.ViewUtils;

public class StrokeStyle {
    /**
     * Stays 0 until setWidth is called.
     */
    private int width;
    private int color;
    private Context context;

    public StrokeStyle(Context context) {
        this.context = context;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = ColorUtils.parseDimen(context, width, ViewUtils.dpToPxInt(context, 1));
    }

    public int getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = ColorUtils.parseColor(color, Color.BLACK);
    }
}
