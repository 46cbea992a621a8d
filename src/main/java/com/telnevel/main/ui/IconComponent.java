/*
 * Shows an image, a GIF or a frame animation in an ImageView inside a FrameLayout, loaded through
 * Glide with one RequestOptions that setEffect and setSrc modify. setSrc splits a comma list: a
 * single entry loads straight into the view, while several load into frames that become an
 * AnimationDrawable once all have arrived. srcCount tags each load so that results for an older
 * src are dropped. autoPlay, repeat and interval are read when a load completes, so
 * parseWidgetXmlNode sets them and the effect before calling setSrc last.
 */
package com.telnevel.main.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telnevel.main.javascript.JsComponent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import app.ui.util.ColorUtils;
import app.ui.util.EventDispatcher;
import app.ui.util.ViewUtils;
import app.ui.util.XmlAttributes;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropSquareTransformation;

import org.apache.commons.lang3.StringUtils;

public class IconComponent extends JsComponent {
	private boolean fillWidth;

	private ImageView imageView;

	private RequestOptions requestOptions = new RequestOptions();

	private String src;

	private FrameLayout container;

	//callback
	private Object onloadCallback;
	private boolean autoPlay;
	private boolean repeat;
	//设置多帧轮播间隔
	private int interval = 1000;
	// 支持多图轮播(..,..,..)
	protected AnimationDrawable frameAnimation;
	/**
	 * frameCount is the number of entries in a multi-frame src, and loadedCount is how many of
	 * them have arrived. The animation is built when the two are equal.
	 */
	private int frameCount = 0;
	private int loadedCount = 0;
	// Loaded frames, in the order src lists them.
	private Drawable[] frames;
	// Counts setSrc calls, so that loads of an earlier src are dropped when they finish.
	private int srcCount = 0;

	private void loadImage(String src, int index) {
		// Captured so the callback can tell whether setSrc ran again before this load finished.
		int srcNumber = srcCount;
		String resolvedUrl = ViewUtils.resolveImageUrl(context, src);
		// The downsample strategy reads the context only through this reference, so contextRef.get()
		// may return null.
		WeakReference<Context> contextRef = new WeakReference<>(context);

		requestOptions.downsample(new DownsampleStrategy() {
			@Override
			public SampleSizeRounding getSampleSizeRounding(int sourceWidth,
					int sourceHeight, int requestedWidth, int requestedHeight) {
				// With QUALITY rounding, an image no larger than the requested size on both sides
				// keeps scale 1, for example 200x100 into 400x400. Larger images take
				// ViewUtils.getImageScale's factor.
				return SampleSizeRounding.QUALITY;
			}

			@Override
			public float getScaleFactor(int sourceWidth, int sourceHeight,
					int requestedWidth, int requestedHeight) {
				if (sourceWidth <= requestedWidth
						&& sourceHeight <= requestedHeight) {
					return 1;
				}
				return ViewUtils.getImageScale(contextRef.get(), src,
						sourceWidth, sourceHeight, requestedWidth, requestedHeight);
			}
		});

		Glide.with(context).load(resolvedUrl).apply(requestOptions)
				.into(new SimpleTarget() {
					@Override
					public void onResourceReady(Object resource,
							Transition transition) {
						// A newer setSrc has incremented srcCount, so this result belongs to a
						// replaced src. It is ignored before it can touch frames or the view.
						if (srcNumber != srcCount) {
							return;
						}
						if (resource instanceof Drawable) {
							// multi frame
							if (frameAnimation != null) {
								// Frames may arrive in any order, and storing them by index keeps
								// src order. With 'a.png, b.png, c.png' the animation is built
								// when the third load lands, whichever that is, and each frame
								// lasts interval ms.
								frames[index] = (Drawable) resource;
								loadedCount++;
								// start animation
								if (loadedCount == frameCount) {
									for (Drawable frame : frames) {
										frameAnimation.addFrame(frame, interval);
									}
									imageView.setImageDrawable(frameAnimation);
									frameAnimation.setOneShot(!repeat);
									if (autoPlay) {
										frameAnimation.start();
									}
								}
							} else {// single frame
								imageView.setImageDrawable((Drawable) resource);
								if (resource instanceof GifDrawable) {
									GifDrawable gifDrawable = (GifDrawable) resource;
									// repeat picks endless looping or a single pass; autoPlay
									// decides whether the GIF starts by itself.
									if (repeat) {
										gifDrawable
												.setLoopCount(GifDrawable.LOOP_FOREVER);
									} else {
										gifDrawable.setLoopCount(1);
									}
									if (autoPlay) {
										gifDrawable.start();
									}
								}
							}
						}

						// These steps run for every delivered resource. A three-frame src
						// therefore fires onload three times and reapplies style and badge each
						// time.
						ColorUtils.applyStyle(imageView, style);

						container.postInvalidate();
						EventDispatcher.fireEvent(IconComponent.this,
								"onload", onloadCallback);
						setBadge(node != null ? node.attr("badge") : badge);
						// apply post style
						ColorUtils.applyPostStyle(IconComponent.this, style);
					}
				});
	}

	//getter - setter
	public String getSrc() {
		return src;
	}

	public void setOnload(Object onload) {
		this.onloadCallback = onload;
	}

	public void setSrc(String src) {
		this.src = src;
		requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
		// A null or empty src loads nothing and leaves srcCount unchanged, so any loads still
		// running for the previous src still apply.
		if (StringUtils.isNotEmpty(src)) {
			srcCount++;
			//多帧图像
			StringTokenizer tokens = new StringTokenizer(src, ",");
			// countTokens skips empty entries. 'a.png,b.png' gives two frames, while 'a.png,'
			// gives one and takes the single-frame path with the untrimmed string 'a.png,'.
			if (tokens.countTokens() > 1) {
				frameCount = tokens.countTokens();
				loadedCount = 0;
				frames = new Drawable[frameCount];
				frameAnimation = new AnimationDrawable();
				int index = 0;
				while (tokens.hasMoreTokens()) {
					String url = tokens.nextToken().trim();
					loadImage(url, index++);
				}
			} else {
				// With frameAnimation cleared, the callback, play and stop treat the view as a
				// single image or GIF.
				frameAnimation = null;
				loadImage(src, 0);
			}
		}
	}

	public Object getOnload() {
		return this.onloadCallback;
	}

	public void setFillWidth(String value) {
		// parseBoolean makes only 'true', ignoring case, fill the width; null or any other value
		// wraps the content. createComponentView must have run first, because container and
		// imageView are resized here.
		this.fillWidth = Boolean.parseBoolean(value);
		ViewUtils.setViewWidth(container,
				this.fillWidth ? FrameLayout.LayoutParams.MATCH_PARENT : FrameLayout.LayoutParams.WRAP_CONTENT);
		ViewUtils.setViewWidth(imageView,
				this.fillWidth ? FrameLayout.LayoutParams.MATCH_PARENT : FrameLayout.LayoutParams.WRAP_CONTENT);
	}

	private String effect;

	public String getEffect() {
		return effect;
	}

	public void setEffect(String effect) {
		this.effect = effect;
		if (StringUtils.isNotEmpty(this.effect)) {
			StringTokenizer tokens = new StringTokenizer(this.effect, ",");
			List<Transformation<Bitmap>> transformations = new ArrayList<>();
			while (tokens.hasMoreTokens()) {
				String token = tokens.nextToken().trim();
				// Unknown tokens are skipped; 'circle, blur' crops to a circle and then blurs, in
				// list order.
				if ("round".equalsIgnoreCase(token)
						|| "circle".equalsIgnoreCase(token)) {
					transformations.add(new CircleCrop());
				} else if ("square".equalsIgnoreCase(token)) {
					transformations.add(new CropSquareTransformation());
				} else if ("blur".equalsIgnoreCase(token)) {
					transformations.add(new BlurTransformation());
				}
			}
			this.requestOptions.transform(transformations.toArray(new Transformation[0]));
		}
	}

	@Override
	protected View createComponentView() {
		this.container = new FrameLayout(context);
		// The container carries LinearLayout params and matches the parent width. The image view
		// inside fills it and keeps its aspect ratio through adjustViewBounds and FIT_CENTER.
		this.container.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setAdjustViewBounds(true);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));

		this.container.addView(imageView);
		return this.container;
	}

	public void setAutoPlay(String autoPlay) {
		// Any value but 'false', including null for a missing attribute, turns the flag on;
		// setRepeat follows the same rule.
		this.autoPlay = !"false".equalsIgnoreCase(autoPlay);
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public void setRepeat(String repeat) {
		this.repeat = !"false".equalsIgnoreCase(repeat);
	}

	public boolean isRepeat() {
		return repeat;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		// The current interval is the fallback passed to parseIntOr. A change here only affects
		// frames added afterwards, because each frame takes interval when the animation is built.
		this.interval = ViewUtils.parseIntOr(interval, this.interval);
	}

	public void play() {
		// frameAnimation is non-null only after a multi-frame src. Otherwise only a GIF in the
		// view can be started, and a still image is left alone.
		if (frameAnimation != null) {
			frameAnimation.start();
		} else if (imageView.getDrawable() instanceof GifDrawable) {
			((GifDrawable) imageView.getDrawable()).start();
		}

	}

	public void stop() {
		if (frameAnimation != null) {
			frameAnimation.stop();
		} else if (imageView.getDrawable() instanceof GifDrawable) {
			((GifDrawable) imageView.getDrawable()).stop();
		}
	}

	public ImageView getImageView() {
		return imageView;
	}

	@Override
	public boolean isFillWidth() {
		return fillWidth;
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	@Override
	public void parseWidgetXmlNode() {
		setEffect(node.attr("effect"));
		// A fill-width style property takes precedence over the fillWidth attribute.
		if (this.style == null
				|| StringUtils.isEmpty(this.style.getProperty("fill-width"))) {
			setFillWidth(XmlAttributes.getAttribute(node, "fillWidth"));
		}

		setAutoPlay(XmlAttributes.getAttribute(node, "autoPlay"));
		setRepeat(XmlAttributes.getAttribute(node, "repeat"));
		setInterval(XmlAttributes.getAttribute(node, "interval"));
		setOnload(XmlAttributes.getAttribute(node, "onload"));
		// src comes last so that the effect, playback flags, interval and onload are all in place
		// before loading starts.
		setSrc(XmlAttributes.getAttribute(node, "src"));
	}

	@Override
	protected void setComponentStyle(StyleSheet style) {
		// 先设置子空间样式
		ColorUtils.applyStyle(imageView, style);
		// Both the plain style and the post style go to the image view here, whereas the load
		// callback sends the post style to the component itself.
		ColorUtils.applyPostStyle(imageView, style);
	}
}
