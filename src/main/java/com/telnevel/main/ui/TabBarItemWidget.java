package com.telnevel.main.ui;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import app.ui.util.ColorUtils;
import app.ui.util.EventDispatcher;

/**
 * One cell of the tab bar: a label, or the child widgets when there is no label. The label takes
 * the style's color, and selected-color while the item is selected.
 */
public abstract class TabBarItemWidget extends ContainerWidget {
    private static final String DEFAULT_COLOR = "#666666";
    private static final String DEFAULT_SELECTED_COLOR = "#1E88E5";

    private TextView labelView;
    private String label;
    private boolean selected;
    private Object onchange;
    private TabBarWidget tabBar;

    @Override
    protected View createComponentView() {
        LinearLayout container = createLayout();
        container.setGravity(Gravity.CENTER);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An onclick that returns false keeps the current item.
                if (EventDispatcher.invokeClick(TabBarItemWidget.this, onclick) && tabBar != null) {
                    tabBar.selectItem(TabBarItemWidget.this);
                }
            }
        });
        return container;
    }

    /**
     * The layout that holds the label or the children.
     */
    @Override
    public LinearLayout getView() {
        return linearLayout;
    }

    /**
     * The outermost view of the cell (with its badge), as placed in the bar.
     */
    View getCellView() {
        return super.getView();
    }

    void setTabBar(TabBarWidget tabBar) {
        this.tabBar = tabBar;
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return getLabel();
    }

    public void setLabel(String label) {
        this.label = label;
        if (StringUtils.isEmpty(label)) {
            if (labelView != null) {
                linearLayout.removeView(labelView);
                labelView = null;
            }
            return;
        }
        if (labelView == null) {
            labelView = new TextView(context);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            labelView.setGravity(Gravity.CENTER);
            labelView.setSingleLine(true);
            // A new child does not take the parent's selected state by itself.
            labelView.setSelected(selected);
            linearLayout.addView(labelView, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            applyLabelColor();
        }
        labelView.setText(label);
    }

    private void applyLabelColor() {
        if (labelView == null) {
            return;
        }
        ColorUtils.applySelectableTextColor(labelView, style, DEFAULT_COLOR, DEFAULT_SELECTED_COLOR);
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Marks this item as the one to select first; the tab bar reads it on refresh.
     */
    public void setSelected(String selected) {
        setSelected(Boolean.parseBoolean(StringUtils.trim(selected)), false);
    }

    /**
     * onchange fires when a user action changes the state.
     */
    void setSelected(boolean selected, boolean notify) {
        boolean changed = this.selected != selected;
        this.selected = selected;
        linearLayout.setSelected(selected);
        if (changed && notify) {
            EventDispatcher.dispatch(this, "onchange", onchange, new Object[0]);
        }
    }

    public Object getOnchange() {
        return onchange;
    }

    public void setOnchangeHandler(Object onchange) {
        this.onchange = onchange;
    }

    /**
     * The handler is only stored: the cell's own listener runs it, then selects the item.
     */
    @Override
    public void setOnclick(Object onclick) {
        this.onclick = onclick;
    }

    @Override
    protected void setComponentStyle(StyleSheet style) {
        applyLabelColor();
    }
}
