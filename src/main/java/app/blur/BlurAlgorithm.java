/*
 * Contract for blurring a bitmap, freeing the algorithm's resources and choosing the config for
 * the bitmaps it works on.
 */
package app.blur;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

public interface BlurAlgorithm {

    Bitmap blur(final Bitmap bitmap, float blurRadius);

    void release();

    @NonNull
    Bitmap.Config getConfig();
}
