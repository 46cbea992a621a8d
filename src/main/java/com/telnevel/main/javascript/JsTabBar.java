package com.telnevel.main.javascript;

import com.telnevel.main.ui.TabBarWidget;
import com.telnevel.main.ui.TabBarItemWidget;

import org.mozilla.javascript.NativeArray;

/**
 * Script-facing "TabBar": its items, adding an item, and the selected index.
 */
public class JsTabBar extends TabBarWidget {
    @Override
    public String getClassName() {
        return "TabBar";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    /**
     * Values that are not a TabBarItem are ignored; the bar is laid out again after an add.
     */
    public void jsFunction_add(Object item) {
        if (item instanceof TabBarItemWidget) {
            addItem((TabBarItemWidget) item);
            refresh();
        }
    }

    public NativeArray jsGet_items() {
        return new NativeArray(getTabs().toArray(new Object[0]));
    }

    public int jsGet_selectedIndex() {
        return getSelectedIndex();
    }

    public void jsSet_selectedIndex(Object index) {
        setSelectedIndex(String.valueOf(index));
    }
}
