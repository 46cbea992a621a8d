/*
 * Exposes a text socket client to Rhino scripts as "Socket". The constructor turns host and port
 * into strings and accepts only a real Boolean for the secure flag. Each send call starts its own
 * thread, so script calls return immediately and consecutive sends run on separate threads with no
 * ordering between them.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.ImagPage;

import app.sql.SocketClient;

public class JsSocket extends SocketClient {
    @Override
    public String getClassName() {
        return "Socket";
    }

    /**
     * secure is true only for a Boolean true. The string "true" or a number passes false.
     */
    public void jsConstructor(final ImagPage page, final Object hostname, final Object port, final Object secure) {
        super.jsConstructor(page, String.valueOf(hostname), String.valueOf(port), secure instanceof Boolean ? ((Boolean) secure).booleanValue() : false);
    }

    public void jsFunction_close() {
        this.close();
    }

    public void send(final Object data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsSocket.this.sendText(String.valueOf(data));
            }
        }).start();
    }

    /**
     * An undefined charset falls back to send, which itself starts the thread. Otherwise data and
     * charset are stringified inside the new thread.
     */
    public void jsFunction_send(final Object data, final Object charset) {
        if (org.mozilla.javascript.Undefined.isUndefined(charset)) {
            this.send(String.valueOf(data));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsSocket.this.sendWithCharset(String.valueOf(data), String.valueOf(charset));
            }
        }).start();
    }

    public void jsFunction_sendHex(final Object data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsSocket.this.sendHex(String.valueOf(data));
            }
        }).start();
    }

    public int jsGet_readyState() {
        return this.getReadyState();
    }
}
