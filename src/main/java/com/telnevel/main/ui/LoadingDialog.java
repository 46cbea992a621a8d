/*
 * Shows a modal loading dialog as soon as the script object is constructed, using the Context of
 * the page the object belongs to. A string argument gives a spinner ProgressDialog with an
 * optional title, and any other argument gives a transparent dialog with a custom layout. Both
 * paths store the dialog in one field, which dismiss() cancels. Both also cancel the task if it is
 * running when the user backs out.
 */
package com.telnevel.main.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.KeyEvent;

import app.ui.util.EventDispatcher;

import res.R;

import org.mozilla.javascript.ScriptableObject;

import java.util.StringTokenizer;

public class LoadingDialog extends ScriptableObject {
    private Dialog dialog;
    private Context context;
    private AsyncTask task;
    private ImagPage page;

    private void showProgress(String msg) {
        dialog = new ProgressDialog(context) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                }
                // This check runs on every key press, whereas only the back key cancels the dialog
                // itself.
                if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                    task.cancel(true);
                }
                return super.onKeyDown(keyCode, event);
            }
        };

        ProgressDialog progress = (ProgressDialog) dialog;


        // "title|message" sets both; otherwise the whole text is the message
        if (msg.contains("|")) {
            String message;
            String title;


            // Only the first two tokens are read, and empty tokens are skipped: "a|b|c" gives
            // title a and message b, and "|Saving" gives title Saving with an empty message.
            StringTokenizer st = new StringTokenizer(msg, "|");
            title = st.hasMoreTokens() ? st.nextToken() : "";
            message = st.hasMoreTokens() ? st.nextToken() : "";

            progress.setTitle(title);
            progress.setMessage(message);
        } else {
            progress.setTitle("");
            progress.setMessage(msg);
        }

        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(false);
        // The dialog is cancelable so the back key still closes it, while touches outside leave it
        // open.
        progress.setCancelable(true);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
    }

    private void showTransDialog() {
        dialog = new Dialog(context, R.style.ProgressDialog_Theme) {
            @Override
            public void onBackPressed() {
                dialog.cancel();
                if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                    task.cancel(true);
                }
                super.onBackPressed();
            }
        };

        dialog.setContentView(R.layout.trans_dialog);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }



    /**
     * Needs jsConstructor to have run first, since that is where the dialog is created.
     */
    public void dismiss() {
        dialog.cancel();
    }

    @Override
    public String getClassName() {
        return "";
    }

    protected void jsConstructor(Object msgAndLoader) {
        page = EventDispatcher.findPage(this);
        context = page.getContext();
        if (msgAndLoader instanceof String) {
            showProgress((String) msgAndLoader);
            return;
        }
        showTransDialog();
    }


}
