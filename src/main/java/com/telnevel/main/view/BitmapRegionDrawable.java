/*
 * Draws one rectangular region of a bitmap, scaled to the drawable's bounds, with a filtering and
 * dithering paint. Alpha and color filter go through that single paint, so they affect every later
 * draw, and opacity is worked out from the bitmap's alpha channel and the paint alpha.
 */
package com.telnevel.main.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class BitmapRegionDrawable extends Drawable {
    private Bitmap bitmap;
    private Rect source;
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    public BitmapRegionDrawable(Bitmap bitmap, Rect source) {
        this.bitmap = bitmap;
        this.source = source;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The source rectangle is stretched to fill the bounds; a 10x20 source in 40x80 bounds
        // draws four times larger.
        canvas.drawBitmap(bitmap, source, getBounds(), paint);
    }

    @Override
    public int getIntrinsicHeight() {
        // Intrinsic size is the source rectangle's, the part that is drawn.
        return source.height();
    }

    @Override
    public int getIntrinsicWidth() {
        return source.width();
    }

    @Override
    public int getOpacity() {
        // Opaque only when the bitmap has no alpha channel and the paint alpha is full; after
        // setAlpha(128) the result is translucent.
        return bitmap != null && !bitmap.hasAlpha() && paint.getAlpha() >= 255 ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
