package app.ui.util;

import android.util.Log;

/**
 * Debug log of the runtime; scripts' log() ends up here too.
 */
public class LogUtils {

    private static final String DEFAULT_TAG = "imag";

    public static void log(String tag, String msg) {
        Log.d(tag == null || tag.length() == 0 ? DEFAULT_TAG : tag, msg == null ? "null" : msg);
    }
}
