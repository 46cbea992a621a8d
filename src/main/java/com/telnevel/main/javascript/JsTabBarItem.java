/*
 * Exposes TabBarItemWidget to scripts as TabBarItem, with label, badge, selected and the onchange
 * and onclick handlers. Label and badge go through StringConverter.toText before they reach the
 * widget, while handlers are stored as the script gives them. selected has only a getter.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.TabBarItemWidget;

import app.ui.util.StringConverter;

/**
 * Script-facing "TabBarItem": one cell of a TabBar, with its label, badge and handlers.
 */
public class JsTabBarItem extends TabBarItemWidget {
    @Override
    public String getClassName() {
        return "TabBarItem";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    public String jsGet_label() {
        return getLabel();
    }

    public void jsSet_label(Object label) {
        setLabel(StringConverter.toText(label));
    }

    public Object jsGet_badge() {
        return getBadge();
    }

    public void jsSet_badge(Object badge) {
        setBadge(StringConverter.toText(badge));
    }

    public boolean jsGet_selected() {
        return isSelected();
    }

    public Object jsGet_onchange() {
        return getOnchange();
    }

    public void jsSet_onchange(Object onchange) {
        // Setting goes through setOnchangeHandler, while reading uses getOnchange.
        setOnchangeHandler(onchange);
    }

    public Object jsGet_onclick() {
        return getOnclick();
    }

    public void jsSet_onclick(Object onclick) {
        setOnclick(onclick);
    }
}
