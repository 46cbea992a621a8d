/*
 * Builds an indeterminate ProgressDialog from the script options in jsConstructor, routes its
 * cancel callback to an optional listener, and then shows it. Showing and dismissing go through
 * runOnUiThread, so both may be called from a script thread. The dialog field is set only in
 * jsConstructor, so getDialog returns null before that call.
 */
package com.telnevel.main.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * A modal spinner dialog with an optional title and message. It is shown as soon as it is
 * constructed; back cancels it and tells the cancel listener.
 */
public abstract class ProgressDialogView extends PageComponent {
    private ProgressDialog dialog;
    private OnCancelListener onCancelListener;

    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * @param opts null, or an object with the optional texts title and message
     */
    public void jsConstructor(Object opts) {
        super.jsConstructor();
        dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        // Touches outside do not cancel the dialog; only back does, because cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        String title = readText(opts, "title");
        String message = readText(opts, "message");
        // An empty title is not set, but an empty message still is.
        if (title != null && !title.isEmpty()) {
            dialog.setTitle(title);
        }
        if (message != null) {
            dialog.setMessage(message);
        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // The listener is read when the cancel happens, so one set after construction is
                // still called.
                if (onCancelListener != null) {
                    onCancelListener.onCancel();
                }
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is shown once the activity is finishing.
                if (!activity.isFinishing()) {
                    dialog.show();
                }
            }
        });
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.onCancelListener = listener;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Closes the dialog without calling the cancel listener.
     */
    public void dismiss() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Because of this check, a call before jsConstructor or a repeated dismiss does
                // nothing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void runOnUiThread(Runnable action) {
        // On the main thread the action runs at once; on any other thread it is posted to the
        // activity.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            activity.runOnUiThread(action);
        }
    }

    private static String readText(Object opts, String name) {
        if (!(opts instanceof Scriptable)) {
            return null;
        }
        Object value = ScriptableObject.getProperty((Scriptable) opts, name);
        // A missing property, null or undefined gives null. Any other value becomes its script
        // string, so the number 5 gives "5".
        if (value == Scriptable.NOT_FOUND || value == null || value instanceof Undefined) {
            return null;
        }
        return org.mozilla.javascript.Context.toString(value);
    }
}
