package com.telnevel.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import app.ui.util.ViewUtils;

/**
 * Drawable for an inline <img> of a text view. load() returns at once a holder of the requested
 * size (a line-high square when no size is given); the image loads asynchronously, then the
 * holder takes its size and the text view lays out and redraws. Animated images (GIF) play.
 */
public class ImageDrawableLoader {

    private final TextView textView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageDrawableLoader(TextView textView) {
        this.textView = textView;
    }

    /**
     * width and height are the tag's size in dp; 0 or less means not given. With one of them
     * given the other follows the image's aspect ratio. The image never gets wider than the text.
     */
    public Drawable load(String src, int width, int height) {
        Context context = textView.getContext();
        final int w = width > 0 ? ViewUtils.dpToPxRounded(context, width) : 0;
        final int h = height > 0 ? ViewUtils.dpToPxRounded(context, height) : 0;
        final ImageHolder holder = new ImageHolder();
        int line = Math.max(1, textView.getLineHeight());
        holder.setBounds(0, 0, w > 0 ? w : (h > 0 ? h : line), h > 0 ? h : (w > 0 ? w : line));

        final String url = ViewUtils.resolveImageUrl(context, src);
        if (url == null) {
            return holder;
        }
        Runnable start = () -> Glide.with(textView).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                holder.setImage(resource, w, h);
                refresh(holder);
                if (resource instanceof Animatable) {
                    ((Animatable) resource).start();
                }
            }
        });
        // Glide starts requests on the main thread only.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            mainHandler.post(start);
        }
        return holder;
    }

    /** Size of the loaded image: the tag's size, else its own, scaled down to the text width. */
    private Rect displaySize(Drawable image, int w, int h) {
        int iw = image.getIntrinsicWidth();
        int ih = image.getIntrinsicHeight();
        if (iw <= 0 || ih <= 0) {
            iw = w > 0 ? w : Math.max(1, textView.getLineHeight());
            ih = h > 0 ? h : iw;
        }
        int dw;
        int dh;
        if (w > 0 && h > 0) {
            dw = w;
            dh = h;
        } else if (w > 0) {
            dw = w;
            dh = Math.round((float) w * ih / iw);
        } else if (h > 0) {
            dh = h;
            dw = Math.round((float) h * iw / ih);
        } else {
            dw = iw;
            dh = ih;
        }
        int max = textView.getWidth() - textView.getTotalPaddingLeft() - textView.getTotalPaddingRight();
        if (max > 0 && dw > max) {
            dh = Math.round((float) dh * max / dw);
            dw = max;
        }
        return new Rect(0, 0, Math.max(1, dw), Math.max(1, dh));
    }

    /** Sets the image span again, so the text lays out with the holder's new size. */
    private void refresh(ImageHolder holder) {
        CharSequence text = textView.getText();
        boolean found = false;
        if (text instanceof Spannable) {
            Spannable spannable = (Spannable) text;
            for (ImageSpan span : spannable.getSpans(0, spannable.length(), ImageSpan.class)) {
                if (span.getDrawable() == holder) {
                    int start = spannable.getSpanStart(span);
                    int end = spannable.getSpanEnd(span);
                    int flags = spannable.getSpanFlags(span);
                    spannable.removeSpan(span);
                    spannable.setSpan(span, start, end, flags);
                    found = true;
                }
            }
        }
        // A plain Spanned text is laid out again by setting it again; an editor keeps its text.
        if (!found && !(text instanceof Spannable) && !(textView instanceof EditText)) {
            textView.setText(text);
        }
        textView.requestLayout();
        textView.invalidate();
    }

    /** Stands in the text for the image, then draws it; passes animation frames to the text view. */
    private class ImageHolder extends Drawable implements Drawable.Callback {
        private Drawable image;

        void setImage(Drawable image, int w, int h) {
            Rect size = displaySize(image, w, h);
            this.image = image;
            image.setBounds(size);
            // Drawable keeps its callback weakly; this holder lives as long as the text's span.
            image.setCallback(this);
            setBounds(size);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (image != null) {
                image.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            if (image != null) {
                image.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            if (image != null) {
                image.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            return getBounds().width();
        }

        @Override
        public int getIntrinsicHeight() {
            return getBounds().height();
        }

        @Override
        public void invalidateDrawable(@NonNull Drawable who) {
            textView.invalidate();
        }

        @Override
        public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
            mainHandler.postAtTime(what, who, when);
        }

        @Override
        public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
            mainHandler.removeCallbacks(what, who);
        }
    }
}
