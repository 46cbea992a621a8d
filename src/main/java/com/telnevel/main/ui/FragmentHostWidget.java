/*
 * Builds this tab's strip cell in createComponentView. That method must run before setLabel,
 * setIcon or setSelected, because they write to cell, iconView and labelView directly. A click
 * runs onclick through EventDispatcher. If onclick allows it and setTabs has linked a TabsWidget,
 * the cell asks that widget to select this tab. setSelected(boolean, boolean) updates the cell's
 * selected state and icon. The page body is reached through one cached PageFragment, which reads
 * body each time it needs a view.
 */
package com.telnevel.main.ui;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevel.main.view.PageFragment;

import org.apache.commons.lang3.StringUtils;

import app.ui.util.ColorUtils;
import app.ui.util.EventDispatcher;
import app.ui.util.ViewUtils;

/**
 * One tab of the tabs widget: its cell in the tab strip (icon, label, badge) and its page body,
 * shown in a PageFragment. The icon may be a pair "normal,selected". The label takes the style's
 * color, and selected-color while the tab is selected.
 */
public abstract class FragmentHostWidget extends ClickableWidget {
    private static final String DEFAULT_COLOR = "#888888";
    private static final String DEFAULT_SELECTED_COLOR = "#1E88E5";

    private static long nextTabId = 1;

    /**
     * Each instance takes the next value of the static counter, so the first tab gets 1 and the
     * second gets 2.
     */
    private final long tabId = nextTabId++;
    private LinearLayout cell;
    private ImageView iconView;
    private TextView labelView;
    private BodyWidget body;
    private PageFragment fragment;
    private String label;
    private String icon;
    private Drawable normalIcon;
    private Drawable selectedIcon;
    private boolean selected;
    private Object onchange;
    private TabsWidget tabs;

    @Override
    protected View createComponentView() {
        cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        // A width of 0 with weight 1 gives every cell an equal share of the strip, so with three
        // tabs each cell is a third of the width.
        cell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

        int iconSize = ViewUtils.dpToPxInt(context, 24);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Stays hidden until setIcon receives a non-blank value.
        iconView.setVisibility(View.GONE);
        cell.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));

        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        labelView.setGravity(Gravity.CENTER);
        labelView.setSingleLine(true);
        // Stays hidden until setLabel receives a non-empty label.
        labelView.setVisibility(View.GONE);
        cell.addView(labelView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An onclick that returns false keeps the current tab.
                if (EventDispatcher.invokeClick(FragmentHostWidget.this, onclick) && tabs != null) {
                    tabs.selectTab(FragmentHostWidget.this);
                }
            }
        });
        // Colors the label as soon as the view exists; setComponentStyle repeats this whenever the
        // style changes.
        applyLabelColor();
        return cell;
    }

    long getTabId() {
        return tabId;
    }

    void setTabs(TabsWidget tabs) {
        this.tabs = tabs;
    }

    /**
     * The one fragment of this tab; it shows the body.
     */
    public PageFragment getFragment() {
        if (fragment == null) {
            // The provider reads body on every call, so a setBody after the fragment exists still
            // takes effect, and it returns null while no body is set.
            fragment = PageFragment.of(new ViewProvider() {
                @Override
                public View getView() {
                    return body != null ? body.getView() : null;
                }
            });
        }
        return fragment;
    }

    public void setBody(BodyWidget body) {
        this.body = body;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
        labelView.setText(label);
        // Uses isEmpty rather than isBlank, so null or "" hides the label but " " shows it.
        labelView.setVisibility(StringUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
        // Clears both drawables and the image first, so an icon from an earlier value never shows
        // while the new files load.
        normalIcon = null;
        selectedIcon = null;
        iconView.setImageDrawable(null);
        iconView.setVisibility(StringUtils.isBlank(icon) ? View.GONE : View.VISIBLE);
        if (StringUtils.isBlank(icon)) {
            return;
        }
        // "a.png,b.png" gives a.png as the normal icon and b.png as the selected one; entries
        // after the second are ignored.
        String[] files = icon.split(",");
        final String requested = icon;
        ViewUtils.loadImage(context, files[0].trim(), new ViewUtils.LoadCallback() {
            @Override
            public void onLoad(Drawable drawable) {
                // A later setIcon replaces this one.
                if (requested.equals(FragmentHostWidget.this.icon)) {
                    normalIcon = drawable;
                    applyIcon();
                }
            }
        });
        if (files.length > 1 && StringUtils.isNotBlank(files[1])) {
            ViewUtils.loadImage(context, files[1].trim(), new ViewUtils.LoadCallback() {
                @Override
                public void onLoad(Drawable drawable) {
                    if (requested.equals(FragmentHostWidget.this.icon)) {
                        selectedIcon = drawable;
                        applyIcon();
                    }
                }
            });
        }
    }

    private void applyIcon() {
        // Falls back to the normal icon when no selected icon has loaded, so a selected tab with
        // icon "a.png" still shows a.png.
        Drawable drawable = selected && selectedIcon != null ? selectedIcon : normalIcon;
        iconView.setImageDrawable(drawable);
    }

    private void applyLabelColor() {
        ColorUtils.applySelectableTextColor(labelView, style, DEFAULT_COLOR, DEFAULT_SELECTED_COLOR);
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Marks this tab as the one to show first; the tabs widget reads it when it selects.
     */
    public void setSelected(String selected) {
        // Only "true", in any case and after trimming, selects the tab; null or other text clears
        // it. notify is false, so onchange never fires from here.
        setSelected(Boolean.parseBoolean(StringUtils.trim(selected)), false);
    }

    /**
     * onchange fires when a user action changes the state.
     */
    void setSelected(boolean selected, boolean notify) {
        // Compares against the old state before overwriting it, so selecting an already selected
        // tab fires no onchange.
        boolean changed = this.selected != selected;
        this.selected = selected;
        cell.setSelected(selected);
        applyIcon();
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
     * The handler is only stored: the cell's own listener runs it, then selects the tab.
     */
    @Override
    public void setOnclick(Object onclick) {
        this.onclick = onclick;
    }

    public void setOnclickHandler(Object onclick) {
        setOnclick(onclick);
    }

    @Override
    protected void setComponentStyle(StyleSheet style) {
        // Re-applies the normal and selected label colors from the new style.
        applyLabelColor();
    }
}
