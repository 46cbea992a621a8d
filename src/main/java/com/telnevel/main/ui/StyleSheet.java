package com.telnevel.main.ui;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import app.ui.util.ColorUtils;

/**
 * A widget's CSS declarations in the order they were set. Property names are kept lower case;
 * setting a name again replaces its value in place. It is not a Map, because put returns the
 * sheet itself so calls can be chained.
 */
public class StyleSheet {
    private final Map<String, String> values = new LinkedHashMap<>();

    public StyleSheet() {
    }

    /**
     * Parses inline text such as "color:red; font-size:14".
     */
    public StyleSheet(String css) {
        addCss(css);
    }

    /**
     * A null value removes the property. Empty names are ignored.
     */
    public StyleSheet put(String key, String value) {
        if (StringUtils.isBlank(key)) {
            return this;
        }
        key = key.trim().toLowerCase();
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value.trim());
        }
        return this;
    }

    public String get(String key) {
        return key == null ? null : values.get(key.trim().toLowerCase());
    }

    public String getValue(String key) {
        return get(key);
    }

    public String getProperty(String key) {
        return get(key);
    }

    public String getStyleValue(String key) {
        return get(key);
    }

    public void setValue(String key, String value) {
        put(key, value);
    }

    /**
     * Merges "k:v;k:v" text; later declarations win. Semicolons inside parentheses, as in
     * url(data:...;base64,...), do not split, and a declaration without ':' is skipped.
     */
    public void addCss(String css) {
        if (StringUtils.isBlank(css)) {
            return;
        }
        int depth = 0;
        int start = 0;
        for (int i = 0; i <= css.length(); i++) {
            char c = i < css.length() ? css.charAt(i) : ';';
            if (c == '(') {
                depth++;
            } else if (c == ')' && depth > 0) {
                depth--;
            } else if (c == ';' && depth == 0) {
                String declaration = css.substring(start, i);
                int colon = declaration.indexOf(':');
                if (colon > 0) {
                    put(declaration.substring(0, colon), declaration.substring(colon + 1));
                }
                start = i + 1;
            }
        }
    }

    public void putAll(StyleSheet other) {
        if (other != null && other != this) {
            values.putAll(other.values);
        }
    }

    public void clear() {
        values.clear();
    }

    public Set<Map.Entry<String, String>> entrySet() {
        return values.entrySet();
    }

    /**
     * "height" in pixels ("50" is dp, "50px" is pixels); 0 or less when unset or not a length.
     */
    public int getHeight() {
        return ColorUtils.toPxOrDefault(null, get("height"), 0);
    }

    /**
     * Alpha (0-255) of the first background color; 255 when there is none.
     */
    public int getAlpha() {
        String background = StringUtils.defaultIfEmpty(get("background-color"), get("background"));
        if (StringUtils.isEmpty(background)) {
            return 255;
        }
        return ColorUtils.parseColor(background, 0xFF000000) >>> 24;
    }

    @Override
    public String toString() {
        StringBuilder css = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            css.append(entry.getKey()).append(':').append(entry.getValue()).append(';');
        }
        return css.toString();
    }
}
