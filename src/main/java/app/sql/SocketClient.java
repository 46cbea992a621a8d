/*
 * Opens a plain or TLS socket on its own thread as soon as jsConstructor runs, and only ever
 * writes to it. readyState and socket change only under this object's lock, and the latch opens
 * once the connect attempt ends either way, so a send waits at most CONNECT_TIMEOUT for it.
 */
package app.sql;

import android.util.Log;

import app.ui.util.ViewUtils;

import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.PageComponent;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okio.ByteString;

/**
 * A TCP client (TLS when secure) that connects on a worker thread. Sends wait for the connection;
 * they are dropped once it failed or was closed. readyState: 0 connecting, 1 open, 3 closed.
 */
public abstract class SocketClient extends PageComponent {
    private static final String TAG = "SocketClient";
    /**
     * Milliseconds; bounds both the connect attempt and a sender's wait for it.
     */
    private static final int CONNECT_TIMEOUT = 10000;

    private final CountDownLatch connected = new CountDownLatch(1);
    private Socket socket;
    private int readyState;

    public void jsConstructor(ImagPage page, final String host, final String port, final boolean secure) {
        super.jsConstructor();
        new Thread(new Runnable() {
            @Override
            public void run() {
                connect(host, ViewUtils.parseIntOrZero(port), secure);
            }
        }).start();
    }

    private void connect(String host, int port, boolean secure) {
        try {
            Socket s = secure ? SSLSocketFactory.getDefault().createSocket() : new Socket();
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            // The socket is published only while still connecting; if close ran meanwhile,
            // readyState is 3 and s stays set so the late socket is closed below.
            synchronized (this) {
                if (readyState == 0) {
                    socket = s;
                    readyState = 1;
                    s = null;
                }
            }
            if (s != null) {
                // closed while connecting
                s.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot connect to " + host + ":" + port, e);
            close();
        } finally {
            // Counted down on success and failure alike, so no sender waits the full timeout after
            // the attempt has ended.
            connected.countDown();
        }
    }

    /**
     * Callable before the connect ends; socket is then null and connect closes the late socket
     * itself.
     */
    public synchronized void close() {
        readyState = 3;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.w(TAG, "close", e);
            }
        }
    }

    public void sendText(String text) {
        sendWithCharset(text, "UTF-8");
    }

    public void sendWithCharset(String text, String charset) {
        try {
            write(text.getBytes(charset));
        } catch (UnsupportedEncodingException e) {
            Log.w(TAG, "unknown charset " + charset);
        }
    }

    /** Sends the bytes written as hex digits, e.g. "48 69"; text that is not hex is dropped. */
    public void sendHex(String hex) {
        try {
            // Whitespace is removed first: "48 69" becomes "4869", two bytes; an odd length or a
            // non-hex digit makes decodeHex throw IllegalArgumentException.
            write(ByteString.decodeHex(hex.replaceAll("\\s", "")).toByteArray());
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "not hex: " + hex);
        }
    }

    public synchronized int getReadyState() {
        return readyState;
    }

    private void write(byte[] data) {
        try {
            // A timed-out wait falls through with readyState still 0, so the data is dropped below
            // with a log; an interrupted wait drops it silently.
            connected.await(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return;
        }
        Socket s;
        synchronized (this) {
            // Read under the lock but written outside it, so close is not blocked by a slow write.
            s = readyState == 1 ? socket : null;
        }
        if (s == null) {
            Log.w(TAG, "not open, dropped " + data.length + " bytes");
            return;
        }
        try {
            // Locking on the socket keeps writes from different threads from interleaving their
            // bytes.
            synchronized (s) {
                OutputStream out = s.getOutputStream();
                out.write(data);
                out.flush();
            }
        } catch (IOException e) {
            Log.w(TAG, "send failed", e);
            // After a failed write the client is closed and later sends are dropped.
            close();
        }
    }
}
