package com.renvovia.api;

import android.content.Intent;

import com.tencent.smtt.sdk.WebView;

/**
 * Base class of PhoneGap plugins: keeps the host view and web view that PluginManager hands
 * over. The life-cycle hooks do nothing unless a plugin overrides them.
 */
public abstract class Plugin implements IPlugin {

    protected PhonegapView phonegapView;
    protected WebView webView;

    @Override
    public void setPhonegapView(PhonegapView view) {
        this.phonegapView = view;
    }

    @Override
    public void setView(WebView view) {
        this.webView = view;
    }

    /**
     * Actions run on a worker thread unless a plugin says otherwise.
     */
    @Override
    public boolean isSynch(String action) {
        return false;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause(boolean multitasking) {
    }

    @Override
    public void onResume(boolean multitasking) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
