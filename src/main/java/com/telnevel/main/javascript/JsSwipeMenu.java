/*
 * Exposes a swipe menu to Rhino scripts as "SwipeMenu". Items are added and cleared through the
 * inherited view, but removed by editing the list from getItems directly.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.SwipeMenuItemView;
import com.telnevel.main.ui.SwipeMenuView;

import org.mozilla.javascript.NativeArray;

import java.util.List;

public class JsSwipeMenu extends SwipeMenuView {
    @Override
    public String getClassName() {
        return "SwipeMenu";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    public void jsFunction_add(final SwipeMenuItemView item) {
        super.addItem(item);
    }

    public void jsFunction_clear() {
        super.clearItems();
    }

    /**
     * An item object is matched by identity and removed from the list. Any other value is parsed
     * as a position: "3" gives 3 through Integer.valueOf, while "2.0" fails that parse and gives 2
     * through Double. Non-numeric text throws NumberFormatException.
     */
    public void jsFunction_remove(final Object obj) {
        if (obj instanceof SwipeMenuItemView) {
            final List<SwipeMenuItemView> items = this.getItems();
            for (int i = 0; i < items.size(); ++i) {
                if (items.get(i) == obj) {
                    this.getItems().remove(i);
                }
            }
        } else {
            Integer index;
            final String indexText = String.valueOf(obj);
            try {
                index = Integer.valueOf(indexText);
            } catch (Exception e) {
                index = Double.valueOf(indexText).intValue();
            }
            // The cast unboxes index, so List.remove(int) removes by position rather than looking
            // for an equal Integer element.
            this.getItems().remove((int) index);
        }
    }

    public NativeArray jsGet_items() {
        return new NativeArray(this.getItems().toArray());
    }
}
