/*
 * Wraps BlurController as a Drawable so a view can use it as its background. Drawing is delegated
 * with a dithering Paint, the blur radius is set once to 25, and alpha changes go to the
 * controller's background tint.
 */
package app.blur;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class BlurDrawable extends Drawable {

    private final BlurController blurController;
    private Paint paint = new Paint();

    public BlurDrawable(BlurController blurController) {
        this.blurController = blurController;
        paint.setDither(true);
        setBlurRadius(1f);
    }

    /**
     * Multiplies by 25, so the constructor's 1 gives radius 25.
     */
    private void setBlurRadius(float amount) {
        float blurRadius = amount * 25f;
        blurController.setBlurRadius(blurRadius);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        blurController.draw(canvas, paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Alpha goes to the tint drawn over the blur, not to the blurred image.
     */
    @Override
    public void setAlpha(int alpha) {
        blurController.getBackground().setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }
}
