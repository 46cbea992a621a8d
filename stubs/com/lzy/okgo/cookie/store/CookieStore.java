// Stand-in for OkGo 2.x (com.lzy.net:okgo, not on Maven Central): the cookie store behind the
// shared client's cookie jar.
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {

    /** Keeps the cookies a response to url set; an expired cookie removes the stored one. */
    void saveCookie(HttpUrl url, List<Cookie> cookies);

    /** The unexpired cookies that apply to a request to url. */
    List<Cookie> loadCookie(HttpUrl url);

    List<Cookie> getAllCookie();

    /** Removes the stored cookie with the same name, domain and path; url may be null. */
    boolean removeCookie(HttpUrl url, Cookie cookie);
}
