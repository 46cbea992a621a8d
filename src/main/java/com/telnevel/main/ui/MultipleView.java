/*
 * Shows a tile whose StyledWidget children are laid out in near-square rows above an optional
 * caption. Every change to the item list (add, remove or clear) rebuilds the whole grid through
 * arrange(). The rebuild takes each widget's view off any earlier parent before placing it in a
 * new row. The caption stays hidden while its text is empty, and the style sheet's text and font
 * settings are applied only to the caption. createComponentView must run before the other methods,
 * because they use the grid and caption views it builds.
 */
package com.telnevel.main.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevel.main.javascript.JsComponent;
import com.telnevel.main.view.LinearTouchLayout;

import app.ui.util.ColorUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A clickable tile (<multipleview>): the widgets that scripts add fill a near-square grid (four
 * make 2 x 2, five make 3 + 2), with the text under it and the badge from the widget base.
 */
public class MultipleView extends JsComponent {

    protected List<StyledWidget> items = new ArrayList<StyledWidget>();
    private LinearLayout grid;
    private TextView textView;

    @Override
    protected View createComponentView() {
        LinearTouchLayout tile = new LinearTouchLayout(context);
        tile.setComponent(this);
        tile.setOrientation(LinearLayout.VERTICAL);
        tile.setGravity(Gravity.CENTER_HORIZONTAL);
        tile.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        tile.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setVisibility(View.GONE);
        tile.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return tile;
    }

    public void addWidget(StyledWidget widget) {
        // Null widgets, widgets without a view and widgets already held are ignored, so each
        // widget appears once.
        if (widget != null && widget.getView() != null && !items.contains(widget)) {
            items.add(widget);
            widget.setParent(this);
            arrange();
        }
    }

    public void removeWidget(StyledWidget widget) {
        // Only a widget that was actually held triggers a rebuild.
        if (items.remove(widget)) {
            arrange();
        }
    }

    public void clear() {
        items.clear();
        arrange();
    }

    /**
     * Rows of ceil(sqrt(n)) equal cells, filled in order.
     */
    private void arrange() {
        // Old rows are emptied first so their widget views lose that parent before the rows are
        // dropped.
        for (int i = 0; i < grid.getChildCount(); i++) {
            ((ViewGroup) grid.getChildAt(i)).removeAllViews();
        }
        grid.removeAllViews();
        // Example: 5 items give ceil(sqrt 5) = 3 columns, so rows of 3 and 2. With 0 items the
        // loop never runs, so the modulo by zero is never reached.
        int cols = (int) Math.ceil(Math.sqrt(items.size()));
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            if (i % cols == 0) {
                row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER);
                grid.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            View view = items.get(i).getView();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Zero width with weight 1 splits each row equally, so the cells of a short last row
            // get wider shares.
            row.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setText(String text) {
        textView.setText(text);
        // A null or empty text hides the caption, so it takes no space.
        textView.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void setComponentStyle(StyleSheet style) {
        ColorUtils.applyTextStyle(textView, style);
        ColorUtils.applyFontStyle(textView, style);
    }
}
