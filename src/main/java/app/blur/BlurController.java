/*
 * Produces a frosted-glass background for a target view. It draws the root view into a bitmap one
 * eighth the size, with the target hidden, then blurs that bitmap and draws it back scaled up. A
 * pre-draw listener refreshes the capture before frames, and draw() blurs at most once per
 * capture. A ColorDrawable background is painted as a tint over the blur. Any other background is
 * first turned into an alpha mask, which RenderScriptProcessor combines with the full-size
 * upscaled image. updateSize must succeed before any render, either at construction or after the
 * first layout, because it creates the bitmaps and bitmapCanvas.
 */
package app.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.telnevel.main.ui.StyleSheet;

public class BlurController {
    /**
     * Downscale divisor: each captured pixel stands for an 8x8 block of the view, so capture and
     * blur touch 1/64 of the pixels.
     */
    private final float scaleFactor = 8f;

    /**
     * Default radius; the BlurDrawable constructor overwrites it with 25.
     */
    private float blurRadius = 16f;
    /**
     * Share of scaledBitmap actually used against its 16-aligned size, set in createBitmaps;
     * multiplied by scaleFactor it maps bitmap pixels back to view pixels.
     */
    private float scaleX = 1f;
    private float scaleY = 1f;
    /**
     * Reused each render to hold the target's drawing rect in root or window coordinates, so no
     * Rect is allocated per frame.
     */
    private final Rect clipBounds = new Rect();
    private final int[] location = new int[2];

    @Nullable private Drawable foreground;
    private Drawable background;
    private Canvas bitmapCanvas;

    private Bitmap scaledBitmap;
    final View targetView;
    private StyleSheet settings;
    private final ViewGroup rootView;
    /**
     * Together with invalidated, this lets the frame caused by a render's own invalidate pass
     * without rendering again.
     */
    private boolean invalidatePending;
    private boolean invalidated;
    private Bitmap outputBitmap;
    private Bitmap maskBitmap;
    /**
     * Cleared permanently the first time offsetDescendantRectToMyCoords rejects the target; window
     * coordinates are used from then on.
     */
    private boolean canOffsetDescendant = true;
    private boolean needsMatrixUpdate = false;
    // Whether scaledBitmap holds the latest render blurred, so that frames drawn before the next
    // render do not blur it again.
    private boolean blurred;

    /**
     * Trace: frame 1 finds nothing pending, so it renders and invalidates, leaving invalidated
     * true, and the draw listener keeps pending set. Frame 2, caused by that invalidate, resets
     * invalidated and skips rendering, and its draw clears pending. Frame 3 renders again. This
     * keeps the invalidate inside invalidateBlur from starting an endless render loop. Returning
     * true lets every frame proceed.
     */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener =
            new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    invalidated = false;

                    if (!invalidatePending && targetView.getVisibility() == View.VISIBLE) {
                        invalidatePending = true;
                        invalidateBlur();
                    }
                    return true;
                }
            };

    /**
     * Clears the pending flag only for frames that did not render themselves.
     */
    private final ViewTreeObserver.OnDrawListener drawListener =
            new ViewTreeObserver.OnDrawListener() {
                @Override
                public void onDraw() {
                    clearPendingInvalidate();
                }
            };
    private BlurAlgorithm blurAlgorithm;
    private boolean useBlur = true;
    private final Runnable clearPendingRunnable = new Runnable() {
        @Override
        public void run() {
            clearPendingInvalidate();
        }
    };
    private RenderScriptProcessor renderScriptProcessor;

    /**
     * Starts with the pass-through algorithm until setBlurAlgorithm is called; an unmeasured view
     * defers sizing to its first layout pass.
     */
    public BlurController(
            @NonNull View targetView, @NonNull ViewGroup rootView, StyleSheet settings) {
        this.rootView = rootView;
        this.targetView = targetView;
        this.settings = settings;
        blurAlgorithm = new NoOpBlurAlgorithm();
        this.renderScriptProcessor = new RenderScriptProcessor(targetView.getContext());


        int measuredWidth = targetView.getMeasuredWidth();
        int measuredHeight = targetView.getMeasuredHeight();
        if (hasZeroSize(measuredWidth, measuredHeight)) {
            waitForLayout();
        } else {
            updateSize(measuredWidth, measuredHeight);
        }
    }

    /**
     * Rounds up to the next multiple of 16 and leaves multiples unchanged: 13 becomes 16, 17
     * becomes 32, and 32 stays 32.
     */
    private int alignToSixteen(int size) {
        int notAligned = size % 16;

        if (notAligned != 0) {
            size = size - notAligned + 16;
        }
        return size;
    }

    /**
     * Captures fresh content, then asks the target to redraw so draw() blurs and shows it; the
     * flag tells the draw listener that this frame rendered.
     */
    void invalidateBlur() {
        render();
        targetView.invalidate();
        invalidated = true;
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    /**
     * A size that scales down to zero, such as width 0, makes the view skip drawing and detaches
     * the listeners, so no render runs.
     */
    void updateSize(int width, int height) {
        if (hasZeroSize(width, height)) {
            useBlur = false;
            targetView.setWillNotDraw(true);
            setListenersEnabled(false);
            return;
        }
        useBlur = true;
        targetView.setWillNotDraw(false);

        // Bitmaps are recreated on every call. The canvas must be rebuilt after them because a
        // Canvas stays bound to the bitmap it was made with.
        createBitmaps(width, height);

        bitmapCanvas = new Canvas(scaledBitmap);

        setListenersEnabled(true);
        if (needsMatrixUpdate) {
            updateTransform();
        }

        // The mask must match the new full size, so the background is drawn into it again.
        drawBackgroundMask(width, height);
    }

    /**
     * Bitmaps take their config from the algorithm set when they are created, so this affects only
     * bitmaps made after the call.
     */
    public void setBlurAlgorithm(BlurAlgorithm blurAlgorithm) {
        this.blurAlgorithm = blurAlgorithm;
    }

    /**
     * Paints the background over the blurred image across the whole canvas. When the settings
     * report alpha 255, the background is forced to alpha 128 so the blur stays visible.
     */
    private void drawBackground(Canvas canvas) {
        if (background != null) {

            if (settings != null && settings.getAlpha() == 255) {
                background.setAlpha(128);
            }


            background.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            background.draw(canvas);

        }
    }

    /**
     * Blurs only on hardware-accelerated canvases and only once per render, tracked by the blurred
     * flag; later frames reuse the blurred bitmap.
     */
    public void draw(Canvas canvas, Paint paint) {
        if (useBlur && canvas.isHardwareAccelerated()) {
            if (!blurred) {
                blurBitmap();
                blurred = true;
            }
            drawBlurred(canvas, paint);
        } else {
            // A software canvas may be the whole window's, so the view's own size is used.
            background.setBounds(0, 0, targetView.getWidth(), targetView.getHeight());
            background.draw(canvas);
        }
    }

    /**
     * Redraws the alpha mask at once when the view already has a size; otherwise updateSize draws
     * it later.
     */
    public void setBackground(Drawable background) {
        this.background = background;
        if (targetView.getWidth() > 0 && targetView.getHeight() > 0) {
            drawBackgroundMask(targetView.getWidth(), targetView.getHeight());
        }
    }

    /**
     * For a ColorDrawable, the small bitmap is drawn scaled up directly. For a view 100 px wide,
     * 13 of 16 columns are used, so scaleX is 0.8125, and a factor of 6.5 stretches 16 px to 104
     * px, covering the view. Other backgrounds are upscaled into outputBitmap, passed with the
     * mask through the processor, and drawn at 1:1. The tint goes on top in both cases.
     */
    private void drawBlurred(Canvas canvas, Paint paint) {
        if (background instanceof ColorDrawable) {
            canvas.save();
            canvas.scale( scaleX * scaleFactor,  scaleY * scaleFactor);
            canvas.drawBitmap(scaledBitmap, 0, 0, null);
            canvas.restore();
        } else {
            drawToOutput();
            outputBitmap = renderScriptProcessor.process(maskBitmap, outputBitmap);

            canvas.drawBitmap(outputBitmap, 0, 0, null);
        }
        drawBackground(canvas);
    }

    /**
     * Ceiling division, so any remainder keeps a pixel: 100 gives 13, 1 gives 1 and 0 gives 0.
     */
    private int scaleDown(float value) {
        return (int) Math.ceil(value / scaleFactor);
    }

    /**
     * Upscales the capture into the full-size outputBitmap with the same scale as the
     * ColorDrawable path.
     */
    private void drawToOutput() {
        Canvas c = new Canvas(outputBitmap);
        c.scale(scaleX * scaleFactor, scaleY * scaleFactor);
        c.drawBitmap(scaledBitmap, 0, 0, null);
    }

    /**
     * Removing before adding means repeated enabling never registers a listener twice.
     */
    public void setListenersEnabled(boolean enabled) {
        targetView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        targetView.getViewTreeObserver().removeOnDrawListener(drawListener);
        if (enabled) {
            targetView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            targetView.getViewTreeObserver().addOnDrawListener(drawListener);
        }
    }

    /**
     * Resizes from the current measurements, which recreates the bitmaps, then forces a redraw.
     */
    public void refresh() {
        updateSize(targetView.getMeasuredWidth(), targetView.getMeasuredHeight());
        clearPendingInvalidate();
        targetView.invalidate();
    }

    /**
     * Detaches listeners, releases both RenderScript users and recycles the bitmaps; drawing
     * afterwards would use recycled bitmaps.
     */
    public void destroy() {
        setListenersEnabled(false);
        blurAlgorithm.release();
        renderScriptProcessor.release();
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
        }
        if (outputBitmap != null) {
            outputBitmap.recycle();
        }
        if (maskBitmap != null) {
            maskBitmap.recycle();
        }

    }

    public Drawable getBackground() {
        return background;
    }

    /**
     * Judged on the downscaled size, so only sizes that round to zero pixels count: 0 does, while
     * a 1 px width still gives 1.
     */
    private boolean hasZeroSize(int width, int height) {
        int outputWidth = scaleDown(width);
        int outputHeight = scaleDown(height);
        return outputWidth == 0 || outputHeight == 0;
    }

    /**
     * scaledBitmap holds the capture at 1/8 size, padded up to multiples of 16. outputBitmap and
     * maskBitmap are full view size, and the mask keeps only alpha.
     */
    private void createBitmaps(int width, int height) {
        int scaledWidth = scaleDown(width);
        int scaledHeight = scaleDown(height);
        int outputWidth = alignToSixteen(scaledWidth);
        int outputHeight = alignToSixteen(scaledHeight);

        scaleY = (float) scaledHeight / outputHeight;
        scaleX = (float) scaledWidth / outputWidth;

        scaledBitmap = Bitmap.createBitmap(outputWidth, outputHeight, blurAlgorithm.getConfig());
        outputBitmap = Bitmap.createBitmap(width, height, blurAlgorithm.getConfig());
        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
    }

    /**
     * Erasing first stops an earlier background shape from showing through; ALPHA_8 keeps only the
     * background's coverage.
     */
    private void drawBackgroundMask(int width, int height) {
        if (background != null) {
            maskBitmap.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(maskBitmap);
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }
    }

    /**
     * save/restore stops the transform from accumulating across renders; clearing blurred makes
     * the next draw blur this new capture.
     */
    private void render() {
        bitmapCanvas.save();
        updateTransform();
        drawContent();
        bitmapCanvas.restore();
        blurred = false;
    }

    private void clearPendingInvalidate() {
        if (!invalidated) {
            invalidatePending = false;
        }
    }

    /**
     * One-shot: the listener removes itself on the first layout and sizes from the laid-out width
     * and height.
     */
    private void waitForLayout() {
        targetView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                int measuredWidth = targetView.getWidth();
                                int measuredHeight = targetView.getHeight();
                                updateSize(measuredWidth, measuredHeight);
                            }
                        });
    }

    /**
     * Moves root content so the area under the target lands at the bitmap's origin at reduced
     * scale. The translation is applied before the scale, so offsets are divided by the effective
     * scale: a target at left 160 with factor 8 gives dx of -20 bitmap pixels. The view's
     * translation is also subtracted, so the capture follows where the view is drawn.
     */
    private void updateTransform() {
        targetView.getDrawingRect(clipBounds);

        if (canOffsetDescendant) {
            try {
                rootView.offsetDescendantRectToMyCoords(targetView, clipBounds);
            } catch (IllegalArgumentException e) {
                // Thrown when the target is not a descendant of rootView; the rect is read again
                // so the fallback starts from the plain drawing rect.
                canOffsetDescendant = false;
                targetView.getDrawingRect(clipBounds);
            }
        }
        if (!canOffsetDescendant) {
            targetView.getLocationInWindow(location);
            clipBounds.offset(location[0], location[1]);
        }

        float scaleX = this.scaleX * scaleFactor;
        float scaleY = this.scaleY * scaleFactor;

        float dx = -clipBounds.left / scaleX;
        float dy = -clipBounds.top / scaleY;

        dx -= targetView.getTranslationX() / scaleX;
        dy -= targetView.getTranslationY() / scaleY;

        bitmapCanvas.translate(dx, dy);
        bitmapCanvas.scale(1f / scaleX, 1f / scaleY);
    }

    /**
     * The target is hidden while the root draws so it does not appear in its own capture; its
     * earlier visibility is restored afterwards.
     */
    private void drawContent() {
        if (foreground != null) {
            foreground.draw(bitmapCanvas);
        }
        int visibility = targetView.getVisibility();
        targetView.setVisibility(View.INVISIBLE);
        rootView.draw(bitmapCanvas);

        targetView.setVisibility(visibility);
    }

    /**
     * Keeps whatever bitmap the algorithm returns; NoOpBlurAlgorithm and RenderScriptBlurAlgorithm
     * both return the bitmap passed in.
     */
    private void blurBitmap() {
        scaledBitmap = blurAlgorithm.blur(scaledBitmap, blurRadius);
    }
}
