// Stand-in for SelectableTextHelper (com.jaeger.library, not on Maven Central): text selection
// on a plain TextView, written from its callers' use.
package com.jaeger.library;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A long press on the text view selects all of its text, highlights it and reports it. While
 * the selection shows, two handles below its ends can be dragged to change it (each change is
 * reported when the finger lifts), and a bar above it offers Copy and Select all. A tap anywhere
 * else, the back key, Copy, or the text view leaving the window ends the selection.
 */
public class SelectableTextHelper {

    public interface OnSelectListener {
        void onTextSelected(CharSequence text);
    }

    public static class Builder {
        private final TextView textView;
        private int selectedColor = 0xFFAFE1F4;
        private float cursorHandleSizeInDp = 24;
        private int cursorHandleColor = 0xFF0D7AFF;

        public Builder(TextView textView) {
            this.textView = textView;
        }

        /** Background of the selected text. */
        public Builder setSelectedColor(int color) {
            this.selectedColor = color;
            return this;
        }

        /** Diameter of a handle. */
        public Builder setCursorHandleSizeInDp(float size) {
            this.cursorHandleSizeInDp = size;
            return this;
        }

        public Builder setCursorHandleColor(int color) {
            this.cursorHandleColor = color;
            return this;
        }

        public SelectableTextHelper build() {
            return new SelectableTextHelper(this);
        }
    }

    private static final int NONE = 0;
    private static final int START = 1;
    private static final int END = 2;

    private final TextView textView;
    private final Context context;
    private final int selectedColor;
    private final int handleSize;
    private final int handleColor;
    private OnSelectListener listener;

    private BackgroundColorSpan highlight;
    private int selectionStart;
    private int selectionEnd;
    private PopupWindow window;
    private Overlay overlay;

    private SelectableTextHelper(Builder builder) {
        this.textView = builder.textView;
        this.context = textView.getContext();
        this.selectedColor = builder.selectedColor;
        this.handleColor = builder.cursorHandleColor;
        this.handleSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                builder.cursorHandleSizeInDp, context.getResources().getDisplayMetrics()));

        textView.setOnLongClickListener(v -> selectAll());
        textView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                dismiss();
            }
        });
    }

    public void setSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private boolean selectAll() {
        CharSequence text = textView.getText();
        if (text == null || text.length() == 0) {
            return false;
        }
        // A long press here selects the whole text, while the library's helper starts the
        // selection with one character at the touch point.
        select(0, text.length());
        show();
        report();
        return true;
    }

    private void select(int start, int end) {
        CharSequence text = textView.getText();
        if (!(text instanceof Spannable)) {
            textView.setText(text, TextView.BufferType.SPANNABLE);
            text = textView.getText();
        }
        Spannable spannable = (Spannable) text;
        if (highlight == null) {
            highlight = new BackgroundColorSpan(selectedColor);
        }
        selectionStart = Math.max(0, Math.min(start, spannable.length()));
        selectionEnd = Math.max(selectionStart, Math.min(end, spannable.length()));
        spannable.removeSpan(highlight);
        spannable.setSpan(highlight, selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (overlay != null) {
            overlay.placeBar();
            overlay.invalidate();
        }
    }

    private CharSequence selectedText() {
        CharSequence text = textView.getText();
        int end = Math.min(selectionEnd, text.length());
        return text.subSequence(Math.min(selectionStart, end), end);
    }

    private void report() {
        if (listener != null) {
            listener.onTextSelected(selectedText());
        }
    }

    private void copy() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, selectedText()));
        }
        dismiss();
    }

    /** The overlay needs a window to attach to; without one the selection is only highlighted. */
    private void show() {
        if (window != null && window.isShowing()) {
            return;
        }
        if (textView.getWindowToken() == null) {
            return;
        }
        overlay = new Overlay(context);
        window = new PopupWindow(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOnDismissListener(this::clearHighlight);
        window.showAtLocation(textView.getRootView(), Gravity.NO_GRAVITY, 0, 0);
    }

    private void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        } else {
            clearHighlight();
        }
    }

    private void clearHighlight() {
        window = null;
        overlay = null;
        CharSequence text = textView.getText();
        if (highlight != null && text instanceof Spannable) {
            ((Spannable) text).removeSpan(highlight);
        }
    }

    /** Full-window layer over the page: draws the handles, holds the bar, takes the touches. */
    private class Overlay extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final LinearLayout bar;
        private int dragging = NONE;
        private float grabX;
        private float grabY;

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            paint.setColor(handleColor);

            bar = new LinearLayout(context);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(dp(4));
            background.setStroke(Math.max(1, dp(1) / 2), 0xFFCCCCCC);
            bar.setBackground(background);
            bar.addView(action(android.R.string.copy, v -> copy()));
            bar.addView(action(android.R.string.selectAll, v -> {
                select(0, textView.getText().length());
                report();
            }));
            addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        private int dp(float value) {
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
        }

        private TextView action(int label, View.OnClickListener click) {
            TextView item = new TextView(getContext());
            item.setText(label);
            item.setTextColor(Color.BLACK);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setPadding(dp(12), dp(8), dp(12), dp(8));
            item.setOnClickListener(click);
            return item;
        }

        /** Offset of the text view's content from this layer's origin. */
        private float[] origin() {
            int[] tv = new int[2];
            int[] me = new int[2];
            textView.getLocationOnScreen(tv);
            getLocationOnScreen(me);
            return new float[]{tv[0] - me[0] + textView.getTotalPaddingLeft() - textView.getScrollX(),
                    tv[1] - me[1] + textView.getTotalPaddingTop() - textView.getScrollY()};
        }

        /** Point under the selection boundary at offset, on this layer: {x, lineBottom, lineTop}. */
        private float[] point(int offset, boolean end) {
            Layout layout = textView.getLayout();
            if (layout == null) {
                return null;
            }
            float[] o = origin();
            int line = layout.getLineForOffset(offset);
            float x;
            // An end right after a line break belongs to the line above.
            if (end && line > 0 && offset > selectionStart && offset == layout.getLineStart(line)) {
                line--;
                x = layout.getLineRight(line);
            } else {
                x = layout.getPrimaryHorizontal(offset);
            }
            return new float[]{x + o[0], layout.getLineBottom(line) + o[1], layout.getLineTop(line) + o[1]};
        }

        private int offsetAt(float x, float y) {
            Layout layout = textView.getLayout();
            float[] o = origin();
            int line = layout.getLineForVertical(Math.round(y - o[1]));
            return layout.getOffsetForHorizontal(line, x - o[0]);
        }

        /** Centres the bar above the selection, or below it when there is no room above. */
        void placeBar() {
            float[] first = point(selectionStart, false);
            float[] last = point(selectionEnd, true);
            if (first == null || last == null) {
                return;
            }
            bar.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = bar.getMeasuredWidth();
            int h = bar.getMeasuredHeight();
            float y = first[2] - h - dp(8);
            if (y < 0) {
                y = last[1] + handleSize + dp(8);
            }
            float x = (first[0] + last[0]) / 2 - w / 2f;
            x = Math.max(0, Math.min(x, getWidth() - w));
            bar.setX(x);
            bar.setY(y);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            placeBar();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float[] first = point(selectionStart, false);
            float[] last = point(selectionEnd, true);
            if (first == null || last == null) {
                return;
            }
            float r = handleSize / 2f;
            // Each handle is a circle with one square corner touching the boundary point.
            canvas.drawCircle(first[0] - r, first[1] + r, r, paint);
            canvas.drawRect(first[0] - r, first[1], first[0], first[1] + r, paint);
            canvas.drawCircle(last[0] + r, last[1] + r, r, paint);
            canvas.drawRect(last[0], last[1], last[0] + r, last[1] + r, paint);
        }

        private boolean hit(float x, float y, float cx, float cy) {
            return Math.hypot(x - cx, y - cy) <= handleSize;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    float[] first = point(selectionStart, false);
                    float[] last = point(selectionEnd, true);
                    float r = handleSize / 2f;
                    if (first != null && hit(x, y, first[0] - r, first[1] + r)) {
                        dragging = START;
                        grabX = x - first[0];
                        grabY = y - first[1];
                    } else if (last != null && hit(x, y, last[0] + r, last[1] + r)) {
                        dragging = END;
                        grabX = x - last[0];
                        grabY = y - last[1];
                    } else {
                        dismiss();
                        return true;
                    }
                    bar.setVisibility(INVISIBLE);
                    return true;
                }
                case MotionEvent.ACTION_MOVE:
                    if (dragging != NONE && textView.getLayout() != null) {
                        // The boundary sits at a line bottom; look in the middle of that line.
                        int offset = offsetAt(x - grabX, y - grabY - textView.getLineHeight() / 2f);
                        if (dragging == START) {
                            select(Math.min(offset, selectionEnd - 1), selectionEnd);
                        } else {
                            select(selectionStart, Math.max(offset, selectionStart + 1));
                        }
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging != NONE) {
                        dragging = NONE;
                        placeBar();
                        bar.setVisibility(VISIBLE);
                        report();
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
