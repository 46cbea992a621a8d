// Stand-in for SlideBar (com.king.view.slidebar, not on Maven Central): a vertical letter index bar
// that reports the letter under the finger.
package com.king.view.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Letters are drawn top to bottom in equal rows. Touching or moving over a row reports its letter
 * with isTouched true; lifting the finger reports the last letter with isTouched false.
 */
public class SlideBar extends View {

    public interface OnTouchLetterChangeListenner {
        void onTouchLetterChange(boolean isTouched, String letter);
    }

    private static final String[] DEFAULT_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] letters = DEFAULT_LETTERS;
    private int defaultColor = Color.GRAY;
    private int chooseColor = Color.BLACK;
    private int chosen = -1;
    private OnTouchLetterChangeListenner listener;

    public SlideBar(Context context) {
        this(context, null);
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
    }

    /** A null or empty array restores A-Z and #. */
    public void setLetters(String[] letters) {
        this.letters = letters == null || letters.length == 0 ? DEFAULT_LETTERS : letters;
        chosen = -1;
        requestLayout();
        invalidate();
    }

    public String[] getLetters() {
        return letters;
    }

    /** Colour of the letters not touched. */
    public void setDefaultColor(int color) {
        defaultColor = color;
        invalidate();
    }

    /** Colour of the touched letter. */
    public void setChooseColor(int color) {
        chooseColor = color;
        invalidate();
    }

    /** Text size in pixels. */
    public void setTextSize(float size) {
        paint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return Math.max(paint.getTextSize(), metrics.descent - metrics.ascent) * 1.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0;
        for (String letter : letters) {
            maxWidth = Math.max(maxWidth, paint.measureText(letter));
        }
        int width = (int) Math.ceil(Math.max(maxWidth, paint.getTextSize())) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(rowHeight() * letters.length) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        float row = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.length;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == chosen ? chooseColor : defaultColor);
            paint.setFakeBoldText(i == chosen);
            float centerY = getPaddingTop() + row * i + row / 2f;
            canvas.drawText(letters[i], x, centerY - (metrics.ascent + metrics.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0) {
            return false;
        }
        float row = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.length;
        int index = row > 0 ? (int) ((event.getY() - getPaddingTop()) / row) : 0;
        index = Math.max(0, Math.min(letters.length - 1, index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != chosen) {
                    chosen = index;
                    invalidate();
                    if (listener != null) {
                        listener.onTouchLetterChange(true, letters[index]);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                String last = chosen >= 0 ? letters[chosen] : letters[index];
                chosen = -1;
                invalidate();
                if (listener != null) {
                    listener.onTouchLetterChange(false, last);
                }
                return true;
            default:
                return true;
        }
    }
}
