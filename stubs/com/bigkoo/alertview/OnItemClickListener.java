// Stand-in for AlertView (com.bigkoo:alertview, not on Maven Central): told which button of an
// AlertView was pressed.
package com.bigkoo.alertview;

public interface OnItemClickListener {

    /**
     * @param o        the AlertView
     * @param position the index in the "others" texts, or AlertView.CANCELPOSITION for the cancel
     *                 button
     */
    void onItemClick(Object o, int position);
}
