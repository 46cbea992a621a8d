// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout; not on Maven Central):
// the default busy indicator of the classic header and footer: a three-quarter ring, which the
// view rotates while refreshing or loading.
package com.scwang.smartrefresh.layout.internal;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

public class ProgressDrawable extends StrokeDrawable {
    private final RectF oval = new RectF();

    public ProgressDrawable(int size) {
        super(size);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float stroke = applyStrokeWidth(b);
        oval.set(b.left + stroke, b.top + stroke, b.right - stroke, b.bottom - stroke);
        canvas.drawArc(oval, 0, 270, false, paint);
    }
}
