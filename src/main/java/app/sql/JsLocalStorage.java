/*
 * Gives page scripts a string key/value store backed by Android SharedPreferences, using one of
 * two preference files chosen from the page when the object is constructed.
 */
package app.sql;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnevel.main.ui.PageComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class JsLocalStorage extends PageComponent {
    protected SharedPreferences prefs;

    public JsLocalStorage() {
    }

    /**
     * Copies the current keys into a list and returns the key at index, or null when the store is
     * empty or index is not below the size.
     */
    public String getKeyAt(int index) {
        String key = null;
        Map<String, ?> all = prefs.getAll();
        if (all != null && all.size() > 0 && index < all.size()) {
            Set<String> keys = all.keySet();
            List<String> keyList = new ArrayList<String>(keys);
            key = keyList.get(index);
        }
        return key;
    }

    public String getString(String name) {
        if (name != null) {
            return prefs.getString(name, null);
        }
        return null;
    }

    /**
     * System UI pages use the "localstorage" file and all other pages use a separate file, so the
     * two kinds of page never see each other's keys.
     */
    protected void initPrefs() {
        prefs = (page != null && page.isSystemUi()) ? context.getSharedPreferences("localstorage", Context.MODE_PRIVATE) : context.getSharedPreferences("localstoragemangkui", Context.MODE_PRIVATE);
    }

    public void putString(String name, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(name, value);
        // commit() writes synchronously before returning, so a following getString or size call
        // sees the change.
        editor.commit();
    }

    public void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    public void remove(String name) {
        if (name != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(name);
            editor.commit();
        }
    }

    public int size() {
        int size = 0;
        Map<String, ?> all = prefs.getAll();
        if (all != null) {
            size = all.size();
        }
        return size;
    }

    @Override
    protected void jsConstructor() {
        super.jsConstructor();
        // prefs stays null until this runs, so every other method depends on jsConstructor having
        // been called first.
        initPrefs();
    }
}
