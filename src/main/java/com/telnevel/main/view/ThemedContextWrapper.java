/*
 * Context wrapper that, on Lollipop and later, hands out resources whose getDrawable ignores the
 * requested id and returns the app's cursor drawable, recolored and resized when it is a
 * GradientDrawable. Color and width are read each time a drawable is loaded, so setColor and
 * setWidth change only drawables loaded later. Below Lollipop the base resources are returned.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;

import res.R;
import app.ui.util.ViewUtils;

public class ThemedContextWrapper extends ContextWrapper {
    /**
     * Built from the base context's assets, display metrics and configuration; stays null below
     * Lollipop, where getResources does not use it.
     */
    private ThemedResources themedResources = null;

    /**
     * Color stays 0 until setColor is called. Width starts at 2 dp in pixels, for example 6 px at
     * density 3.
     */
    private int color, width;

    public ThemedContextWrapper(Context base) {
        super(base);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Resources resources = base.getResources();

            width = ViewUtils.dpToPxInt(base, 2);

            themedResources = new ThemedResources(
                    resources.getAssets(),
                    resources.getDisplayMetrics(),
                    resources.getConfiguration()
            );
        }
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public Resources getResources() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return themedResources;
        } else {
            return super.getResources();
        }
    }

    private class ThemedResources extends Resources {
        private ThemedResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
            super(assets, metrics, config);
        }

        private void styleGradient(Drawable drawable) {
            if(drawable instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) drawable;

                gradientDrawable.setColor(color);
                // Sets only the width; a height of -1 gives the shape no intrinsic height.
                gradientDrawable.setSize(width, -1);
            }
        }

        // Every drawable request is answered with the tinted cursor drawable
        @Override
        public Drawable getDrawable(int id) {
            // The requested id is overwritten, so every drawable loaded through this context, not
            // only the cursor, comes back as the styled cursor shape.
            id = R.drawable.color_cursor;
            Drawable drawable = super.getDrawable(id);

            styleGradient(drawable);

            return drawable;
        }

        @Override
        public Drawable getDrawable(int id, Theme theme) {
            // The overload that takes a theme does the same, so callers get the same styled cursor
            // with or without a theme.
            id = R.drawable.color_cursor;
            Drawable drawable = super.getDrawable(id, theme);

            styleGradient(drawable);
            return drawable;
        }
    }
}
