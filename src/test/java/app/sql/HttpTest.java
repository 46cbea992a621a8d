/*
 * Runs the page script's $http object against a MockWebServer that the JUnit rule provides to each
 * test. openServedPage loads a page from that server, so relative paths in the script resolve
 * under /app/. The script's requests then take the responses queued behind the page, in order.
 * Results come back through globals that waitForGlobal polls for, and the test inspects what
 * reached the server with takeRequest. The tests wait on a global after each request rather than
 * reading it straight after the call.
 */
package app.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;

import com.telnevel.main.android.PageRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    /**
     * The rule gives each test its own server, and it answers requests with the queued responses
     * in the order they were enqueued.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();

    /** Opens a page the server serves, so that relative URLs resolve against it, and runs script there. */
    private void openServedPage(String script, MockResponse... then) throws Exception {
        // The page is the first queued response, and the responses in then go behind it, so the
        // script's requests receive them in the order given.
        server.enqueue(new MockResponse().setBody("<imag><page></page><script>" + script + "</script></imag>"));
        for (MockResponse response : then) {
            server.enqueue(response);
        }
        // A bootstrap page opens the served page by its absolute URL, which makes /app/p.xml the
        // base for the script's relative paths; for example, 'data' requests /app/data.
        PageRunner.follow(PageRunner.start("<imag><page></page><script>$page.open('" + server.url("/app/p.xml") + "')</script></imag>"));
        // Removes the page request from the server's record, so the test's own takeRequest calls
        // begin with the script's first request.
        server.takeRequest();
    }

    private static String waitForGlobal(String name) {
        // typeof yields 'undefined' until the callback assigns the global, so the wait ends only
        // once a string value has been stored.
        PageRunner.waitFor(() -> ServicesTest.eval("typeof " + name).equals("string"));
        return ServicesTest.eval(name);
    }

    @Test
    public void getAndPostReachTheServer() throws Exception {
        // The post starts inside the get callback, so the server sees the GET before the POST, and
        // the queued 'hello' and 404 responses go to them in that order.
        openServedPage("$http.header('X-Key:v').get('data?x=1', 'y=2', function (t) { got = t;"
                + " $http.charset('GBK').post('save', 'body', function () {}, function (c, t) { failed = c + ' ' + t; }); });",
                new MockResponse().setBody("hello"), new MockResponse().setResponseCode(404).setBody("gone"));
        // The error callback receives the status code and the body, which gives '404 gone';
        // because failed is set last, got is already set when the wait ends.
        assertEquals("404 gone", waitForGlobal("failed"));
        assertEquals("hello", ServicesTest.eval("got"));
        RecordedRequest get = server.takeRequest();
        // The string passed as data is appended to the query the path already had, joined with &.
        assertEquals("/app/data?x=1&y=2", get.getPath());
        assertEquals("v", get.getHeader("X-Key"));
        RecordedRequest post = server.takeRequest();
        assertEquals("/app/save", post.getPath());
        assertEquals("body", post.getBody().readUtf8());
        // The charset set with charset('GBK') appears in the Content-Type of the post body.
        assertEquals("text/plain;charset=GBK", post.getHeader("Content-Type"));
    }

    @Test
    public void argumentFormsAndCookies() throws Exception {
        // Of these calls, only the object-form get and the post inside its callback reach the
        // server; the request count of three (the page plus these two) shows the earlier argument
        // forms send nothing.
        openServedPage("$http.get('q', 5); $http.post('q'); $http.post('q', 'b', 'c'); $http.get();"
                + "$http.get('q', {n: 3, s: 'x'}, function (t) { $http.deleteCookie('a');"
                + "  $http.post('f', {k: 'v'}, function (u) { out = t + u; }); });",
                new MockResponse().setBody("a").addHeader("Set-Cookie", "a=1").addHeader("Set-Cookie", "b=2"),
                new MockResponse().setBody("b"));
        assertEquals("ab", waitForGlobal("out"));
        // An object passed as data becomes the query, written as name=value pairs joined with &.
        assertEquals("/app/q?n=3&s=x", server.takeRequest().getPath());
        RecordedRequest post = server.takeRequest();
        assertEquals("k=v", post.getBody().readUtf8());
        // Cookies set by the first response are sent on later requests, and after
        // deleteCookie('a') only b=2 remains.
        assertEquals("b=2", post.getHeader("Cookie"));
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void timeoutAndCancel() throws Exception {
        // The sockets are kept open until the finally block, because closing them would empty the
        // listener's queue again.
        List<Socket> queued = new ArrayList<>();
        // The listener uses backlog 1 and never calls accept, so a few connects are enough to fill
        // its queue.
        try (ServerSocket full = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // fill the accept queue, so that a further connect gets no answer
            for (int i = 0; i < 10; i++) {
                Socket s = new Socket();
                queued.add(s);
                try {
                    s.connect(full.getLocalSocketAddress(), 300);
                } catch (SocketTimeoutException e) {
                    // A connect that times out shows the queue is full, so no more sockets are
                    // needed.
                    break;
                }
            }
            // The request targets the full listener by absolute URL, so timeout(300) expires
            // before any answer arrives, and the error callback receives the text 'timeout'.
            openServedPage("$http.timeout(300).get('http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                    + full.getLocalPort() + "/', function () {}, function (m) { timedOut = m; });",
                    new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
            assertEquals("timeout", waitForGlobal("timedOut"));
        } finally {
            for (Socket s : queued) {
                s.close();
            }
        }
        // The server has nothing queued for 'slow', so with a ten-second timeout this request
        // stays open while the rest of the test runs.
        ServicesTest.eval("$http.timeout(10000).progress('Wait|loading').get('slow', function () {}, function (m) { canceled = m; })");
        // Waits until the slow request reaches the server, so that its progress dialog exists
        // before it is fetched.
        server.takeRequest();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // a request that ends closes the dialog and leaves the others running
        server.enqueue(new MockResponse().setBody("quick"));
        ServicesTest.eval("$http.get('fast', function (t) { fast = t; })");
        assertEquals("quick", waitForGlobal("fast"));
        // Allows half a second for the end of the fast request to cancel the slow one by mistake
        // before checking that it is still open.
        long settled = System.currentTimeMillis() + 500;
        PageRunner.waitFor(() -> System.currentTimeMillis() > settled);
        assertNull(ServicesTest.eval("typeof canceled == 'string' ? canceled : null"));
        dialog.cancel();
        // Cancelling the dialog ends the slow request through its error callback, with a message
        // other than 'timeout'.
        assertNotEquals("timeout", waitForGlobal("canceled"));
    }
}
