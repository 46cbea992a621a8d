package com.telnevel.main.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.telnevel.main.view.MaskedPopup;

import org.apache.commons.lang3.StringUtils;

import app.ui.util.ColorUtils;
import app.ui.util.EventDispatcher;

/**
 * A panel of its children that drops down over a dim mask. position "top" (default) drops it from
 * under the page's title bar (or the top of the page), "bottom" raises it from the bottom edge,
 * and a length (as "44" or "44dp") drops it from that distance below the top of the page.
 * onclose fires after it closes.
 */
public abstract class DropMenuWidget extends ContainerWidget {
    private static final int MASK = Color.parseColor("#66000000");

    private MaskedPopup popup;
    private String position;
    private Object onclose;

    public void setPosition(String position) {
        this.position = position;
    }

    public Object getOnclose() {
        return onclose;
    }

    public void setOnclose(Object onclose) {
        this.onclose = onclose;
    }

    public void setOncloseHandler(Object onclose) {
        setOnclose(onclose);
    }

    public void openMenu() {
        if (popup == null) {
            popup = new MaskedPopup(activity);
        }
        String value = StringUtils.isNotEmpty(position) ? position.trim().toLowerCase() : "top";
        int gravity = Gravity.TOP;
        int top;
        if ("bottom".equals(value)) {
            gravity = Gravity.BOTTOM;
            top = contentTop();
        } else if ("top".equals(value)) {
            top = titleBottom();
        } else {
            top = contentTop() + ColorUtils.toPx(context, value);
        }
        popup.show(getView(), gravity | Gravity.CENTER_HORIZONTAL, MASK, top, new Runnable() {
            @Override
            public void run() {
                EventDispatcher.dispatch(DropMenuWidget.this, "onclose", onclose, new Object[0]);
            }
        });
    }

    public void closeMenu() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * Top of the activity's content area in window coordinates.
     */
    private int contentTop() {
        View content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return 0;
        }
        int[] location = new int[2];
        content.getLocationInWindow(location);
        return location[1];
    }

    /**
     * Bottom of the first visible title bar of the page, else the content top.
     */
    private int titleBottom() {
        View title = findTitle(activity.findViewById(android.R.id.content));
        if (title == null) {
            return contentTop();
        }
        int[] location = new int[2];
        title.getLocationInWindow(location);
        return location[1] + title.getHeight();
    }

    private static View findTitle(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getTag() instanceof TitleBar) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findTitle(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
