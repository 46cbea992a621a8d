/*
 * Draws a bitmap scaled to any bounds while keeping chosen parts at their original pixel size, in
 * one of four layouts picked by the constructor. Three layouts stretch a single one-pixel column,
 * row, or both, given by stretchRect; the top-arrow layout instead stretches two one-pixel marker
 * columns and their row, so the span between the markers keeps its width and stays centered. draw
 * stores the bounds, creates two shared rectangles once, then calls a chain of piece helpers; each
 * helper rewrites every edge of srcRect and dstRect and draws one piece, reading bounds and
 * markers through small edge functions. Every destination starts at x 0 and y 0, so the layout
 * assumes bounds anchored at the origin.
 */
package com.telnevel.main.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class StretchDrawable extends Drawable {
    /**
     * A constructor leaves type null when no rule matches, for example with both stretch
     * coordinates 0 or either one negative, and draw then paints nothing.
     */
    private enum PatchType {
        HORIZONAL(0),
        VERTICAL(1),
        NINEPATCH(2),
        TOPARROW(3);

        final int value;

        PatchType(int value) {
            this.value = value;
        }
    }

    private Paint paint;
    /**
     * Copy of getBounds taken at the start of each draw; the edge functions read it, so they hold
     * only during draw.
     */
    private Rect bounds;
    /**
     * srcRect and dstRect are created once and reused by every piece helper; each helper sets all
     * four edges before drawing, so nothing carries over between pieces.
     */
    private Rect dstRect;

    private Rect srcRect;
    /**
     * The columns covered by the two markers are stretched horizontally, and their shared row is
     * stretched vertically.
     */
    private Rect leftMarker;
    /**
     * Pixels left of and above this rectangle keep their size, the pixel it covers is scaled, and
     * everything from its right and bottom edge to the bitmap edge keeps its size.
     */
    private Rect stretchRect;
    private Rect rightMarker;

    private Bitmap bitmap;
    private PatchType type;

    /**
     * Leaves every field null, so type is null and draw returns before painting.
     */
    StretchDrawable() {

    }

    /**
     * 9patch(普通9patch)
     */
    public StretchDrawable(Bitmap bitmap, int stretchX, int stretchY) {
        this.bitmap = bitmap;
        // Example: stretchX 8 and stretchY 0 give stretchRect (8,0)-(9,1) and the horizontal
        // layout, where only column 8 is scaled.
        this.stretchRect = new Rect(stretchX, stretchY, stretchX + 1, stretchY + 1);

        if (stretchX > 0 && stretchY > 0) {
            type = PatchType.NINEPATCH;
        } else if (stretchX > 0 && stretchY == 0) {
            type = PatchType.HORIZONAL;
        } else if (stretchX == 0 && stretchY > 0) {
            type = PatchType.VERTICAL;
        }
    }

    /**
     * topArrow(箭头)
     */
    public StretchDrawable(Bitmap bitmap, int leftMarkerX, int rightMarkerX, int markerY) {
        this.bitmap = bitmap;
        // The arrow span runs from leftMarker.right to rightMarker.left, so leftMarkerX + 1 must
        // not exceed rightMarkerX.
        this.leftMarker = new Rect(leftMarkerX, markerY, leftMarkerX + 1, markerY + 1);
        this.rightMarker = new Rect(rightMarkerX, markerY, rightMarkerX + 1, markerY + 1);
        this.type = PatchType.TOPARROW;
    }


    /**
     * The arrow span on the marker row keeps its width between arrowStartX and arrowEndX and is
     * stretched only down to arrowBottomY.
     */
    private void drawArrowMiddleCenter(Canvas canvas) {
        srcRect.left = leftMarker.right;
        srcRect.top = leftMarker.top;
        srcRect.right = rightMarker.left;
        srcRect.bottom = rightMarker.bottom;

        dstRect.left = arrowStartX();
        dstRect.top = leftMarker.top;
        dstRect.right = arrowEndX();
        dstRect.bottom = arrowBottomY();
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * The right marker pixel is scaled both ways, filling from arrowEndX to rightStartX and down
     * to arrowBottomY.
     */
    private void drawArrowMiddleRightMarker(Canvas canvas) {
        srcRect.left = rightMarker.left;
        srcRect.top = rightMarker.top;
        srcRect.right = rightMarker.right;
        srcRect.bottom = rightMarker.bottom;

        dstRect.left = arrowEndX();
        dstRect.top = rightMarker.top;
        dstRect.right = rightStartX();
        dstRect.bottom = arrowBottomY();
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Right part of the marker row, at original width against the right edge and stretched only
     * vertically.
     */
    private void drawArrowMiddleRight(Canvas canvas) {
        srcRect.left = rightMarker.right;
        srcRect.top = rightMarker.top;
        srcRect.right = getIntrinsicWidth();
        srcRect.bottom = rightMarker.bottom;

        dstRect.left = rightStartX();
        dstRect.top = rightMarker.top;
        dstRect.right = bounds.right;
        dstRect.bottom = arrowBottomY();
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * The bottom rows keep their height starting at arrowBottomY; this corner left of the left
     * marker keeps its width as well.
     */
    private void drawArrowBottomLeft(Canvas canvas) {
        srcRect.left = 0;
        srcRect.top = leftMarker.bottom;
        srcRect.right = leftMarker.left;
        srcRect.bottom = getIntrinsicHeight();

        dstRect.left = 0;
        dstRect.top = arrowBottomY();
        dstRect.right = leftMarker.left;
        dstRect.bottom = bounds.bottom;
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Bottom rows of the left marker column, widened to arrowStartX at original height.
     */
    private void drawArrowBottomLeftMarker(Canvas canvas) {
        srcRect.left = leftMarker.left;
        srcRect.top = leftMarker.bottom;
        srcRect.right = leftMarker.right;
        srcRect.bottom = getIntrinsicHeight();

        dstRect.left = leftMarker.left;
        dstRect.top = arrowBottomY();
        dstRect.right = arrowStartX();
        dstRect.bottom = bounds.bottom;
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Bottom of the arrow span, copied at its original size between arrowStartX and arrowEndX.
     */
    private void drawArrowBottomCenter(Canvas canvas) {
        srcRect.left = leftMarker.right;
        srcRect.top = leftMarker.bottom;
        srcRect.right = rightMarker.left;
        srcRect.bottom = getIntrinsicHeight();

        dstRect.left = arrowStartX();
        dstRect.top = arrowBottomY();
        dstRect.right = arrowEndX();
        dstRect.bottom = bounds.bottom;
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Bottom rows of the right marker column, widened from arrowEndX to rightStartX.
     */
    private void drawArrowBottomRightMarker(Canvas canvas) {
        srcRect.left = rightMarker.left;
        srcRect.top = rightMarker.bottom;
        srcRect.right = rightMarker.right;
        srcRect.bottom = getIntrinsicHeight();

        dstRect.left = arrowEndX();
        dstRect.top = arrowBottomY();
        dstRect.right = rightStartX();
        dstRect.bottom = bounds.bottom;
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Bottom-right corner copied unscaled against both far edges.
     */
    private void drawArrowBottomRight(Canvas canvas) {
        srcRect.left = rightMarker.right;
        srcRect.top = rightMarker.bottom;
        srcRect.right = getIntrinsicWidth();
        srcRect.bottom = getIntrinsicHeight();

        dstRect.left = rightStartX();
        dstRect.top = arrowBottomY();
        dstRect.right = bounds.right;
        dstRect.bottom = bounds.bottom;
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Nine pieces row by row: corners are copied unscaled, edge pieces scale along one axis, and
     * only the center scales both ways.
     */
    private void drawNinePatch(Canvas canvas) {
        drawPatchTopLeft(canvas);
        drawPatchTop(canvas);
        drawPatchTopRight(canvas);

        drawPatchLeft(canvas);
        drawPatchCenter(canvas);
        drawPatchRight(canvas);

        drawPatchBottomLeft(canvas);
        drawPatchBottom(canvas);
        drawPatchBottomRight(canvas);
    }

    /**
     * Where the stretched column ends: the bounds width minus the pixels right of the stretch
     * column. Example: bitmap width 20, stretchX 8, bounds right 50 gives 50 - 20 + 9 = 39, so
     * column 8 fills x 8 to 39 and the last 11 pixels sit unscaled at 39 to 50. A result of 0 or
     * less, when the bounds are too narrow for the fixed right part, falls back to bounds.right -
     * 1.
     */
    private int rightEdgeX() {
        int x = bounds.right - this.getIntrinsicWidth() + this.stretchRect.right;
        if (x > 0) {
            return x;
        } else {
            return bounds.right - 1;
        }
    }

    private void drawPatchTopLeft(Canvas canvas) {
        srcRect.left = 0;
        srcRect.right = stretchRect.left;
        srcRect.top = 0;
        srcRect.bottom = stretchRect.top;

        dstRect.left = 0;
        dstRect.right = stretchRect.left;
        dstRect.top = 0;
        dstRect.bottom = stretchRect.top;

        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Vertical counterpart of rightEdgeX, with the same fallback to bounds.bottom - 1.
     */
    private int bottomEdgeY() {
        int y = bounds.bottom - this.getIntrinsicHeight() + this.stretchRect.bottom;
        if (y > 0) {
            return y;
        } else {
            return bounds.bottom - 1;
        }
    }

    private void drawPatchTop(Canvas canvas) {
        srcRect.left = stretchRect.left;
        srcRect.right = stretchRect.right;
        srcRect.top = 0;
        srcRect.bottom = stretchRect.top;

        dstRect.left = stretchRect.left;
        dstRect.right = rightEdgeX();
        dstRect.top = 0;
        dstRect.bottom = stretchRect.top;
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Same formula and fallback as rightEdgeX, so the right pieces begin exactly where the
     * stretched center ends.
     */
    private int rightEdgeStartX() {
        int x = bounds.right - this.getIntrinsicWidth() + this.stretchRect.right;
        if (x > 0) {
            return x;
        } else {
            return bounds.right - 1;
        }
    }

    private void drawPatchTopRight(Canvas canvas) {
        srcRect.left = stretchRect.right;
        srcRect.right = getIntrinsicWidth();
        srcRect.top = 0;
        srcRect.bottom = stretchRect.top;

        dstRect.left = rightEdgeStartX();
        dstRect.right = bounds.right;
        dstRect.top = 0;
        dstRect.bottom = stretchRect.top;
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Same value as bottomEdgeY, so the bottom pieces begin where the stretched middle ends.
     */
    private int bottomEdgeStartY() {
        int y = bounds.bottom - this.getIntrinsicHeight() + this.stretchRect.bottom;
        if (y > 0) {
            return y;
        } else {
            return bounds.bottom - 1;
        }
    }

    /**
     * Left edge piece, fixed width, stretched down to bottomEdgeY.
     */
    private void drawPatchLeft(Canvas canvas) {
        srcRect.left = 0;
        srcRect.right = stretchRect.left;
        srcRect.top = stretchRect.top;
        srcRect.bottom = stretchRect.bottom;

        dstRect.left = 0;
        dstRect.right = stretchRect.left;
        dstRect.top = stretchRect.top;
        dstRect.bottom = bottomEdgeY();
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Left end of the arrow span: half the extra width plus the span's original offset, which
     * keeps the span centered. Example: bitmap width 40, markers at x 10 and 29, bounds right 100
     * gives (100 - 40) / 2 + 11 = 41; integer division drops half a pixel when the extra width is
     * odd.
     */
    private int arrowStartX() {
        int x = (bounds.right - this.getIntrinsicWidth()) / 2 + this.leftMarker.right;
        if (x > 0) {
            return x;
        } else {
            return bounds.right - 1;
        }
    }

    /**
     * The single stretch pixel scaled to fill the whole middle area.
     */
    private void drawPatchCenter(Canvas canvas) {
        srcRect.left = stretchRect.left;
        srcRect.right = stretchRect.right;
        srcRect.top = stretchRect.top;
        srcRect.bottom = stretchRect.bottom;

        dstRect.left = stretchRect.left;
        dstRect.right = rightEdgeX();
        dstRect.top = stretchRect.top;
        dstRect.bottom = bottomEdgeY();
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Adds the span's original width, so the arrow itself is never scaled: with the numbers above,
     * 41 + (29 - 11) = 59.
     */
    private int arrowEndX() {
        int x = arrowStartX() + (this.rightMarker.left - this.leftMarker.right);
        if (x > 0) {
            return x;
        } else {
            return bounds.right - 1;
        }
    }

    private void drawPatchRight(Canvas canvas) {
        srcRect.left = stretchRect.right;
        srcRect.right = getIntrinsicWidth();
        srcRect.top = stretchRect.top;
        srcRect.bottom = stretchRect.bottom;

        dstRect.left = rightEdgeStartX();
        dstRect.right = bounds.right;
        dstRect.top = stretchRect.top;
        dstRect.bottom = bottomEdgeY();
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Keeps everything right of the right marker at original width against the right edge: 100 -
     * (40 - 30) = 90 above, so the right marker column fills 59 to 90 and the left one fills 10 to
     * 41.
     */
    private int rightStartX() {
        int x = bounds.right - (this.getIntrinsicWidth() - this.rightMarker.right);
        if (x > 0) {
            return x;
        } else {
            return bounds.right - 1;
        }
    }

    private void drawPatchBottomLeft(Canvas canvas) {
        srcRect.left = 0;
        srcRect.right = stretchRect.left;
        srcRect.top = stretchRect.bottom;
        srcRect.bottom = getIntrinsicHeight();

        dstRect.left = 0;
        dstRect.right = stretchRect.left;
        dstRect.top = bottomEdgeStartY();
        dstRect.bottom = bounds.bottom;
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Bottom of the stretched marker row, leaving the rows below the markers at original height;
     * only leftMarker is read because both markers share one row.
     */
    private int arrowBottomY() {
        int y = bounds.bottom - this.getIntrinsicHeight() + this.leftMarker.bottom;
        if (y > 0) {
            return y;
        } else {
            return bounds.bottom - 1;
        }
    }

    private void drawPatchBottom(Canvas canvas) {
        srcRect.left = stretchRect.left;
        srcRect.right = stretchRect.right;
        srcRect.top = stretchRect.bottom;
        srcRect.bottom = getIntrinsicHeight();

        dstRect.left = stretchRect.left;
        dstRect.right = rightEdgeX();
        dstRect.top = bottomEdgeStartY();
        dstRect.bottom = bounds.bottom;
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    private void drawPatchBottomRight(Canvas canvas) {
        srcRect.left = stretchRect.right;
        srcRect.right = getIntrinsicWidth();
        srcRect.top = stretchRect.bottom;
        srcRect.bottom = getIntrinsicHeight();

        dstRect.left = rightEdgeStartX();
        dstRect.right = bounds.right;
        dstRect.top = bottomEdgeStartY();
        dstRect.bottom = bounds.bottom;
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * The full bitmap height is scaled to bounds.bottom, so all three pieces also stretch
     * vertically; only the left and right widths stay fixed.
     */
    private void drawHorizontalPatch(Canvas canvas) {
        drawHorizontalLeft(canvas);
        drawHorizontalCenter(canvas);
        drawHorizontalRight(canvas);
    }

    private void drawHorizontalLeft(Canvas canvas) {
        srcRect.left = 0;
        srcRect.right = stretchRect.left;
        srcRect.top = 0;
        srcRect.bottom = getIntrinsicHeight();

        dstRect.left = 0;
        dstRect.right = stretchRect.left;
        dstRect.top = 0;
        dstRect.bottom = bounds.bottom;
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    private void drawHorizontalCenter(Canvas canvas) {
        srcRect.left = stretchRect.left;
        srcRect.right = stretchRect.right;
        srcRect.top = 0;
        srcRect.bottom = getIntrinsicHeight();

        dstRect.left = stretchRect.left;
        dstRect.right = rightEdgeX();
        dstRect.top = 0;
        dstRect.bottom = bounds.bottom;
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    private void drawHorizontalRight(Canvas canvas) {
        srcRect.left = stretchRect.right;
        srcRect.right = getIntrinsicWidth();
        srcRect.top = 0;
        srcRect.bottom = getIntrinsicHeight();

        dstRect.left = rightEdgeStartX();
        dstRect.right = bounds.right;
        dstRect.top = 0;
        dstRect.bottom = bounds.bottom;
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * The full bitmap width is scaled to bounds.right, so all three pieces also stretch
     * horizontally; only the top and bottom heights stay fixed.
     */
    private void drawVerticalPatch(Canvas canvas) {
        drawVerticalTop(canvas);
        drawVerticalCenter(canvas);
        drawVerticalBottom(canvas);
    }

    private void drawVerticalTop(Canvas canvas) {
        srcRect.left = 0;
        srcRect.right = getIntrinsicWidth();
        srcRect.top = 0;
        srcRect.bottom = stretchRect.top;

        dstRect.left = 0;
        dstRect.right = bounds.right;
        dstRect.top = 0;
        dstRect.bottom = stretchRect.top;
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    private void drawVerticalCenter(Canvas canvas) {
        srcRect.left = 0;
        srcRect.right = getIntrinsicWidth();
        srcRect.top = stretchRect.top;
        srcRect.bottom = stretchRect.bottom;

        dstRect.left = 0;
        dstRect.right = bounds.right;
        dstRect.top = stretchRect.top;
        dstRect.bottom = bottomEdgeY();
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    private void drawVerticalBottom(Canvas canvas) {
        srcRect.left = 0;
        srcRect.right = getIntrinsicWidth();
        srcRect.top = stretchRect.bottom;
        srcRect.bottom = getIntrinsicHeight();

        dstRect.left = 0;
        dstRect.right = bounds.right;
        dstRect.top = bottomEdgeStartY();
        dstRect.bottom = bounds.bottom;
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Fifteen pieces, five columns by three rows: fixed left, left marker, arrow span, right
     * marker and fixed right, across the top rows, the marker row and the bottom rows.
     */
    private void drawTopArrow(Canvas canvas) {
        drawArrowTopLeft(canvas);
        drawArrowTopLeftMarker(canvas);
        drawArrowTopCenter(canvas);
        drawArrowTopRightMarker(canvas);
        drawArrowTopRight(canvas);

        drawArrowMiddleLeft(canvas);
        drawArrowMiddleLeftMarker(canvas);
        drawArrowMiddleCenter(canvas);
        drawArrowMiddleRightMarker(canvas);
        drawArrowMiddleRight(canvas);

        drawArrowBottomLeft(canvas);
        drawArrowBottomLeftMarker(canvas);
        drawArrowBottomCenter(canvas);
        drawArrowBottomRightMarker(canvas);
        drawArrowBottomRight(canvas);
    }

    /**
     * Top-left corner copied unscaled.
     */
    private void drawArrowTopLeft(Canvas canvas) {
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = leftMarker.left;
        srcRect.bottom = leftMarker.top;

        dstRect.left = 0;
        dstRect.top = 0;
        dstRect.right = leftMarker.left;
        dstRect.bottom = leftMarker.top;
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Top rows of the left marker column, widened to arrowStartX at original height.
     */
    private void drawArrowTopLeftMarker(Canvas canvas) {
        srcRect.left = leftMarker.left;
        srcRect.top = 0;
        srcRect.right = leftMarker.right;
        srcRect.bottom = leftMarker.top;

        dstRect.left = leftMarker.left;
        dstRect.top = 0;
        dstRect.right = arrowStartX();
        dstRect.bottom = leftMarker.top;
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * The source bottom reads rightMarker.top and the destination bottom reads leftMarker.top;
     * both markers share markerY, so the heights match and the piece is copied unscaled.
     */
    private void drawArrowTopCenter(Canvas canvas) {
        srcRect.left = leftMarker.right;
        srcRect.top = 0;
        srcRect.right = rightMarker.left;
        srcRect.bottom = rightMarker.top;

        dstRect.left = arrowStartX();
        dstRect.top = 0;
        dstRect.right = arrowEndX();
        dstRect.bottom = leftMarker.top;
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    private void drawArrowTopRightMarker(Canvas canvas) {
        srcRect.left = rightMarker.left;
        srcRect.top = 0;
        srcRect.right = rightMarker.right;
        srcRect.bottom = rightMarker.top;

        dstRect.left = arrowEndX();
        dstRect.top = 0;
        dstRect.right = rightStartX();
        dstRect.bottom = rightMarker.top;
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    private void drawArrowTopRight(Canvas canvas) {
        srcRect.left = rightMarker.right;
        srcRect.top = 0;
        srcRect.right = getIntrinsicWidth();
        srcRect.bottom = rightMarker.top;

        dstRect.left = rightStartX();
        dstRect.top = 0;
        dstRect.right = bounds.right;
        dstRect.bottom = rightMarker.top;

        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Fixed-width left part of the marker row, stretched only vertically.
     */
    private void drawArrowMiddleLeft(Canvas canvas) {
        srcRect.left = 0;
        srcRect.top = leftMarker.top;
        srcRect.right = leftMarker.left;
        srcRect.bottom = leftMarker.bottom;

        dstRect.left = 0;
        dstRect.top = leftMarker.top;
        dstRect.right = leftMarker.left;
        dstRect.bottom = arrowBottomY();
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * The left marker pixel itself, scaled both ways from its own x to arrowStartX and down to
     * arrowBottomY.
     */
    private void drawArrowMiddleLeftMarker(Canvas canvas) {
        srcRect.left = leftMarker.left;
        srcRect.top = leftMarker.top;
        srcRect.right = leftMarker.right;
        srcRect.bottom = leftMarker.bottom;

        dstRect.left = leftMarker.left;
        dstRect.top = leftMarker.top;
        dstRect.right = arrowStartX();
        dstRect.bottom = arrowBottomY();
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Created on first use with anti-aliasing; setAlpha, setColorFilter and setDither all go
     * through here, so their settings apply to every later drawBitmap.
     */
    public Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
        }

        return paint;
    }

    @Override
    public void draw(Canvas canvas) {
        // The zero checks below use the right and bottom edges, which equal width and height only
        // when the bounds start at 0.
        bounds = getBounds();
        Log.i("canvasBounds", bounds.toString());

        if (bounds.right == 0 || bounds.bottom == 0) {
            return;
        }

        if (type == null) {
            return;
        }

        if (srcRect == null) {
            srcRect = new Rect();
        }

        if (dstRect == null) {
            dstRect = new Rect();
        }

        switch (type) {
            case HORIZONAL:
                drawHorizontalPatch(canvas);
                break;
            case NINEPATCH:
                this.drawNinePatch(canvas);
                break;
            case TOPARROW:
                this.drawTopArrow(canvas);
                break;
            case VERTICAL:
                this.drawVerticalPatch(canvas);
                break;
        }
    }

    /**
     * Intrinsic size is the bitmap size, and every fixed part is measured against it.
     */
    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    /**
     * Minimum size is also the bitmap size, the size at which every fixed part fits unscaled.
     */
    @Override
    public int getMinimumHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getMinimumWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getOpacity() {
        // The paint field is read directly, so asking for opacity never creates a paint.
        if (bitmap.hasAlpha() || (this.paint != null && this.paint.getAlpha() < 255)) {
            return PixelFormat.TRANSLUCENT;
        }

        return PixelFormat.OPAQUE;
    }

    @Override
    public void setAlpha(int alpha) {
        this.getPaint().setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.getPaint().setColorFilter(colorFilter);
    }

    @Override
    public void setDither(boolean dither) {
        this.getPaint().setDither(dither);
    }
}
