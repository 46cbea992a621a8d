// Stand-in for OkGo 2.x (com.lzy.net:okgo, not on Maven Central): a cookie store whose persistent
// cookies survive an app restart. They are kept in the SharedPreferences "okgo_cookie" of the
// Application given to OkGo.init; before init, or for session cookies, only in memory.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps cookies in memory under name@domain+path keys, writes the persistent ones to
 * SharedPreferences as domain-prefixed Set-Cookie text, and reloads them on construction; OkGo's
 * own store writes a serialized form instead, so neither store can read the other's entries.
 */
public class PersistentCookieStore implements CookieStore {
    private static final String PREFS = "okgo_cookie";

    private final Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();
    private final SharedPreferences prefs;

    public PersistentCookieStore() {
        Context context = OkGo.getContext();
        prefs = context != null ? context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
        if (prefs != null) {
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                Cookie cookie = decode(String.valueOf(entry.getValue()));
                if (cookie != null && !isExpired(cookie)) {
                    cookies.put(entry.getKey(), cookie);
                } else {
                    prefs.edit().remove(entry.getKey()).apply();
                }
            }
        }
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            String key = key(cookie);
            if (isExpired(cookie)) {
                cookies.remove(key);
                unpersist(key);
            } else {
                cookies.put(key, cookie);
                if (cookie.persistent()) {
                    persist(key, cookie);
                } else {
                    unpersist(key);
                }
            }
        }
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<Cookie>();
        Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Cookie> entry = it.next();
            Cookie cookie = entry.getValue();
            if (isExpired(cookie)) {
                it.remove();
                unpersist(entry.getKey());
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized List<Cookie> getAllCookie() {
        return new ArrayList<Cookie>(cookies.values());
    }

    @Override
    public synchronized boolean removeCookie(HttpUrl url, Cookie cookie) {
        String key = key(cookie);
        unpersist(key);
        return cookies.remove(key) != null;
    }

    private static String key(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain() + cookie.path();
    }

    private static boolean isExpired(Cookie cookie) {
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    private void persist(String key, Cookie cookie) {
        if (prefs != null) {
            prefs.edit().putString(key, encode(cookie)).apply();
        }
    }

    private void unpersist(String key) {
        if (prefs != null && prefs.contains(key)) {
            prefs.edit().remove(key).apply();
        }
    }

    /**
     * The Set-Cookie form, prefixed with the domain so that host-only cookies can be parsed back.
     */
    private static String encode(Cookie cookie) {
        return cookie.domain() + "\n" + cookie.toString();
    }

    private static Cookie decode(String text) {
        int newline = text.indexOf('\n');
        if (newline <= 0) {
            return null;
        }
        HttpUrl url = HttpUrl.parse("https://" + text.substring(0, newline) + "/");
        return url != null ? Cookie.parse(url, text.substring(newline + 1)) : null;
    }
}
