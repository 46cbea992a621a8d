/*
 * Each test drives page navigation through the $page script API: open with query parameters,
 * animation and a target, close with a result script or a page count, refresh and source, pages
 * fetched over HTTP, the fallback to assets, and the life-cycle handlers. Robolectric does not
 * launch started activities or deliver their results by itself. So each opened page is picked up
 * with PageRunner.follow, and each finished page's result is passed to its opener with
 * PageRunner.returnResult. After follow, ImagPage.getCurrentPage is the newest page, so checks on
 * an older page keep its ImagPage from before.
 */
package com.telnevel.main.android;

import static com.telnevel.main.android.PageRunner.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnevel.main.ui.ImagPage;

import app.ui.util.EventDispatcher;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import res.R;

/** Issue 4: pages open and close through $page, results travel back, the life cycle fires handlers. */
@RunWith(RobolectricTestRunner.class)
public class PageActivityTest {
    /**
     * This is a minimal page whose label r is where the result scripts write.
     */
    private static final String INDEX = "<imag><page><content><label id=\"r\">-</label></content></page></imag>";

    /**
     * Reads from a given page rather than the current one, for checks on an opener after a newer
     * page has opened.
     */
    private static String text(ImagPage page, String id) {
        return ((TextView) page.getWidgetById(id).getView()).getText().toString();
    }

    @Test
    public void opensAPageWithParametersAndTakesItsResult() throws Exception {
        PageRunner.writePage("index.xml", INDEX);
        PageRunner.writePage("sub/second.xml", "<imag><page><content><label id=\"p\">?</label></content></page>"
                + "<script>$('#p').text = $param.x + $param.y</script></imag>");
        PageActivity first = PageRunner.start();
        ImagPage firstPage = ImagPage.getCurrentPage();
        // The first page enters with the fade animation.
        assertEquals(R.anim.fade, shadowOf(first).getPendingTransitionEnterAnimationResourceId());

        // Both parameters arrive as strings, so the script on the second page joins "7" and "8"
        // into "78"; the DownToUp animation becomes the push_up_out enter animation.
        run("$page.open('sub/second.xml?x=7&y=8', {animation: 'DownToUp'})");
        PageActivity second = PageRunner.follow(first);
        assertEquals("78", PageRunner.text("p"));
        assertEquals(R.anim.push_up_out, shadowOf(second).getPendingTransitionEnterAnimationResourceId());

        // The result script runs in the opener's scope, so there $page.url is /index.xml; the
        // closing page sets result code 50.
        run("$page.close(\"$('r').text = 'back ' + $page.url\")");
        assertTrue(second.isFinishing());
        assertEquals(50, shadowOf(second).getResultCode());
        // This passes the child's intent, result code and result intent to the opener's result
        // handling, which runs the script.
        PageRunner.returnResult(second, first);
        assertEquals("back /index.xml", text(firstPage, "r"));
        assertFalse(first.isFinishing());
    }

    @Test
    public void closingAChainClosesEachPageAndRunsTheResultAtTheLast() throws Exception {
        PageRunner.writePage("index.xml", INDEX);
        PageRunner.writePage("b.xml", INDEX);
        PageRunner.writePage("c.xml", INDEX);
        PageActivity a = PageRunner.start();
        ImagPage pageA = ImagPage.getCurrentPage();
        run("$page.open('b.xml')");
        PageActivity b = PageRunner.follow(a);
        run("$page.open('c.xml')");
        PageActivity c = PageRunner.follow(b);

        // Closing with 1 closes c and one page more: c's result makes b finish, and b's result
        // reaches a, which runs the script.
        run("$page.close(1, \"$('r').text = 'closed two'\")");
        assertTrue(c.isFinishing());
        PageRunner.returnResult(c, b);
        assertTrue(b.isFinishing());
        PageRunner.returnResult(b, a);
        assertFalse(a.isFinishing());
        assertEquals("closed two", text(pageA, "r"));

        // A number alone closes with that many more pages and no result.
        run("$page.open('b.xml')");
        PageActivity b2 = PageRunner.follow(a);
        // A count of 0.9 is written as 0 in the closePageSize extra, so only b2 closes and a stays
        // open.
        run("$page.close(0.9)");
        assertEquals(0, shadowOf(b2).getResultIntent().getIntExtra("closePageSize", -1));
        PageRunner.returnResult(b2, a);
        assertFalse(a.isFinishing());
    }

    @Test
    public void selfReopensInPlaceBrowserLeavesTheAppAndRefreshReloads() throws Exception {
        PageRunner.writePage("index.xml", INDEX);
        PageRunner.writePage("b.xml", INDEX);
        PageActivity first = PageRunner.start();
        // The _browser target starts an ACTION_VIEW intent for the URL and keeps the current page
        // open.
        run("$page.open('http://127.0.0.1:1/doc.html', '_browser')");
        Intent view = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:1/doc.html", view.getDataString());
        assertFalse(first.isFinishing());

        // The _self target opens b.xml and finishes the page that opened it.
        run("$page.open('b.xml', '_self')");
        PageActivity second = PageRunner.follow(first);
        assertTrue(first.isFinishing());

        // refresh starts a fresh activity for the same url and finishes the current one.
        run("$page.refresh()");
        PageActivity again = PageRunner.follow(second);
        assertTrue(second.isFinishing());
        assertEquals("/b.xml", again.getIntent().getStringExtra("url"));
        assertEquals(R.anim.push_up_out, shadowOf(again).getPendingTransitionEnterAnimationResourceId());

        run("$page.source()");
        // The source dialog's content view holds a group whose first child shows the page's
        // markup, which is INDEX because b.xml was written from it.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals(INDEX, ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void opensRemotePagesAndResolvesTheirLinksAgainstThem() throws Exception {
        // The server answers in the order of the queue: first the remote page, then INDEX for the
        // link that follows.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("<imag><page><content><label id=\"p\">?</label></content></page>"
                + "<script>$('p').text = $param.q</script></imag>"));
        server.enqueue(new MockResponse().setBody(INDEX));
        server.start();
        try {
            PageActivity first = PageRunner.start(INDEX);
            // The full server URL keeps its query, which gives $param.q the value "remote".
            run("$page.open('" + server.url("/app/r.xml?q=remote") + "')");
            PageActivity remote = PageRunner.follow(first);
            assertEquals("remote", PageRunner.text("p"));
            assertEquals("/app/r.xml?q=remote", server.takeRequest().getPath());

            run("$page.open('../next.xml?n=1')");
            PageRunner.follow(remote);
            assertEquals("/next.xml?n=1", server.takeRequest().getPath());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void aPageMissingFromThePageFolderComesFromTheAssets() throws Exception {
        PageActivity first = PageRunner.start(INDEX);
        // The file must be deleted for the check to be valid; after that, opening index.xml falls
        // back to the app's bundled asset page, with its "welcome" label.
        assertTrue(new File(PageRunner.pageDir(), "index.xml").delete());
        run("$page.open('index.xml?from=folder')");
        PageRunner.follow(first);
        assertEquals("Welcome", PageRunner.text("welcome"));
        // The query parameters still reach the page that comes from the assets.
        assertEquals("folder", run("$param.from"));
    }

    @Test
    public void theLifeCycleFiresThePageHandlers() throws Exception {
        PageRunner.writePage("index.xml", "<imag><page orientation=\"sensor\" onload=\"log.push('load')\""
                + " onactive=\"log.push('active')\" oninactive=\"log.push('inactive:' + this.url)\""
                + " onhomepressed=\"log.push('home')\" onshake=\"log.push('shake')\" onunload=\"log.push('unload')\">"
                + "<content/></page><script>var log = [];"
                + " $page.onrotate = function (o) { log.push('rotate:' + o) };"
                + " $page.onback = function () { log.push('back') }</script></imag>");
        // An accelerometer is registered on the shadow SensorManager so that the page has a sensor
        // to listen to for shakes.
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<PageActivity> controller = PageRunner.startController();
        PageActivity activity = controller.get();
        ImagPage page = ImagPage.getCurrentPage();

        // Leaving the page fires onhomepressed before the pause; the pause fires oninactive with
        // the page's url and removes the sensor listeners.
        controller.userLeaving().pause();
        SensorManager sensors = (SensorManager) activity.getSystemService(android.content.Context.SENSOR_SERVICE);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        // Resuming fires onactive again and listens to the sensor again.
        controller.resume();
        // One reading with 30 on the x axis is enough to fire onshake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{30f, 0f, 9.8f}).build());
        Configuration land = new Configuration(activity.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Changing the configuration to landscape calls onrotate with "landscape".
        controller.configurationChange(land);
        // While onback is set, back runs it and the activity does not finish.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("load,active,home,inactive:/index.xml,active,shake,rotate:landscape,back", run("log.join()"));

        // With onback cleared, back finishes the activity.
        run("$page.onback = null");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.destroy();
        // The page is no longer current after destroy, so the script runs through the ImagPage
        // that was kept; "unload" is the last entry of the log.
        assertEquals("unload", EventDispatcher.runScript(page.getImag(), "log.pop()"));
    }
}
