package com.telnevel.main.ui;

import android.graphics.Color;
import android.view.Gravity;

import com.telnevel.main.view.MaskedPopup;

import org.apache.commons.lang3.StringUtils;

import app.ui.util.ColorUtils;
import app.ui.util.EventDispatcher;

/**
 * A popup panel of its children, over an optional mask. position is center (default), top,
 * bottom, left or right. mask is "true" for a dim mask, a colour for a mask of that colour, or
 * empty or "false" for none; a tap beside the panel closes it either way. onclose fires after it
 * closes.
 */
public abstract class PopupMenuWidget extends ContainerWidget {
    private static final int DEFAULT_MASK = Color.parseColor("#66000000");

    private MaskedPopup popup;
    private String mask;
    private String position;
    private Object onClose;

    public void setMask(String mask) {
        this.mask = mask;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Object getOnClose() {
        return onClose;
    }

    public void setOnClose(Object onClose) {
        this.onClose = onClose;
    }

    private int maskColor() {
        if (StringUtils.isBlank(mask) || "false".equalsIgnoreCase(mask.trim())) {
            return Color.TRANSPARENT;
        }
        if ("true".equalsIgnoreCase(mask.trim())) {
            return DEFAULT_MASK;
        }
        return ColorUtils.parseColor(mask.trim());
    }

    private int gravity() {
        String value = StringUtils.isNotEmpty(position) ? position.trim().toLowerCase() : "center";
        if ("top".equals(value)) {
            return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else if ("bottom".equals(value)) {
            return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else if ("left".equals(value)) {
            return Gravity.LEFT | Gravity.CENTER_VERTICAL;
        } else if ("right".equals(value)) {
            return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }
        return Gravity.CENTER;
    }

    public void openMenu() {
        if (popup == null) {
            popup = new MaskedPopup(activity);
        }
        popup.show(getView(), gravity(), maskColor(), 0, new Runnable() {
            @Override
            public void run() {
                EventDispatcher.dispatch(PopupMenuWidget.this, "onclose", onClose, new Object[0]);
            }
        });
    }

    public void closeMenu() {
        if (popup != null) {
            popup.dismiss();
        }
    }
}
