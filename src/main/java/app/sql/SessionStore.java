package app.sql;

import com.telnevel.main.ui.PageComponent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Key/value storage shared by all pages for the life of the app process; keys keep their
 * insertion order.
 */
public abstract class SessionStore extends PageComponent {
    private static final Map<String, String> ITEMS = new LinkedHashMap<String, String>();

    public void clear() {
        synchronized (ITEMS) {
            ITEMS.clear();
        }
    }

    public String getItem(String key) {
        synchronized (ITEMS) {
            return ITEMS.get(key);
        }
    }

    /** The key at index; null when index is out of range. */
    public String key(int index) {
        synchronized (ITEMS) {
            return index >= 0 && index < ITEMS.size() ? new ArrayList<String>(ITEMS.keySet()).get(index) : null;
        }
    }

    public void removeItem(String key) {
        synchronized (ITEMS) {
            ITEMS.remove(key);
        }
    }

    public void setItem(String key, String value) {
        synchronized (ITEMS) {
            ITEMS.put(key, value);
        }
    }

    public int getLength() {
        synchronized (ITEMS) {
            return ITEMS.size();
        }
    }
}
