/*
 * Maps CSS flex properties onto a FlexTouchLayout, a flexbox layout that reports touches to this
 * widget. The container's own properties are read in setComponentStyle. Each child's item
 * properties are written into its FlexboxLayout.LayoutParams when it is added, and again for every
 * listed child whenever the container style is set. Each keyword becomes its index in a list, and
 * that index is passed straight to FlexboxLayout. setComponentStyle uses flexLayout, so
 * createComponentView must have run first.
 */
package com.telnevel.main.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.telnevel.main.view.FlexTouchLayout;

import app.ui.util.ColorUtils;
import app.ui.util.ViewUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * A flex container (<flex>). Its CSS sets flex-direction, flex-wrap, justify-content,
 * align-items and align-content; each child's CSS sets flex-grow, flex-shrink, flex-basis (a
 * percentage), order and align-self, read when the child is added and again when the
 * container's style changes.
 */
public class FlexWidget extends ContainerWidget {

    // Keyword lists in the order of the FlexboxLayout constants.
    private static final String[] DIRECTIONS = {"row", "row-reverse", "column", "column-reverse"};
    private static final String[] WRAPS = {"nowrap", "wrap", "wrap-reverse"};
    /**
     * Shared by justify-content and align-content.
     */
    private static final String[] ALIGNS = {"flex-start", "flex-end", "center", "space-between", "space-around", "stretch"};
    /**
     * Shared by align-items and align-self. align-self falls back to ALIGN_SELF_AUTO, so "auto"
     * and unknown words both give that.
     */
    private static final String[] ITEM_ALIGNS = {"flex-start", "flex-end", "center", "baseline", "stretch"};

    protected FlexTouchLayout flexLayout;

    @Override
    protected View createComponentView() {
        flexLayout = new FlexTouchLayout(context);
        flexLayout.setComponent(this);
        // LinearLayout params, full width and content height, as for the plain container layout.
        flexLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return flexLayout;
    }

    @Override
    protected ViewGroup getChildLayout() {
        // Makes ViewUtils.layoutChild put listed children into the flex layout instead of the
        // inherited linear layout.
        return flexLayout;
    }

    @Override
    public void addWidget(StyledWidget widget) {
        super.addWidget(widget);
        // The base class ignores a null child, but applyItemStyle would dereference it.
        if (widget != null) {
            applyItemStyle(widget);
        }
    }

    @Override
    protected void setComponentStyle(StyleSheet style) {
        flexLayout.setFlexDirection(keyword(style.get("flex-direction"), DIRECTIONS, FlexboxLayout.FLEX_DIRECTION_ROW));
        flexLayout.setFlexWrap(keyword(style.get("flex-wrap"), WRAPS, FlexboxLayout.FLEX_WRAP_NOWRAP));
        flexLayout.setJustifyContent(keyword(style.get("justify-content"), ALIGNS, FlexboxLayout.JUSTIFY_CONTENT_FLEX_START));
        flexLayout.setAlignItems(keyword(style.get("align-items"), ITEM_ALIGNS, FlexboxLayout.ALIGN_ITEMS_STRETCH));
        flexLayout.setAlignContent(keyword(style.get("align-content"), ALIGNS, FlexboxLayout.ALIGN_CONTENT_STRETCH));
        for (StyledWidget widget : widgets) {
            applyItemStyle(widget);
        }
    }

    private void applyItemStyle(StyledWidget widget) {
        View view = widget.getView();
        StyleSheet style = widget.getStyle();
        // Only views whose params are already FlexboxLayout params are changed; others, and
        // children without a style, are left as they are.
        if (view == null || style == null || !(view.getLayoutParams() instanceof FlexboxLayout.LayoutParams)) {
            return;
        }
        FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) view.getLayoutParams();
        params.setFlexGrow(ColorUtils.parseFloat(style.get("flex-grow"), 0f));
        params.setFlexShrink(ColorUtils.parseFloat(style.get("flex-shrink"), 1f));
        String basis = style.get("flex-basis");
        // Only a value ending in "%" counts as a basis; "120px" or none gives -1, the library's
        // value for no percentage basis.
        params.setFlexBasisPercent(StringUtils.endsWith(StringUtils.trim(basis), "%") ? ColorUtils.parseFloat(basis, -1f) : -1f);
        params.setOrder(ViewUtils.parseIntOr(StringUtils.trim(style.get("order")), 0));
        params.setAlignSelf(keyword(style.get("align-self"), ITEM_ALIGNS, FlexboxLayout.ALIGN_SELF_AUTO));
        // Setting the params again makes the view request a new layout with the changed values.
        view.setLayoutParams(params);
    }

    /**
     * The index of the keyword in the list ("start" and "end" stand for "flex-start" and
     * "flex-end"), or the default for no value or an unknown one.
     */
    private static int keyword(String value, String[] names, int defaultValue) {
        if (StringUtils.isBlank(value)) {
            return defaultValue;
        }
        // Example: align-self " End" becomes "end", then "flex-end", which is index 1 in
        // ITEM_ALIGNS.
        String v = value.trim().toLowerCase();
        if (v.equals("start") || v.equals("end")) {
            v = "flex-" + v;
        }
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(v)) {
                return i;
            }
        }
        return defaultValue;
    }
}
