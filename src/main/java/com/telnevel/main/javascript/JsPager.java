package com.telnevel.main.javascript;

import com.telnevel.main.ui.PagerItem;
import com.telnevel.main.ui.PagerView;

import org.mozilla.javascript.NativeArray;

/**
 * Script-facing "Pager". Setting selectedIndex turns to that page and runs onchange.
 */
public class JsPager extends PagerView {

    @Override
    public String getClassName() {
        return "Pager";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    /**
     * Appends a PagerItem as the last page; anything else is ignored.
     */
    public void jsFunction_add(Object item) {
        if (item instanceof PagerItem) {
            addItem((PagerItem) item);
            refresh();
        }
    }

    public NativeArray jsGet_items() {
        return new NativeArray(getItems().toArray());
    }

    public int jsGet_selectedIndex() {
        return getSelectedIndex();
    }

    public void jsSet_selectedIndex(Object index) {
        setSelectedIndex(String.valueOf(index));
    }

    public Object jsGet_onchange() {
        return getOnChange();
    }

    public void jsSet_onchange(Object onchange) {
        setOnChange(onchange);
    }
}
