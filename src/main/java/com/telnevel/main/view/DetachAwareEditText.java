/*
 * Material-styled edit text that tells a single registered listener when it leaves its window. Its
 * context is wrapped in ThemedContextWrapper, so on Lollipop and later its drawables come back as
 * the tinted cursor.
 */
package com.telnevel.main.view;

import android.content.Context;

import com.rengwuxian.materialedittext.MaterialEditText;

public class DetachAwareEditText extends MaterialEditText implements DetachListenerView {
    private DetachListener detachListener;

    public DetachAwareEditText(Context context) {
        super(new ThemedContextWrapper(context));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the most recently set listener is called; with none set, detaching does nothing
        // extra.
        if (detachListener != null) {
            detachListener.onDetach();
        }
    }

    @Override
    public void setOnDetachedFromWindowListener(DetachListener detachListener) {
        this.detachListener = detachListener;
    }
}
