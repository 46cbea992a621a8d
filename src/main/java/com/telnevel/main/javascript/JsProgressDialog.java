/*
 * Exposes ProgressDialogView to scripts as ProgressDialog, handing the construction options to the
 * widget unchanged.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.ProgressDialogView;

/**
 * Script class "ProgressDialog", returned by page.progress() and page.waiting().
 */
public class JsProgressDialog extends ProgressDialogView {

    @Override
    public String getClassName() {
        return "ProgressDialog";
    }

    @Override
    public void jsConstructor(Object opts) {
        super.jsConstructor(opts);
    }

    /**
     * close is the script name for dismiss; the dialog closes itself.
     */
    public void jsFunction_close() {
        dismiss();
    }
}
