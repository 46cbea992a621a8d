package com.telnevel.main.javascript;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import f.aq;
import f.ba;
import f.bk;

import app.sql.SessionStore;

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
     * When the stored text cannot be parsed, this prints the stack trace and returns null.
     */
    public Object jsFunction_getItemObject(final Object key) {
        final String jsonString = this.getItem(String.valueOf(key));
        final l.a_2 jsonSerializer = new l.a_2(this.page.getJsContext(), this.page);
        try {
            return jsonSerializer.a(jsonString);
        } catch (l.a_2.a_3 e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

    /**
     * The index goes through its text and a double, so 1.9 selects key 1. Non-numeric text throws
     * NumberFormatException.
     */
    public String jsFunction_key(final Object index) {
        return this.key(Double.valueOf(String.valueOf(index)).intValue());
    }

    public void jsFunction_removeItem(final Object key) {
        this.removeItem(String.valueOf(key));
    }

    /**
     * Values of type bk or aq are converted by ba.a before storing. Everything else is stored as
     * its String.valueOf text, with null stored as "null".
     */
    public void jsFunction_setItem(final Object key, final Object value) {
        Object itemValue = value;
        if (value instanceof bk || value instanceof aq) {
            itemValue = ba.a(this.page.getJsContext(), this.page, value, null, null);
        }
        this.setItem(String.valueOf(key), String.valueOf(itemValue));
    }

    public int jsGet_length() {
        return this.getLength();
    }
}
