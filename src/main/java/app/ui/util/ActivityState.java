package app.ui.util;

/**
 * Whether a page is opening. PageActivity sets it while it builds its page, so a second request
 * for the same URL is dropped meanwhile.
 */
public class ActivityState {
    private static volatile boolean loading;

    public static boolean isLoading() {
        return loading;
    }

    public static void setLoading(boolean value) {
        loading = value;
    }
}
