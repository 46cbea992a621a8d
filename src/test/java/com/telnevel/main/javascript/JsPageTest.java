/*
 * Drives the $page script object on a running page. Each test starts a one-page app through
 * PageRunner and runs script snippets with run. It then checks label r's text, the Robolectric
 * shadows of the dialogs and activities opened, or the activity window itself. The dialog checks
 * use ShadowDialog.getLatestDialog, so each script step is checked before the next step opens
 * another dialog. The language test clears the process-wide ConfigManager singleton by reflection
 * so its French table does not carry into later tests.
 */
package com.telnevel.main.javascript;

import static com.telnevel.main.android.PageRunner.click;
import static com.telnevel.main.android.PageRunner.run;
import static com.telnevel.main.android.PageRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.telnevel.main.android.PageActivity;
import com.telnevel.main.android.PageRunner;
import com.telnevel.main.ui.ImagPage;

import app.ui.util.ConfigManager;
import app.ui.util.ViewUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;

/** Issue 4: the page script API ($page). */
@RunWith(RobolectricTestRunner.class)
public class JsPageTest {
    /**
     * Minimal page whose only widget is label r, starting as "-"; most tests have their script
     * write a result into it so text("r") can be asserted.
     */
    private static final String PAGE = "<imag><page><content><label id=\"r\">-</label></content></page></imag>";

    @Test
    public void timersFireRepeatAndClear() throws Exception {
        PageRunner.start(PAGE);
        // The interval clears itself on its third tick, so n stops at 3. The 50 ms timeout is
        // cleared before it can fire, so gone stays 0. The 600 ms timeout then reports both,
        // giving "fired 3 0" once three 100 ms ticks have run.
        run("var n = 0, gone = 0;"
                + " var iv = $page.setInterval(function () { if (++n == 3) $page.clearInterval(iv) }, 100);"
                + " $page.clearTimeout($page.setTimeout(function () { gone = 1 }, 50));"
                + " $page.setTimeout(function () { $('r').text = 'fired ' + n + ' ' + gone }, 600);");
        // Polls until the last timeout has written its text rather than asserting right after run
        // returns.
        PageRunner.waitFor(() -> text("r").startsWith("fired"));
        assertEquals("fired 3 0", text("r"));
        // A callback that is not a function is expected to give the id 0 instead of scheduling
        // anything; script numbers come back as Number, hence intValue.
        assertEquals(0, ((Number) run("$page.setTimeout('not a function', 10)")).intValue());
    }

    @Test
    public void pickersHandTheChoiceToTheirCallbacks() throws Exception {
        PageActivity activity = PageRunner.start(PAGE);
        // Shared callback for all four pickers; each one writes its chosen value into label r.
        run("function done(v) { $('r').text = v }");

        // 'default' is quoted because default is a reserved word in JavaScript; the dialog is
        // expected to open on the year from that default, read with the given format.
        run("$page.datePicker({format: 'yyyy/MM/dd', 'default': '2020/02/03', complete: done})");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2020, date.getDatePicker().getYear());
        // DatePickerDialog months are zero-based, so updateDate(2021, 4, 6) is May 6, which
        // formats as 2021/05/06 under yyyy/MM/dd.
        date.updateDate(2021, 4, 6);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2021/05/06", text("r"));

        // No format is passed, and the assertion below expects a 24-hour HH:mm result.
        run("$page.timePicker({complete: done})");
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(13, 45);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("13:45", text("r"));

        // The combined picker shows a date dialog first and a time dialog after its OK. The date
        // is confirmed unchanged as 2020-02-03 and the time is set to 06:07.
        run("$page.datetimePicker({'default': '2020-02-03 04:05', complete: done})");
        click(DialogInterface.BUTTON_POSITIVE);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(6, 7);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2020-02-03 06:07", text("r"));

        run("$page.browseImage({complete: done})");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("image/*", pick.intent.getType());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("/sdcard/a.png"))));
        assertEquals("/sdcard/a.png", text("r"));
    }

    @Test
    public void progressDialogsShowAndClose() throws Exception {
        PageRunner.start(PAGE);
        // The one text argument is split at '|' into title and message, as the two checks below
        // show.
        run("var d = $page.progress('Saving|Please wait')");
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Saving", shadowOf(dialog).getTitle().toString());
        assertEquals("Please wait", ((ShadowProgressDialog) shadowOf(dialog)).getMessage().toString());
        run("d.close()");
        assertFalse(dialog.isShowing());
        // With no arguments, waiting() is expected to show a new dialog, which is whatever dialog
        // is now the latest.
        run("$page.waiting()");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Passing numbers instead of a text is expected to give null rather than a dialog handle.
        assertEquals(null, run("$page.progress(1, 2)"));
    }

    @Test
    public void keyboardStateIsTheMeasuredKeyboard() throws Exception {
        PageActivity activity = PageRunner.start(PAGE);
        assertEquals(false, run("$page.isKeyboardShowing()"));
        assertEquals(0, ((Number) run("$page.keyboardHeight")).intValue());
        // PageActivity measures the keyboard in px on each layout pass; scripts get dp.
        ImagPage.getCurrentPage().setKeyboardHeight(600);
        assertEquals(true, run("$page.isKeyboardShowing()"));
        // The expected dp value goes through the same ViewUtils conversion, so the check holds at
        // any emulated screen density.
        assertEquals(ViewUtils.pxToDpInt(activity, 600), ((Number) run("$page.keyboardHeight")).intValue());
    }

    @Test
    public void pingReachesOnlyOpenPorts() throws Exception {
        PageRunner.start(PAGE);
        int closed;
        // Binding port 0 and closing at once gives a port that was just free and is now closed; it
        // serves as the unreachable target below.
        try (ServerSocket gone = new ServerSocket(0)) {
            closed = gone.getLocalPort();
        }
        try (ServerSocket server = new ServerSocket(0)) {
            // Both host:port and a full URL are accepted. The server never calls accept, so a
            // listening socket is enough for true.
            assertEquals(true, run("$page.ping('127.0.0.1:" + server.getLocalPort() + "')"));
            assertEquals(true, run("$page.ping('http://127.0.0.1:" + server.getLocalPort() + "/x')"));
        }
        assertEquals(false, run("$page.ping('127.0.0.1:" + closed + "')"));
        // A non-text argument is expected to give false rather than throw.
        assertEquals(false, run("$page.ping(5)"));
    }

    @Test
    public void changeLanguageSwitchesTheTextTable() throws Exception {
        // The entry page and both property tables are written before start() so they exist when
        // the app loads.
        PageRunner.writePage("index.xml", PAGE);
        PageRunner.writePage("i18n/default.properties", "k=Hello");
        PageRunner.writePage("i18n/fr.properties", "k=Bonjour");
        PageRunner.start();
        try {
            // Switching and looking up in one script means i18n('k') is read after the change to
            // fr.
            run("$page.changeLanguage('fr'); $('r').text = i18n('k')");
            assertEquals("fr", run("$page.currentLanguage()"));
            assertEquals("Bonjour", text("r"));
        } finally {
            // The manager is process-wide; later tests get a fresh one.
            Field instance = ConfigManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // The field is static, so set takes a null receiver; storing null drops the shared
            // instance.
            instance.set(null, null);
        }
    }

    @Test
    public void pagePropertiesDriveTheWindow() throws Exception {
        // Orientation and swipeBack come from markup. The landscape orientation is checked as
        // applied at start before the script overrides it.
        PageActivity activity = PageRunner.start("<imag><page orientation=\"landscape\" swipeBack=\"edge\"><content>"
                + "<label id=\"r\">-</label></content></page></imag>");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Four window properties are set in one script. Each is checked below on the real window:
        // requested orientation, status-bar color, the light-status-bar flag for the 'dark' style,
        // and the fullscreen window flag.
        run("$page.orientation = 'portrait'; $page.statusBarColor = '#ff0000'; $page.statusBarStyle = 'dark';"
                + " $page.screen = 'full'");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(0xffff0000, activity.getWindow().getStatusBarColor());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Reading back confirms the getters return the set strings, including swipeBack, which was
        // set only in markup.
        assertEquals("portrait full #ff0000 edge", run("[$page.orientation, $page.screen, $page.statusBarColor, $page.swipeBack].join(' ')"));

        // A swipe starting at x = 200 is away from the left edge, so under swipeBack="edge" the
        // page must stay; the same gesture from x = 2 must finish the activity.
        swipe(activity, 200);
        assertFalse(activity.isFinishing());
        swipe(activity, 2);
        // Polls until the activity reports finishing instead of checking just once.
        PageRunner.waitFor(activity::isFinishing);
    }

    /** A rightward swipe across most of the screen, starting at x. */
    private static void swipe(Activity activity, float x) {
        // Every event shares down time t, and event times step 16 ms apart.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        // Ten moves of 28 px carry the pointer 280 px right over 160 ms, for example from 2 to
        // 282, with y fixed at 100.
        for (int i = 1; i <= 10; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x + i * 28, 100, 0));
        }
        // The up event lands where the last move ended, at x + 280, 200 ms after the down.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + 280, 100, 0));
        PageRunner.waitFor(() -> true);
    }
}
