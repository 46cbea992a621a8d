// Stand-in for OkGo 2.x (com.lzy.net:okgo, not on Maven Central): request headers, a name to
// value map that requests copy into their okhttp request.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();

    /**
     * A later value for the same name replaces the earlier one. Entries with a null name or value
     * are kept here but not sent.
     */
    public void put(String name, String value) {
        headers.put(name, value);
    }

    public void putAll(HttpHeaders other) {
        if (other != null) {
            headers.putAll(other.headers);
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
