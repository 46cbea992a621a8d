/*
 * Pass-through blur that returns the input bitmap untouched and asks for ARGB_8888 bitmaps;
 * BlurController uses it until another algorithm is set.
 */
package app.blur;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

/**
 * This algorithm does nothing.
 */
 class NoOpBlurAlgorithm implements BlurAlgorithm {
    @Override
    public Bitmap blur(Bitmap bitmap, float blurRadius) {

        return bitmap;
    }

    @Override
    public void release() {
        // No op
    }

    @Override
    @NonNull
    public Bitmap.Config getConfig() {
        return Bitmap.Config.ARGB_8888;
    }
}
