package app.ui.util;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import support.ComponentFactory;

/**
 * Turns script values and markup text into display text. Unlike String.valueOf, null and
 * undefined give "" and numbers are written as JS writes them (5, not 5.0). The markers that the
 * page's i18n() function makes, "${key}" optionally followed by "|" and a JSON array of
 * arguments, are replaced by the text of key in ConfigManager's table, with {0}, {1}, ... replaced
 * by the arguments; a key with no text shows as the key itself.
 */
public class StringConverter {

    private static final Pattern MARKER = Pattern.compile(
            "\\$\\{([^{}]+)\\}(?:\\|(\\[(?:\\s*\"(?:[^\"\\\\]|\\\\.)*\"\\s*,?)*\\s*\\]))?");
    private static final Pattern JSON_STRING = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern NUMBER = Pattern.compile(
            "[-+]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][-+]?\\d+)?");

    public static String asString(Object value) {
        if (value == null || value == Undefined.instance || value == Scriptable.NOT_FOUND) {
            return "";
        }
        if (value instanceof Wrapper) {
            value = ((Wrapper) value).unwrap();
        }
        String text;
        if (value instanceof CharSequence) {
            text = value.toString();
        } else if (value instanceof Number || value instanceof Boolean) {
            text = Context.toString(value);
        } else if (value instanceof Scriptable) {
            Context cx = ComponentFactory.enterContext();
            try {
                text = Context.toString(value);
            } finally {
                Context.exit();
            }
        } else {
            text = String.valueOf(value);
        }
        return translate(text);
    }

    public static String toText(Object value) {
        return asString(value);
    }

    public static String convert(Object value) {
        return asString(value);
    }

    public static String toStringValue(Object value) {
        return asString(value);
    }

    public static String read(Object value) {
        return asString(value);
    }

    public static String readText(Object value) {
        return asString(value);
    }

    /**
     * Text for alert, log and hint: objects and arrays as JSON, everything else as asString.
     */
    public static String stringify(Object value) {
        if (value instanceof Scriptable && !(value instanceof org.mozilla.javascript.Function)
                && !(value instanceof Wrapper)) {
            Scriptable obj = (Scriptable) value;
            Context cx = ComponentFactory.enterContext();
            try {
                Object json = NativeJSON.stringify(cx, ScriptableObject.getTopLevelScope(obj), obj, null, null);
                if (json instanceof CharSequence) {
                    return translate(json.toString());
                }
            } catch (RuntimeException e) {
                // cyclic or otherwise not serializable: fall back to the plain conversion
            } finally {
                Context.exit();
            }
        }
        return asString(value);
    }

    /** True for decimal number text such as "3", "-2.5" or "1e3". */
    public static boolean isNumber(String text) {
        return text != null && NUMBER.matcher(text.trim()).matches();
    }

    /** Replaces the i18n markers in text. */
    public static String translate(String text) {
        if (text == null || text.indexOf("${") < 0) {
            return text;
        }
        Matcher m = MARKER.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String key = m.group(1);
            String value = ConfigManager.getInstance().getText(key);
            if (value == null) {
                value = key;
            }
            if (m.group(2) != null) {
                List<String> args = parseArgs(m.group(2));
                for (int i = 0; i < args.size(); i++) {
                    value = value.replace("{" + i + "}", args.get(i));
                }
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static List<String> parseArgs(String jsonArray) {
        List<String> args = new ArrayList<String>();
        Matcher m = JSON_STRING.matcher(jsonArray);
        while (m.find()) {
            args.add(unescape(m.group(1)));
        }
        return args;
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) {
                sb.append(c);
                continue;
            }
            char e = s.charAt(++i);
            switch (e) {
                case 'n':
                    sb.append('\n');
                    break;
                case 't':
                    sb.append('\t');
                    break;
                case 'r':
                    sb.append('\r');
                    break;
                case 'b':
                    sb.append('\b');
                    break;
                case 'f':
                    sb.append('\f');
                    break;
                case 'u':
                    if (i + 4 < s.length()) {
                        try {
                            sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                            i += 4;
                            break;
                        } catch (NumberFormatException ignored) {
                            // not a valid escape: keep the letter
                        }
                    }
                    sb.append(e);
                    break;
                default:
                    sb.append(e);
                    break;
            }
        }
        return sb.toString();
    }
}
