/*
 * Runs BlurMaskScript over a bitmap together with a mask bitmap and writes the result back into
 * that bitmap. Both inputs are wrapped in new allocations on each call and destroyed afterwards.
 * The output allocation is kept and recreated only when the bitmap's size changes. BlurController
 * sends its full-size upscaled image and alpha mask through here.
 */
package app.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

public class RenderScriptProcessor {

    private Allocation outputAllocation;
    /**
     * -1 forces the output allocation to be created on the first call.
     */
    private int cachedWidth = -1;
    private int cachedHeight = -1;
    private BlurMaskScript maskScript;
    private RenderScript renderScript;

    public RenderScriptProcessor(Context context) {
        renderScript = RenderScript.create(context);
        maskScript = new BlurMaskScript(renderScript);
    }

    private boolean matchesCachedSize(Bitmap bitmap) {
        return bitmap.getHeight() == cachedHeight && bitmap.getWidth() == cachedWidth;
    }

    public final Bitmap process(Bitmap maskBitmap, Bitmap scaled) {
        Allocation maskAlloc = Allocation.createFromBitmap(renderScript, maskBitmap);
        Allocation blurredAlloc = Allocation.createFromBitmap(renderScript, scaled);


        if (!matchesCachedSize(scaled)) {
            if (outputAllocation != null) {
                outputAllocation.destroy();
            }
            outputAllocation = Allocation.createTyped(renderScript, blurredAlloc.getType());

            cachedWidth = scaled.getWidth();
            cachedHeight = scaled.getHeight();
        }


        maskScript.setMask(maskAlloc);
        maskScript.apply(blurredAlloc, outputAllocation);

        // The result overwrites the passed bitmap, which is also what is returned.
        outputAllocation.copyTo(scaled);
        blurredAlloc.destroy();

        maskAlloc.destroy();
        return scaled;
    }

    public final void release() {
        maskScript.destroy();
        renderScript.destroy();
        if (outputAllocation != null) {
            outputAllocation.destroy();
        }
    }
}
