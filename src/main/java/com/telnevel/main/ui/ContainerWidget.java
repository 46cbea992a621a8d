package com.telnevel.main.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telnevel.main.view.LinearTouchLayout;

import app.ui.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the widgets that hold child widgets in a vertical LinearLayout. Static children are
 * listed in widgets and shown in the layout; fixed and relative children are placed by
 * ViewUtils.layoutChild and are not listed.
 */
public abstract class ContainerWidget extends ClickableWidget {
    // The child list; children is the same list under the name some subclasses use.
    protected List<StyledWidget> widgets = new ArrayList<StyledWidget>();
    protected List<StyledWidget> children = widgets;

    // The layout that holds the children. containerLayout and contentLayout are the same view
    // under the names some subclasses use; all three are set together.
    protected LinearLayout linearLayout;
    protected LinearLayout containerLayout;
    protected LinearLayout contentLayout;

    public ContainerWidget() {
    }

    public ContainerWidget(ImagPage page) {
        super(page);
    }

    /**
     * Creates the children's layout: a vertical touch layout that reports touches to this widget.
     */
    protected LinearLayout createLayout() {
        LinearTouchLayout layout = new LinearTouchLayout(context);
        layout.setComponent(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout = layout;
        containerLayout = layout;
        contentLayout = layout;
        return layout;
    }

    protected LinearLayout createLinearLayout() {
        return createLayout();
    }

    protected void initContainer() {
        createLayout();
    }

    protected void createContentLayout() {
        createLayout();
    }

    @Override
    protected View createComponentView() {
        return createLayout();
    }

    /** The view group that holds the listed children: the layout, unless a subclass has another. */
    protected ViewGroup getChildLayout() {
        return linearLayout;
    }

    /**
     * Adds a parsed child. A null child (an unknown tag) is skipped.
     */
    public void addChild(StyledWidget widget) {
        addWidget(widget);
    }

    /**
     * A widget listed in another container is taken out of it first; one already listed here is
     * not added twice.
     */
    public void addWidget(StyledWidget widget) {
        if (widget == null || widgets.contains(widget)) {
            return;
        }
        StyledWidget oldParent = widget.getParent();
        if (oldParent instanceof ContainerWidget && oldParent != this) {
            ((ContainerWidget) oldParent).removeWidget(widget);
        }
        ViewUtils.layoutChild(this, widget, widgets, getChildLayout());
    }

    /**
     * A listed child leaves the list and the layout; a fixed or relative child is removed through
     * the page or its target.
     */
    public void removeWidget(StyledWidget widget) {
        if (widget == null) {
            return;
        }
        if (widgets.remove(widget)) {
            ViewUtils.removeChildView(getChildLayout(), widget);
        } else if (widget instanceof ClickableWidget && ((ClickableWidget) widget).getPosition() != Position.STATIC) {
            widget.removeFromParent();
        }
    }

    public boolean containsWidget(StyledWidget widget) {
        return widgets.contains(widget);
    }

    public void clearWidgets() {
        for (StyledWidget widget : new ArrayList<StyledWidget>(widgets)) {
            removeWidget(widget);
        }
    }
}
