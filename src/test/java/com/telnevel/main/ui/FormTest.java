/*
 * Submits forms to a MockWebServer and checks what reaches it. Each server test writes a page
 * whose form action points at the server, fills fields from script, and calls submit with success
 * and failure callbacks. It then waits for a callback to define a global before taking the
 * recorded request. The server is shut down after every test. The last test uses no server and
 * follows a submit button to the next page.
 */
package com.telnevel.main.ui;

import static com.telnevel.main.android.PageRunner.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import com.telnevel.main.android.PageActivity;
import com.telnevel.main.android.PageRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FormTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own server; stop
     * shuts it down afterwards.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private static void waitForGlobal(String name) {
        // Callbacks run later, so this polls until the global exists. The check compares by
        // identity with Boolean.TRUE, so it only passes when run returns that object.
        PageRunner.waitFor(() -> run("typeof " + name + " != 'undefined'") == Boolean.TRUE);
    }

    @Test
    public void scriptFillsFieldsAndSubmitPostsThemOverTheHttpStack() throws Exception {
        // The first response sets the cookie sid=42 that the second request must carry; the second
        // returns 500 to drive the failure callback.
        server.enqueue(new MockResponse().setBody("saved").addHeader("Set-Cookie", "sid=42; Path=/"));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("boom"));
        PageRunner.writePage("index.xml", "<imag><page><content><form id=\"f\" action=\"" + server.url("/save")
                + "\" onsubmit=\"this.submits = (this.submits || 0) + 1\">"
                + "<input id=\"t\" name=\"user\"/><input type=\"hidden\" name=\"token\" value=\"xyz\"/>"
                + "<input type=\"password\" id=\"p\" name=\"pw\"/><textarea id=\"ta\" name=\"note\"/>"
                + "<select id=\"sel\" name=\"color\"><option value=\"r\">Red</option><option value=\"g\">Green</option></select>"
                + "<checkbox id=\"cb\" name=\"agree\" value=\"yes\">Agree</checkbox><checkbox type=\"switch\" name=\"off\"/>"
                + "<radios id=\"rs\" name=\"speed\"><item value=\"1\">Slow</item><item value=\"2\">Fast</item></radios>"
                + "<slider id=\"sl\" name=\"vol\" maxValue=\"10\"/><input type=\"file\" name=\"up\"/>"
                + "<radio id=\"r1\" name=\"size\" value=\"s\" checked=\"true\">S</radio><radio id=\"r2\" name=\"size\" value=\"l\">L</radio>"
                + "</form></content></page></imag>");
        PageRunner.start();
        // The progress dialog opened from the form is expected to close once the submit completes.
        run("$('f').progress('Saving|Please wait')");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // '&', '=' and a newline test URL encoding: a&b=c becomes a%26b%3Dc and the newline
        // becomes %0A.
        run("$('t').value = 'ann'; $('p').value = 'a&b=c'; $('ta').value = 'line1\\nline2'; $('sel').value = 'g';"
                + "$('cb').checked = true; $('rs').value = '2'; $('sl').value = 7; $('r2').checked = true;"
                + "$('f').submit(function(text) { answer = text }, function(code, text) { failed = code + ':' + text })");
        waitForGlobal("answer");
        RecordedRequest posted = server.takeRequest();
        // Pairs follow markup order. The unchecked switch, the file input with no file and radio
        // r1 are left out, so size sends r2's value l.
        String body = "user=ann&token=xyz&pw=a%26b%3Dc&note=line1%0Aline2&color=g&agree=yes&speed=2&vol=7&size=l";
        assertEquals("POST", posted.getMethod());
        assertEquals(body, posted.getBody().readUtf8());
        assertEquals(body, run("$('f').serialize()"));
        assertEquals("saved", run("answer"));
        assertFalse(progress.isShowing());
        assertEquals(9, ((Number) run("$('f').values().length")).intValue());
        // elements counts all 12 fields, including the switch, the file input and both radios,
        // while values holds only the 9 pairs that are sent.
        assertEquals(12, ((Number) run("$('f').elements.length")).intValue());

        // Setting action from script redirects the next submit to /again.
        run("$('f').action = '" + server.url("/again") + "';"
                + "$('f').submit(function(text) {}, function(code, text) { failed = code + ':' + text })");
        waitForGlobal("failed");
        RecordedRequest again = server.takeRequest();
        assertEquals("/again", again.getPath());
        // The cookie from the first response is sent back on the second request.
        assertEquals("sid=42", again.getHeader("Cookie"));
        assertEquals("500:boom", run("failed"));
        // onsubmit ran for both submits, so the counter is 2; the number is read as a double.
        assertEquals(2.0, ((Number) run("$('f').submits")).doubleValue(), 0);
    }

    @Test
    public void multipartFormSendsTheChosenFile() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        // The file is placed in the page directory, and its absolute path is what the file input
        // receives.
        File file = new File(PageRunner.pageDir(), "photo.txt");
        FileUtils.writeStringToFile(file, "pixels", StandardCharsets.UTF_8);
        PageRunner.writePage("index.xml", "<imag><page><content><form id=\"f\" multipart=\"true\" action=\""
                + server.url("/up") + "\"><input type=\"file\" id=\"file\" name=\"photo\"/>"
                + "<input name=\"title\" value=\"Cat\"/></form></content></page></imag>");
        PageRunner.start();
        run("$('file').value = '" + file.getAbsolutePath() + "'; $('f').submit(function(t) { answer = t }, function() {})");
        waitForGlobal("answer");
        RecordedRequest posted = server.takeRequest();
        String body = posted.getBody().readUtf8();
        // multipart="true" switches the body to multipart/form-data. The file part names the file
        // as filename and carries its contents.
        assertTrue(posted.getHeader("Content-Type"), posted.getHeader("Content-Type").startsWith("multipart/form-data"));
        assertTrue(body, body.contains("name=\"photo\"; filename=\"photo.txt\"") && body.contains("pixels"));
        assertTrue(body, body.contains("name=\"title\"") && body.contains("Cat"));
    }

    @Test
    public void submitButtonValidatesThenOpensTheActionWithTheValues() throws Exception {
        PageRunner.writePage("index.xml", "<imag><page><content><form id=\"f\" action=\"next.xml\">"
                + "<input id=\"q\" name=\"q\"/><input type=\"submit\" id=\"go\" value=\"Go\" onclick=\"return allow\"/>"
                + "<validation inputName=\"q\"><presence errorMessage=\"Fill it\"/></validation>"
                + "</form></content></page></imag>");
        PageRunner.writePage("next.xml", "<imag><page><content><label id=\"l\">next</label></content></page></imag>");
        PageActivity first = PageRunner.start();
        // The submit input is a SubmitInput, and its value attribute is the button label.
        SubmitInput go = (SubmitInput) PageRunner.widget("go");
        assertEquals("Go", run("$('go').value"));
        // onclick returns allow, and false blocks the submit even though q holds a valid value.
        run("allow = false; $('q').value = 'cats'");
        go.getView().performClick();
        // The click is allowed but q is empty, so the presence rule stops the submit and shows its
        // message as a toast.
        run("allow = true; $('q').value = ''");
        go.getView().performClick();
        assertEquals("Fill it", ShadowToast.getTextOfLatestToast());
        run("$('q').value = 'dogs'");
        // With a value and allow true, the action opens next.xml with the fields appended as the
        // query q=dogs on the paramUrl extra.
        go.getView().performClick();
        PageActivity next = PageRunner.follow(first);
        String url = next.getIntent().getStringExtra("paramUrl");
        assertTrue(url, url.endsWith("next.xml?q=dogs"));
    }
}
