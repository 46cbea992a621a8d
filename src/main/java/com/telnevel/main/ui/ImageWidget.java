/*
 * Shows one image, an SVG, or a comma-separated list of images played as a frame animation inside
 * a ViewTouchLayout, set up from widget XML attributes or from setters. parseWidgetXmlNode applies
 * the other attributes before setSource, so the cache, playback, interval, onload and placeholder
 * settings are in place when loads start. setSource splits the source and hands each address to
 * loadImage, which starts either an SVG request or a ViewUtils load. The load callback drops
 * results from a replaced source by comparing a captured sourceCount, then either stores a frame
 * or shows the drawable, and fires onload. play and stop act on the frame animation if one exists,
 * otherwise on a GIF that is on screen.
 */
package com.telnevel.main.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.telnevel.main.javascript.JsComponent;
import com.telnevel.main.util.svg.SvgDecoder;
import com.telnevel.main.util.svg.SvgRequestManager;
import com.telnevel.main.view.ViewTouchLayout;

import app.ui.util.BitmapLoader;
import app.ui.util.ColorUtils;
import app.ui.util.EventDispatcher;
import app.ui.util.FileSaver;
import app.ui.util.ViewUtils;
import app.ui.util.XmlAttributes;

import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * 1.支持svg加载<br>
 * 2.支持动画显示
 */
public class ImageWidget extends JsComponent {

    /**
     * The only view this widget creates; every style, effect and image call goes through it, so
     * createComponentView must run before any setter.
     */
    private ViewTouchLayout imageView;
    /**
     * Set only when a placeholder load finishes while the view is still empty; loadImage puts it
     * on an empty view before each load.
     */
    private Drawable placeholderDrawable;


    /**
     * Shared by every loadImage call, whose disk cache strategy is rewritten on each call before
     * the load starts.
     */
    private RequestOptions requestOptions = new RequestOptions();
    private String source;
    private Object onloadTarget;
    private String placeholder;
    private boolean fillWidth;
    private String effect;
    private boolean cacheable;

    //帧动画
    private boolean autoPlay;
    private boolean repeat;
    /**
     * Duration of each frame, in milliseconds, when the source lists several images. setInterval
     * replaces this default only with a number.
     */
    private int interval = 1000;
    /**
     * Non-null only while a multi-image source is current; its presence routes load callbacks to
     * frame collection and routes play and stop to it.
     */
    private AnimationDrawable animation;
    /**
     * frameIndex counts the frames loaded so far, which frames holds in source order. The
     * animation is shown once frameIndex equals frameCount.
     */
    private int frameCount = 0;
    private int frameIndex = 0;
    private Drawable[] frames;
    /**
     * Counts setSource calls, so that loads of an earlier source are dropped when they finish.
     */
    private int sourceCount = 0;


    /**
     * Border color and width are set only when ColorUtils finds a border in the style; otherwise
     * the view keeps its earlier border.
     */
    private void applyBorder(StyleSheet style) {
        StrokeStyle borderStyle = ColorUtils.parseBorder(context, style);

        if (borderStyle != null) {
            imageView.setBorderColor(borderStyle.getColor());
            imageView.setBorderWidth(borderStyle.getWidth());
        }
    }

    private void applyClipPoints(StyleSheet style) {
        float[] points = ColorUtils.parseClipPoints(context, style);

        if (points != null) {
            // Passes elements 0, 2, 6 and 4 of the parsed array in that order, so the array must
            // hold at least seven values.
            imageView.setClipPoints(points[0], points[2], points[6], points[4]);
        }
    }

    /**
     * Starts one load; index is the slot in frames this address fills when a frame animation is
     * being built, and is ignored otherwise.
     */
    @SuppressLint("CheckResult")
    private void loadImage(String imageSrc, int index) {
        // The disk cache is used only for an http address with caching on; any other address loads
        // with no disk caching at all.
        if ( ViewUtils.isHttpUrl(imageSrc) && cacheable) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);//缓存原始数据，解码后的图片
        } else {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);//不缓存
        }

        // The placeholder goes only on an empty view, so switching sources keeps the previous
        // image visible until the new one arrives.
        if(imageView.getDrawable()==null){
            imageView.setImageDrawable(placeholderDrawable);
        }

        // Addresses ending in .svg, in any letter case, go through the SVG request with a
        // crossfade; the result goes straight into the view, and this branch does not fire onload.
        if (imageSrc.toLowerCase().endsWith(".svg")) {
            RequestBuilder<PictureDrawable> requestBuilder = SvgRequestManager.with(activity)
                    .asType(PictureDrawable.class)
                    .withTransition(DrawableTransitionOptions.withCrossFade())
                    .withDecoder(new SvgDecoder());

            String resolvedSource = ViewUtils.resolveImageUrl(activity, imageSrc);
            Uri uri = Uri.parse(resolvedSource);

            imageView.setTag(null);

            requestBuilder.load(uri).into(imageView);
        }else{
            // Captures the source generation at call time. Example: setSource("a.png") makes it 1,
            // then setSource("b.png") makes it 2 before a.png finishes, so a.png's callback sees 1
            // != 2 and returns without touching the view.
            int sourceNumber = sourceCount;
            ViewUtils.loadImageInto(imageView,context, imageSrc, requestOptions, repeat, autoPlay, placeholder, drawable -> {
                if(sourceNumber!=sourceCount){
                    return;
                }
                // The style is reapplied on every delivered image, each frame included.
                setWidgetStyle(style);

                // Frames are kept in source order, whatever order their loads finish in. The
                // view switches to the animation only when the last of frameCount frames has
                // arrived.
                if(animation!=null){
                    // Example: with three frames whose loads finish in the order 2, 0, 1, slots 2,
                    // 0, 1 are filled and frameIndex reaches 3 on the last; only then are the
                    // frames added in slot order 0, 1, 2, each lasting interval milliseconds.
                    frames[index]=drawable;
                    frameIndex++;
                    if(frameIndex==frameCount){
                        for(Drawable frame:frames){
                            animation.addFrame(frame,interval);
                        }
                        imageView.setImageDrawable(animation);
                        // oneShot is the inverse of repeat, so with repeat false the sequence
                        // plays once and stops on its last frame.
                        animation.setOneShot(!repeat);
                        if(autoPlay){
                            animation.start();
                        }
                    }
                }else{
                    imageView.setImageDrawable(drawable);
                }

                // Fires for every delivered image, so a three-frame source raises onload three
                // times.
                EventDispatcher.invoke(this,"onload",onloadTarget);
            });
        }
    }

    public String getSource() {
        return source;
    }

    public void setOnloadTarget(Object onload) {
        this.onloadTarget = onload;
    }

    //source可以是以逗号分隔的多个地址,此时作为帧动画显示
    public void setSource(String source) {
        // The value is stored before the emptiness check, so an empty or null source changes
        // getSource but starts nothing, leaving the current image and sourceCount unchanged.
        this.source = source;

        if (StringUtils.isNotEmpty(source)) {
            sourceCount++;
            // A data URI is decoded off the UI thread and the bitmap is posted back; this path
            // skips loadImage, the placeholder, the frame state and the onload event.
            if (BitmapLoader.isDataUri(source)) {
                new Thread(() -> {
                    Bitmap bitmap = BitmapLoader.decodeBitmap(source);
                    activity.runOnUiThread(()-> imageView.setImageBitmap(bitmap));
                }).start();

                return;
            }

            // StringTokenizer drops empty pieces between commas, so "a.png,,b.png" counts as 2
            // frames.
            StringTokenizer tokenizer = new StringTokenizer(source, ",");
            if (tokenizer.countTokens() > 1) {
                //先构造帧动画
                frameIndex = 0;
                frameCount = tokenizer.countTokens();
                frames = new Drawable[frameCount];
                animation = new AnimationDrawable();

                int index = 0;
                while (tokenizer.hasMoreTokens()) {
                    this.loadImage(tokenizer.nextToken().trim(), index++);
                }
            } else {
                // Clearing animation makes the callback show the single drawable directly, and
                // makes play and stop fall back to a GIF on screen.
                animation = null;
                this.loadImage(source, 0);
            }
        }
    }

    public void clearImage() {
        imageView.setImageDrawable(null);
    }

    protected void saveToAlbum(Object album) {
        // Saves from the source string, not from the drawable on screen.
        FileSaver.saveFile(album, source);
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;

        if (StringUtils.isNotEmpty(placeholder)) {
            // The placeholder is shown and remembered only if nothing is on screen when it
            // arrives; if the real image lands first, placeholderDrawable stays unset.
            ViewUtils.loadImage(context, placeholder, drawable -> {
                if(imageView.getDrawable()==null){
                    setWidgetStyle(style);
                    imageView.setImageDrawable(drawable);
                    placeholderDrawable = drawable;
                }
            });
        }
    }

    public String getPlaceholder() {
        return placeholder;
    }

    //true时宽度填满父容器,否则按内容自适应
    public void setFillWidth(String value) {
        // A null or empty value leaves width and fillWidth as they were; any value other than
        // "true", in any case, means wrap content.
        if (StringUtils.isNotEmpty(value)) {
            fillWidth = Boolean.parseBoolean(value);
            ViewUtils.setViewWidth(imageView, fillWidth ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected View createComponentView() {
        // Starts at wrap content in both directions, with view bounds adjusted to the image;
        // setFillWidth and setEffect change these later.
        imageView = new ViewTouchLayout(context);

        imageView.setComponent(this);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        return imageView;
    }

    public Object getOnloadTarget() {
        return onloadTarget;
    }

    public void setCacheable(String cacheable) {
        // Any value except "false", in any case, gives true, including a missing attribute.
        this.cacheable = !"false".equalsIgnoreCase(cacheable);
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;

        if (StringUtils.isNotEmpty(effect)) {
            // Either name gives the same oval, center-cropped view, with bounds adjustment off so
            // the crop fills it; any other effect is only stored.
            if ("round".equalsIgnoreCase(effect) || "circle".equalsIgnoreCase(effect)) {
                imageView.setOval(true);
                imageView.setAdjustViewBounds(false);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    public void setAutoPlay(String autoPlay) {
        // As with cacheable, a missing attribute means autoplay is on; repeat below follows the
        // same rule.
        this.autoPlay = !"false".equalsIgnoreCase(autoPlay);
    }

    public void setRepeat(String repeat) {
        this.repeat = !"false".equalsIgnoreCase(repeat);
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setInterval(String interval) {
        this.interval = ViewUtils.parseIntOr(interval, this.interval);
    }

    public boolean isRepeat() {
        return repeat;
    }

    public int getInterval() {
        return interval;
    }

    @Override
    public boolean isFillWidth() {
        return fillWidth;
    }

    public void play(){
        // A frame animation takes precedence; otherwise only a GIF on screen can start, and any
        // other drawable is left alone.
        if(animation!=null){
            animation.start();
        }else if(imageView.getDrawable() instanceof  GifDrawable){
            ((GifDrawable)imageView.getDrawable()).start();
        }
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    public void stop(){
        if(animation!=null){
            animation.stop();
        }else if(imageView.getDrawable() instanceof  GifDrawable){
            ((GifDrawable)imageView.getDrawable()).stop();
        }
    }

    @Override
    public void parseWidgetXmlNode() {
        setEffect(XmlAttributes.getAttribute(node, "effect"));
        // Reads the "placeholder" attribute when it is present, and otherwise reads the "default"
        // attribute.
        setPlaceholder(XmlAttributes.getAttribute(node, XmlAttributes.getAttribute(node, "placeholder") == null ? "default" : "placeholder"));
        setFillWidth(XmlAttributes.getAttribute(node, "fillWidth"));
        setAutoPlay(XmlAttributes.getAttribute(node, "autoPlay"));
        setRepeat(XmlAttributes.getAttribute(node, "repeat"));
        setInterval(XmlAttributes.getAttribute(node, "interval"));
        setOnloadTarget(XmlAttributes.getAttribute(node, "onload"));
        setCacheable(XmlAttributes.getAttribute(node, "cacheable"));
        // Source is set last so the loads it starts see the cache, playback, interval, onload and
        // placeholder settings above.
        setSource(XmlAttributes.getAttribute(node, "src"));

        setWidgetStyle(style);
    }

    @Override
    protected void setBackgroundStyle(StyleSheet style) {
        // Background styling for this widget means only the border and the clip points on the
        // image view.
        applyBorder(style);
        applyClipPoints(style);
    }


}
