// Stand-in for the qiaomu itemtouchhelper library (not on Maven Central), over the support
// library's ItemTouchHelper.
package com.qiaomu.lib.itemtouchhelper;

public class ItemTouchHelper extends android.support.v7.widget.helper.ItemTouchHelper {

    public ItemTouchHelper(ItemTouchHelperCallback callback) {
        super(callback);
    }
}
