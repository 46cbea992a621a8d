/*
 * Blurs bitmaps in place with RenderScript's built-in Gaussian blur. Each call wraps the bitmap in
 * a fresh input allocation and runs the intrinsic into an output allocation. The output allocation
 * is reused while the bitmap size stays the same. The result is copied back into the same bitmap.
 * release() destroys the RenderScript context, so it must be the last call.
 */
package app.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public final class RenderScriptBlurAlgorithm implements BlurAlgorithm {
    private final RenderScript renderScript;
    private final ScriptIntrinsicBlur blurScript;
    private Allocation outputAllocation;
    /**
     * -1 matches no bitmap, so the first blur always creates the output allocation.
     */
    private int cachedWidth = -1;
    private int cachedHeight = -1;

    public RenderScriptBlurAlgorithm(Context context) {
        renderScript = RenderScript.create(context);
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
    }

    private boolean matchesCachedSize(Bitmap bitmap) {
        return bitmap.getHeight() == cachedHeight && bitmap.getWidth() == cachedWidth;
    }

    @Override
    public final Bitmap blur(Bitmap bitmap, float blurRadius) {
        Allocation blurInput = Allocation.createFromBitmap(renderScript, bitmap);

        if (!matchesCachedSize(bitmap)) {
            if (outputAllocation != null) {
                outputAllocation.destroy();
            }
            outputAllocation = Allocation.createTyped(renderScript,
                    blurInput.getType());
            cachedWidth = bitmap.getWidth();
            cachedHeight = bitmap.getHeight();
        }

        // ScriptIntrinsicBlur accepts radii above 0 and up to 25, which BlurDrawable's value of 25
        // reaches exactly.
        blurScript.setRadius(blurRadius);
        blurScript.setInput(blurInput);
        blurScript.forEach(outputAllocation);

        // Copying back into the input bitmap lets callers keep using the same object.
        outputAllocation.copyTo(bitmap);
        blurInput.destroy();
        return bitmap;
    }

    @Override
    public final void release() {
        blurScript.destroy();
        renderScript.destroy();
        if (outputAllocation != null) {
            outputAllocation.destroy();
        }
    }

    @NonNull
    @Override
    public Bitmap.Config getConfig() {
        return Bitmap.Config.ARGB_8888;
    }
}
