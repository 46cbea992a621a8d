/*
 * Static helpers for a page-based Android UI: unit conversion and lenient number parsing, image
 * name resolution and Glide loading, layout-parameter and child-view edits, page navigation, alert
 * dialogs, and measurement of system bars and the soft keyboard. An image name goes through
 * resolveImageUrl to a loadable URI. When the decoded source is larger than the requested size,
 * the name also goes through getImageScale and its density helpers to the factor the loaders'
 * downsample strategy returns. Pages are read as XML text from the AssetDirs root directory, from
 * assets or over the network, on a worker thread or the caller's thread. They are then handed to
 * openPageActivity or openPageActivityWithParams, which start PageActivity from the current
 * activity on its UI thread. Two pieces of static state are shared: lastUrl, which drops a
 * repeated page load while ActivityState reports loading, and pendingTargets, which keeps
 * loadImageInto targets referenced until their load ends.
 */
package app.ui.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Browser;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EdgeEffect;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.flexbox.FlexboxLayout;
import com.telnevel.main.android.AppActivity;
import com.telnevel.main.android.AppApplication;
import com.telnevel.main.android.PageActivity;
import com.telnevel.main.model.PhoneInfo;
import com.telnevel.main.model.StaticManager;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;
import com.telnevel.main.ui.ClickableWidget;
import com.telnevel.main.view.FloatSettingDialog;
import com.telnevel.main.view.FloatView;
import com.orhanobut.logger.Logger;
import com.steadystate.css.parser.CSSOMParser;
import com.steadystate.css.parser.SACParserCSS21;
import com.todddavies.components.progressbar.ProgressWheel;

import errors.NetworkException;
import res.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

import keyboard.KeyboardHelper;
import org.w3c.css.sac.CSSParseException;
import org.w3c.css.sac.ErrorHandler;
import org.w3c.css.sac.InputSource;
import org.w3c.dom.css.CSSStyleSheet;

public class ViewUtils {

    /**
     * Holds the last url passed to loadFileAsync (its paramUrl, query included) or to
     * loadRemotePage; a call with the same url is dropped while ActivityState.isLoading() is true.
     * It is set before the worker thread starts and is never reset when a load fails.
     */
    private static String lastUrl;

    /**
     * Converts degrees to radians in float precision; for example 90 gives about 1.5708 and 180
     * gives about 3.1416.
     */
    public static float toRadians(float degree) {
        return (float)(Math.PI * degree) / 180.0f;
    }

    /**
     * Multiplies by the display density without rounding, so 10 dp on a 2.625-density screen gives
     * 26.25; dpToPxRounded and dpToPxInt return whole pixels instead.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Returns the factor the downsample strategies apply when the source is larger than the
     * requested size. A network url or absolute path scales to fit both bounds: a 2000x1000 source
     * for a 500x500 request gives min(0.25, 0.5) = 0.25. A bare file name uses densityScale for a
     * file in the AssetDirs root directory, else getScaleFromResource for a mipmap or drawable of
     * that base name. Empty input, relative paths containing "/" and unmatched names give 1.
     */
    public static float getImageScale(Context context, String file, int width,
                                      int height, int requestWidth, int requestHeight) {

        String imageUrl = file;
        if (StringUtils.isEmpty(imageUrl)) {
            return 1;
        }

        // Trimmed so leading spaces do not hide the scheme or "/" checks; resolveImageUrl trims
        // the same way, so both methods classify a name alike.
        imageUrl = imageUrl.trim();

        // network or absolute path image
        if ((imageUrl.toLowerCase().startsWith("http://")
                || imageUrl.toLowerCase().startsWith("https://") || imageUrl
                .startsWith("/"))) {
            float widthScale = (float) requestWidth / (float) width;
            float heightScale = (float) requestHeight / (float) height;
            return Math.min(widthScale, heightScale);
        }

        // local image
        if (!imageUrl.contains("/")) {
            // The root-directory file is checked before any resource, the same order
            // resolveImageUrl uses when building the URI.
            File imageFile = new File(AssetDirs.getRootDir(context), imageUrl);
            if (imageFile.exists()) {
                return densityScale(imageFile);
            }

            // The extension is dropped because resource identifiers have none: "logo.png" looks up
            // mipmap "logo", then drawable "logo".
            String baseName = FilenameUtils.getBaseName(imageUrl);
            int imageId = context.getResources().getIdentifier(baseName,
                    "mipmap", context.getPackageName());
            if (imageId == 0) {
                imageId = context.getResources().getIdentifier(baseName,
                        "drawable", context.getPackageName());
            }

            return imageId != 0 ? getScaleFromResource(context, imageId) : 1;
        }

        return 1;
    }

    /**
     * Parses through Double, so "2.5", "1e3" and text with surrounding whitespace are accepted;
     * null, empty and non-numeric text return defaultvalue without any error.
     */
    public static float parseFloatOr(String text, float defaultvalue) {
        float value = defaultvalue;
        if (StringUtils.isNotEmpty(text)) {
            try {
                value = Double.valueOf(text).floatValue();
            } catch (NumberFormatException e) {

            }
        }
        return value;
    }


    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Multiplies before dividing to keep integer precision: on a 1080-pixel-wide screen, 33 gives
     * 35640 / 100 = 356, not 10 * 33 = 330.
     */
    public static int percentWidth(Context context, int value) {
        return getScreenWidth(context) * value / 100;
    }

    /**
     * Parses as a double and truncates toward zero, so "3.9" gives 3 and "-2.7" gives -2; values
     * beyond the int range saturate, "1e20" giving Integer.MAX_VALUE. Null, empty or non-numeric
     * text returns defaultvalue.
     */
    public static int parseIntOr(String text, int defaultvalue) {
        int value = defaultvalue;
        try {
            if (StringUtils.isNotEmpty(text)) {
                value = Double.valueOf(text).intValue();
            }
        } catch (NumberFormatException e) {

        }
        return value;
    }

    /**
     * Draws the drawable at its intrinsic size into a new bitmap. The drawable needs a positive
     * intrinsic width and height; drawables without one report -1, which Bitmap.createBitmap
     * rejects. Opaque drawables use RGB_565 at two bytes a pixel instead of four.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight,
                config);
        Canvas canvas = new Canvas(bitmap);

        // setBounds must come before draw, since a drawable paints only inside its bounds; this
        // also changes the bounds of the caller's drawable object.
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * Builds params of the same runtime class through its public (int, int) constructor, then
     * copies margins and the fields of the known subclasses. The argument must be non-null. If the
     * class has no such constructor or construction fails, the exception is printed and null is
     * returned.
     */
    @SuppressWarnings("unchecked")
    public static ViewGroup.LayoutParams copyLayoutParams(
            ViewGroup.LayoutParams layoutParams) {
        ViewGroup.LayoutParams result = null;
        try {
            Constructor constructor = layoutParams.getClass().getConstructor(
                    int.class, int.class);
            result = (ViewGroup.LayoutParams) constructor.newInstance(
                    layoutParams.width, layoutParams.height);

            // margins
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) result)
                        .setMargins(
                                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin,
                                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin,
                                ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin,
                                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin);
            }

            // linear layout
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) result)
                        .weight = ((LinearLayout.LayoutParams) layoutParams).weight;
                ((LinearLayout.LayoutParams) result)
                        .gravity = ((LinearLayout.LayoutParams) layoutParams).gravity;
                // Linear params are complete once margins, weight and gravity are copied, so the
                // later branches are skipped.
                return result;
            }

            // frame layout
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) result).gravity = ((FrameLayout.LayoutParams) layoutParams).gravity;
                return result;
            }

            // relative layout
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                // getRules() returns an array indexed by verb, so index i is passed back as the
                // verb; a view placed below id 5 has verbs[RelativeLayout.BELOW] == 5 and gets the
                // same rule. Unset verbs are 0 and are copied as 0.
                int verbs[] = ((RelativeLayout.LayoutParams) layoutParams)
                        .getRules();
                for (int i = 0; i < verbs.length; i++) {
                    ((RelativeLayout.LayoutParams) result).addRule(i, verbs[i]);
                }
            } else if (layoutParams instanceof FlexboxLayout.LayoutParams) {
                ((FlexboxLayout.LayoutParams) result).setAlignSelf(((FlexboxLayout.LayoutParams) layoutParams).getAlignSelf());
                ((FlexboxLayout.LayoutParams) result).setWrapBefore(((FlexboxLayout.LayoutParams) layoutParams).isWrapBefore());
                ((FlexboxLayout.LayoutParams) result).setFlexGrow(((FlexboxLayout.LayoutParams) layoutParams).getFlexGrow());
                ((FlexboxLayout.LayoutParams) result).setFlexShrink(((FlexboxLayout.LayoutParams) layoutParams).getFlexShrink());
                ((FlexboxLayout.LayoutParams) result).setFlexBasisPercent(((FlexboxLayout.LayoutParams) layoutParams).getFlexBasisPercent());
                ((FlexboxLayout.LayoutParams) result).setOrder(((FlexboxLayout.LayoutParams) layoutParams).getOrder());
                ((FlexboxLayout.LayoutParams) result).setMaxWidth(((FlexboxLayout.LayoutParams) layoutParams).getMaxWidth());
                ((FlexboxLayout.LayoutParams) result).setMaxHeight(((FlexboxLayout.LayoutParams) layoutParams).getMaxHeight());
                ((FlexboxLayout.LayoutParams) result).setWidth(((FlexboxLayout.LayoutParams) layoutParams).getWidth());
                ((FlexboxLayout.LayoutParams) result).setHeight(((FlexboxLayout.LayoutParams) layoutParams).getHeight());

            }


        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static FloatView createFloatView(Activity context) {
        if(!"hostapp".equals("clientapp")){
            return null;
        }
        ImagPage curPage = ImagPage.getCurrentPage();
        // No floating view is built while the current page is one of the sysui pages matched by
        // isSysuiPage.
        if (isSysuiPage(curPage)) {
            return null;
        }

        DisplayMetrics dm = new DisplayMetrics(); // 获取屏幕信息
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The size passed to FloatView is the screen minus 50 dp of width and 120 dp of height; on
        // a 1080x2340 screen at density 3 that is 930 by 1980 pixels.
        int width = dm.widthPixels - dpToPxInt(context, 50);// 减去padding值
        int height = dm.heightPixels - dpToPxInt(context, 120);// 减去padding值
        FloatView floatView = new FloatView(context, width, height,
                R.layout.floatview_layout);

        FloatSettingDialog popDialog = null;
        if("hostapp".equals("clientapp")){
            popDialog = new FloatSettingDialog(context, R.style.MyDialog, true);
        }else{
            popDialog = new FloatSettingDialog(context, R.style.MyDialog, false);
        }
        // Window gravity and animation are set once here, before any show, so every later show of
        // the dialog uses them.
        final Window window = popDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mypopwindow_anim_style);


        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        FloatSettingDialog finalPopDialog = popDialog;
        // A click shows the dialog only when it is not already showing, with a 35 ms vibration;
        // taps while it is open do nothing.
        floatView.setFloatViewClickListener(() -> {
            if (!finalPopDialog.isShowing()) {
                finalPopDialog.show();
                vibrator.vibrate(35);
            }
        });
        return floatView;
    }

    /**
     * Maps a dpi value to a bucket name: below 140 ldpi, 140–189 mdpi, 190–279 hdpi, 280–399
     * xhdpi, and 400 or more xxhdpi. For example 320 gives xhdpi and 480 gives xxhdpi.
     */
    private static String densityBucket(int density) {
        String densityBucket = "xxhdpi";
        if (density < 140) {
            densityBucket = "ldpi";
        } else if (density >= 140 && density < 190) {
            densityBucket = "mdpi";
        } else if (density >= 190 && density < 280) {
            densityBucket = "hdpi";
        } else if (density >= 280 && density < 400) {
            densityBucket = "xhdpi";
        } else if (density >= 400) {
            densityBucket = "xxhdpi";
        } else if (density >= 600) {
            densityBucket = "xxxhdpi";
        }
        return densityBucket;
    }


    public static String resolveImageUrl(Context context, String file) {

        String imageUrl = file;
        if (StringUtils.isEmpty(imageUrl)) {
            return null;
        }

        imageUrl = imageUrl.trim();

        // network image
        if (imageUrl.toLowerCase().startsWith("http://")) {
            return imageUrl;
        }

        if (imageUrl.toLowerCase().startsWith("https://")) {
            return imageUrl;
        }

        if (imageUrl.startsWith("/")) {
            return "file://" + imageUrl;
        }

        // local image
        if (!imageUrl.contains("/")) {
            File imageFile = new File(AssetDirs.getRootDir(context), imageUrl);
            if (imageFile.exists()) {
                return "file://" + imageFile.getAbsolutePath();
            }

            // Checked only after the root-directory file, so a file of that name there takes
            // precedence over the asset; the ".svg" test is case-sensitive.
            if (imageUrl.endsWith(".svg")) {
                return "file:///android_asset/" + imageUrl;
            }

            String baseName = FilenameUtils.getBaseName(imageUrl);
            int imageId = context.getResources().getIdentifier(baseName,
                    "mipmap", context.getPackageName());
            if (imageId != 0) {
                return "android.resource://" + context.getPackageName() + "/mipmap/" + baseName;
            }

            imageId = context.getResources().getIdentifier(baseName,
                    "drawable", context.getPackageName());
            if (imageId != 0) {
                return "android.resource://" + context.getPackageName() + "/drawable/" + baseName;
            }

            return imageUrl;
        }

        return imageUrl;
    }

    /**
     * Starts AppActivity from whatever AppHolder reports as the current activity, without
     * finishing it; both calls read the current activity, so it must be non-null.
     */
    public static void openMainActivity() {
        Intent intent = new Intent(
                AppHolder.getInstance().getCurrentActivity(),
                AppActivity.class);
        AppHolder.getInstance().getCurrentActivity().startActivity(intent);
    }

    /**
     * Every page name is opened from the "sysui/" asset folder; only the animation differs:
     * "setting.xml" uses DownToUp, "login.xml" FadeInOut, and any other name MoveToLeft. The asset
     * is read on the calling thread by openAssetPage.
     */
    public static void openSysuiPage(Activity activity, String pageName, boolean closeCurrentPage) {
        String animationType = "MoveToLeft";
        String url = "";
        if ("setting.xml".equals(pageName)) {
            url = "sysui/" + pageName;
            animationType = "DownToUp";
        } else if ("login.xml".equals(pageName)) {
            url = "sysui/" + pageName;
            animationType = "FadeInOut";
        } else {
            url = "sysui/" + pageName;
            animationType = "MoveToLeft";
        }

        openAssetPage(url, closeCurrentPage, animationType);
    }

    /**
     * Receives the decoded drawable after nine-patch wrapping and GIF setup; it is called only
     * when a resource arrives, so a failed load gives no call.
     */
    public static interface LoadCallback {
        public void onLoad(Drawable drawable);
    }

    /**
     * Loads with default options, with GIFs set to loop forever and started at once.
     */
    public static void loadImage(
            final Context context, final String file,
            LoadCallback callback) {
        loadImageWithOptions(context, file, null, true, true, callback);
    }

    /**
     * Empties view, then shows the image of file in it; a load that a later call for the same view
     * has replaced is dropped. The view's tag holds the file last asked for.
     */
    public static void loadLatestImage(Context context, final ImageView view, final String file) {
        // Clearing first keeps the previous image from showing while the new one loads; a blank
        // file leaves the view empty.
        view.setImageDrawable(null);
        view.setTag(file);
        if (StringUtils.isNotBlank(file)) {
            loadImage(context, file, new LoadCallback() {
                @Override
                public void onLoad(Drawable drawable) {
                    if (file.equals(view.getTag())) {
                        view.setImageDrawable(drawable);
                    }
                }
            });
        }
    }


    /**
     * Resolves file with resolveImageUrl and loads it through Glide into a target bound to no
     * view, so the result reaches only callback. A DownsampleStrategy uses getImageScale to shrink
     * sources larger than the requested size and never enlarges them. Bitmaps carrying a
     * nine-patch chunk are rewrapped as NinePatchDrawable, and GIFs take their loop count and
     * start state from loop and play.
     */
    public static void loadImageWithOptions(
            final Context context, final String file, RequestOptions options, final boolean loop,
            final boolean play, LoadCallback callback) {

        // The strategy and target run after this method returns, and both read the context through
        // this weak reference at decode and delivery time.
        WeakReference<Context> weakContext = new WeakReference<Context>(context);

        if (options == null) {
            options = new RequestOptions();
        }

        options.downsample(new DownsampleStrategy() {

            // QUALITY rounds the sample size down, so the decoded image stays at or above the
            // requested size at the cost of more memory.
            public SampleSizeRounding getSampleSizeRounding(int sourceWidth, int sourceHeight,
                                                            int requestedWidth, int requestedHeight) {
                return SampleSizeRounding.QUALITY;
            }

            @Override
            public float getScaleFactor(int width, int height,
                                        int requestWidth, int requestHeight) {
                // Only a source wider or taller than the request is scaled; a 400x300 source for
                // an 800x600 request keeps factor 1, so small images are never upscaled.
                if (width > requestWidth || height > requestHeight) {
                    return getImageScale(weakContext.get(), file, width, height, requestWidth,
                            requestHeight);
                }

                return 1;
            }

        });

        SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource,
                                        Transition<? super Drawable> transition) {

                // The instanceof test also filters out a null resource, in which case callback is
                // not called.
                if (resource instanceof Drawable) {
                    if (resource instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        byte[] chunk = bitmap.getNinePatchChunk();
                        // Bitmaps decoded from compiled nine-patch images carry a chunk; wrapping
                        // them with the chunk's padding keeps the stretchable regions and content
                        // padding when the drawable is resized.
                        if (NinePatch.isNinePatchChunk(chunk)) {
                            resource = new NinePatchDrawable(weakContext.get().getResources(),
                                    bitmap, chunk,
                                    NinePatchChunk.deserialize(chunk).padding, null);
                        }
                    } else if (resource instanceof GifDrawable) {
                        final GifDrawable gifDrawable = (GifDrawable) resource;

                        // set loop
                        if (loop) {
                            // LOOP_FOREVER repeats without end; otherwise the animation plays
                            // through once.
                            gifDrawable.setLoopCount(GifDrawable.LOOP_FOREVER);
                        } else {
                            gifDrawable.setLoopCount(1);
                        }

                        // Without play this target does not start the GIF; the receiver must call
                        // start() to animate it.
                        if (play) {
                            gifDrawable.start();
                        }
                    }

                    callback.onLoad(resource);
                }
            }

        };


        // A null url from empty input is still passed to Glide, which treats a null model as a
        // failed load, so callback is not called.
        String imageUrl = resolveImageUrl(context, file);
        Glide.with(context).load(imageUrl).apply(options).into(target);

    }

    /**
     * setLayerType exists only from Honeycomb on; on earlier versions the view is left as it is.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setSoftwareLayer(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Updates existing params in place; a view without params gets new ViewGroup.LayoutParams with
     * WRAP_CONTENT height, unlike setViewHeight, which defaults the width to MATCH_PARENT.
     * setLayoutParams runs in both cases so the change triggers a new layout.
     */
    public static void setViewWidth(View view, int pixel) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = pixel;
        } else {
            params = new ViewGroup.LayoutParams(pixel,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        view.setLayoutParams(params);
    }

    /**
     * As in setViewWidth, except that with no existing params both dimensions come from the
     * arguments.
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
        } else {
            params = new ViewGroup.LayoutParams(width, height);
        }
        view.setLayoutParams(params);
    }

    /**
     * Only views whose params support margins are changed; others are left untouched.
     * requestLayout is needed because editing the params object in place does not relayout the
     * view.
     */
    public static void setViewMargins(View view, int left, int top,
                                      int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(
                    left, top, right, bottom);
            view.requestLayout();

        }
    }

    /**
     * Out-of-range indexes are ignored instead of throwing: with three children, indexes 0 to 2
     * remove a view while -1 or 3 do nothing.
     */
    public static void removeChildAt(ViewGroup container, int index) {
        boolean result = true;

        result &= (index >= 0);
        result &= (index < container.getChildCount());

        if (result) {
            container.removeViewAt(index);
        }
    }

    /**
     * Null widgets, widgets without a view, and views already in this container are skipped;
     * addView throws IllegalStateException for a view that already has a parent.
     */
    public static void addChildView(ViewGroup container, StyledWidget widget) {
        if (widget == null) {
            return;
        }

        View view = widget.getView();
        if (view != null && container.indexOfChild(view) == -1) {
            container.addView(view);
        }
    }

    /**
     * index may equal the child count to append at the end, and a larger index is ignored. Unlike
     * addChildView, there is no check that the view is already in the container.
     */
    public static void addChildViewAt(ViewGroup container, StyledWidget widget, int index) {
        if (widget == null) {
            return;
        }

        View view = widget.getView();
        if (view != null && index <= container.getChildCount()) {
            container.addView(view, index);
        }
    }

    /**
     * A request that waits for its view's size is held by Glide only through the view's tag, which
     * the next load into the same view clears; the targets are kept here until their load ends.
     */
    private static final Set<ImageViewTarget<Drawable>> pendingTargets = new HashSet<>();

    /**
     * Loads file into a target bound to imageView, but the loaded resource never goes to the view;
     * handleDrawable processes it and hands it to callback. With loadingFile set, that image is
     * loaded first, and the main request, which uses it as its error drawable, starts only after
     * it arrives. Single-frame GIFs become a plain BitmapDrawable of the first frame.
     */
    public static void loadImageInto(final ImageView imageView, final Context context,
                                     final String file, RequestOptions options, final boolean loop, final boolean play,
                                     final String loadingFile, LoadCallback callback) {

        WeakReference<Context> weakContext = new WeakReference<Context>(context);

        if (options == null) {
            options = new RequestOptions();
        }

        // Glide's view target keeps its request in the view tag and throws when the tag holds
        // something else, such as the file name loadLatestImage stores; clearing it lets into()
        // proceed, and no earlier request is then found through the view.
        imageView.setTag(null);

        options.downsample(new DownsampleStrategy() {

            public SampleSizeRounding getSampleSizeRounding(int sourceWidth, int sourceHeight,
                                                            int requestedWidth, int requestedHeight) {
                return SampleSizeRounding.QUALITY;
            }

            @Override
            public float getScaleFactor(int width, int height,
                                        int requestWidth, int requestHeight) {
                if (width > requestWidth || height > requestHeight) {
                    return getImageScale(weakContext.get(), file, width, height, requestWidth,
                            requestHeight);
                }

                return 1;
            }

        });

        ImageViewTarget<Drawable> target = new ImageViewTarget<Drawable>(imageView) {

            // Empty, so nothing passed to setResource ever reaches the view.
            protected void handleResource(@Nullable Drawable resource) {

            }

            // Not calling super keeps the view's current image during loading instead of replacing
            // it with the placeholder.
            @Override
            @SuppressLint("MissingSuperCall")
            public void onLoadStarted(@Nullable Drawable placeholder) {
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Each terminal callback removes the target from pendingTargets, ending the strong
                // reference held there.
                pendingTargets.remove(this);
                // super.onResourceReady is not called, so ImageViewTarget's own resource and
                // transition handling is skipped; handleDrawable receives transition but does not
                // use it.
                handleDrawable(resource, transition);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                pendingTargets.remove(this);
                // super shows errorDrawable on the view directly; when loadingFile was given, that
                // is the loaded loading image.
                super.onLoadFailed(errorDrawable);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                pendingTargets.remove(this);
                // super lets ImageViewTarget reset the view to the given placeholder.
                super.onLoadCleared(placeholder);
            }

            // Calls from the superclass, as during failure and clearing, are routed to
            // handleResource, which ignores them.
            @Override
            protected void setResource(@Nullable Drawable resource) {
                handleResource(resource);
            }

            public void handleDrawable(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                if (drawable instanceof Drawable) {
                    if (drawable instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        byte[] chunk = bitmap.getNinePatchChunk();
                        if (NinePatch.isNinePatchChunk(chunk)) {
                            drawable = new NinePatchDrawable(weakContext.get().getResources(),
                                    bitmap, chunk,
                                    NinePatchChunk.deserialize(chunk).padding, null);
                        }
                    } else if (drawable instanceof GifDrawable) {
                        final GifDrawable gifDrawable = (GifDrawable) drawable;

                        // A GIF with one frame is replaced by a static BitmapDrawable of that
                        // frame, so loop and play apply only to animations of two or more frames.
                        if (gifDrawable.getFrameCount() == 1) {
                            drawable = new BitmapDrawable(context.getResources(), gifDrawable.getFirstFrame());
                        } else {
                            // set loop
                            if (loop) {
                                gifDrawable.setLoopCount(GifDrawable.LOOP_FOREVER);
                            } else {
                                gifDrawable.setLoopCount(1);
                            }

                            if (play) {
                                gifDrawable.start();
                            }
                        }
                    }

                    // Called once per delivered resource and never on failure; the instanceof
                    // check above also skips a null drawable.
                    callback.onLoad(drawable);
                }
            }

        };


        // The target is registered before any request starts, so it stays referenced during the
        // loadingFile load as well.
        String imageUrl = resolveImageUrl(context, file);
        pendingTargets.add(target);

        if (StringUtils.isNotEmpty(loadingFile)) {
            final RequestOptions originalOptions = options;
            // These options keep memory caching enabled and cache the decoded resource on disk for
            // the main image.
            RequestOptions loadingOptions = originalOptions.skipMemoryCache(false).
                    diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            // The main request is made only in this callback, so if loadingFile fails to load, the
            // main image is not requested and the target stays in pendingTargets.
            loadImage(context, loadingFile, drawable -> {
                Glide.with(context).
                        load(imageUrl).
                        apply(loadingOptions.error(drawable)).
                        into(target);
            });
            // Returning here prevents a second, immediate request into the same target.
            return;
        }

        Glide.with(context).load(imageUrl).apply(options).into(target);

    }

    /**
     * Blank names are ignored; others are trimmed, resolved with AssetDirs.getFilePath against the
     * page's context, and passed to EventDispatcher.loadSource together with the page's getImag()
     * result.
     */
    public static void setImagSource(ImagPage page, String file) {
        if (StringUtils.isNotBlank(file)) {
            String filepath = AssetDirs.getFilePath(page.getContext(),
                    file.trim());

            EventDispatcher.loadSource(page.getImag(),
                    filepath);
        }
    }

    /**
     * Only ClickableWidget children are handled. Fixed widgets leave their parent for the fixed layout.
     * Relative widgets get a parent but are neither added to the container nor tracked in
     * nonFixedViews.
     */
    public static void layoutChild(final StyledWidget parent, StyledWidget child, List<StyledWidget> nonFixedViews, ViewGroup container) {
        if (child instanceof ClickableWidget) {
            final ClickableWidget viewWidget = (ClickableWidget) child;

            if (viewWidget.getPosition() == ClickableWidget.Position.FIXED) {
                // fixed position
                viewWidget.setParent(null);
                viewWidget.addToFixedLayout();
                // relayoutFixedView is posted to a later turn of the UI thread rather than run
                // now, after addToFixedLayout has attached the widget.
                child.getView().post(new Runnable() {

                    @Override
                    public void run() {
                        viewWidget.relayoutFixedView();
                    }

                });
            } else if (viewWidget.getPosition() == ClickableWidget.Position.RELATIVE) {
                // relative position
                viewWidget.setParent(parent);
                viewWidget.relayoutRelativeView();
            } else {
                // other positions
                nonFixedViews.add(child);
                child.setParent(parent);
                addChildView(container, child);
            }
        }
    }

    /**
     * Maps a percentage to degrees of a full turn, truncating: 25 gives 90, 100 gives 360, 33.4
     * gives 120. Values are not clamped, so 150 gives 540.
     */
    public static void setWheelProgress(ProgressWheel progressWheel, double value) {
        int degrees = (int) ((value / 100) * 360);
        progressWheel.setProgress(degrees);
    }

    /**
     * Sets the file's executable flag to whether libraryName equals "default", ignoring case;
     * densityScale scales only files whose flag is set. The result of setExecutable is not
     * checked.
     */
    public static void setExecutableFor(File libraryFile, String libraryName) {
        libraryFile.setExecutable("default".equalsIgnoreCase(libraryName));
    }

    /**
     * Reads file into a string on a new thread and opens it through openPageActivityWithParams.
     * url gets a leading "/" if it lacks one, so "a/b.xml" becomes "/a/b.xml", while paramUrl
     * keeps its query. The non-short-circuit & evaluates ActivityState.isLoading() on every call,
     * but the load is skipped only when both conditions hold. An IOException is printed and no
     * page opens.
     */
    private static void loadFileAsync(
            final String url, final File file, final boolean close,
            final String animationType, final String paramUrl) {
        if (paramUrl.equals(lastUrl) & ActivityState.isLoading()) {
            return;
        }

        // Set before the read, so a second call with the same paramUrl while loading is dropped
        // even if this read later fails.
        lastUrl = paramUrl;
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        InputStream in = null;
                        try {
                            String netUrl = url;
                            if (!url.startsWith("/")) {
                                netUrl = "/" + url;
                            }
                            in = new FileInputStream(file);
                            openPageActivityWithParams(netUrl, IOUtils.toString(in), close, animationType, paramUrl);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // closeQuietly also copes with in still being null when the
                            // FileInputStream constructor threw.
                            IOUtils.closeQuietly(in);
                        }
                    }
                }
        ).start();
    }

    /**
     * Shows a one-button alert on the current activity; pressing the button, whatever index is
     * reported, calls clearAppState.
     */
    public static void showAlert(String title, String message) {
        Activity activity = AppHolder.getInstance().getCurrentActivity();
        new AlertView.Builder()
                .setContext(activity)
                .setStyle(AlertView.Style.Alert)
                .setTitle(title)
                .setMessage(message)
                .setOthers(new String[]{"确定"})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int which) {
                        clearAppState();
                    }
                })
                .build()
                .show();
    }

    /**
     * Same alert as showAlert, but the button runs clickCallback.onConfirm() instead of clearing
     * state; clickCallback must be non-null by the time the button is pressed.
     */
    public static void showAlertWithCallback(String title, String message, ClickCallback clickCallback) {
        Activity activity = AppHolder.getInstance().getCurrentActivity();
        new AlertView.Builder()
                .setContext(activity)
                .setStyle(AlertView.Style.Alert)
                .setTitle(title)
                .setMessage(message)
                .setOthers(new String[]{"确定"})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int which) {
                        clickCallback.onConfirm();
                    }
                })
                .build()
                .show();
    }

    public static interface ClickCallback {
        public void onConfirm();
    }

    /**
     * Opens an asset page under "test/" with FadeInOut; the asset is read on the calling thread,
     * unlike openPage.
     */
    public static void openTestPage(String url, boolean close) {
        openAssetPage("test/" + url, close, "FadeInOut");
    }

    /**
     * Runs on a new thread. The query is cut from url, and the path is looked up in the AssetDirs
     * root directory of the current activity: a file there goes through loadFileAsync, otherwise
     * the path is read from assets under "xml/". The full url, query included, travels as paramUrl
     * to the opened page.
     */
    public static void openPage(String url, boolean close, String animationType) {
        new Thread(() -> {
            String pageUrl = url;
            // The pattern removes a "?" and the non-whitespace run after it up to the end of the
            // string: "page.xml?id=3&m=1" becomes "page.xml". A query containing a space does not
            // match and is left in place.
            if (url.contains("?")) {
                pageUrl = url.replaceAll("\\?\\S*$", "");
            }


            Activity activity = AppHolder.getInstance().getCurrentActivity();
            File file = new File(AssetDirs.getRootDir(activity),
                    pageUrl);

            if (file.exists()) {
                loadFileAsync(pageUrl, file, close, animationType, url);
            } else {
                // Page-folder urls start with "/"; asset paths do not.
                String newUrl = StringUtils.removeStart(pageUrl, "/");

                // For example "/home.xml" and "home.xml" both become "xml/home.xml", while
                // "xml/home.xml" stays as it is.
                if (!newUrl.startsWith("xml/")) {
                    newUrl = "xml/" + newUrl;
                }

                loadAssetPage(newUrl, close, animationType, url);
            }
        }).start();

    }

    /**
     * Reads the asset on the caller's thread, which is the openPage worker, and opens it with the
     * original paramUrl. A missing asset raises an IOException that is printed, and no page opens.
     * Unlike loadFileAsync, it does not consult lastUrl.
     */
    private static void loadAssetPage(
            final String url, final boolean close, final String animationType,
            final String paramUrl) {
        InputStream in = null;
        try {
            in = AppHolder.getInstance().getCurrentActivity()
                    .getAssets().open(url);
            openPageActivityWithParams(url, IOUtils.toString(in), close, animationType, paramUrl);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * Duplicates are dropped by equals, then widgets are sorted by ascending z-index and brought
     * to front in that order, so the one with the highest z-index ends on top. For z-indexes 3, 1,
     * 2 the calls go 1, 2, 3. The sort is stable, so equal z-indexes keep list order.
     */
    public static void bringListToFront(List<ClickableWidget> viewWidgetList) {
        List<StyledWidget> nodes = new ArrayList<StyledWidget>();
        for (StyledWidget node : viewWidgetList) {
            if (!nodes.contains(node)) {
                nodes.add(node);
            }
        }
        Collections.sort(nodes, new Comparator<StyledWidget>() {
            @Override
            public int compare(StyledWidget lhs, StyledWidget rhs) {
                return lhs.getZIndex() - rhs.getZIndex();
            }
        });

        for (StyledWidget node : nodes) {
            node.bringToFront();
        }
    }

    /**
     * Compares by identity over direct children only; a deeper descendant gives false, as does a
     * null container or view.
     */
    public static boolean containsChild(ViewGroup container, View view) {
        if (container == null || view == null) {
            return false;
        }

        for (int i = 0; i < container.getChildCount(); ++i) {
            if (container.getChildAt(i) == view) {
                return true;
            }
        }

        return false;
    }

    /**
     * Matches five sysui page urls exactly; a null page counts as not sysui.
     */
    private static boolean isSysuiPage(ImagPage curPage) {
        if (curPage == null) {
            return false;
        }

        return curPage.getUrl().equals("sysui/login.xml")
                || curPage.getUrl().equals("sysui/setting.xml")
                || curPage.getUrl().equals("sysui/list.xml")
                || curPage.getUrl().equals("sysui/debug.xml")
                || curPage.getUrl().equals("sysui/development.xml");
    }

    private static boolean isExecutable(File file) {
        return file.canExecute();
    }

    /**
     * A cheap check that needs a "<" plus either "/>" or "</": "<br/>" and "a</b>" pass, while "a
     * < b" and "<p>" alone fail.
     */
    public static boolean isHtmlMarkup(String content) {
        return StringUtils.isNotEmpty(content)
                && content.contains("<")
                && (content.contains("/>") || content.contains("</"));

    }

    /**
     * Only root-directory files whose executable flag is set, see setExecutableFor, are scaled by
     * the device density; others get 1, as does an unknown density string. Below xxhdpi the factor
     * matches densityFactor over 12 to five places, so hdpi gives 6 / 12 = 0.5.
     */
    private static float densityScale(File imageFile) {
        float scaleValue = 1;

        if (imageFile.exists() && isExecutable(imageFile)) {
            String densityValue = PhoneInfo.getInstance().getDensity();
            if ("xxhdpi".equals(densityValue)) {
                scaleValue = 1;
            } else if ("xhdpi".equals(densityValue)) {
                scaleValue = 0.66667F;
            } else if ("hdpi".equals(densityValue)) {
                scaleValue = 0.5F;
            } else if ("mdpi".equals(densityValue)) {
                scaleValue = 0.33333F;
            } else if ("ldpi".equals(densityValue)) {
                scaleValue = 0.25F;
            } else if ("xxxhdpi".equals(densityValue)) {
                scaleValue = 2;
            }
        }

        return scaleValue;
    }

    /**
     * Reads the platform status_bar_height dimension in pixels. If the platform lacks that
     * resource, the identifier is 0 and getDimensionPixelSize throws Resources.NotFoundException.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;

        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                "android");

        result = resources.getDimensionPixelSize(resourceId);

        Log.v("screen", "Status height:" + result);


        return result;
    }

    /**
     * Rounds half away from zero: at density 1.25, 2 dp gives 2.5 + 0.5 = 3 and -2 dp gives -3,
     * while 0 stays 0. The sign split is needed because the int cast truncates toward zero.
     */
    public static int dpToPxRounded(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;

        if (dp > 0) {
            return (int) (dp * scale + 0.5f);
        } else if (dp < 0) {
            return (int) (dp * scale - 0.5f);
        } else {
            return 0;
        }
    }

    /**
     * Same integer arithmetic as percentWidth, applied to the display height in pixels.
     */
    public static int percentHeight(Context context, int value) {
        return context.getResources().getDisplayMetrics().heightPixels * value
                / 100;
    }

    /**
     * Looks in mipmap first, then drawable, by base name without extension, and returns 0 when
     * neither exists.
     */
    public static int getImageResId(Context context, String baseName) {
        int imageId = context.getResources().getIdentifier(baseName, "mipmap",
                context.getPackageName());

        if (imageId == 0) {
            imageId = context.getResources().getIdentifier(baseName,
                    "drawable", context.getPackageName());
        }

        return imageId;
    }

    /**
     * Reads the status_bar_height field of the internal dimen class through reflection and
     * resolves it with v's resources. Any failure, such as a missing class or field, prints the
     * exception and returns the fixed 38 pixels.
     */
    public static int getStatusBarHeightFromView(View v) {
        int result = 38;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(o).toString());
            result = v.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Relative pixel factors per bucket, ldpi 3 through xxxhdpi 16, so ratios between buckets
     * follow Android's density scale: xxhdpi to xhdpi is 12 to 8, or 1.5. Unknown names count as
     * xxhdpi.
     */
    private static int densityFactor(String densityBucket) {
        int densityFactor = 12;

        if ("ldpi".equals(densityBucket)) {
            densityFactor = 3;
        } else if ("mdpi".equals(densityBucket)) {
            densityFactor = 4;
        } else if ("hdpi".equals(densityBucket)) {
            densityFactor = 6;
        } else if ("xhdpi".equals(densityBucket)) {
            densityFactor = 8;
        } else if ("xxhdpi".equals(densityBucket)) {
            densityFactor = 12;
        } else if ("xxxhdpi".equals(densityBucket)) {
            densityFactor = 16;
        }

        return densityFactor;
    }

    public static int parseIntOrZero(String text) {
        return parseIntOr(text, 0);
    }

    /**
     * Opens the home url from StaticManager, or "index.xml" when that is blank, after clearing
     * ConfigManager's properties. The current page is closed, FadeInOut is used, and loading runs
     * asynchronously through openPage.
     */
    public static void openIndexPage() {
        String indexPageUrl = StaticManager.getHomeUrl(AppHolder.getInstance().getCurrentActivity());
        ConfigManager.getInstance().setProperties(null);

        if (StringUtils.isBlank(indexPageUrl)) {
            indexPageUrl = "index.xml";
        }

        Logger.i("openIndexPage");
        openPage(indexPageUrl, true, "FadeInOut");
    }

    /**
     * A view without params gets MATCH_PARENT width, unlike setViewWidth's WRAP_CONTENT height.
     */
    public static void setViewHeight(View view, int pixel) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = pixel;
        } else {
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, pixel);
        }
        view.setLayoutParams(params);
    }

    /**
     * Null widgets and widgets without a view are ignored; removing a view that is not a child of
     * container leaves the container unchanged.
     */
    public static void removeChildView(ViewGroup container, StyledWidget widget) {
        if (widget == null) {
            return;
        }

        View view = widget.getView();
        if (view != null) {
            container.removeView(view);
        }
    }

    public static void applyCss(ImagPage page, String css) {


        //查找或处理/*……*/注释
        css = css.replaceAll("\\/\\*[\\s\\S]*?\\*\\/", "");


        // replace the dot before image extensions with a full-width one

        //查找.png
        css = css.replaceAll("(?i)\\.png", "。png");
        //查找.jpg
        css = css.replaceAll("(?i)\\.jpg", "。jpg");
        //查找.gif
        css = css.replaceAll("(?i)\\.gif", "。gif");
        //查找.svg
        css = css.replaceAll("(?i)\\.svg", "。svg");



        // Applies to every remaining asterisk, including a universal selector, which becomes "＊".
        css = css.replace("*", "＊");

        CSSOMParser parser = new CSSOMParser(new SACParserCSS21());

        // Set a simple error handler
        parser.setErrorHandler(new ErrorHandler() {

            // All three levels are only logged and none is rethrown, so a parse problem never
            // reaches the caller as an exception.
            @Override
            public void error(CSSParseException exception) {
                Logger.i("error: " + exception.getMessage());
            }

            @Override

            public void fatalError(CSSParseException exception) {
                Logger.i("fatalError: " + exception.getMessage());
            }

            @Override
            public void warning(CSSParseException exception) {
                Logger.i("warning: " + exception.getMessage());
            }

        });

        InputSource inputSource = new InputSource(new StringReader(css));

        try {
            // Parsed with no owner node or href; an IOException while reading is printed and
            // nothing is added.
            CSSStyleSheet styleSheet = parser
                    .parseStyleSheet(inputSource, null, null);

            if (styleSheet != null) {
                page.addStyleSheet(styleSheet);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs url and the full xml text, then, on the current activity's UI thread, starts
     * PageActivity with url, xml and animation in its extras and request code 1. The new activity
     * is started before the current one is finished when closeCurrentPage is set.
     */
    private static void openPageActivity(String url, String xml,
                                         boolean closeCurrentPage, String animationType) {
        Logger.i("url：" + url);
        Logger.i("xml：" + xml);
        Activity activity = AppHolder.getInstance().getCurrentActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("xml", xml);


                XmlAttributes.parse(xml).selectFirst(">imag")
                        .selectFirst(">page");

                Intent intent = new Intent(activity,
                        PageActivity.class);
                bundle.putString("animation", animationType);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 1);
                if (closeCurrentPage) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Same as openPageActivity, plus paramUrl in the extras; openPage's routes arrive here, so
     * those pages receive their query through paramUrl.
     */
    private static void openPageActivityWithParams(String url, String xml,
                                                   boolean closeCurrentPage, String animationType, String paramUrl) {
        Logger.i("url：" + url);
        Logger.i("xml：" + xml);
        Activity activity = AppHolder.getInstance().getCurrentActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity,
                        PageActivity.class);


                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("xml", xml);
                bundle.putString("paramUrl", paramUrl);
                bundle.putString("animation", animationType);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 1);

                if (closeCurrentPage) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Fetches url with NetworkUtils.readPage on a new thread and opens the text through
     * openPageActivity. It shares lastUrl with loadFileAsync, so the same url requested again
     * while ActivityState.isLoading() is true is dropped. Empty content shows a short toast on the
     * UI thread naming the last path segment; a NetworkException is printed and nothing is shown.
     */
    public static void loadRemotePage(
            final String url, final boolean close, final String animationType) {
        if (url.equals(lastUrl) & ActivityState.isLoading()) {
            return;
        }

        lastUrl = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String xmlContent = NetworkUtils.readPage(url);
                    if (StringUtils.isNotEmpty(xmlContent)) {
                        openPageActivity(url, xmlContent, close, animationType);
                    } else {
                        Activity activity = AppHolder.getInstance().getCurrentActivity();
                        activity.runOnUiThread(() -> {
                            // split drops trailing empty strings, so "a/b/list.xml" names
                            // "list.xml" and "a/b/" names "b"; a url without "/" is named whole.
                            Toast.makeText(activity, url.split("/")[url.split("/").length - 1] + "文件不存在", Toast.LENGTH_SHORT).show();
                        });
                    }
                } catch (NetworkException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns the connectivity result at once; the dialog appears only when offline. Either button
     * finishes activity, and the settings button first opens the wireless settings screen.
     */
    public static boolean checkNetwork(final Activity activity) {
        boolean isConnected = NetworkUtils.isNetworkAvailable(activity);
        Resources res = activity.getResources();

        if (!isConnected) {
            new AlertView.Builder()
                    .setContext(activity)
                    .setStyle(AlertView.Style.Alert)
                    .setTitle(res.getString(R.string.network_unavailable))
                    .setMessage(res.getString(R.string.network_unavailable_tip))
                    .setCancelText(res.getString(R.string.cancel))
                    .setOthers(new String[]{res.getString(R.string.setting_network)})
                    .setOnItemClickListener((o, which) -> {
                        if (which != AlertView.CANCELPOSITION) {
                            activity.startActivity(
                                    new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        }
                        activity.finish();
                    })
                    .build()
                    .show();
        }

        return isConnected;
    }

    /**
     * Divides pixels by density without rounding: 300 px at density 2.625 gives about 114.29 dp.
     */
    public static float pxToDp(Context context, float value) {
        float result = 0;
        float density = context.getResources().getDisplayMetrics().density;
        result = (float) ((double) value / density);
        return result;
    }

    public static float parseFloatOrZero(String text) {
        return parseFloatOr(text, 0F);
    }

    /**
     * Adds 0.5 before truncating: 50 dp at density 2.625 gives 131.75, which becomes 131. For
     * negative dp the result differs from dpToPxRounded: -10 gives -25.75, which becomes -25,
     * where dpToPxRounded gives -26.
     */
    public static int dpToPxInt(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Replaces the activity's content with a full-screen layout: a "loading" image resource as
     * background and as a center-cropped full-size ImageView, plus a bottom-right badge when the
     * "freeVersion" preference is true. The layout is returned after being set as content.
     */
    public static RelativeLayout createLoadingLayout(Activity activity) {
        RelativeLayout loadingLayout = new RelativeLayout(activity);
        // getImageResId returns 0 when no "loading" resource exists, and setBackgroundResource(0)
        // then leaves the layout without a background.
        loadingLayout.setBackgroundResource(getImageResId(activity, "loading"));
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        loadingLayout.setLayoutParams(rlp);

        SharedPreferences pref = activity.getSharedPreferences("imagClient", Context.MODE_PRIVATE);

        ImageView bgView = new ImageView(activity);
        bgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bgView.setImageResource(getImageResId(activity, "loading"));
        RelativeLayout.LayoutParams bgRlp =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bgView.setLayoutParams(bgRlp);
        loadingLayout.addView(bgView);

        //广告图片
        if (pref != null && pref.getBoolean("freeVersion", false)) {
            ImageView diamondImg = new ImageView(activity);
            diamondImg.setImageResource(R.drawable.imag_ad);
            RelativeLayout.LayoutParams diamondLp =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            diamondLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            diamondLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            diamondImg.setLayoutParams(diamondLp);
            loadingLayout.addView(diamondImg);
        }
        activity.setContentView(loadingLayout);
        return loadingLayout;
    }

    /**
     * Returns the service root without a trailing slash; the endpoint getters append paths that
     * begin with "/".
     */
    public static String getBaseUrl() {
        String baseUrl = "";
        String configBaseUrl = "";
        if (StringUtils.isEmpty(configBaseUrl)) {
            baseUrl = "https://www.appserver.example";
        } else if (configBaseUrl.endsWith("/")) {
            baseUrl = StringUtils.removeEnd(configBaseUrl, "/");
        } else {
            baseUrl = configBaseUrl;
        }

        return baseUrl;
    }

    /**
     * The query fixes platform and appCode for every registration request.
     */
    public static String getRegisterUrl() {
        return getBaseUrl() + "/service/m/v1/register?platform=android&appCode=clientapp";
    }

    /**
     * Opens url with ACTION_VIEW; the application-id extra lets a browser reuse one window for
     * links from this package. context should be an Activity, since starting an activity from
     * another context without FLAG_ACTIVITY_NEW_TASK fails on many versions. A url no app can
     * handle throws ActivityNotFoundException.
     */
    public static void openUrlInBrowser(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra(Browser.EXTRA_APPLICATION_ID,
                context.getPackageName());

        context.startActivity(intent);
    }

    /**
     * From Lollipop on, where EdgeEffect.setColor exists, reads the private edge-glow fields of
     * ScrollView or HorizontalScrollView through ReflectUtils and recolors them. A null field
     * value leaves that edge unchanged, and other view types are ignored.
     */
    public static void setEdgeEffectColor(View view, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (view instanceof ScrollView) {
                EdgeEffect topEffect = (EdgeEffect) ReflectUtils.getFieldValue(view, "mEdgeGlowTop");
                EdgeEffect bottomEffect = (EdgeEffect) ReflectUtils.getFieldValue(view, "mEdgeGlowBottom");
                if (topEffect != null) {
                    topEffect.setColor(color);
                }
                if (bottomEffect != null) {
                    bottomEffect.setColor(color);
                }
            } else if (view instanceof HorizontalScrollView) {
                EdgeEffect leftEffect = (EdgeEffect) ReflectUtils.getFieldValue(view, "mEdgeGlowLeft");
                EdgeEffect rightEffect = (EdgeEffect) ReflectUtils.getFieldValue(view, "mEdgeGlowRight");
                if (leftEffect != null) {
                    leftEffect.setColor(color);
                }
                if (rightEffect != null) {
                    rightEffect.setColor(color);
                }
            }
        }
    }

    /**
     * 判断是否有虚拟键
     *
     * @return true 有  false 没有
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // Starts from the framework's config_showNavigationBar flag; without that resource the id
        // is 0 and the answer stays false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // The qemu.hw.mainkeys system property, read through reflection, overrides the flag:
            // "1" means hardware keys and no bar, "0" forces a bar. Any other value or a
            // reflection failure keeps the resource answer.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    /**
     * Returns the platform navigation_bar_height only when the decor view has a navigation bar
     * background child and the display's real height differs from its usable height; otherwise 0.
     */
    public static int getNavigationBarHeight(Activity context) {
        if (hasNavigationBarView(context) && hasSoftNavigationBar(context)) {
            int result = 0;
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            result = resources.getDimensionPixelSize(resourceId);

            Log.v("screen", "Navi height:" + result);
            return result;
        } else {
            return 0;
        }

    }

    /**
     * Same half-away-from-zero rounding as dpToPxRounded, in the other direction: 5 px at density
     * 2 gives 2.5 + 0.5 = 3, and -5 px gives -3.
     */
    public static int pxToDpInt(Context context, int value) {
        float density = context.getResources().getDisplayMetrics().density;
        if (value > 0) {
            return (int) ((double) value / density + 0.5);
        } else if (value < 0) {
            return (int) ((double) value / density - 0.5);
        } else {
            return 0;
        }

    }

    /**
     * Reads the asset on the calling thread, unlike openPage, and opens it through
     * openPageActivity without paramUrl; a missing asset prints the IOException and opens nothing.
     */
    private static void openAssetPage(
            final String url, final boolean close, final String animationType) {
        InputStream in = null;
        try {
            in = AppHolder.getInstance().getCurrentActivity()
                    .getAssets().open(url);
            openPageActivity(url, IOUtils.toString(in), close, animationType);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    public static boolean isHttpUrl(String url) {
        return (url.toLowerCase().startsWith("http://") || url.toLowerCase()
                .startsWith("https://"));
    }

    /**
     * Returns the device's density factor over that of the folder the resource came from;
     * TypedValue.density holds the matched resource's dpi. A drawable from an xhdpi folder (320
     * dpi) on a 480 dpi device gives 12 / 8 = 1.5.
     */
    private static float getScaleFromResource(Context context, int imageId) {

        int presentDensity = context.getResources().getDisplayMetrics().densityDpi;

        TypedValue value = new TypedValue();
        context.getResources().getValue(imageId, value, true);
        int baseDensity = (int) value.density;

        int baseFactor = densityFactor(densityBucket(baseDensity));
        int presentFactor = densityFactor(densityBucket(presentDensity));

        return (float) ((double) presentFactor / baseFactor);
    }

    /**
     * On Jelly Bean MR1 and later, getRealMetrics gives the full panel height including system
     * bars; earlier versions get the application display height, which may exclude them.
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(dm);
        } else {
            display.getMetrics(dm);
        }

        return dm.heightPixels;
    }

    /**
     * Built on the same base and query as getRegisterUrl, with a different path.
     */
    public static String getBaiduPushUrl() {
        return getBaseUrl() + "/service/m/v1/baiduPush?platform=android&appCode=clientapp";
    }

    /**
     * Built on the same base and query as getRegisterUrl, with a different path.
     */
    public static String getJPushUrl() {
        return getBaseUrl() + "/service/m/v1/jPush?platform=android&appCode=clientapp";
    }

    /**
     * On Jelly Bean MR1 and later, any gap between the real and usable display heights counts as a
     * soft bar; only height is compared, so a bar along the side gives false. Earlier versions
     * assume a soft bar when the device has neither a permanent menu key nor a back key.
     */
    public static boolean hasSoftNavigationBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display d = activity.getWindowManager().getDefaultDisplay();

            Point realDisplaySize = new Point();
            d.getRealSize(realDisplaySize);
            Point displaySize = new Point();
            d.getSize(displaySize);

            int heightDifference = realDisplaySize.y - displaySize.y;
            return heightDifference != 0;

        } else {
            boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !hasMenuKey && !hasBackKey;
        }
    }

    /**
     * Casts the current activity's Application to AppApplication and calls clearState; any other
     * Application class throws ClassCastException.
     */
    public static void clearAppState() {
        AppApplication app = (AppApplication) AppHolder.
                getInstance().
                getCurrentActivity().
                getApplication();
        app.clearState();
    }

    /**
     * 根据屏幕大小，判断是否显示了软键盘，并不一定准确
     */
    public static void hideKeyboard(Activity activity) {
        // Nothing happens when the height heuristic reports no keyboard or no view has focus,
        // since the window token comes from the focused view.
        boolean isOpen = isKeyboardVisible(activity);
        if (isOpen) {
            View focus = activity.getCurrentFocus();
            if (focus == null) {
                return;
            }
            InputMethodManager imm = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(focus.getWindowToken(),
                    InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }


    /**
     * Shows the soft keyboard for the focused view; without focus nothing is shown.
     */
    public static void showKeyboard(Activity activity) {
        KeyboardHelper.showKeyboard(activity.getCurrentFocus());
    }

    /**
     * 根据屏幕高度进行判断的，有可能不准确，如果用户对键盘重新定义后
     * 因为对键盘高度有一定的要求（本身键盘高度就要挺高的）
     */
    public static boolean isKeyboardVisible(Activity context) {
        // Compares the decor height with the bottom of the visible frame, minus the navigation bar
        // found through real metrics. For a 2340-pixel decor with a 126-pixel bar, a frame ending
        // at 2214 gives 0 and false, while a keyboard leaving the frame at 1300 gives 914 and
        // true. Before Jelly Bean MR1 the bar is taken as 0.
        int decorHeight = context.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int navigationBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            navigationBarHeight = getNavBarHeightRealMetrics(context);
        }
        return (decorHeight - rect.bottom - navigationBarHeight) != 0;
    }

    /**
     * Returns real minus usable display height, or 0 when the real height is not larger: 2340 real
     * and 2214 usable gives 126. The same metrics object is reused, so the usable height is saved
     * before getRealMetrics overwrites it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getNavBarHeightRealMetrics(Activity context) {
        int result = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        context.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;

        if (realHeight > usableHeight) {
            result = realHeight - usableHeight;
        }
        return result;
    }
    /**
     * 通过decorView子视图的资源名"navigationBarBackground"来判断
     */
    public static boolean hasNavigationBarView(@NonNull Activity context) {
        boolean result = false;
        ViewGroup vp = (ViewGroup) context.getWindow().getDecorView();
        if (vp != null) {
            for (int i = 0; i < vp.getChildCount(); i++) {
                vp.getChildAt(i).getContext().getPackageName();
                // Children without an id are skipped because getResourceEntryName needs a valid
                // resource id and throws Resources.NotFoundException otherwise; the loop stops at
                // the first child named navigationBarBackground.
                if (vp.getChildAt(i).getId() != View.NO_ID && "navigationBarBackground".equals(context.getResources().getResourceEntryName(vp.getChildAt(i).getId()))) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

}
