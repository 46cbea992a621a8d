/*
 * Builds one pager page: an image view filling the page with a caption bar laid over its bottom
 * edge, plus a touch listener that zooms only when the parent is a scalable SlideImageView. The
 * parent drives the slide through setFillWidth and resetZoom, for instance resetting every slide's
 * zoom when the page changes. Zoom and pan change only the image view's scale and translation
 * properties, so the scale type set for fill width stays as it was. Setting text or icon
 * recomputes the caption's visibility, so the bar appears only when at least one of them has
 * content.
 */
package com.telnevel.main.ui;

import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevel.main.javascript.JsComponent;

import app.ui.util.ColorUtils;
import app.ui.util.FileSaver;
import app.ui.util.ViewUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * One slide of a slide image: its image (through Glide, from a file, an asset or a URL) with a
 * caption bar of an icon and a text at the bottom. In a scalable slide image the image zooms by
 * pinch or double tap and pans while zoomed.
 */
public class SlideImageEntry extends JsComponent {
    /**
     * Upper clamp used by zoomTo; the lower clamp is 1, the unzoomed size.
     */
    private static final float MAX_SCALE = 3f;

    private String src;
    private String text;
    private String icon;

    private ImageView imageView;
    private LinearLayout caption;
    private ImageView iconView;
    private TextView textView;

    @Override
    protected View createComponentView() {
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView = new ImageView(context);
        // FIT_CENTER shows the whole image until setFillWidth switches it to CENTER_CROP.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The listener returns false unless the parent is a scalable SlideImageView, so in any
        // other case touches pass on.
        imageView.setOnTouchListener(new Zoom());

        int pad = ViewUtils.dpToPxInt(context, 6);
        caption = new LinearLayout(context);
        caption.setGravity(Gravity.CENTER_VERTICAL);
        caption.setPadding(pad, pad, pad, pad);
        // Translucent black behind the white caption text keeps it readable over bright images.
        caption.setBackgroundColor(0x66000000);
        // Hidden until setText or setIcon gives it content, as decided by updateCaption.
        caption.setVisibility(View.GONE);
        int iconSize = ViewUtils.dpToPxInt(context, 20);
        iconView = new ImageView(context);
        iconView.setVisibility(View.GONE);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = pad;
        caption.addView(iconView, iconParams);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        caption.addView(textView);
        // Added after the image so the bar draws on top of it, pinned to the bottom.
        layout.addView(caption, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return layout;
    }

    private void updateCaption() {
        // The bar hides only when text and icon are both null or empty; either one alone shows it.
        caption.setVisibility(StringUtils.isEmpty(text) && StringUtils.isEmpty(icon) ? View.GONE : View.VISIBLE);
    }

    /**
     * The image fills the slide's width, cut where it is taller, or else shows whole.
     */
    void setFillWidth(boolean fillWidth) {
        imageView.setScaleType(fillWidth ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Back to the unzoomed image.
     */
    void resetZoom() {
        // Translation is cleared too, since a pan offset left at scale 1 would leave the image off
        // center.
        imageView.setScaleX(1f);
        imageView.setScaleY(1f);
        imageView.setTranslationX(0);
        imageView.setTranslationY(0);
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        // src is stored before loading, so saveToAlbum uses the new source.
        this.src = src;
        ViewUtils.loadLatestImage(context, imageView, src);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        textView.setText(text);
        updateCaption();
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
        ViewUtils.loadLatestImage(context, iconView, icon);
        // An empty icon source hides the icon view, so the text starts at the bar's left padding.
        iconView.setVisibility(StringUtils.isEmpty(icon) ? View.GONE : View.VISIBLE);
        updateCaption();
    }

    public void setOnClick(String onclick) {
        // Routes this setter name to the inherited setOnclick; single taps in Zoom reach it
        // through performClick.
        setOnclick(onclick);
    }

    /**
     * Saves the image to the album folder; options may hold onSuccess(path) and onError(message).
     */
    public void saveToAlbum(Object options) {
        // A blank src skips the save, and then no callback in options is called.
        if (StringUtils.isNotBlank(src)) {
            FileSaver.saveFile(options, src);
        }
    }

    /**
     * color and font styles are the caption's.
     */
    @Override
    protected void setComponentStyle(StyleSheet style) {
        // Styles go to the caption text only; the icon and image are not styled.
        ColorUtils.applyTextStyle(textView, style);
        ColorUtils.applyFontStyle(textView, style);
    }

    /**
     * Pinch and double-tap zoom (1 to 3 times) and panning while zoomed, when the slide image is
     * scalable. While zoomed the pager does not take the touches.
     */
    private class Zoom implements View.OnTouchListener {
        private ScaleGestureDetector scale;
        private GestureDetector taps;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The parent and its flag are checked on each touch, so a change to scalable applies
            // at once; returning false leaves the touch to other handlers.
            if (!(parent instanceof SlideImageView) || !((SlideImageView) parent).isScalable()) {
                return false;
            }
            // Detectors are built on the first scalable touch and then kept for later gestures.
            if (scale == null) {
                scale = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Factors multiply: at 1.5x a pinch of 1.4 asks for 2.1x, while a further
                        // 1.5 would ask 3.15 and be clamped to 3.
                        zoomTo(v.getScaleX() * detector.getScaleFactor());
                        return true;
                    }
                });
                taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Double tap toggles: any zoom above 1 returns to 1 with no offset, and 1
                        // jumps to 2x.
                        if (v.getScaleX() > 1f) {
                            resetZoom();
                        } else {
                            zoomTo(2f);
                        }
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                        // Scaling about the center grows each side by (scale-1)/2 of the size, so
                        // a 1000px-wide image at 2x may move 500px either way, and at 1x the limit
                        // is 0 so panning does nothing.
                        float maxX = v.getWidth() * (v.getScaleX() - 1) / 2;
                        float maxY = v.getHeight() * (v.getScaleY() - 1) / 2;
                        // Deltas are subtracted because the detector reports scroll distance
                        // opposite to the finger's movement.
                        v.setTranslationX(Math.max(-maxX, Math.min(maxX, v.getTranslationX() - dx)));
                        v.setTranslationY(Math.max(-maxY, Math.min(maxY, v.getTranslationY() - dy)));
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // Single taps are confirmed only once a double tap is ruled out, then
                        // forwarded as a click on the slide's view so onclick still fires while
                        // scalable.
                        return getComponentView().performClick();
                    }
                });
            }
            // Both detectors get every event, so a pinch and a pan can run in the same gesture.
            scale.onTouchEvent(event);
            taps.onTouchEvent(event);
            // While zoomed or mid-pinch the ancestors, the pager among them, are told not to
            // intercept, so drags pan instead of changing slides; at 1x they may take the touches
            // again.
            boolean zoomed = v.getScaleX() > 1f || scale.isInProgress();
            if (v.getParent() != null) {
                v.getParent().requestDisallowInterceptTouchEvent(zoomed);
            }
            // Returning true claims the gesture so its later move and up events reach the
            // detectors.
            return true;
        }

        private void zoomTo(float factor) {
            float f = Math.max(1f, Math.min(MAX_SCALE, factor));
            imageView.setScaleX(f);
            imageView.setScaleY(f);
            // At exactly 1 the offset is also cleared, so pinching back to full size recenters the
            // image.
            if (f == 1f) {
                resetZoom();
            }
        }
    }
}
