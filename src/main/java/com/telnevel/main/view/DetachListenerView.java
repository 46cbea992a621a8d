package com.telnevel.main.view;

/**
 * A view that reports when it leaves its window.
 */
public interface DetachListenerView {

    interface DetachListener {
        void onDetach();
    }

    void setOnDetachedFromWindowListener(DetachListener listener);
}
