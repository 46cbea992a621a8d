package com.telnevel.main.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnevel.main.ui.StyledWidget;

import app.ui.util.AssetDirs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        Activity splash = Robolectric.buildActivity(AppActivity.class).setup().get();
        return follow(splash);
    }

    /** Waits for the next activity that {@code from} starts and creates it. */
    public static PageActivity follow(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(PageActivity.class, next[0]).setup().get();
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
