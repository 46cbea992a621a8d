// Stand-in for FlexibleAdapter 5.0 (eu.davidea; the support-library build is not on Maven Central):
// the adapter's own log switch.
package eu.davidea.flexibleadapter.utils;

/**
 * Logs of the adapter go to android.util.Log under the tag "FlexibleAdapter", but only at or above
 * the level set here (android.util.Log priorities: 2 verbose ... 6 error). A level above 6, such
 * as 10, silences them.
 */
public final class Log {
    private static final String TAG = "FlexibleAdapter";
    private static int level = android.util.Log.ERROR + 1;

    private Log() {
    }

    public static void setLevel(int level) {
        Log.level = level;
    }

    public static void d(String message, Object... args) {
        print(android.util.Log.DEBUG, message, args);
    }

    public static void w(String message, Object... args) {
        print(android.util.Log.WARN, message, args);
    }

    public static void e(String message, Object... args) {
        print(android.util.Log.ERROR, message, args);
    }

    private static void print(int priority, String message, Object... args) {
        if (priority >= level) {
            android.util.Log.println(priority, TAG, args.length == 0 ? message : String.format(message, args));
        }
    }
}
