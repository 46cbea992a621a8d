// Stand-in for AlertView (com.bigkoo:alertview, not on Maven Central): alert and action-sheet
// dialogs, built from the platform AlertDialog. Buttons report their index in "others", the cancel
// button reports CANCELPOSITION; every button closes the dialog.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class AlertView {
    public static final int CANCELPOSITION = -1;

    public enum Style {
        /** A centred dialog with title, message and buttons. */
        Alert,
        /** A list of choices at the bottom of the screen with a separate cancel button. */
        ActionSheet
    }

    public static class Builder {
        private Context context;
        private Style style = Style.Alert;
        private String title;
        private String message;
        private String cancelText;
        private String[] others;
        private OnItemClickListener onItemClickListener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** No cancel button when the text is null or empty. */
        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setOthers(String[] others) {
            this.others = others;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.onItemClickListener = listener;
            return this;
        }

        public AlertView build() {
            return new AlertView(this);
        }
    }

    private final Dialog dialog;
    private final boolean actionSheet;
    private final OnItemClickListener onItemClickListener;
    private OnDismissListener onDismissListener;

    private AlertView(Builder b) {
        onItemClickListener = b.onItemClickListener;
        final String[] others = b.others != null ? b.others : new String[0];
        boolean hasCancel = !TextUtils.isEmpty(b.cancelText);
        AlertDialog.Builder builder = new AlertDialog.Builder(b.context);

        // The platform dialog has at most three buttons, and a message hides a list, so a longer
        // alert shows its choices as a list with the message joined to the title.
        boolean asButtons = b.style == Style.Alert && others.length + (hasCancel ? 1 : 0) <= 3;
        if (asButtons) {
            if (!TextUtils.isEmpty(b.title)) {
                builder.setTitle(b.title);
            }
            if (!TextUtils.isEmpty(b.message)) {
                builder.setMessage(b.message);
            }
            if (others.length > 0) {
                builder.setPositiveButton(others[0], clickAt(0));
            }
            if (others.length > 1) {
                builder.setNeutralButton(others[1], clickAt(1));
            }
            if (others.length > 2) {
                builder.setNegativeButton(others[2], clickAt(2));
            }
        } else {
            String heading = joinNonEmpty(b.title, b.message);
            if (heading != null) {
                builder.setTitle(heading);
            }
            builder.setItems(others, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    itemClicked(which);
                }
            });
        }
        if (hasCancel) {
            builder.setNegativeButton(b.cancelText, clickAt(CANCELPOSITION));
        }

        dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(AlertView.this);
                }
            }
        });
        actionSheet = b.style == Style.ActionSheet;
    }

    public AlertView setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }

    public void show() {
        dialog.show();
        // An action sheet spans the bottom edge; the window takes its size once shown.
        Window window = dialog.getWindow();
        if (actionSheet && window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private DialogInterface.OnClickListener clickAt(final int position) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                itemClicked(position);
            }
        };
    }

    private void itemClicked(int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, position);
        }
    }

    private static String joinNonEmpty(String first, String second) {
        if (TextUtils.isEmpty(first)) {
            return TextUtils.isEmpty(second) ? null : second;
        }
        return TextUtils.isEmpty(second) ? first : first + "\n" + second;
    }
}
