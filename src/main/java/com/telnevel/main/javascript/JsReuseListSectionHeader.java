/*
 * Registers a JsReuseListItem as "ReuseListSectionHeader" that also implements the FlexibleAdapter
 * IHeader type over ReuseListItem.ItemViewHolder.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.ReuseListItem;

import eu.davidea.flexibleadapter.items.IHeader;

public class JsReuseListSectionHeader extends JsReuseListItem implements IHeader<ReuseListItem.ItemViewHolder> {
    @Override
    public String getClassName() {
        return "ReuseListSectionHeader";
    }

    @Override
    public void jsConstructor(Object arg) {
        jsConstructor();
    }

}
