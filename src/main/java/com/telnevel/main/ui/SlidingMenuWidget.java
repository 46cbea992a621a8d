/*
 * Wraps a SlidingMenuLayout whose menu, content and secondary-menu slots take the views of the
 * left, center and right SlidingMenuItemView. It forwards the layout's open and close callbacks to
 * the script handlers stored in onOpen and onClose. createComponentView must run before any
 * setter, open, close or touch-mode call, since each of them uses the slidingMenu field it
 * creates. An item that has no body is filled with the page's tabs when it is attached.
 */
package com.telnevel.main.ui;

import android.view.View;
import android.widget.FrameLayout;

import com.telnevel.main.view.SlidingMenuLayout;

import org.apache.commons.lang3.StringUtils;

import app.ui.util.EventDispatcher;

/**
 * The sliding menu widget: a centre page above a left and a right menu. Each part is a
 * SlidingMenuItemView; onopen and onclose fire when the drawer settles open or closed.
 */
public abstract class SlidingMenuWidget extends ClickableWidget {
    private SlidingMenuLayout slidingMenu;
    private SlidingMenuItemView left;
    private SlidingMenuItemView right;
    /**
     * Handler objects passed unchanged to EventDispatcher.dispatch under the names onopen and
     * onclose; a null handler is passed through as it is.
     */
    private Object onOpen;
    private Object onClose;

    @Override
    protected View createComponentView() {
        slidingMenu = new SlidingMenuLayout(context);
        slidingMenu.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The listener reads onOpen and onClose when it fires, so handlers set after the view is
        // built still take effect.
        slidingMenu.setOnMenuStateListener(new SlidingMenuLayout.OnMenuStateListener() {
            @Override
            public void onOpen() {
                EventDispatcher.dispatch(SlidingMenuWidget.this, "onopen", onOpen, new Object[0]);
            }

            @Override
            public void onClose() {
                EventDispatcher.dispatch(SlidingMenuWidget.this, "onclose", onClose, new Object[0]);
            }
        });
        return slidingMenu;
    }

    public SlidingMenuLayout getSlidingMenu() {
        return slidingMenu;
    }

    /**
     * An item without a body (built from a tabs tag) shows the page's tabs.
     */
    private View attach(SlidingMenuItemView item) {
        if (item == null) {
            return null;
        }
        item.setParent(this);
        // show moves the tabs' view out of its current parent, so if two bodiless items are
        // attached, the tabs end up in the one attached last.
        if (item.getBody() == null && page.getTabs() != null) {
            item.show(page.getTabs());
        }
        return item.getView();
    }

    public void setLeft(SlidingMenuItemView left) {
        this.left = left;
        slidingMenu.setMenu(attach(left));
    }

    public SlidingMenuItemView getLeft() {
        return left;
    }

    /**
     * Unlike left and right, the center item is not kept, so there is no getter for it.
     */
    public void setCenter(SlidingMenuItemView center) {
        slidingMenu.setContent(attach(center));
    }

    public void setRight(SlidingMenuItemView right) {
        this.right = right;
        slidingMenu.setSecondaryMenu(attach(right));
    }

    public SlidingMenuItemView getRight() {
        return right;
    }

    public void openMenu() {
        slidingMenu.showMenu();
    }

    public void openRightMenu() {
        slidingMenu.showSecondaryMenu();
    }

    public void closeMenu() {
        slidingMenu.showContent();
    }

    public Object getOnOpen() {
        return onOpen;
    }

    public void setOnOpen(Object onOpen) {
        this.onOpen = onOpen;
    }

    public void setOnopenHandler(Object onOpen) {
        setOnOpen(onOpen);
    }

    public Object getOnClose() {
        return onClose;
    }

    public void setOnClose(Object onClose) {
        this.onClose = onClose;
    }

    public void setOnclose(String onClose) {
        setOnClose(onClose);
    }

    /**
     * "margin" lets a drag open a menu only from the screen edge, "fullscreen" (or "full") from
     * anywhere, "none" never; empty keeps the current mode.
     */
    public void setTouchMode(String touchMode) {
        // Matching ignores case; any other non-empty text, such as "edge", also selects margin
        // mode.
        if ("fullscreen".equalsIgnoreCase(touchMode) || "full".equalsIgnoreCase(touchMode)) {
            slidingMenu.setTouchModeAbove(SlidingMenuLayout.TOUCHMODE_FULLSCREEN);
        } else if ("none".equalsIgnoreCase(touchMode)) {
            slidingMenu.setTouchModeAbove(SlidingMenuLayout.TOUCHMODE_NONE);
        } else if (StringUtils.isNotEmpty(touchMode)) {
            slidingMenu.setTouchModeAbove(SlidingMenuLayout.TOUCHMODE_MARGIN);
        }
    }

    public String getTouchMode() {
        // Both fullscreen spellings read back as "fullscreen", and any mode other than fullscreen
        // or none reads back as "margin".
        switch (slidingMenu.getTouchModeAbove()) {
            case SlidingMenuLayout.TOUCHMODE_FULLSCREEN:
                return "fullscreen";
            case SlidingMenuLayout.TOUCHMODE_NONE:
                return "none";
            default:
                return "margin";
        }
    }
}
