// Stand-in for OkGo 2.x (com.lzy.net:okgo, not on Maven Central): what GET and POST requests
// share (tag, connect timeout, headers, parameters, blocking and file-saving execution).
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpHeaders;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest<R>> {
    protected final String url;
    protected Object tag;
    protected long connectTimeout = -1;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    /** The object cancelTag matches. */
    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /** Connect timeout in milliseconds for this request; zero or less keeps the client's. */
    public R connTimeOut(long millis) {
        connectTimeout = millis;
        return self();
    }

    public R headers(HttpHeaders httpHeaders) {
        headers.putAll(httpHeaders);
        return self();
    }

    /**
     * Adds the map's entries as parameters. Null values are skipped; whole numbers are written
     * without a fraction ("3", not "3.0").
     */
    public R params(Map map) {
        if (map != null) {
            for (Object entryObject : map.entrySet()) {
                Map.Entry entry = (Map.Entry) entryObject;
                if (entry.getKey() != null && entry.getValue() != null) {
                    params.put(String.valueOf(entry.getKey()), toText(entry.getValue()));
                }
            }
        }
        return self();
    }

    /** Sends the request and waits for the response, retrying I/O failures as OkGo is set up to. */
    public Response execute() throws IOException {
        IOException failure = null;
        int attempts = OkGo.getInstance().getRetryCount() + 1;
        for (int i = 0; i < attempts; i++) {
            Call call = newCall();
            try {
                return call.execute();
            } catch (IOException e) {
                failure = e;
                if (call.isCanceled()) {
                    break;
                }
            }
        }
        throw failure;
    }

    /** Sends the request in the background; the callback saves the body to a file. */
    public void execute(FileCallback callback) {
        Call call;
        try {
            call = newCall();
        } catch (IOException e) {
            callback.onFailure(null, e);
            return;
        }
        call.enqueue(callback);
    }

    protected abstract Request buildRequest(HttpUrl httpUrl) throws IOException;

    protected Request.Builder newRequestBuilder(HttpUrl httpUrl) {
        Request.Builder builder = new Request.Builder().url(httpUrl).tag(tag);
        for (Map.Entry<String, String> header : headers.getHeaders().entrySet()) {
            if (header.getKey() != null && header.getValue() != null) {
                builder.header(header.getKey().trim(), header.getValue().trim());
            }
        }
        return builder;
    }

    private Call newCall() throws IOException {
        HttpUrl httpUrl = url != null ? HttpUrl.parse(url.trim()) : null;
        if (httpUrl == null) {
            throw new IOException("invalid url: " + url);
        }
        Request request;
        try {
            request = buildRequest(httpUrl);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        if (connectTimeout > 0) {
            client = client.newBuilder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS).build();
        }
        return client.newCall(request);
    }

    private static String toText(Object value) {
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
                return String.valueOf((long) d);
            }
        }
        return String.valueOf(value);
    }
}
