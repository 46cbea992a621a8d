/*
 * Exposes FragmentHostWidget to scripts as Tab, one tab of a Tabs widget. Label, icon and badge
 * are converted with StringConverter.toText before they are stored. The onchange and onclick
 * setters go through setOnchangeHandler and setOnclickHandler. selected has only a getter;
 * JsTabs.selectedIndex is what sets the selected tab.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.FragmentHostWidget;

import app.ui.util.StringConverter;

/**
 * Script-facing "Tab": one tab of Tabs, with its label, icon, badge and handlers.
 */
public class JsTabItem extends FragmentHostWidget {
    @Override
    public String getClassName() {
        return "Tab";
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

    public String jsGet_icon() {
        return getIcon();
    }

    public void jsSet_icon(Object icon) {
        setIcon(StringConverter.toText(icon));
    }

    /**
     * badge is read back as Object, so a script gets whatever type getBadge returns.
     */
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
        setOnchangeHandler(onchange);
    }

    public Object jsGet_onclick() {
        return getOnclick();
    }

    public void jsSet_onclick(Object onclick) {
        setOnclickHandler(onclick);
    }
}
