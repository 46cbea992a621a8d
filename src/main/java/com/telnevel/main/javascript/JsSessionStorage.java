/*
 * Gives Rhino scripts a session storage object named "SessionStorage" with key/value calls,
 * delegating to the inherited SessionStore. Keys and values are always stored as strings. setItem
 * serialises objects and arrays to JSON so that getItemObject can later parse them back into
 * script values using the page's context.
 */
package com.telnevel.main.javascript;


import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.NativeObject;

import app.sql.SessionStore;
import org.mozilla.javascript.json.JsonParser;

public class JsSessionStorage extends SessionStore {
    @Override
    public String getClassName() {
        return "SessionStorage";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    public void jsFunction_clear() {
        this.clear();
    }

    public String jsFunction_getItem(final Object key) {
        return this.getItem(String.valueOf(key));
    }

    /**
     * Parses whatever text is stored under the key as JSON. A plain value stored by setItem, such
     * as "abc", is not valid JSON, so the stack trace is printed and null is returned.
     */
    public Object jsFunction_getItemObject(final Object key) {
        final String jsonString = this.getItem(String.valueOf(key));
        final JsonParser jsonParser = new JsonParser(this.page.getJsContext(), this.page);
        try {
            return jsonParser.parseValue(jsonString);
        } catch (JsonParser.ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The index passes through text and Double. So 2 and 2.0 both read position 2, 1.7 truncates
     * to 1, and non-numeric input throws NumberFormatException.
     */
    public String jsFunction_key(final Object index) {
        return this.key(Double.valueOf(String.valueOf(index)).intValue());
    }

    public void jsFunction_removeItem(final Object key) {
        this.removeItem(String.valueOf(key));
    }

    /**
     * Values of type NativeObject or NativeArray are converted by NativeJSON.stringify before storing. Everything else is stored as
     * its String.valueOf text, with null stored as "null".
     */
    public void jsFunction_setItem(final Object key, final Object value) {
        Object itemValue = value;
        if (value instanceof NativeObject || value instanceof NativeArray) {
            itemValue = NativeJSON.stringify(this.page.getJsContext(), this.page, value, null, null);
        }
        this.setItem(String.valueOf(key), String.valueOf(itemValue));
    }

    public int jsGet_length() {
        return this.getLength();
    }
}
