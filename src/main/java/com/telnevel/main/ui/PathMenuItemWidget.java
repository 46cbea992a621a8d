/*
 * Builds one round white item button for the path menu. The menu calls setMenu when it adds the
 * item, so a tap first folds that menu and then dispatches the stored onclick handler. An item
 * without a menu only runs the handler. Icons load asynchronously, and only the most recently
 * requested icon is shown.
 */
package com.telnevel.main.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.telnevel.main.javascript.JsComponent;

import org.apache.commons.lang3.StringUtils;

import app.ui.util.EventDispatcher;
import app.ui.util.ViewUtils;

/**
 * One button that the path menu fans out. A tap folds the menu, then runs onclick.
 */
public abstract class PathMenuItemWidget extends JsComponent {
    private ImageView button;
    private String icon;
    private PathMenuWidget menu;

    @Override
    protected View createComponentView() {
        button = new ImageView(context);
        int padding = ViewUtils.dpToPxInt(context, 8);
        button.setPadding(padding, padding, padding, padding);
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.WHITE);
        button.setBackground(circle);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menu != null) {
                    menu.collapse();
                }
                if (onclick != null) {
                    EventDispatcher.invokeClick(PathMenuItemWidget.this, onclick);
                }
            }
        });
        return button;
    }

    void setMenu(PathMenuWidget menu) {
        this.menu = menu;
    }

    public void setIcon(String icon) {
        this.icon = icon;
        // The old image is cleared at once so it is not shown while the new one loads. A blank
        // value leaves the button empty.
        button.setImageDrawable(null);
        if (StringUtils.isNotBlank(icon)) {
            final String requested = icon;
            ViewUtils.loadImage(context, icon.trim(), new ViewUtils.LoadCallback() {
                @Override
                public void onLoad(Drawable drawable) {
                    // A load that ends after a newer setIcon call is dropped, because icon then
                    // holds a different string.
                    if (requested.equals(PathMenuItemWidget.this.icon)) {
                        button.setImageDrawable(drawable);
                    }
                }
            });
        }
    }

    /**
     * The handler is only stored: the button's own listener folds the menu, then runs it.
     */
    @Override
    public void setOnclick(Object onclick) {
        this.onclick = onclick;
    }

    /**
     * Same as setOnclick under the other spelling.
     */
    public void setOnClick(Object onclick) {
        setOnclick(onclick);
    }
}
