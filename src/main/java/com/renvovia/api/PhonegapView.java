package com.renvovia.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebView;

/**
 * The view that hosts a web view and lets native code (plugins) run script in it.
 */
public abstract class PhonegapView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PhonegapView(Context context) {
        super(context);
    }

    /**
     * The hosted web view.
     */
    public abstract WebView getAppView();

    /**
     * Evaluates the script in the web view. Plugins call this from worker threads, so the load is
     * posted to the main thread.
     *
     * @param js script text
     */
    public void sendJavascript(final String js) {
        if (js == null || js.length() == 0) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                WebView view = getAppView();
                if (view != null) {
                    view.loadUrl("javascript:" + js);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
