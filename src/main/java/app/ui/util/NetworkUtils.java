package app.ui.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.store.CookieStore;

import errors.NetworkException;

import java.io.IOException;
import java.net.URI;

import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * URL and network helpers. Remote reads go through OkGo's shared client, so they share its
 * cookies.
 */
public class NetworkUtils {

    /**
     * url relative to base, the URL of the page that asks. An absolute url (with a scheme) or a
     * missing base gives url unchanged. "detail.xml?id=3" against "xml/list/index.xml" gives
     * "xml/list/detail.xml?id=3"; against "http://h/app/index.xml" it gives
     * "http://h/app/detail.xml?id=3".
     */
    public static String resolveUrl(String base, String url) {
        if (url == null) {
            return base;
        }
        String target = url.trim();
        if (StringUtils.isBlank(base) || hasScheme(target)) {
            return target;
        }
        String from = base.trim();
        try {
            return URI.create(from).resolve(URI.create(target)).toString();
        } catch (IllegalArgumentException e) {
            // Characters URI rejects (spaces, non-ASCII): resolve against the base's folder.
            if (target.startsWith("/")) {
                return target;
            }
            int query = from.indexOf('?');
            String path = query >= 0 ? from.substring(0, query) : from;
            return path.substring(0, path.lastIndexOf('/') + 1) + target;
        }
    }

    /**
     * The text of a remote page. Gives "" when the server answers with an error status.
     *
     * @throws NetworkException when no response arrives
     */
    public static String readPage(String url) throws NetworkException {
        return get(url, false);
    }

    /**
     * The text behind url.
     *
     * @throws NetworkException when no response arrives or the status is not 2xx
     */
    public static String fetchContent(String url) throws NetworkException {
        return get(url, true);
    }

    /** The body of a GET; on an error status "" or, with strict, a NetworkException. */
    private static String get(String url, boolean strict) throws NetworkException {
        Response response = null;
        try {
            response = OkGo.get(url).execute();
            if (!response.isSuccessful()) {
                if (strict) {
                    throw new NetworkException("HTTP " + response.code() + " for " + url);
                }
                return "";
            }
            return response.body().string();
        } catch (IOException e) {
            throw new NetworkException("cannot read " + url + ": " + e.getMessage(), e);
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The cookie store of OkGo's shared client.
     */
    public static CookieStore getCookieStore() {
        return OkGo.getInstance().getCookieStore();
    }

    private static boolean hasScheme(String url) {
        int colon = url.indexOf(':');
        if (colon <= 0) {
            return false;
        }
        for (int i = 0; i < colon; i++) {
            char c = url.charAt(i);
            boolean ok = Character.isLetter(c) || (i > 0 && (Character.isDigit(c) || c == '+' || c == '-' || c == '.'));
            if (!ok) {
                return false;
            }
        }
        return true;
    }
}
