/*
 * Item contract for the flexible adapter, adding an item position, a settable span size and a
 * string id for row view holders.
 */
package com.telnevel.main.view;

import com.telnevel.main.ui.HeaderItem;

import eu.davidea.flexibleadapter.items.IFlexible;

public interface FlexibleItem<VH extends HeaderItem.RowViewHolder> extends IFlexible<VH> {
    int getItemPosition();
    void setSpanSize(int spanSize);
    String getId();
}
