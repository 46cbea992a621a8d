/*
 * Builds Glide requests for SVG images through chained calls that end in withDecoder. That call
 * registers the decoder and a transcoder in Glide's shared registry, then returns a RequestBuilder
 * typed to PictureDrawable. Data flows from an InputStream through SvgDecoder to an SVG document,
 * then through SvgDrawableTranscoder to a PictureDrawable. The static registered flag is shared by
 * all instances, so registration runs once. The type and transition fields belong to each builder
 * and must be set before withDecoder.
 */
package com.telnevel.main.util.svg;

import android.app.Activity;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.caverock.androidsvg.SVG;

import java.io.InputStream;

/**
 * Builds Glide requests that load SVG files into a PictureDrawable:
 * with(activity).asType(PictureDrawable.class).withTransition(t).withDecoder(new SvgDecoder()).
 * The decoder and the SVG-to-drawable transcoder are added to Glide's registry once.
 */
public class SvgRequestManager {
    /**
     * Set under the class lock after the first registration and never reset, so decoders passed to
     * later withDecoder calls are never added.
     */
    private static boolean registered;

    private final Activity activity;
    private Class<PictureDrawable> type = PictureDrawable.class;
    private TransitionOptions<?, ? super PictureDrawable> transition;

    private SvgRequestManager(Activity activity) {
        this.activity = activity;
    }

    public static SvgRequestManager with(Activity activity) {
        return new SvgRequestManager(activity);
    }

    public SvgRequestManager asType(Class<PictureDrawable> type) {
        this.type = type;
        return this;
    }

    public SvgRequestManager withTransition(TransitionOptions<?, ? super PictureDrawable> transition) {
        this.transition = transition;
        return this;
    }

    public RequestBuilder<PictureDrawable> withDecoder(SvgDecoder decoder) {
        register(decoder);
        // Registration runs before the request is built, so Glide can find the
        // InputStream-to-PictureDrawable path when the request runs; a null transition leaves
        // Glide's default.
        RequestBuilder<PictureDrawable> builder = Glide.with(activity).as(type);
        if (transition != null) {
            builder = builder.transition(transition);
        }
        return builder;
    }

    private void register(SvgDecoder decoder) {
        synchronized (SvgRequestManager.class) {
            if (registered) {
                return;
            }
            // The registry belongs to the Glide singleton reached through this activity, so the
            // entries apply to every later request, not only this builder's.
            Registry registry = Glide.get(activity).getRegistry();
            registry.register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder())
                    .append(InputStream.class, SVG.class, decoder);
            registered = true;
        }
    }

    /**
     * Renders the document to a Picture at its own size.
     */
    private static class SvgDrawableTranscoder implements ResourceTranscoder<SVG, PictureDrawable> {
        @Override
        public Resource<PictureDrawable> transcode(@NonNull Resource<SVG> toTranscode,
                                                   @NonNull Options options) {
            Picture picture = toTranscode.get().renderToPicture();
            return new SimpleResource<PictureDrawable>(new PictureDrawable(picture));
        }
    }
}
