/*
 * Runs HTTP GET and POST requests for page scripts on background threads and reports the outcome
 * to script callbacks. getAsync and postAsync read the timeout, headers and charset from the given
 * JsHttp. They tag the OkGo request with that same object and, when it completes, dismiss any
 * dialog stored on it before calling success or failure. showProgressDialog ties a script progress
 * dialog to that tag, so cancelling the dialog cancels the pending requests, and stores the dialog
 * for later dismissal. removeCookie edits the shared cookie store.
 */
package app.sql;

import app.ui.util.NetworkUtils;
import app.ui.util.EventDispatcher;
import app.ui.util.LogUtils;
import app.ui.util.ViewUtils;

import android.app.Dialog;
import android.content.Context;

import com.telnevel.main.javascript.JsHttp;
import com.telnevel.main.javascript.JsProgressDialog;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.PageComponent;
import com.telnevel.main.ui.ProgressDialogView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.store.CookieStore;
import com.lzy.okgo.model.HttpHeaders;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Map;
import java.util.StringTokenizer;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public abstract class JsHttpModule extends PageComponent {
    private Dialog dialog;
    /**
     * Passed to connTimeOut for every request and replaced as a whole by setTimeout.
     */
    private int timeout = 10000;
    private String charset = "UTF-8";
    /**
     * Sent with both GET and POST requests and filled by addHeader.
     */
    private HttpHeaders headers = new HttpHeaders();

    protected static void getAsync(final JsHttp http, final ImagPage page, final String url,
                                   final String param, final Map params, final Function success, final Function failure) {
        // The blocking execute() below runs on this new thread, so the caller returns at once and
        // the result arrives only through the callbacks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String requestUrl = url;
                    requestUrl = NetworkUtils.resolveUrl(page.getUrl(), requestUrl);
                    if (StringUtils.isNotBlank(param)) {
                        // Chooses the joiner by whether the URL already has a query:
                        // 'list.php?a=1' with param 'b=2' gives 'list.php?a=1&b=2', while
                        // 'list.php' gives 'list.php?b=2'. A '?' or '&' at index 0 does not count.
                        if (requestUrl.indexOf('&') > 0 || requestUrl.indexOf('?') > 0) {
                            requestUrl += "&";
                        } else {
                            requestUrl += "?";
                        }
                        requestUrl += param.trim();
                    }
                    Response response = OkGo
                            .get(requestUrl)           // 请求方式和请求url
                            .tag(http)                       // 请求的 tag, 主要用于取消对应的请求
                            .connTimeOut(http.getTimeout())
                            .headers(http.getHeaders())   // 可以添加自定义的 headers
                            .params(params)             // 添加请求参数
                            .execute();
                    // The body is read as a string for every status, so a failure callback also
                    // receives the server's response text.
                    String result = response.body().string();
                    LogUtils.log("url", requestUrl);
                    LogUtils.log("result", result);
                    // Any 2xx or 3xx status counts as success, so 302 calls success(result) while
                    // 404 calls failure("404", result).
                    if ((response.code() >= 200) && (response.code() < 400)) {
                        // The dismissal is only posted to the UI thread, so it may still be
                        // pending when the callback runs on this worker thread.
                        dismissDialog(http, page);
                        EventDispatcher.callFunction(http, success, new Object[]{result});
                    } else {
                        dismissDialog(http, page);
                        EventDispatcher.callFunction(http, failure, new Object[]{String.valueOf(response.code()), result});
                    }
                } catch (final IOException e) {
                    e.printStackTrace();
                    dismissDialog(http, page);
                    String msg = e.getMessage();
                    if (e instanceof SocketTimeoutException) {
                        msg = "timeout";
                    }
                    EventDispatcher.callFunction(http, failure, new Object[]{msg});
                }
            }
        }).start();
    }

    public static void showProgressDialog(final JsHttp http, NativeObject modalOption) {
        final ProgressDialogView progressDialog = (ProgressDialogView) EventDispatcher.newObject(http.getPage(), "ProgressDialog", new Object[]{modalOption}, JsProgressDialog.class);
        progressDialog.setOnCancelListener(new ProgressDialogView.OnCancelListener() {
            @Override
            public void onCancel() {
                // Cancels every OkGo request tagged with this JsHttp, which is the tag that
                // getAsync and postAsync set.
                OkGo.getInstance().cancelTag(http);
            }
        });
        // Stored on the JsHttp so that dismissDialog can close it after the request finishes; a
        // JsHttp with no dialog is skipped there.
        http.setDialog(progressDialog.getDialog());
    }

    private static void dismissDialog(final JsHttp http, ImagPage page) {
        // Android dialogs must be touched on the UI thread, and this method is called from the
        // request threads.
        page.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (http.getDialog() != null) {
                    http.getDialog().dismiss();
                }
            }
        });
    }

    protected static void postAsync(final JsHttp http, final ImagPage page, final String url, final String param, final Map params, final Function success, final Function failure) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The POST body is sent as text/plain in the object's charset, which gives
                    // "text/plain;charset=UTF-8" by default.
                    MediaType mediaType = MediaType.parse(MessageFormat.format("text/plain;charset={0}", http.getCharset()));
                    String requestUrl = url;
                    requestUrl = NetworkUtils.resolveUrl(page.getUrl(), requestUrl);

                    Response response = OkGo
                            .post(requestUrl)           // 请求方式和请求url
                            .tag(http)                       // 请求的 tag, 主要用于取消对应的请求
                            .connTimeOut(http.getTimeout())
                            .headers(http.getHeaders())   // 可以添加自定义的 headers
                            .params(params)             // 添加请求参数
                            .upString(param, mediaType)
                            .execute();
                    String result = response.body().string();
                    LogUtils.log("url", requestUrl);
                    LogUtils.log("result", result);
                    if ((response.code() >= 200) && (response.code() < 400)) {
                        dismissDialog(http, page);
                        EventDispatcher.callFunction(http, success, new Object[]{result});
                    } else {
                        dismissDialog(http, page);
                        EventDispatcher.callFunction(http, failure, new Object[]{String.valueOf(response.code()), result});
                    }
                } catch (final IOException e) {
                    e.printStackTrace();
                    dismissDialog(http, page);
                    String msg = e.getMessage();
                    if (e instanceof SocketTimeoutException) {
                        msg = "timeout";
                    }
                    EventDispatcher.callFunction(http, failure, new Object[]{msg});
                }
            }
        }).start();
    }


    public int getTimeout() {
        return this.timeout;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setTimeout(String timeout) {
        this.timeout = ViewUtils.parseIntOrZero(timeout);
    }

    public String getCharset() {
        return this.charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    /**
     * Splits 'Name:value' on colons into a name and a value, so 'Accept:text/html' adds
     * Accept=text/html.
     */
    public void addHeader(String header) {
        String name = null;
        String value = null;
        StringTokenizer st = new StringTokenizer(header, ":");
        if (st.hasMoreTokens()) {
            name = st.nextToken();
        }
        if (st.hasMoreTokens()) {
            value = st.nextToken();
        }
        // If the string has no colon, the whole string becomes the name and the value stays null.
        this.headers.put(name, value);
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Removes every stored cookie with exactly this name, whatever its domain or path.
     */
    public void removeCookie(String name) {
        CookieStore cookieStore = NetworkUtils.getCookieStore();
        Collection<Cookie> cookies = cookieStore.getAllCookie();
        for (Cookie cookie : cookies) {
            if (cookie.name().equals(name)) {
                // The removal URL is rebuilt from the cookie's own domain with an http scheme. If
                // removing one cookie fails, the error is printed and the loop goes on with the
                // rest.
                HttpUrl url = HttpUrl.parse("http://" + cookie.domain());
                try {
                    cookieStore.removeCookie(url, cookie);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * These overrides expose the inherited context, script context and page fields.
     */
    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public org.mozilla.javascript.Context getJsContext() {
        return this.jsContext;
    }

    @Override
    public ImagPage getPage() {
        return this.page;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }
}
