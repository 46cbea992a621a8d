package app.ui.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The activity the app is showing. AppApplication's lifecycle callbacks keep it current: an
 * activity becomes current when it is created or resumed, and when the current one is destroyed
 * the one below it takes over.
 */
public class AppHolder {
    private static final AppHolder INSTANCE = new AppHolder();

    private WeakReference<Activity> current = new WeakReference<Activity>(null);

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    /**
     * Same as getCurrentActivity: the current activity is always the top one.
     */
    public Activity getTopActivity() {
        return getCurrentActivity();
    }

    public void setCurrentActivity(Activity activity) {
        current = new WeakReference<Activity>(activity);
    }
}
