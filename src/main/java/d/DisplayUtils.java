package d;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * Size and status bar helpers.
 */
public class DisplayUtils {

    /**
     * dp in pixels of this screen, rounded.
     */
    public static int getDimen(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Keeps the top height pixels of an activity's content free for the status bar. Other
     * contexts have no content to move.
     */
    public static void applyStatusBarHeight(Context context, int height) {
        if (context instanceof Activity) {
            View content = ((Activity) context).findViewById(android.R.id.content);
            if (content != null) {
                content.setPadding(content.getPaddingLeft(), height, content.getPaddingRight(),
                        content.getPaddingBottom());
            }
        }
    }
}
