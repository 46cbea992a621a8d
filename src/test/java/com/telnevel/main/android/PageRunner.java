package com.telnevel.main.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;

import app.ui.util.AssetDirs;
import app.ui.util.EventDispatcher;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Does the host's part for tests and the launcher: puts page files into the app's page folder,
 * starts AppActivity and follows the activities the app starts. The app wires itself.
 */
public final class PageRunner {
    private PageRunner() {
    }

    public static File pageDir() {
        return AssetDirs.getRootDir(RuntimeEnvironment.getApplication());
    }

    public static void writePage(String name, String text) throws IOException {
        FileUtils.writeStringToFile(new File(pageDir(), name), text, StandardCharsets.UTF_8);
    }

    /** Starts the app from its launcher and returns the first page's activity. */
    public static PageActivity start() {
        return startController().get();
    }

    /** Like start, with the controller that drives the first page's life cycle. */
    public static ActivityController<PageActivity> startController() {
        return followController(Robolectric.buildActivity(AppActivity.class).setup().get());
    }

    /** Writes index.xml and starts the app on it. */
    public static PageActivity start(String index) throws IOException {
        writePage("index.xml", index);
        return start();
    }

    /** Waits for the next activity that {@code from} starts and creates it. */
    public static PageActivity follow(Activity from) {
        return followController(from).get();
    }

    /** Like follow, with the controller that drives the new activity's life cycle. */
    public static ActivityController<PageActivity> followController(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(PageActivity.class, next[0]).setup();
    }

    /** Runs script in the current page's scope and gives its result. */
    public static Object run(String script) {
        return EventDispatcher.runScript(ImagPage.getCurrentPage().getImag(), script);
    }

    /** The current page's widget with that id, or null. */
    public static StyledWidget widget(String id) {
        return ImagPage.getCurrentPage().getWidgetById(id);
    }

    /** The text of the current page's label (or other text view) with that id. */
    public static String text(String id) {
        return ((TextView) widget(id).getView()).getText().toString();
    }

    /** The views of a type under a view, the view itself included, in depth-first order. */
    public static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> out = new ArrayList<T>();
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return out;
    }

    /** Clicks that button (DialogInterface.BUTTON_...) of the latest alert dialog and runs what it posted. */
    public static void click(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        waitFor(() -> true);
    }

    /** Hands the result a finished page set back to the page that opened it. */
    public static void returnResult(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /**
     * Runs the main looper, 16 ms of its clock a step, and lets worker threads post to it, until
     * the condition holds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The window's views, one a line: the widget's tag and id where a widget owns the view, and text. */
    public static String tree(Activity activity) {
        StringBuilder out = new StringBuilder();
        tree(activity.getWindow().getDecorView(), 0, out);
        return out.toString();
    }

    private static void tree(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        if (view.getTag() instanceof StyledWidget) {
            StyledWidget widget = (StyledWidget) view.getTag();
            line.append('<').append(widget.getTag()).append('>');
            if (widget.getId() != null) {
                line.append(" #").append(widget.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (line.length() > 0) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(line.toString().trim()).append('\n');
            depth++;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tree(group.getChildAt(i), depth, out);
            }
        }
    }
}
