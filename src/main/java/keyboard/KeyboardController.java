package keyboard;

import android.content.Context;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * Brings the soft keyboard up for a field. show focuses the field and opens the keyboard (a field
 * that cannot take focus, e.g. readonly, gets none); attach first shakes the field sideways to
 * draw the eye to it.
 */
public class KeyboardController {
    private static final long SHOW_DELAY_MS = 100;
    private static final long SHAKE_MS = 400;

    private final Context context;

    public KeyboardController(Context context) {
        this.context = context;
    }

    public void show(final EditText editText) {
        if (editText == null) {
            return;
        }
        if (!editText.requestFocus()) {
            return;
        }
        // A field that has just been added or focused gets no keyboard until its window has focus,
        // so the request is also repeated after a short delay.
        KeyboardHelper.showKeyboard(editText);
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (editText.hasFocus()) {
                    KeyboardHelper.showKeyboard(editText);
                }
            }
        }, SHOW_DELAY_MS);
    }

    public void attach(EditText editText) {
        if (editText == null) {
            return;
        }
        float distance = 8 * context.getResources().getDisplayMetrics().density;
        TranslateAnimation shake = new TranslateAnimation(0, distance, 0, 0);
        shake.setDuration(SHAKE_MS);
        shake.setInterpolator(new CycleInterpolator(4));
        editText.startAnimation(shake);
        show(editText);
    }
}
