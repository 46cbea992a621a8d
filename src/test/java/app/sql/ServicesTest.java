/*
 * Tests the page script's Database, LocalStorage, SessionStorage, Socket and Sound objects under
 * Robolectric. Each test starts a page whose script builds up state, then reads that state back
 * through eval. eval and startPage are package-visible, and HttpTest calls them too. For the
 * socket tests, a loopback ServerSocket plays the peer, and read collects exactly the bytes that
 * are expected.
 */
package app.sql;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.MediaPlayer;

import com.telnevel.main.android.PageActivity;
import com.telnevel.main.android.PageRunner;
import com.telnevel.main.ui.ImagPage;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /** Runs script in the current page and gives its value as text. */
    static String eval(String script) {
        // PageRunner.run returns a script value, and a null result stays null instead of becoming
        // the text 'null'.
        Object value = PageRunner.run(script);
        return value == null ? null : Context.toString(value);
    }

    static PageActivity startPage(String script) throws Exception {
        // Wraps script in a minimal page document, with the script beside an empty page element.
        return PageRunner.start("<imag><page></page><script>" + script + "</script></imag>");
    }

    @Test
    public void databaseCommitsAndReadsRows() throws Exception {
        // The second transaction opens in the first one's success callback, so its SELECT sees the
        // rows already committed.
        startPage("var db = new Database({name: 'notes', version: 2});"
                + "db.transaction(function (tx) {"
                + "  tx.executeSql('CREATE TABLE t (id INTEGER, name TEXT)');"
                + "  tx.executeSql('INSERT INTO t VALUES (?, ?)', [1, \"a'b\"]);"
                + "  tx.executeSql('INSERT INTO t VALUES (?, ?)', [2, null]);"
                + "}, function (e) { out = e.message; }, function () {"
                + "  db.transaction(function (tx) {"
                + "    tx.executeSql('SELECT * FROM t WHERE id >= ? ORDER BY id', [1], function (tx, rs) {"
                + "      out = [rs.rows.length, rs.rows.item(0).id, rs.rows.item(0).name, rs.rows.item(1).name,"
                + "          rs.rows.item(2), db.name, db.version].join();"
                + "    });"
                + "  });"
                + "});");
        // Expected values: two rows, id 1, the quoted name a'b unchanged, the null name joined as
        // empty, item(2) past the end joined as empty, and then the name and version passed to the
        // constructor.
        assertEquals("2,1,a'b,,,notes,2", eval("out"));
    }

    @Test
    public void failedTransactionsRollBack() throws Exception {
        // ids() fills r inside a transaction callback and returns r joined with spaces, so it
        // depends on that callback having run before the return.
        startPage("var db = new Database({name: 'rb'}); var log = [];"
                + "function ids() { var r; db.transaction(function (tx) { tx.executeSql('SELECT id FROM t', [], function (tx, rs) {"
                + "  r = []; for (var i = 0; i != rs.rows.length; i++) r.push(rs.rows.item(i).id); }); }); return r.join(' '); }"
                + "db.transaction(function (tx) { tx.executeSql('CREATE TABLE t (id INTEGER)'); });"
                // a failing statement without an error callback: the later one is not run, all roll back
                + "db.transaction(function (tx) { tx.executeSql('INSERT INTO t VALUES (?)', [1]);"
                + "  tx.executeSql('INSERT INTO nowhere VALUES (1)'); tx.executeSql('INSERT INTO t VALUES (?)', [2]);"
                + "}, function (e) { log.push('error ' + (e.message.indexOf('nowhere') >= 0)); }, function () { log.push('ok'); });"
                // an error callback that returns false lets the transaction go on
                + "db.transaction(function (tx) { tx.executeSql('BAD', [], function () {}, function (tx, e) { log.push('stmt'); return false; });"
                + "  tx.executeSql('INSERT INTO t VALUES (?)', [3]); }, function () { log.push('error'); }, function () { log.push('ok'); });"
                // a callback that throws rolls back
                + "db.transaction(function (tx) { tx.executeSql('INSERT INTO t VALUES (?)', [4]); throw 'boom'; },"
                + "  function (e) { log.push(e.message); });");
        // The log follows the three cases in order. The missing table triggers the transaction
        // error. The BAD statement's callback returns false, so the insert of 3 still commits. The
        // thrown 'boom' reaches the error callback as its message.
        assertEquals("error true,stmt,ok,boom", eval("log.join()"));
        // Only 3 remains in the table, so the inserts of 1, 2 and 4 were all rolled back.
        assertEquals("3", eval("ids()"));
    }

    @Test
    public void storageIsKeptAcrossPages() throws Exception {
        // The opened page reads storage written by the page that opens it, and getItemObject
        // returns the stored object, so n[1] is 2.
        PageRunner.writePage("next.xml", "<imag><page></page><script>var ls = new LocalStorage(), ss = new SessionStorage();"
                + "out = [ls.getItemObject('user').n[1], ls.getItem('k'), ls.length, ss.getItem('s'), ss.length].join();</script></imag>");
        // Both stores are cleared first so that items from earlier tests don't change the lengths
        // checked later.
        PageRunner.follow(startPage("new SessionStorage().clear(); var ls = new LocalStorage(); ls.clear();"
                + "ls.setItem('user', {name: 'bo', n: [1, 2]}); ls.setItem('k', 'v'); new SessionStorage().setItem('s', 'x');"
                + "$page.open('next.xml');"));
        // Local storage has length 2 (user and k), and session storage has length 1 (s).
        assertEquals("2,v,2,x,1", eval("out"));
        // A fresh page start still sees the local item k.
        startPage("");
        assertEquals("v", eval("new LocalStorage().getItem('k')"));
    }

    @Test
    public void storageKeysAndRemoval() throws Exception {
        startPage("var ls = new LocalStorage(), ss = new SessionStorage(); ls.clear(); ss.clear();"
                + "[ls, ss].forEach(function (s) { s.setItem('a', 1); s.setItem('b', 'x'); });");
        // A key index out of range, here 2 or -1, joins as empty, and getItemObject for a missing
        // key gives null; key(0) is 'a', the first item set in session storage.
        assertEquals("a,,,,null", eval("[ss.key(0), ss.key(2), ss.key(-1), ss.getItemObject('none')].join() + ',' + ss.getItemObject('none')"));
        // For local storage, key(2) gives null, and the test accepts either name at key(0) because
        // no order is assumed.
        assertEquals("null,true", eval("ls.key(2) + ',' + (ls.key(0) == 'a' || ls.key(0) == 'b')"));
        // After 'a' is removed each store holds one item, clear brings the length to 0, and
        // getItem for a cleared key joins as empty.
        assertEquals("1,1,,x,0,", eval("ls.removeItem('a'); ss.removeItem('a');"
                + "[ls.length, ss.length, ss.getItem('a'), ss.getItem('b'), (ls.clear(), ls.length), ls.getItem('b')].join()"));
    }

    @Test
    public void socketSendsToTheServer() throws Exception {
        // Port 0 lets the system pick a free port, and the backlog of 5 lets the script's
        // connection wait until accept.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // send encodes text as UTF-8 by default, so é becomes the two bytes c3 a9.
            startPage("sock = new Socket($page, '" + server.getInetAddress().getHostAddress() + "', " + server.getLocalPort() + "); sock.send('h\u00e9');");
            try (Socket peer = server.accept()) {
                InputStream in = peer.getInputStream();
                assertArrayEquals(new byte[]{'h', (byte) 0xc3, (byte) 0xa9}, read(in, 3));
                // readyState is 1 while the socket is connected and 3 after close.
                assertEquals("1", eval("sock.readyState"));
                // sendHex reads hex pairs separated by spaces, in either letter case, giving 0a
                // then ff.
                eval("sock.sendHex('0a FF')");
                assertArrayEquals(new byte[]{0x0a, (byte) 0xff}, read(in, 2));
                // A charset given as the second argument replaces UTF-8, so é in ISO-8859-1 is the
                // single byte e9.
                eval("sock.send('\u00e9', 'ISO-8859-1')");
                assertArrayEquals(new byte[]{(byte) 0xe9}, read(in, 1));
                assertEquals("3", eval("sock.close(); sock.readyState"));
                // Once the script closes the socket, the peer reads end of stream.
                assertEquals(-1, in.read());
            }
        }
    }

    @Test
    public void socketThatCannotConnectIsClosed() throws Exception {
        // A listener is opened only to get a free loopback port and is then closed, so connecting
        // to that port finds no one listening.
        int port;
        try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = gone.getLocalPort();
        }
        startPage("sock = new Socket($page, '" + InetAddress.getLoopbackAddress().getHostAddress() + "', " + port + "); sock.send('x');");
        // The state changes to 3 some time after the start returns, so the test polls for it.
        PageRunner.waitFor(() -> "3".equals(eval("sock.readyState")));
    }

    @Test
    public void soundPlaysUntilStopped() throws Exception {
        String src = PageRunner.pageDir() + "/a.mp3";
        // Registering media info for this path (a 5000 ms duration and a 10 ms preparation delay)
        // lets the shadow player prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(src), new ShadowMediaPlayer.MediaInfo(5000, 10));
        // early is stopped right after it is created, before it has started playing.
        startPage("snd = new Sound('" + src + "'); early = new Sound('" + src + "'); early.stop();");
        PageRunner.waitFor(() -> "true".equals(eval("snd.isPlaying()")));
        assertEquals("false,false", eval("snd.stop(); [snd.isPlaying(), early.isPlaying()].join()"));
        // The page keeps a media player for each sound, even after they are stopped.
        assertEquals(2, ImagPage.getCurrentPage().getMediaPlayers().size());
    }

    private static byte[] read(InputStream in, int n) throws Exception {
        byte[] data = new byte[n];
        // read may return fewer bytes than asked for, so the loop keeps reading until n bytes have
        // arrived.
        for (int done = 0; done < n; ) {
            done += in.read(data, done, n - done);
        }
        return data;
    }
}
