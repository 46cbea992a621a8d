/*
 * Stacks two layers in a FrameLayout: the item row pinned to the end edge, and above it the
 * content holder. The menu's state is the content holder's horizontal translation, 0 when closed
 * and minus the row's width when open. settle animates between these and records the target in
 * opened, while SwipeLayout moves the translation directly during a drag and hands over to settle
 * on release. The items list is an ItemList whose remove and clear overrides also detach each
 * button from the row and from this menu.
 */
package com.telnevel.main.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telnevel.main.javascript.JsComponent;

import app.ui.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose content hides action buttons (the items, lined up at its right edge): dragging the
 * content to the left reveals them, dragging it back, tapping the content or clicking an item
 * hides them again. The content is any widget, set from script.
 */
public abstract class SwipeMenuView extends JsComponent {
    private static final int SETTLE_MS = 200;

    private final List<SwipeMenuItemView> items = new ItemList();
    private LinearLayout menuLayout;
    private FrameLayout contentLayout;
    private StyledWidget content;
    /**
     * Set at the start of settle, so it reports the target state while the animation is still
     * running.
     */
    private boolean opened;

    @Override
    protected View createComponentView() {
        SwipeLayout layout = new SwipeLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(menuLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        contentLayout = new FrameLayout(context);
        // The content covers the items until it is moved aside.
        contentLayout.setBackgroundColor(Color.WHITE);
        // WRAP_CONTENT height makes the row as tall as its content; the item row then stretches to
        // match.
        layout.addView(contentLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    public void addItem(SwipeMenuItemView item) {
        if (item == null || items.contains(item)) {
            return;
        }
        items.add(item);
        item.setMenu(this);
        item.setParent(this);
        ViewUtils.addChildView(menuLayout, item);
    }

    public void clearItems() {
        items.clear();
    }

    /** The items in order; removing from this list also takes the item's button away. */
    public List<SwipeMenuItemView> getItems() {
        return items;
    }

    public StyledWidget getContent() {
        return content;
    }

    /** Moves the widget (out of its container, if any) into the row; null empties the row. */
    public void setContent(StyledWidget widget) {
        // Only the old view is taken out; the old widget's parent link is left as it was.
        if (content != null && content.getView() != null) {
            contentLayout.removeView(content.getView());
        }
        content = widget;
        if (widget == null || widget.getView() == null) {
            return;
        }
        // The widget leaves the container's widget list and then its view leaves its parent
        // ViewGroup, because addView throws IllegalStateException for a view that still has a
        // parent.
        if (widget.getParent() instanceof ContainerWidget) {
            ((ContainerWidget) widget.getParent()).removeWidget(widget);
        }
        View view = widget.getView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        contentLayout.addView(view);
        widget.setParent(this);
    }

    public boolean isOpen() {
        return opened;
    }

    public void open() {
        settle(true);
    }

    public void close() {
        settle(false);
    }

    private void settle(boolean open) {
        opened = open;
        // Cancelling first makes the new animation start from the current translation.
        contentLayout.animate().cancel();
        // Example: with a 300 px row, open animates to -300 and close to 0; before layout the
        // width is 0, so open moves nothing yet still sets opened.
        contentLayout.animate().translationX(open ? -menuLayout.getWidth() : 0).setDuration(SETTLE_MS).start();
    }

    public Object jsGet_content() {
        return content;
    }

    /** A widget or the id of one. */
    public void jsSet_content(Object widget) {
        // Anything else is looked up through page.$; a result that is not a StyledWidget clears
        // the content.
        Object found = widget instanceof StyledWidget ? widget : page.$(widget);
        setContent(found instanceof StyledWidget ? (StyledWidget) found : null);
    }

    public boolean jsGet_opened() {
        return isOpen();
    }

    public void jsFunction_open() {
        open();
    }

    public void jsFunction_close() {
        close();
    }

    /** Drags the content sideways once a move is more horizontal than vertical and past the slop. */
    private final class SwipeLayout extends FrameLayout {
        private final int touchSlop;
        private float downX;
        private float downY;
        /**
         * Translation at touch down, so a drag that starts from the open position continues from
         * -menuWidth.
         */
        private float startOffset;
        private boolean dragging;

        SwipeLayout(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            track(event);
            // Returning true once a drag begins takes the rest of the gesture from the children,
            // which receive ACTION_CANCEL.
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            track(event);
            // Claims every event so the gesture keeps arriving here even when no child took the
            // down event.
            return true;
        }

        private void track(MotionEvent event) {
            // Read on each event; it is 0 before layout or with no items, and then no drag can
            // start.
            int menuWidth = menuLayout.getWidth();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    startOffset = contentLayout.getTranslationX();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - downX;
                    // Example: with a 16 px slop, dx -20 and dy 5 starts a drag, while dx -20 and
                    // dy 30 does not, leaving the vertical move to the parent.
                    if (!dragging && menuWidth > 0 && Math.abs(dx) > touchSlop
                            && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                        dragging = true;
                        contentLayout.animate().cancel();
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    if (dragging) {
                        // Clamped to the range from -menuWidth to 0: from -300 with a 300 px row,
                        // dx +100 gives -200, and dx -50 would give -350 but stays -300.
                        contentLayout.setTranslationX(Math.max(-menuWidth, Math.min(0, startOffset + dx)));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        // Past half the row width opens: with a 300 px row, -160 opens and -140
                        // closes.
                        settle(contentLayout.getTranslationX() < -menuWidth / 2f);
                    } else if (opened && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        close();
                    }
                    dragging = false;
                    break;
                default:
                    break;
            }
        }
    }

    /** Keeps the menu row in step with the list. */
    private final class ItemList extends ArrayList<SwipeMenuItemView> {
        private static final long serialVersionUID = 1L;

        @Override
        public SwipeMenuItemView remove(int index) {
            SwipeMenuItemView item = super.remove(index);
            detach(item);
            return item;
        }

        @Override
        public boolean remove(Object item) {
            boolean removed = super.remove(item);
            if (removed) {
                detach((SwipeMenuItemView) item);
            }
            return removed;
        }

        @Override
        public void clear() {
            // Detaching must come before super.clear, after which the loop would find no items.
            for (SwipeMenuItemView item : this) {
                detach(item);
            }
            super.clear();
        }

        private void detach(SwipeMenuItemView item) {
            // With the link cleared, a click on the removed button no longer closes this menu.
            item.setMenu(null);
            ViewUtils.removeChildView(menuLayout, item);
        }
    }
}
