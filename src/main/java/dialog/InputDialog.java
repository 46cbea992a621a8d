/*
 * Builds and shows a single-line text prompt. DialogBuilder collects the settings, and build wraps
 * an EditText in a padded frame inside an AlertDialog. show displays the dialog and then replaces
 * both buttons' click handling through bind, which asks the interceptor before dismissing and
 * calling the button's listener. The cancel listener is set in build and fires only on cancel, not
 * for either button, since the buttons dismiss rather than cancel.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A prompt: a dialog with one text field and two buttons. Each listener receives the text of the
 * field. An interceptor may keep the dialog open: when it returns true for a button, that
 * button's listener is not called and the dialog stays.
 */
public class InputDialog {

    /** Receives the field's text. */
    public interface OnTextListener {
        void onText(CharSequence text);
    }

    /** Returns true to stop the button (which is DialogInterface.BUTTON_POSITIVE or _NEGATIVE). */
    public interface Interceptor {
        boolean intercept(int which, CharSequence text);
    }

    private final AlertDialog dialog;
    private final EditText editText;

    private InputDialog(AlertDialog dialog, EditText editText) {
        this.dialog = dialog;
        this.editText = editText;
    }

    public static class DialogBuilder {
        private final Activity activity;
        private String title;
        private String message;
        private String placeholder;
        /**
         * Integer.MAX_VALUE, as well as zero or below, means no length limit.
         */
        private int maxLength = Integer.MAX_VALUE;
        /**
         * Null button texts fall back to the platform OK and Cancel labels.
         */
        private String positiveText;
        private String negativeText;
        private OnTextListener positiveListener;
        private OnTextListener negativeListener;
        private OnTextListener cancelListener;
        private Interceptor interceptor;

        public DialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** The text the field starts with. */
        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setPlaceholder(String placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public DialogBuilder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public DialogBuilder setPositiveButton(String text, OnTextListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(String text, OnTextListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /** Called when the dialog is dismissed with back or a touch outside. */
        public DialogBuilder setOnCancelListener(OnTextListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public DialogBuilder setInterceptor(Interceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public InputDialog build() {
            final EditText editText = new EditText(activity);
            editText.setSingleLine(true);
            // Only a positive limit below the maximum installs a filter; for example, 20 caps
            // typing at 20 characters.
            if (maxLength > 0 && maxLength < Integer.MAX_VALUE) {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
            if (message != null) {
                CharSequence start = message;
                // A starting text longer than the limit is cut, so limit 5 turns "Hello world"
                // into "Hello".
                if (maxLength > 0 && start.length() > maxLength) {
                    start = start.subSequence(0, maxLength);
                }
                editText.setText(start);
                // Puts the cursor after the starting text.
                editText.setSelection(editText.getText().length());
            }
            if (placeholder != null) {
                editText.setHint(placeholder);
            }
            FrameLayout frame = new FrameLayout(activity);
            // 20dp in pixels, truncated; at density 2.0 this gives 40 px on the sides, 20 px on
            // top and none below.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    activity.getResources().getDisplayMetrics());
            frame.setPadding(padding, padding / 2, padding, 0);
            frame.addView(editText);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            if (title != null) {
                builder.setTitle(title);
            }
            builder.setView(frame);
            // The listeners are attached after show so that a veto can keep the dialog open.
            builder.setPositiveButton(positiveText != null ? positiveText : activity.getString(android.R.string.ok), null);
            builder.setNegativeButton(negativeText != null ? negativeText : activity.getString(android.R.string.cancel), null);
            // Back and outside touches cancel; the listener gets the field's text as it stands at
            // that moment.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (cancelListener != null) {
                        cancelListener.onText(editText.getText());
                    }
                }
            });
            return new InputDialog(builder.create(), editText);
        }

        public InputDialog show() {
            final InputDialog inputDialog = build();
            final AlertDialog alert = inputDialog.dialog;
            // The buttons exist only once the dialog is shown, and getButton returns null before
            // that, so binding has to follow show.
            alert.show();
            bind(alert, inputDialog.editText, DialogInterface.BUTTON_POSITIVE, positiveListener);
            bind(alert, inputDialog.editText, DialogInterface.BUTTON_NEGATIVE, negativeListener);
            return inputDialog;
        }

        private void bind(final AlertDialog alert, final EditText editText, final int which,
                          final OnTextListener listener) {
            // A missing button is left unbound rather than failing.
            Button button = alert.getButton(which);
            if (button == null) {
                return;
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is read before any dismissal, and the same value goes to the
                    // interceptor and to the listener.
                    CharSequence text = editText.getText();
                    // A true result leaves the dialog open and skips the listener.
                    if (interceptor != null && interceptor.intercept(which, text)) {
                        return;
                    }
                    // Dismissal comes first, so the listener runs with this dialog already closed.
                    alert.dismiss();
                    if (listener != null) {
                        listener.onText(text);
                    }
                }
            });
        }
    }
}
