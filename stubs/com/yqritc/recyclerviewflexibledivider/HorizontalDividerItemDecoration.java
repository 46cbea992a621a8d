// Stand-in for HorizontalDividerItemDecoration (com.yqritc recyclerview-flexibledivider, not on
// Maven Central): a horizontal line drawn with a given Paint under every row but the last.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The divider is as thick as the paint's stroke width (at least 1 px) and is inset by the left
 * and right margins. Each row but the last gets that much space below it.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint;
    private final int marginLeft;
    private final int marginRight;

    protected HorizontalDividerItemDecoration(Builder builder) {
        this.paint = builder.paint;
        this.marginLeft = builder.marginLeft;
        this.marginRight = builder.marginRight;
    }

    private int thickness() {
        return Math.max(1, (int) paint.getStrokeWidth());
    }

    private boolean isLast(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter adapter = parent.getAdapter();
        return position == RecyclerView.NO_POSITION || adapter == null || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : thickness());
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + marginLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
        int thickness = thickness();
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + (int) child.getTranslationY();
            canvas.drawRect(left, top, right, top + thickness, paint);
        }
        paint.setStyle(style);
    }

    public static class Builder {
        private Paint paint;
        private int marginLeft;
        private int marginRight;

        /** The context is not used. */
        public Builder(Context context) {
        }

        /** Insets in pixels from the left and right edges of the list. */
        public Builder margin(int leftMargin, int rightMargin) {
            this.marginLeft = leftMargin;
            this.marginRight = rightMargin;
            return this;
        }

        /** Colour and stroke width of the line; the caller always sets one. */
        public Builder paint(Paint paint) {
            this.paint = paint;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
