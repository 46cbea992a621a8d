// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout; not on Maven Central):
// the default arrow of the classic header and footer: a downward arrow in one color.
package com.scwang.smartrefresh.layout.internal;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public class ArrowDrawable extends StrokeDrawable {
    private final Path path = new Path();

    /**
     * size is the intrinsic width and height in px.
     */
    public ArrowDrawable(int size) {
        super(size);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float w = b.width();
        float h = b.height();
        applyStrokeWidth(b);
        float cx = b.left + w / 2f;
        path.reset();
        // shaft
        path.moveTo(cx, b.top + h * 0.1f);
        path.lineTo(cx, b.top + h * 0.9f);
        // head
        path.moveTo(b.left + w * 0.2f, b.top + h * 0.6f);
        path.lineTo(cx, b.top + h * 0.9f);
        path.lineTo(b.left + w * 0.8f, b.top + h * 0.6f);
        canvas.drawPath(path, paint);
    }
}
