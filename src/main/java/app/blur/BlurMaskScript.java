package app.blur;

import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.Type;

/**
 * The mask script of the blur, in Java: every pixel of the (premultiplied RGBA_8888) input is
 * multiplied by the alpha of the mask (A_8) at the same place. A mask of another size is sampled
 * at the nearest point; without a mask the input is copied.
 */
public class BlurMaskScript {
    private Allocation mask;

    /**
     * The work is done in Java, so the RenderScript context is only needed by the allocations.
     */
    public BlurMaskScript(RenderScript renderScript) {
    }

    public void setMask(Allocation mask) {
        this.mask = mask;
    }

    public void apply(Allocation in, Allocation out) {
        Type type = in.getType();
        int width = type.getX();
        int height = type.getY();
        byte[] pixels = new byte[width * height * 4];
        in.copyTo(pixels);
        if (mask != null) {
            int maskWidth = mask.getType().getX();
            int maskHeight = mask.getType().getY();
            byte[] alpha = new byte[maskWidth * maskHeight];
            mask.copyTo(alpha);
            for (int y = 0; y < height; y++) {
                int row = (y * maskHeight / height) * maskWidth;
                for (int x = 0; x < width; x++) {
                    int a = alpha[row + x * maskWidth / width] & 0xFF;
                    int p = (y * width + x) * 4;
                    for (int k = 0; k < 4; k++) {
                        pixels[p + k] = (byte) ((pixels[p + k] & 0xFF) * a / 255);
                    }
                }
            }
        }
        out.copyFrom(pixels);
    }

    public void destroy() {
        mask = null;
    }
}
