/*
 * Each test checks the globals that every page script has: the alert, confirm and prompt dialogs,
 * the $ and $C lookups, importScripts, hint, log and exit. Dialogs are read back through the
 * latest alert dialog, and PageRunner.click presses a button and runs the main looper so that the
 * callbacks take effect. The page's set(v) builds a callback that writes v, followed by any
 * argument it gets, into label r, so the text of r shows which callback ran and with what.
 */
package com.telnevel.main.javascript;

import static com.telnevel.main.android.PageRunner.click;
import static com.telnevel.main.android.PageRunner.run;
import static com.telnevel.main.android.PageRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.telnevel.main.android.PageActivity;
import com.telnevel.main.android.PageRunner;
import com.telnevel.main.ui.ImagPage;

import app.ui.util.EventDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: $imag, the dialogs and lookups every page script has. */
@RunWith(RobolectricTestRunner.class)
public class JsImagTest {
    /**
     * Labels a, b and d carry class c, and d also has class d.
     */
    private static final String PAGE = "<imag><page><content><label id=\"r\">-</label>"
            + "<label id=\"a\" class=\"c\">A</label><label id=\"b\" class=\"c\">B</label><label id=\"d\" class=\"c d\">D</label>"
            + "</content></page><script>function set(v) { return function (t) { $('r').text = v + (t || '') } }</script></imag>";

    /**
     * This is the last alert dialog created, whether or not it is still showing.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Runs script on a thread with a looper of its own, where a blocking dialog can wait, and
     * answers the dialog it shows with that button.
     */
    private static Object answerBlocking(String script, int which) throws Exception {
        // The earlier dialog is kept so that the wait below only accepts one that is newly shown.
        AlertDialog before = dialog();
        Object[] out = new Object[1];
        Thread thread = new Thread(() -> {
            // The blocking dialog waits on this thread's own looper, so the thread needs a looper
            // before it runs the script.
            Looper.prepare();
            out[0] = run(script);
        });
        thread.start();
        // The main looper is run until the new dialog is up, and only then is its button pressed.
        PageRunner.waitFor(() -> dialog() != before && dialog().isShowing());
        dialog().getButton(which).performClick();
        // out[0] is still null if the script has not returned within ten seconds.
        thread.join(10000);
        return out[0];
    }

    @Test
    public void alertShowsTextTitlesAndOptions() throws Exception {
        PageRunner.start(PAGE);
        run("alert('Just text')");
        // An alert without a title gets "Tip".
        assertEquals("Tip", shadowOf(dialog()).getTitle().toString());
        assertEquals("Just text", shadowOf(dialog()).getMessage().toString());
        run("$imag.alert('Head', 'Body')");
        assertEquals("Head", shadowOf(dialog()).getTitle().toString());
        assertEquals("Body", shadowOf(dialog()).getMessage().toString());

        // okText labels the positive button; the ok callback gets no argument, so r becomes "ok".
        run("alert({title: 'T', message: 'M', okText: 'Fine', ok: set('ok')})");
        assertEquals("Fine", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("ok", text("r"));
        // In an alert, the iOS theme keeps ok on the positive button.
        run("alert({message: 'M', theme: 'ios', ok: set('ios')})");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("ios", text("r"));
    }

    @Test
    public void confirmAndPromptAreAnswered() throws Exception {
        PageRunner.start(PAGE);
        run("var answer = confirm({message: 'Sure?', ok: set('yes'), cancel: set('no')})");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("yes", text("r"));
        // After the click, the variable answer holds true.
        assertEquals(true, run("answer"));
        run("confirm({message: 'Sure?', ok: set('yes'), cancel: set('no')})");
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("no", text("r"));
        // The title-and-message form waits for the answer and returns it.
        assertEquals(false, answerBlocking("confirm('Head', 'Sure?')", DialogInterface.BUTTON_NEGATIVE));
        assertEquals("Head", shadowOf(dialog()).getTitle().toString());
        assertEquals(true, answerBlocking("confirm('Head', 'Sure?')", DialogInterface.BUTTON_POSITIVE));
        // The iOS theme puts ok in the cancel slot.
        run("confirm({message: 'Sure?', theme: 'ios', ok: set('ios yes'), cancel: set('ios no')})");
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("ios yes", text("r"));

        // intercept returns true for "bad", which keeps the dialog open without running ok.
        run("prompt({title: 'Name', defaultText: 'Al', maxlength: 4, ok: set('hi '), cancel: set('none'),"
                + " intercept: function (t) { return t == 'bad' }})");
        // The prompt's text field is the first child of the dialog's FrameLayout view.
        EditText field = (EditText) ((FrameLayout) shadowOf(dialog()).getView()).getChildAt(0);
        assertEquals("Al", field.getText().toString());
        field.setText("bad");
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialog().isShowing());
        field.setText("Alice");
        click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog().isShowing());
        // maxlength 4 cuts "Alice" to "Alic", and ok gets that text, which gives "hi Alic".
        assertEquals("hi Alic", text("r"));
    }

    @Test
    public void lookupsBuildersScriptsHintsAndLogs() throws Exception {
        PageRunner.writePage("index.xml", PAGE);
        PageRunner.writePage("lib.js", "var fromLib = 'loaded'");
        PageRunner.start();
        ImagPage page = ImagPage.getCurrentPage();
        // Both "#a" and a bare "a" give the very same widget object.
        assertTrue(run("$('#a')") == page.getWidgetById("a"));
        assertTrue(run("$('a')") == page.getWidgetById("a"));
        assertNull(run("$('#none')"));
        // The script gives the count when it is not two, so a failing check shows how many labels
        // matched.
        assertEquals("AB", run("var c = $('.c'); c.length == 2 ? c[0].text + c[1].text : c.length"));
        // $C builds a widget from the markup string, and its text can be read at once.
        assertEquals("New", run("$C('<label id=\"n\">New</label>').text"));

        // importScripts defines fromLib before hint uses it; hint shows a toast, and log writes
        // under the tag "imag".
        run("importScripts('lib.js'); hint('hello ' + fromLib); log('logged')");
        assertEquals("hello loaded", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("imag").stream().anyMatch(l -> "logged".equals(l.msg)));
    }

    @Test
    public void exitClosesThePagesAndFiresOnexit() throws Exception {
        // A handler that fails does not keep the next one from running.
        PageRunner.writePage("index.xml", "<imag><page onexit=\"log.push('exit'); noSuchFunction()\" onunload=\"log.push('unload')\">"
                + "<content/></page><script>var log = []</script></imag>");
        // The controller is kept so that the test can drive the activity to its destruction after
        // exit.
        ActivityController<PageActivity> controller = PageRunner.startController();
        ImagPage page = ImagPage.getCurrentPage();
        run("exit()");
        assertTrue(controller.get().isFinishing());
        // Destroying the activity fires onunload even though the onexit handler threw after
        // pushing "exit".
        controller.pause().stop().destroy();
        // The page is no longer current, so the log is read through the ImagPage kept from before.
        assertEquals("exit,unload", EventDispatcher.runScript(page.getImag(), "log.join()"));
    }
}
