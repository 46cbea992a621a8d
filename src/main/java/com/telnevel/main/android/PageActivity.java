package com.telnevel.main.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

import com.galrovio.music.R;
import com.renvovia.ScrollWebView;
import com.telnevel.main.javascript.JsImag;
import com.telnevel.main.javascript.JsPage;
import com.telnevel.main.ui.ImagPage;

import app.ui.util.ActivityState;
import app.ui.util.EventDispatcher;
import app.ui.util.ViewUtils;
import support.ComponentFactory;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows one page. The intent extras name it: "url", "xml" (the page text), "paramUrl" (the url
 * with its query) and "animation" (the transition). The page's script engine lives on the UI
 * thread as long as the activity, and the activity's life cycle fires the page's handlers:
 * onload, onactive/oninactive, onback, onhomepressed, onrotate, onshake, onkeyboardshown/closed,
 * onexit and onunload.
 */
public class PageActivity extends FragmentActivity implements BGASwipeBackHelper.Delegate {
    private static final String TAG = "PageActivity";
    /** The result code of a page closed by script; the extras say how many pages follow. */
    private static final int RESULT_CLOSE_PAGES = 50;
    private static final int REQUEST_PICK_FILE = 1;
    private static final int REQUEST_PICK_VIDEO = 3;
    private static final String EXTRA_NOTIFICATION_URL = "NotificationUrl";

    private org.mozilla.javascript.Context jsContext;
    private JsImag imag;
    private ImagPage page;
    private BGASwipeBackHelper swipeBackHelper;
    private final KeyboardTracker keyboardTracker = new KeyboardTracker();
    private final ShakeListener shakeListener = new ShakeListener();
    private ScrollWebView webView;
    private int orientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityState.setLoading(true);
        swipeBackHelper = new BGASwipeBackHelper(this, this);
        setContentView(R.layout.main);
        orientation = getResources().getConfiguration().orientation;

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String xml = intent.getStringExtra("xml");
        String paramUrl = intent.getStringExtra("paramUrl");

        jsContext = ComponentFactory.enterContext();
        imag = new JsImag(jsContext, this);
        jsContext.initStandardObjects(imag);
        try {
            ScriptableObject.defineClass(imag, JsPage.class);
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
            throw new IllegalStateException("cannot define the Page class", e);
        }
        // Page's constructor links itself to imag and becomes the current page.
        page = (ImagPage) jsContext.newObject(imag, "Page");
        imag.put("$page", imag, page);
        page.setTransitionName(intent.getStringExtra("animation"));
        page.overrideTransition(this);

        page.loadUrlWithQuery(url, xml, paramUrl != null ? paramUrl : url);
        // The page's orientation attribute (portrait unless it asks otherwise).
        page.applyDefaultOrientation();
        showPage();
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardTracker);
        fire(page.getOnLoad());
        openNotificationUrl(intent);

        // The page counts as opening until its first layout pass.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                ActivityState.setLoading(false);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openNotificationUrl(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (page == null) {
            return;
        }
        fire(page.getOnActive());
        if (page.getOnShake() != null) {
            shakeListener.register();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        shakeListener.unregister();
        if (page != null) {
            fire(page.getOnInactive());
        }
    }

    /**
     * Home pressed (the user leaves for another app, not for a dialog or a new page).
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (page != null) {
            fire(page.getOnHomePressed());
        }
    }

    /**
     * A web view that can go back does; otherwise an onback handler takes the key over (the page
     * stays unless the script closes it); without one the page closes.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (page == null) {
            super.onBackPressed();
        } else if (hasHandler(page.getOnBack())) {
            fire(page.getOnBack());
        } else {
            page.closePage(0);
        }
    }

    /**
     * Reached when the manifest lets the activity handle orientation changes itself.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (page != null && newConfig.orientation != orientation) {
            orientation = newConfig.orientation;
            fire(page.getOnRotate(),
                    orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait");
        }
    }

    /**
     * Result code 50 comes from a page closed by script: "closePageSize" more pages are to close,
     * so this one closes and passes one less on; at the last page the "callbackfunction" script,
     * if any, runs here. Otherwise a picked file goes to the picker's complete callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (page == null) {
            return;
        }
        if (resultCode == RESULT_CLOSE_PAGES && data != null) {
            int size = data.getIntExtra("closePageSize", 0);
            String callback = data.getStringExtra("callbackfunction");
            if (size > 0) {
                if (callback != null) {
                    page.closePageWithResult(size - 1, callback);
                } else {
                    page.closePage(size - 1);
                }
            } else if (callback != null) {
                fire(callback);
            }
        } else if (requestCode >= REQUEST_PICK_FILE && requestCode <= REQUEST_PICK_VIDEO
                && resultCode == RESULT_OK && data != null && data.getData() != null) {
            AppApplication application = (AppApplication) getApplication();
            AppApplication.FilePickerOptions options = application.getOptionsManager().getFilePickerOptions();
            Function complete = options.getComplete();
            options.setComplete(null);
            if (complete != null) {
                EventDispatcher.invokeCallback(page, complete, new Object[]{toPath(data.getData())});
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackHelper.dispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardTracker);
        if (page != null) {
            AppApplication application = (AppApplication) getApplication();
            application.getTimers().cancelAll(page);
            if (application.isExiting()) {
                fire(page.getOnExit());
            }
            fire(page.getOnUnload());
            for (MediaPlayer player : page.getMediaPlayers()) {
                try {
                    player.release();
                } catch (RuntimeException e) {
                    Log.w(TAG, "cannot release a player", e);
                }
            }
            page.getMediaPlayers().clear();
            page.goBack();
        }
        if (webView != null) {
            webView.destroySonicSession();
            webView.destroy();
            webView = null;
        }
        if (jsContext != null) {
            org.mozilla.javascript.Context.exit();
            jsContext = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean isSupportSwipeBack() {
        return page != null;
    }

    /**
     * The content has already slid away, so the activity closes without another animation.
     */
    @Override
    public void onSwipeBackLayoutExecuted() {
        finish();
        overridePendingTransition(0, 0);
    }

    public BGASwipeBackHelper getSwipeBackHelper() {
        return swipeBackHelper;
    }

    public KeyboardTracker getKeyboardTracker() {
        return keyboardTracker;
    }

    /**
     * The page's web view: back goes back in its history first, and it is destroyed with the page.
     */
    public void setWebView(ScrollWebView webView) {
        this.webView = webView;
    }

    /**
     * Puts the page's top view into the main frame: its sliding menu, else its tabs, else its body.
     */
    private void showPage() {
        View top = page.getSlidingMenu() != null ? page.getSlidingMenu().getView()
                : page.getTabs() != null ? page.getTabs().getView()
                : page.getBody() != null ? page.getBody().getView() : null;
        if (top != null) {
            ((ViewGroup) findViewById(R.id.main_frame)).addView(top);
        }
    }

    /**
     * Opens the page a notification names (the tap starts this activity with its old extras and
     * this one), once.
     */
    private void openNotificationUrl(Intent intent) {
        String url = intent.getStringExtra(EXTRA_NOTIFICATION_URL);
        if (page == null || StringUtils.isBlank(url)) {
            return;
        }
        intent.removeExtra(EXTRA_NOTIFICATION_URL);
        if (ViewUtils.isHttpUrl(url.trim())) {
            ViewUtils.loadRemotePage(url.trim(), false, null);
        } else {
            ViewUtils.openPage(url.trim(), false, null);
        }
    }

    private static boolean hasHandler(Object handler) {
        if (handler == null || handler instanceof Undefined) {
            return false;
        }
        return handler instanceof Function || StringUtils.isNotBlank(handler.toString());
    }

    /**
     * Runs a page handler: a script function, or script text run as a function body. "this" is
     * the page. Script errors are logged.
     */
    private void fire(Object handler, Object... args) {
        if (page != null) {
            EventDispatcher.dispatch(page, null, handler, args);
        }
    }

    /**
     * A file path for a picked file: the file itself, the media store's path of a content URI,
     * or else the URI text.
     */
    private String toPath(Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                        null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    if (path != null) {
                        return path;
                    }
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "no path for " + uri, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return uri.toString();
    }

    /**
     * Measures the soft keyboard for the page: update() stores its height, flush() also fires
     * onkeyboardshown or onkeyboardclosed when it appeared or went away since the last flush. Every
     * layout pass of the window flushes.
     */
    public class KeyboardTracker implements ViewTreeObserver.OnGlobalLayoutListener {
        private boolean keyboardShown;

        public void update() {
            if (page == null) {
                return;
            }
            Rect frame = new Rect();
            View decor = getWindow().getDecorView();
            decor.getWindowVisibleDisplayFrame(frame);
            int screenHeight = ViewUtils.getScreenHeight(PageActivity.this);
            int covered = Math.max(0, screenHeight - frame.bottom);
            int keyboard = Math.max(0, covered - ViewUtils.getNavBarHeightRealMetrics(PageActivity.this));
            // Smaller gaps are system bars, not a keyboard.
            boolean shown = keyboard > screenHeight * 0.15;
            page.setKeyboardHeight(shown ? keyboard : 0);
            page.setVisibleHeight(shown ? covered : 0);
        }

        public void flush() {
            update();
            if (page == null) {
                return;
            }
            boolean shown = page.getKeyboardHeight() > 0;
            if (shown != keyboardShown) {
                keyboardShown = shown;
                fire(shown ? page.getOnKeyboardShown() : page.getOnKeyboardClosed());
            }
        }

        @Override
        public void onGlobalLayout() {
            flush();
        }
    }

    /**
     * Fires onshake when the device is shaken (more than 2.5 g), at most once a second.
     */
    private class ShakeListener implements SensorEventListener {
        private static final float SHAKE_G = 2.5f;
        private static final long QUIET_MS = 1000;
        private boolean registered;
        private long lastShake;

        void register() {
            SensorManager manager = (SensorManager) getSystemService(SENSOR_SERVICE);
            Sensor sensor = manager != null ? manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
            if (!registered && sensor != null) {
                registered = manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }

        void unregister() {
            if (registered) {
                ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
                registered = false;
            }
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
            long now = System.currentTimeMillis();
            if (g > SHAKE_G && now - lastShake > QUIET_MS && page != null) {
                lastShake = now;
                fire(page.getOnShake());
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
