package com.telnevel.main.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One side of the sliding menu (left, center or right). It shows a page body, or, for an item
 * built from tabs, the page's tabs.
 */
public abstract class SlidingMenuItemView extends ClickableWidget {
    private FrameLayout frame;
    private BodyWidget body;

    @Override
    protected View createComponentView() {
        frame = new FrameLayout(context);
        frame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return frame;
    }

    public BodyWidget getBody() {
        return body;
    }

    public void setBody(BodyWidget body) {
        this.body = body;
        show(body);
    }

    /**
     * Shows another widget's view in place of a body, as for tabs built from this item's tag.
     */
    void show(StyledWidget widget) {
        frame.removeAllViews();
        View view = widget != null ? widget.getView() : null;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            frame.addView(view);
        }
    }
}
