/*
 * Robolectric tests for the ImagDownloader and ImagNotification plugins, called from page script
 * through $P. Each test writes a page, starts it, runs script through PageRunner.run and checks
 * the result. A MockWebServer on the loopback address answers from a queue of prepared responses.
 * The page's callbacks store into script globals, which global() reads and waitFor polls. Posted
 * notifications are read back through Robolectric's shadow of NotificationManager.
 */
package com.telnevel.plugin.jsplugin;

import static com.telnevel.main.android.PageRunner.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telnevel.main.android.PageActivity;
import com.telnevel.main.android.PageRunner;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.plugin.jsplugin.imagdownloader.DownloadActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class JsPluginsTest {
    /**
     * get(url, name, dir) downloads into dir under name; onProgress, onSuccess and onError store
     * into the globals progress, done and failed.
     */
    private static final String PAGE = "<imag><script>"
            + "function get(url, name, dir) { $P('ImagDownloader').download(url, {fileName: name, filePath: dir,"
            + " onProgress: function (p) { progress = p.progress; }, onSuccess: function (path) { done = path; },"
            + " onError: function (path) { failed = path; }}); }"
            + "</script><page><content><label id=\"l\">A</label></content></page></imag>";
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, started before
     * it and shut down after it.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; server.url builds URLs that include it.
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Reads a global of the current page's scope. A missing name gives null, so waitFor can test
     * for null until a callback has run. Any CharSequence becomes a String, so it compares equal
     * to Java strings.
     */
    private static Object global(String name) {
        Object value = ScriptableObject.getProperty(ImagPage.getCurrentPage().getImag(), name);
        return value == ScriptableObject.NOT_FOUND ? null : value instanceof CharSequence ? value.toString() : value;
    }

    private static ShadowNotificationManager notifications(Context context) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void downloadLandsInTheFileWithItsCallbacks() throws Exception {
        server.enqueue(new MockResponse().setBody("file body"));
        PageRunner.writePage("index.xml", PAGE);
        PageActivity activity = PageRunner.start();
        String dir = new File(activity.getCacheDir(), "dl").getPath();
        String url = server.url("/files/x").toString();

        // The URL and folder go into the script as single-quoted string literals.
        run("get('" + url + "', 'a.txt', '" + dir + "')");
        PageRunner.waitFor(() -> global("done") != null);
        assertEquals(dir + File.separator + "a.txt", global("done"));
        assertEquals("file body", FileUtils.readFileToString(new File(dir, "a.txt"), StandardCharsets.UTF_8));
        // Script numbers reach Java as doubles, hence 100.0.
        assertEquals(100.0, global("progress"));
        Notification done = notifications(activity).getAllNotifications().get(0);
        assertEquals("Download complete", done.extras.getString(Notification.EXTRA_TEXT));
        run("known = $P('ImagDownloader').isDownload('" + url + "')");
        // After the download, isDownload gives true for its URL.
        assertEquals(true, global("known"));

        // the download list it opened shows the task
        Intent list = shadowOf(activity).getNextStartedActivity();
        // The download opened DownloadActivity, whose intent is taken from the started activities.
        assertEquals(DownloadActivity.class.getName(), list.getComponent().getClassName());
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class, list).setup().get();
        // The list is the first child of the activity's content view.
        ListView rows = (ListView) ((ViewGroup) downloads.findViewById(android.R.id.content)).getChildAt(0);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("a.txt", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Download complete", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        // the list opened with a URL downloads it, named after the URL, into the same folder
        server.enqueue(new MockResponse().setBody("second"));
        run("$P('ImagDownloader').downloadAndOpenDownloadManager('" + server.url("/files/y.txt") + "')");
        Robolectric.buildActivity(DownloadActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // Waits for the six bytes of "second" under the name taken from the URL path.
        PageRunner.waitFor(() -> new File(dir, "y.txt").length() == 6);
    }

    @Test
    public void failedDownloadsReportAndServerNamesAreKeptApart() throws Exception {
        PageRunner.writePage("index.xml", PAGE);
        PageActivity activity = PageRunner.start();
        String dir = new File(activity.getCacheDir(), "dl").getPath();

        // without options the server's name is used, beside a file of that name
        File imag = new File(Environment.getExternalStorageDirectory(), "download/IMAG");
        // An existing r.txt holding "old" forces the new file to a numbered name.
        FileUtils.writeStringToFile(new File(imag, "r.txt"), "old", StandardCharsets.UTF_8);
        // Two responses are queued for each new URL; the total of 4 requests below shows each new
        // download uses two.
        for (int i = 0; i < 2; i++) {
            server.enqueue(new MockResponse().setHeader("Content-Disposition", "attachment; filename=\"r.txt\"").setBody("new"));
        }
        run("$P('ImagDownloader').download('" + server.url("/r") + "')");
        // The server's name r.txt becomes r(1).txt beside the existing file; length 3 is "new".
        File second = new File(imag, "r(1).txt");
        PageRunner.waitFor(() -> second.length() == 3);
        assertEquals("old", FileUtils.readFileToString(new File(imag, "r.txt"), StandardCharsets.UTF_8));

        // a URL already in the list is not fetched again, and a new one after it still is
        run("$P('ImagDownloader').download('" + server.url("/r") + "')");
        for (int i = 0; i < 2; i++) {
            server.enqueue(new MockResponse().setHeader("Content-Disposition", "attachment; filename=\"s.txt\"").setBody("s"));
        }
        run("$P('ImagDownloader').download('" + server.url("/s") + "')");
        PageRunner.waitFor(() -> new File(imag, "s.txt").length() == 1);
        // 2 requests for /r plus 2 for /s; the repeated /r added none.
        assertEquals(4, server.getRequestCount());

        // After clearAttachments, isDownload gives false for /r and the download folder is gone.
        run("$P('ImagDownloader').clearAttachments(); known = $P('ImagDownloader').isDownload('" + server.url("/r") + "')");
        assertEquals(false, global("known"));
        assertFalse(imag.exists());

        // One 404 for the queue and one for the retry.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setResponseCode(404));
        // the queue fails, then the plain retry fails: onError gets the path, no file is left
        run("get('" + server.url("/gone") + "', 'b.txt', '" + dir + "')");
        PageRunner.waitFor(() -> global("failed") != null);
        assertEquals(dir + File.separator + "b.txt", global("failed"));
        // onError gets the path the caller asked for, yet no file exists at it.
        assertFalse(new File(dir, "b.txt").exists());

        // when only the queue fails, the retry lands in the caller's folder and name and reports it
        server.enqueue(new MockResponse().setResponseCode(500));
        // The 500 fails the queue and the retry gets "again".
        server.enqueue(new MockResponse().setBody("again"));
        run("get('" + server.url("/again") + "', 'c.txt', '" + dir + "')");
        PageRunner.waitFor(() -> global("done") != null);
        assertEquals(dir + File.separator + "c.txt", global("done"));
        assertEquals("again", FileUtils.readFileToString(new File(dir, "c.txt"), StandardCharsets.UTF_8));
    }

    @Test
    public void notificationIsPostedOpensItsPageAndIsCancelled() throws Exception {
        PageRunner.writePage("index.xml", PAGE);
        // b.xml is the page the first notification names.
        PageRunner.writePage("b.xml", "<imag><page><content><label id=\"b\">B</label></content></page></imag>");
        PageActivity activity = PageRunner.start();
        ShadowNotificationManager manager = notifications(activity);

        // each notification keeps the page it names, though a later one names another
        run("$P('ImagNotification').send({title: 'T', content: 'C', id: 7, openUrl: 'b.xml'});"
                + " $P('ImagNotification').send({title: 'U', id: 6, openUrl: 'c.xml'})");
        // Notification 7 is read back by its id.
        Notification posted = manager.getNotification(7);
        assertEquals("T", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("C", posted.extras.getString(Notification.EXTRA_TEXT));

        // a tap starts the page's activity again, which opens the page the notification names
        Intent tap = shadowOf(posted.contentIntent).getSavedIntents()[0];
        // Starting PageActivity with the tap's saved intent, then following it, shows b.xml's
        // label.
        PageActivity tapped = Robolectric.buildActivity(PageActivity.class, tap).setup().get();
        PageRunner.follow(tapped);
        assertEquals("B", PageRunner.text("b"));

        run("$P('ImagNotification').cancel(7)");
        // cancel(7) removes only that notification.
        assertNull(manager.getNotification(7));
        run("var n = $P('ImagNotification'); n.send({title: 'x', id: 8}); n.send({title: 'y', id: 9}); n.cancelAll()");
        // Two more are sent, then cancelAll leaves none posted.
        assertEquals(0, manager.size());
    }
}
