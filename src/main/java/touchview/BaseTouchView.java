package touchview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * Image view that can be clipped to an oval or to a rectangle with rounded corners, and that
 * draws a border along that outline. The clip covers the background and the image alike.
 */
public class BaseTouchView extends ImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final Path borderPath = new Path();
    private final RectF rect = new RectF();

    private int borderWidth;
    private boolean oval;
    // Corner radii in px: top-left, top-right, bottom-right, bottom-left, each as x and y.
    private final float[] radii = new float[8];

    public BaseTouchView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /** Border width in px; 0 draws no border. */
    public void setBorderWidth(int width) {
        this.borderWidth = Math.max(0, width);
        borderPaint.setStrokeWidth(this.borderWidth);
        invalidate();
    }

    /** Clips to the oval inscribed in the view; it takes precedence over the corner radii. */
    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    public boolean isOval() {
        return oval;
    }

    /** Corner radii in px; all 0 leaves the rectangle unclipped. */
    public void setClipPoints(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        radii[0] = radii[1] = Math.max(0, topLeft);
        radii[2] = radii[3] = Math.max(0, topRight);
        radii[4] = radii[5] = Math.max(0, bottomRight);
        radii[6] = radii[7] = Math.max(0, bottomLeft);
        invalidate();
    }

    private boolean hasRadii() {
        for (float r : radii) {
            if (r > 0) {
                return true;
            }
        }
        return false;
    }

    /** Outline of the rectangle l,t,r,b, with the corner radii reduced by inset. */
    private void outline(Path path, float l, float t, float r, float b, float inset) {
        path.reset();
        rect.set(l, t, r, b);
        if (oval) {
            path.addOval(rect, Path.Direction.CW);
        } else if (hasRadii()) {
            float[] inner = new float[8];
            for (int i = 0; i < 8; i++) {
                inner[i] = Math.max(0, radii[i] - inset);
            }
            path.addRoundRect(rect, inner, Path.Direction.CW);
        } else {
            path.addRect(rect, Path.Direction.CW);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        boolean clip = oval || hasRadii();
        int save = 0;
        if (clip && w > 0 && h > 0) {
            outline(clipPath, 0, 0, w, h, 0);
            save = canvas.save();
            canvas.clipPath(clipPath);
        }
        super.draw(canvas);
        if (clip && w > 0 && h > 0) {
            canvas.restoreToCount(save);
        }
        if (borderWidth > 0 && w > 0 && h > 0) {
            float half = borderWidth / 2f;
            outline(borderPath, half, half, w - half, h - half, half);
            canvas.drawPath(borderPath, borderPaint);
        }
    }
}
