/*
 * Tests the page's web element. It checks how its attributes set up the embedded WebView and how
 * script calls on the widget turn into loads. It also checks how content in the web view calls
 * page scripts through the 'imag' interface, how the plugin bridge answers, and how file input
 * goes through a popup and a picker activity. The tests call the WebView's clients and registered
 * interfaces directly through Robolectric shadows instead of loading real content, and they read
 * results from page globals or from the last loaded URL.
 */
package com.renvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.renvovia.api.Plugin;
import com.renvovia.api.PluginResult;
import com.telnevel.main.android.PageActivity;
import com.telnevel.main.android.PageRunner;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.WebWidget;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    /**
     * A shared page whose script defines greet, which sets the global greeted, holding one web
     * widget w.
     */
    private static final String PAGE = "<imag><script>function greet(s) { greeted = s; }</script><page><content>"
            + "<web id=\"w\" src=\"http://localhost/app\"/></content></page></imag>";

    private static WebView inner(String id) {
        // appView.getView() is the WebView inside the widget, and the tests inspect that view's
        // shadow.
        return (WebView) ((WebWidget) PageRunner.widget(id)).appView.getView();
    }

    private static String global(String name) {
        // Reads a global from the current page's top-level scope and returns it as text.
        return String.valueOf(ScriptableObject.getProperty(ImagPage.getCurrentPage().getImag(), name));
    }

    /** Runs the call on another thread, as the web view runs bridge calls. */
    private static void fromWeb(Runnable call) throws InterruptedException {
        // join waits for the call to return, but its effect on the page may come later, so callers
        // still wait for the result.
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
    }

    public static class EchoPlugin extends Plugin {
        @Override
        public PluginResult execute(String action, JSONArray args, String callbackId) {
            // Echoes the action and the first argument as 'action:arg', with status OK.
            return new PluginResult(PluginResult.Status.OK, action + ":" + args.optString(0));
        }
    }

    /** What {@code <input type=file accept="image/*">} asks for. */
    private static final WebChromeClient.FileChooserParams IMAGES = new WebChromeClient.FileChooserParams() {
        // A single-file chooser for images; the accept type becomes the type of the picker intent.
        public int getMode() { return MODE_OPEN; }
        public String[] getAcceptTypes() { return new String[] {"image/*"}; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return null; }
    };

    @Test
    public void webLoadsSourceAndRunsHandlers() throws Exception {
        PageRunner.writePage("index.xml", "<imag><page><content>"
                + "<web id=\"w\" src=\"http://localhost/app\" userAgent=\"UA/1\" textsize=\"larger\" scalable=\"true\""
                + " onload=\"loads = 'started'\" onloadfinish=\"loads += ',finished'\"/>"
                + "<web id=\"h\" include=\"a.js,b.css\"><![CDATA[<p>Hi</p>]]></web>"
                + "</content></page></imag>");
        PageRunner.start();
        ShadowWebView w = shadowOf(inner("w"));
        assertEquals("http://localhost/app", w.getLastLoadedUrl());
        assertEquals("UA/1", inner("w").getSettings().getUserAgentString());
        assertTrue(inner("w").getSettings().supportZoom());
        assertEquals(android.webkit.WebSettings.TextSize.LARGER, inner("w").getSettings().getTextSize());
        String html = shadowOf(inner("h")).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.endsWith("<link rel=\"stylesheet\" href=\"file:///android_asset/b.css\" type=\"text/css\"/>"
                + "<script type=\"text/javascript\" src=\"file:///android_asset/a.js\"></script>\n<p>Hi</p>"));

        // Calls the client's callbacks as the WebView would, so onload and then onloadfinish run
        // in page script.
        w.getWebViewClient().onPageStarted(inner("w"), "http://localhost/app", null);
        w.getWebViewClient().onPageFinished(inner("w"), "http://localhost/app");
        assertEquals("started,finished", global("loads"));

        PageRunner.run("$('w').exec(\"document.title = 'x'\\n\")");
        // The load runs through the main looper, which is idled briefly here before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        // The code is wrapped in a function that is called from a javascript: URL, and the
        // trailing newline is dropped.
        assertEquals("javascript:function imag_eval_func() {document.title = 'x'};imag_eval_func();", w.getLastLoadedUrl());
        PageRunner.run("$('w').clearCache()");
        assertTrue(w.wasClearCacheCalled());

        // A relative page of a remote page is loaded from the remote page's folder.
        ImagPage.getCurrentPage().setUrl("http://localhost/dir/index.xml");
        ((WebWidget) PageRunner.widget("w")).load("b.html");
        assertEquals("http://localhost/dir/b.html", w.getLastLoadedUrl());
    }

    @Test
    public void webPageCallsPageScripts() throws Exception {
        PageRunner.writePage("index.xml", PAGE);
        PageRunner.start();
        // This is the interface, registered under 'imag', that content inside the web view calls.
        ImagJavascriptInterface imag = (ImagJavascriptInterface) shadowOf(inner("w")).getJavascriptInterface("imag");
        fromWeb(() -> {
            imag.exec("ran = 'yes'");
            // Calls the page function greet with 'hi', which sets greeted.
            imag.eval("greet", "hi");
        });
        PageRunner.waitFor(() -> "hi".equals(global("greeted")));
        assertEquals("yes", global("ran"));
    }

    @Test
    public void phonegapPluginsAnswerThroughCallbacks() throws Exception {
        PageRunner.writePage("index.xml", PAGE);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err is captured during start to check for the missing-plugin-list message, and
        // restored in finally so that later output prints normally.
        System.setErr(new PrintStream(log, true));
        try {
            PageRunner.start();
        } finally {
            System.setErr(err);
        }
        // the plugin list ships with the app
        assertFalse(log.toString(), log.toString().contains("plugin.xml is missing"));
        ShadowWebView w = shadowOf(inner("w"));
        ((WebWidget) PageRunner.widget("w")).getGapView().getPluginManager().addService("Echo", EchoPlugin.class.getName());
        DroidGapView.PluginBridge bridge = (DroidGapView.PluginBridge) w.getJavascriptInterface("PluginManager");
        // The last argument asks for an asynchronous answer, which comes back as a javascript:
        // load of the success callback with status 1 and the message 'say:x'.
        fromWeb(() -> bridge.exec("Echo", "say", "cb1", "[\"x\"]", true));
        PageRunner.waitFor(() -> w.getLastLoadedUrl().startsWith("javascript:PhoneGap."));
        assertEquals("javascript:PhoneGap.callbackSuccess(\"cb1\",{\"status\":1,\"message\":\"say:x\",\"keepCallback\":false});",
                w.getLastLoadedUrl());
        // synchronous: the result is returned; an unknown service and bad arguments are errors
        assertEquals("{\"status\":1,\"message\":\"say:y\",\"keepCallback\":false}", bridge.exec("Echo", "say", "c", "[\"y\"]", false));
        assertTrue(bridge.exec("Echo", "say", "c", "not json", false).startsWith("{\"status\":3,"));
        fromWeb(() -> bridge.exec("Nope", "say", "cb2", "[]", true));
        PageRunner.waitFor(() -> w.getLastLoadedUrl().contains("cb2"));
        // An unknown service is answered through the error callback with status 2.
        assertTrue(w.getLastLoadedUrl().startsWith("javascript:PhoneGap.callbackError(\"cb2\",{\"status\":2,"));
    }

    @Test
    public void fileInputIsAnsweredThroughThePopup() throws Exception {
        PageRunner.writePage("index.xml", PAGE);
        PageActivity activity = PageRunner.start();
        // Holds what each chooser callback receives, starting as 'none', so a later null shows
        // that the callback ran and received no file.
        Object[] received = {"none", "none"};
        ShadowWebView w = shadowOf(inner("w"));

        w.getWebChromeClient().onShowFileChooser(inner("w"), value -> received[0] = value, IMAGES);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // Pressing the select-file button starts a picker activity for a result.
        popup.getContentView().findViewById(res.R.id.buttonpop_select_file).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        Uri file = Uri.parse("content://files/1");
        // Returning a result from the picker passes its data URI to the first callback, as a
        // one-element array.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, ((Uri[]) received[0])[0]);

        // cancel gives no file
        w.getWebChromeClient().onShowFileChooser(inner("w"), value -> received[1] = value, IMAGES);
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(res.R.id.buttonpop_select_cancel).performClick();
        // The callback receives null rather than keeping 'none', which shows it was called.
        assertNull(received[1]);
    }
}
