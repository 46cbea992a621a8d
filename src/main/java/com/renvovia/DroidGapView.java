package com.renvovia;

import app.ui.util.EventDispatcher;
import app.ui.util.ViewUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.renvovia.api.PhonegapView;
import com.renvovia.api.PluginManager;
import com.telnevel.main.android.PageActivity;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.WebWidget;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Host of a {@code <web>} widget: an X5 web view (the system one when X5 is not installed) with
 * the widget's progress bar on top. It fires the widget's onload (a page starts loading) and
 * onloadfinish (it finished) handlers, stops a load that outlasts the timeout, lets the page call
 * the app through the "imag" object (exec/eval), reaches PhoneGap plugins (res/xml/plugins.xml)
 * through the "PluginManager" object and answers {@code <input type=file>} with the
 * select-file / take-photo / record-video popup.
 */
public class DroidGapView extends PhonegapView {

    private static final String TAG = "DroidGapView";
    /** Name of the bridge object in the page's window. */
    private static final String JS_INTERFACE = "imag";
    private static final String PLUGIN_INTERFACE = "PluginManager";
    private static final String RESULT_FRAGMENT = "com.renvovia.DroidGapView.files";
    private static final int REQUEST_FILE = 1;

    private final PageActivity activity;
    private final WebWidget web;
    private final ScrollWebView appView;
    private final ProgressBar progressBar;
    private final PluginManager pluginManager;

    private Object onload, onloadfinish;
    private int timeout;
    private boolean timeoutArmed;
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            timeoutArmed = false;
            Log.w(TAG, "load did not finish within " + timeout + " ms, stopped: " + web.getUrl());
            appView.stopLoading();
        }
    };

    // the page's pending file chooser: one of the two is set while the popup or picker is open
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> uploadCallback;

    public DroidGapView(PageActivity activity, ImagPage page, WebWidget web) {
        super(activity);
        this.activity = activity;
        this.web = web;
        this.appView = new ScrollWebView(activity, web);

        WebSettings settings = appView.getSettings();
        settings.setJavaScriptEnabled(true);
        // included scripts and styles may be local files (see WebWidget's include)
        settings.setAllowFileAccess(true);

        appView.addJavascriptInterface(new ImagJavascriptInterface(web), JS_INTERFACE);
        pluginManager = new PluginManager(appView, this);
        appView.addJavascriptInterface(new PluginBridge(pluginManager), PLUGIN_INTERFACE);
        appView.setWebViewClient(new GapWebViewClient());
        appView.setWebChromeClient(new GapChromeClient());

        addView(appView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = web.getProgressBar();
        if (progressBar != null) {
            progressBar.setMax(100);
            progressBar.setAlpha(0f);
            ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
            addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT,
                    lp != null ? lp.height : LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    @Override
    public ScrollWebView getAppView() {
        return appView;
    }

    /** The PhoneGap plugins of this view; services come from res/xml/plugins.xml or addService. */
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public WebSettings getSettings() {
        return appView.getSettings();
    }

    public void loadUrl(String url) {
        if (url == null) {
            return;
        }
        if (!url.startsWith("javascript:")) {
            armTimeout();
        }
        appView.loadUrl(url);
    }

    /**
     * Loads the URL with options; "userAgent" replaces the web view's user agent string.
     */
    public void loadUrl(String url, Map<String, String> options) {
        if (options != null) {
            String userAgent = options.get("userAgent");
            if (userAgent != null && userAgent.length() > 0) {
                appView.getSettings().setUserAgentString(userAgent);
            }
        }
        loadUrl(url);
    }

    /**
     * Shows the HTML text. Without a base URL the page is based on the app's assets, so its
     * relative and file: references (included scripts and styles) resolve.
     */
    public void loadHtml(String baseUrl, String html) {
        String base = baseUrl != null && baseUrl.length() > 0 ? baseUrl : "file:///android_asset/";
        armTimeout();
        appView.loadDataWithBaseURL(base, html, "text/html", "UTF-8", null);
    }

    public void setOnload(Object onload) {
        this.onload = onload;
    }

    public void setOnloadfinish(Object onloadfinish) {
        this.onloadfinish = onloadfinish;
    }

    /**
     * Milliseconds a load may take before it is stopped; 0 (or text that is no number) means no
     * limit.
     */
    public void setTimeout(String timeout) {
        this.timeout = Math.max(0, ViewUtils.parseIntOrZero(timeout));
        if (this.timeout == 0) {
            disarmTimeout();
        }
    }

    private void armTimeout() {
        if (timeout <= 0) {
            return;
        }
        removeCallbacks(timeoutTask);
        postDelayed(timeoutTask, timeout);
        timeoutArmed = true;
    }

    private void disarmTimeout() {
        removeCallbacks(timeoutTask);
        timeoutArmed = false;
    }

    /**
     * The page's PluginManager object: exec(service, action, callbackId, argsJson, async) runs a
     * plugin action; an async result comes back through PhoneGap.callbackSuccess/callbackError.
     */
    static final class PluginBridge {
        private final PluginManager manager;

        PluginBridge(PluginManager manager) {
            this.manager = manager;
        }

        @JavascriptInterface
        public String exec(String service, String action, String callbackId, String argsJson, boolean async) {
            return manager.exec(service, action, callbackId, argsJson, async);
        }
    }

    private class GapWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // a navigation the page started itself (a link) is timed from here
            if (!timeoutArmed) {
                armTimeout();
            }
            if (progressBar != null) {
                progressBar.setProgress(0);
                progressBar.setAlpha(1f);
            }
            EventDispatcher.dispatch(web, "onload", onload, new Object[0]);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            disarmTimeout();
            if (progressBar != null) {
                progressBar.setAlpha(0f);
            }
            EventDispatcher.dispatch(web, "onloadfinish", onloadfinish, new Object[0]);
        }
    }

    private class GapChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
            deliverFile(null); // an older chooser that is still open gets no file
            filePathCallback = callback;
            showFilePopup(params != null ? params.getAcceptTypes() : null);
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
            deliverFile(null);
            uploadCallback = callback;
            showFilePopup(acceptType != null ? new String[]{acceptType} : null);
        }
    }

    // ---------------------------------------------------------------- <input type=file>

    private void showFilePopup(final String[] acceptTypes) {
        final SelectPicPopupWindow popup = new SelectPicPopupWindow(activity);
        final boolean[] picking = {false};
        popup.setOnWindowItemClickListener(new SelectPicPopupWindow.OnWindowItemClickListener() {
            @Override
            public void onClickSelectPic() {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType(mimeType(acceptTypes));
                pick(intent);
            }

            @Override
            public void onClickTakePhoto() {
                pick(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
            }

            @Override
            public void onClickRecordVideo() {
                pick(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
            }

            @Override
            public void onCancel() {
                popup.dismiss();
            }

            private void pick(Intent intent) {
                picking[0] = true;
                popup.dismiss();
                startForFile(intent);
            }
        });
        // closed without a choice (cancel, back, a touch outside): the page gets no file, which
        // lets it open the chooser again
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!picking[0]) {
                    deliverFile(null);
                }
            }
        });
        popup.showAtLocation(this, Gravity.BOTTOM, 0, 0);
    }

    /** The first MIME type the input accepts ("image/*", ...); extensions and none give any file. */
    private static String mimeType(String[] acceptTypes) {
        if (acceptTypes != null) {
            for (String type : acceptTypes) {
                if (type != null) {
                    String t = type.split(",")[0].trim();
                    if (t.contains("/")) {
                        return t;
                    }
                }
            }
        }
        return "*/*";
    }

    private void startForFile(Intent intent) {
        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            FileResultFragment fragment = (FileResultFragment) fm.findFragmentByTag(RESULT_FRAGMENT);
            if (fragment == null) {
                fragment = new FileResultFragment();
                fm.beginTransaction().add(fragment, RESULT_FRAGMENT).commitNowAllowingStateLoss();
            }
            fragment.owner = this;
            fragment.startActivityForResult(intent, REQUEST_FILE);
        } catch (ActivityNotFoundException | IllegalStateException e) {
            Log.w(TAG, "cannot pick a file: " + e);
            deliverFile(null);
        }
    }

    private void onFileResult(int resultCode, Intent data) {
        Uri uri = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            uri = data.getData();
            if (uri == null) {
                uri = savePhoto(data.getExtras());
            }
        }
        deliverFile(uri);
    }

    /** A camera that returns only a thumbnail ("data") has it saved to a cache file. */
    private Uri savePhoto(Bundle extras) {
        Object data = extras != null ? extras.get("data") : null;
        if (!(data instanceof Bitmap)) {
            return null;
        }
        File file = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            ((Bitmap) data).compress(Bitmap.CompressFormat.JPEG, 90, out);
            return Uri.fromFile(file);
        } catch (IOException e) {
            Log.w(TAG, "cannot save the photo", e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }

    private void deliverFile(Uri uri) {
        if (filePathCallback != null) {
            ValueCallback<Uri[]> callback = filePathCallback;
            filePathCallback = null;
            callback.onReceiveValue(uri != null ? new Uri[]{uri} : null);
        }
        if (uploadCallback != null) {
            ValueCallback<Uri> callback = uploadCallback;
            uploadCallback = null;
            callback.onReceiveValue(uri);
        }
    }

    /**
     * Receives the picker's result for the view that started it; the activity's own result
     * handling (request codes of the script pickers) never sees it.
     */
    public static class FileResultFragment extends Fragment {
        private DroidGapView owner;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            DroidGapView target = owner;
            owner = null;
            if (target != null && requestCode == REQUEST_FILE) {
                target.onFileResult(resultCode, data);
            }
        }
    }
}
