package util;

import app.ui.util.StringConverter;

/**
 * Array conversions for script arguments.
 */
public class ArrayConverter {

    /** Each value as text (see StringConverter: null and undefined give ""). */
    public static String[] toStringArray(Object[] values) {
        if (values == null) {
            return new String[0];
        }
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = StringConverter.asString(values[i]);
        }
        return result;
    }
}
