/*
 * Tracks the app's open activities and the state shared across pages. Lifecycle callbacks push
 * each created activity onto a stack of weak references. They keep AppHolder's current activity
 * pointing at the latest created or resumed one, or at the newest still alive after the current
 * one is destroyed. Timers runs script callbacks on the main-thread handler under increasing ids;
 * a closing page cancels its own timers, and clearState cancels all of them, closes every database
 * helper and finishes all activities. The exiting flag set by clearState stays up until the stack
 * empties.
 */
package com.telnevel.main.android;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.lzy.okgo.OkGo;
import com.telnevel.main.ui.ImagPage;

import app.ui.util.AppHolder;
import app.ui.util.EventDispatcher;

import org.mozilla.javascript.Function;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app process: the stack of open activities (which keeps AppHolder current), the script
 * timers, the pending file picker's callback and the open databases.
 */
public class AppApplication extends Application {
    /**
     * Weak references so the stack never keeps a destroyed activity alive; cleared entries are
     * pruned in removeFromStack.
     */
    private final List<WeakReference<Activity>> activityStack = new ArrayList<WeakReference<Activity>>();
    private final Timers timers = new Timers();
    private final OptionsManager optionsManager = new OptionsManager();
    private final Map<String, SQLiteOpenHelper> databaseHelpers = new HashMap<String, SQLiteOpenHelper>();
    /**
     * Cleared in removeFromStack once the last activity is gone, so an activity created later in
     * the same process does not see a stale exit.
     */
    private boolean exiting;

    @Override
    public void onCreate() {
        super.onCreate();
        OkGo.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityStack.add(new WeakReference<Activity>(activity));
                // Current from creation on, so a page opened while it starts finds it.
                AppHolder.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                AppHolder.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                removeFromStack(activity);
                if (AppHolder.getInstance().getCurrentActivity() == activity) {
                    // Falls back to the newest activity still alive, or null when none is left.
                    AppHolder.getInstance().setCurrentActivity(getTopActivity());
                }
            }
        });
    }

    /**
     * The open activities, oldest first.
     */
    public List<WeakReference<Activity>> getActivityStack() {
        return activityStack;
    }

    public Timers getTimers() {
        return timers;
    }

    public OptionsManager getOptionsManager() {
        return optionsManager;
    }

    /**
     * Open database helpers by database name.
     */
    public Map<String, SQLiteOpenHelper> getDatabaseHelpers() {
        return databaseHelpers;
    }

    /**
     * True once clearState has begun, so pages closing then know the app is exiting.
     */
    public boolean isExiting() {
        return exiting;
    }

    /**
     * Exits the app: stops all timers, closes the databases and finishes every activity.
     */
    public void clearState() {
        exiting = true;
        timers.cancelAll();
        // Closes each helper and then empties the map, so no closed helper can still be found by
        // name.
        synchronized (databaseHelpers) {
            for (SQLiteOpenHelper helper : databaseHelpers.values()) {
                helper.close();
            }
            databaseHelpers.clear();
        }
        // Walks a copy because onActivityDestroyed removes entries from the stack; activities
        // already finishing are skipped.
        for (WeakReference<Activity> reference : new ArrayList<WeakReference<Activity>>(activityStack)) {
            Activity activity = reference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private Activity getTopActivity() {
        // Scans from the newest entry down and skips references whose activity has been collected.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i).get();
            if (activity != null) {
                return activity;
            }
        }
        return null;
    }

    private void removeFromStack(Activity activity) {
        Iterator<WeakReference<Activity>> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity item = it.next().get();
            // Also drops cleared references, so the stack shrinks even when an activity was
            // collected without a matching destroy callback.
            if (item == null || item == activity) {
                it.remove();
            }
        }
        if (activityStack.isEmpty()) {
            exiting = false;
        }
    }

    /**
     * Script timers, run on the main thread. Ids count up from 1 and are never reused.
     */
    public static class Timers {
        /**
         * Posts to the main looper, so timer callbacks run on the UI thread where the page scripts
         * run.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final SparseArray<Timer> active = new SparseArray<Timer>();
        private int lastId;

        public int setTimeout(ImagPage page, Function callback, int delay) {
            return schedule(page, callback, delay, false);
        }

        public int setInterval(ImagPage page, Function callback, int delay) {
            return schedule(page, callback, delay, true);
        }

        /**
         * @param id the id as a script passes it back, e.g. "5" or "5.0"
         */
        public void clearTimeout(String id) {
            cancel(parseId(id));
        }

        public void clearInterval(String id) {
            cancel(parseId(id));
        }

        /**
         * Stops the timers of one page, when it closes.
         */
        public synchronized void cancelAll(ImagPage page) {
            // Walks backwards so that removeAt(i) only shifts entries that have already been
            // checked.
            for (int i = active.size() - 1; i >= 0; i--) {
                Timer timer = active.valueAt(i);
                if (timer.page == page) {
                    handler.removeCallbacks(timer);
                    active.removeAt(i);
                }
            }
        }

        public synchronized void cancelAll() {
            for (int i = 0; i < active.size(); i++) {
                handler.removeCallbacks(active.valueAt(i));
            }
            active.clear();
        }

        private synchronized int schedule(ImagPage page, Function callback, int delay, boolean repeat) {
            // Pre-increment means the first id is 1 and 0 is never issued, so parseId's fallback
            // of 0 cancels nothing.
            int id = ++lastId;
            // A negative delay is clamped to 0, so it runs on the next pass of the main loop.
            Timer timer = new Timer(id, page, callback, Math.max(0, delay), repeat);
            active.put(id, timer);
            handler.postDelayed(timer, timer.delay);
            return id;
        }

        private synchronized void cancel(int id) {
            Timer timer = active.get(id);
            if (timer != null) {
                handler.removeCallbacks(timer);
                active.remove(id);
            }
        }

        private synchronized boolean isActive(Timer timer) {
            // Compares identity as well as id, so a run posted before its timer was cancelled does
            // nothing.
            return active.get(timer.id) == timer;
        }

        private static int parseId(String id) {
            try {
                // Parsing as a double accepts "5.0" from script numbers, and the cast truncates,
                // so "5.9" gives 5; a null or non-numeric id throws and becomes 0.
                return (int) Double.parseDouble(id.trim());
            } catch (RuntimeException e) {
                return 0;
            }
        }

        private class Timer implements Runnable {
            final int id;
            final ImagPage page;
            final Function callback;
            final long delay;
            final boolean repeat;

            Timer(int id, ImagPage page, Function callback, long delay, boolean repeat) {
                this.id = id;
                this.page = page;
                this.callback = callback;
                this.delay = delay;
                this.repeat = repeat;
            }

            @Override
            public void run() {
                if (!isActive(this)) {
                    return;
                }
                // A zero-delay interval is reposted after 1 ms instead of 0.
                if (repeat) {
                    // Rescheduled first, so the callback can clear its own interval.
                    handler.postDelayed(this, Math.max(delay, 1));
                } else {
                    // A timeout removes itself before its callback runs, so a clearTimeout on its
                    // own id inside the callback finds nothing.
                    cancel(id);
                }
                // Runs after the bookkeeping above, with the owning page passed along and no
                // arguments.
                EventDispatcher.invokeCallback(page, callback, new Object[0]);
            }
        }
    }

    public static class OptionsManager {
        private final FilePickerOptions filePickerOptions = new FilePickerOptions();

        public FilePickerOptions getFilePickerOptions() {
            return filePickerOptions;
        }
    }

    /**
     * The script callback of the file picker that is open; one slot, so a newer picker replaces
     * the callback of an older one.
     */
    public static class FilePickerOptions {
        /**
         * PageActivity reads and clears this slot when a picked file comes back with RESULT_OK, so
         * each callback fires at most once.
         */
        private Function complete;

        public Function getComplete() {
            return complete;
        }

        public void setComplete(Function complete) {
            this.complete = complete;
        }
    }
}
