// Stand-in for OkGo 2.x (com.lzy.net:okgo, not on Maven Central): the request API the app uses,
// as a small working layer over okhttp 3.14.9. One shared OkHttpClient whose cookie jar reads and
// writes the current CookieStore; requests carry their tag so cancelTag can find them.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cookie.store.CookieStore;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkGo {
    private static final long DEFAULT_TIMEOUT = 60000;

    private static volatile OkGo instance;
    private static Application context;

    private final OkHttpClient.Builder builder;
    private OkHttpClient client;
    private volatile CookieStore cookieStore;
    private int retryCount;
    private volatile Logger logger;
    private volatile Level logLevel;
    private Handler delivery;

    private OkGo() {
        builder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        getCookieStore().saveCookie(url, cookies);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        return getCookieStore().loadCookie(url);
                    }
                })
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return log(chain);
                    }
                });
        client = builder.build();
    }

    /**
     * Gives the store and file callbacks an application context. Call it before the first request.
     */
    public static void init(Application app) {
        context = app;
    }

    public static Application getContext() {
        return context;
    }

    public static OkGo getInstance() {
        if (instance == null) {
            synchronized (OkGo.class) {
                if (instance == null) {
                    instance = new OkGo();
                }
            }
        }
        return instance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /**
     * Logs each request line and response status to the java.util.logging logger named tag.
     */
    public OkGo debug(String tag, Level level, boolean isLogException) {
        logger = Logger.getLogger(tag);
        logLevel = level;
        return this;
    }

    public synchronized OkGo setConnectTimeout(long millis) {
        builder.connectTimeout(millis, TimeUnit.MILLISECONDS);
        client = builder.build();
        return this;
    }

    public synchronized OkGo setWriteTimeOut(long millis) {
        builder.writeTimeout(millis, TimeUnit.MILLISECONDS);
        client = builder.build();
        return this;
    }

    public synchronized OkGo setReadTimeOut(long millis) {
        builder.readTimeout(millis, TimeUnit.MILLISECONDS);
        client = builder.build();
        return this;
    }

    /**
     * How many times a request that failed with an I/O error is sent again.
     */
    public OkGo setRetryCount(int count) {
        retryCount = Math.max(0, count);
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public OkGo setCookieStore(CookieStore store) {
        cookieStore = store;
        return this;
    }

    /**
     * The store set last; a PersistentCookieStore until one is set.
     */
    public CookieStore getCookieStore() {
        if (cookieStore == null) {
            synchronized (this) {
                if (cookieStore == null) {
                    cookieStore = new PersistentCookieStore();
                }
            }
        }
        return cookieStore;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        return client;
    }

    /**
     * Cancels every queued or running request whose tag equals tag.
     */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        OkHttpClient current = getOkHttpClient();
        for (Call call : current.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : current.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Posts to the main thread, where callbacks are delivered.
     */
    public synchronized Handler getDelivery() {
        if (delivery == null) {
            delivery = new Handler(Looper.getMainLooper());
        }
        return delivery;
    }

    private Response log(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Logger current = logger;
        if (current == null) {
            return chain.proceed(request);
        }
        current.log(logLevel, "--> " + request.method() + " " + request.url());
        try {
            Response response = chain.proceed(request);
            current.log(logLevel, "<-- " + response.code() + " " + request.url());
            return response;
        } catch (IOException e) {
            current.log(logLevel, "<-- failed " + request.url() + ": " + e);
            throw e;
        }
    }
}
