// Stand-in for AlertView (com.bigkoo:alertview, not on Maven Central): told when an AlertView
// closes, whether by a button or by back.
package com.bigkoo.alertview;

public interface OnDismissListener {

    /** @param o the AlertView */
    void onDismiss(Object o);
}
