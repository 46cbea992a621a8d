/*
 * Turns StyleSheet text into colors, pixel lengths, gravities and typefaces, and writes them onto
 * views, their layout params and a shared BoxDrawable background. Parsing has two layers: private
 * try-methods return null for text they cannot read, and the public wrappers substitute a default,
 * so callers can tell unset or invalid text from a real value. Appliers start from the view's
 * current padding, margins, gravity, border widths or typeface and overwrite only what the style
 * sets, so partial styles applied one after another add up. Fixed and relative widgets are
 * positioned through place, which rewrites the RelativeLayout rules and margins on every call.
 */
package app.ui.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.blur.BlurController;
import app.blur.BlurDrawable;
import app.res.R;

import com.telnevel.main.ui.ClickableWidget;
import com.telnevel.main.ui.IconComponent;
import com.telnevel.main.ui.ListColumn;
import com.telnevel.main.ui.ListItem;
import com.telnevel.main.ui.StrokeStyle;
import com.telnevel.main.ui.StyleSheet;
import com.telnevel.main.ui.StyledWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads CSS values (colors, lengths, borders) and applies a widget's StyleSheet to its views.
 * Lengths: "10px" is pixels, "10dp", "10dip" and a bare "10" are dp, "10sp" is sp, "50%" is a share
 * of the screen width (height for vertical properties). Colors: #rgb, #argb, #rrggbb, #aarrggbb,
 * rgb(), rgba() and names; "null", "none" and "transparent" are transparent. A comma list such as
 * "#FFF,#DDD" gives the normal color first and the pressed/selected/checked color second.
 * Background, gradient, border and corner radius live together in one {@link BoxDrawable} on the
 * view, so each applier changes only its own part and the order of the calls does not matter.
 */
public class ColorUtils {
    /**
     * Optional minus, then digits with an optional fraction or a bare fraction, then an optional
     * unit: "-1.5dp", ".5px" and "10" match, "10em" and "1e3" do not. Percentages are handled
     * before this check.
     */
    private static final Pattern LENGTH = Pattern.compile("-?(\\d+\\.?\\d*|\\.\\d+)(px|dp|dip|sp)?");
    /**
     * Case-insensitive file name ending in an image extension, with an optional query:
     * "a/b.PNG?v=2" matches.
     */
    private static final Pattern IMAGE = Pattern.compile("(?i).*\\.(png|jpe?g|gif|webp|bmp|svg)(\\?.*)?");
    /**
     * Index order of every four-sided array in this class; odd indices, top and bottom, are the
     * vertical sides.
     */
    private static final String[] SIDES = {"left", "top", "right", "bottom"};

    // ---------------------------------------------------------------- colors

    /**
     * Unparsable text gives black.
     */
    public static int parseColor(String color) {
        return parseColor(color, Color.BLACK);
    }

    public static int parseColor(String color, int defaultColor) {
        Integer parsed = tryParseColor(color);
        return parsed != null ? parsed : defaultColor;
    }

    /**
     * The default is itself color text; when that does not parse either, black.
     */
    public static int parseColor(String color, String defaultColor) {
        Integer parsed = tryParseColor(color);
        // Example: "bogus" with default "#FFF" gives white; when both fail, black.
        return parsed != null ? parsed : parseColor(defaultColor);
    }

    /**
     * This and the next two are aliases that behave exactly as the overload they call.
     */
    public static int parseColorOr(String color, String defaultColor) {
        return parseColor(color, defaultColor);
    }

    public static int parseColorOrValue(String color, int defaultColor) {
        return parseColor(color, defaultColor);
    }

    public static int parseColorOrDefault(String color, int defaultColor) {
        return parseColor(color, defaultColor);
    }

    /**
     * Black for light colors and white for dark ones (perceived luminance).
     */
    public static int contrastColor(int color) {
        // Rec. 601 luma weights on 0-255 channels, alpha ignored: yellow gives about 226, above
        // 160, so black; pure blue about 29, so white.
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance > 160 ? Color.BLACK : Color.WHITE;
    }

    private static Integer tryParseColor(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        // Only the first item of a comma list is read, so "#FFF,#DDD" parses as white;
        // lower-casing lets names and hex digits match in any case.
        String s = splitList(text).get(0).trim().toLowerCase();
        if ("null".equals(s) || "none".equals(s) || "transparent".equals(s)) {
            return Color.TRANSPARENT;
        }
        try {
            if (s.startsWith("#")) {
                String hex = s.substring(1);
                // Short forms double each digit: "#f80" becomes ff8800 and "#8f80" becomes
                // 88ff8800, alpha first.
                if (hex.length() == 3 || hex.length() == 4) {
                    StringBuilder doubled = new StringBuilder();
                    for (char c : hex.toCharArray()) {
                        doubled.append(c).append(c);
                    }
                    hex = doubled.toString();
                }
                if (hex.length() == 6) {
                    // A long is needed because eight hex digits can exceed int's positive range;
                    // the cast keeps the low 32 bits, so "#80ff0000" gives 0x80FF0000. Six digits
                    // get an opaque alpha.
                    return (int) (0xFF000000L | Long.parseLong(hex, 16));
                }
                // Other lengths give null; a non-hex digit throws NumberFormatException, caught
                // below.
                return hex.length() == 8 ? (int) Long.parseLong(hex, 16) : null;
            }
            if (s.startsWith("rgb") && s.endsWith(")")) {
                // The arguments are the text between the first "(" and the closing ")", so "rgb("
                // and "rgba(" both work.
                String[] parts = s.substring(s.indexOf('(') + 1, s.length() - 1).split(",");
                if (parts.length < 3) {
                    return null;
                }
                int alpha = 255;
                if (parts.length > 3) {
                    // An alpha up to 1 is a fraction, above 1 it is on the 0-255 scale: 0.5 gives
                    // round(127.5) = 128, and 128 stays 128. An rgb() with four arguments reads
                    // its alpha too.
                    float a = Float.parseFloat(parts[3].trim());
                    alpha = Math.round(a <= 1 ? a * 255 : a);
                }
                return Color.argb(clamp(alpha), channel(parts[0]), channel(parts[1]), channel(parts[2]));
            }
            // Names go to Color.parseColor, which throws IllegalArgumentException for a name it
            // does not know.
            return Color.parseColor(s);
        } catch (RuntimeException e) {
            // Also catches number errors from the rgb() branch. Orange is not among the names
            // Color.parseColor accepts, so it gets its value here; every other failure gives null.
            return "orange".equals(s) ? 0xFFFFA500 : null;
        }
    }

    private static int channel(String part) {
        part = part.trim();
        if (part.endsWith("%")) {
            // Percent channels scale to 255: "50%" gives round(127.5) = 128; clamping turns "300"
            // into 255 and "-5" into 0.
            return clamp(Math.round(Float.parseFloat(part.substring(0, part.length() - 1)) * 2.55f));
        }
        return clamp(Math.round(Float.parseFloat(part)));
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /**
     * Splits at commas outside parentheses: "rgb(1,2,3),#FFF" gives two items. Never empty.
     */
    private static List<String> splitList(String text) {
        List<String> items = new ArrayList<>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')' && depth > 0) {
                depth--;
            } else if (c == ',' && depth == 0) {
                // Depth counts open parentheses and a ")" without a matching "(" is ignored. Empty
                // items are kept: "a,,b" gives "a", "", "b".
                items.add(text.substring(start, i).trim());
                start = i + 1;
            }
        }
        // The trailing item is always added, so "" gives one empty item and get(0) is always safe.
        items.add(text.substring(start).trim());
        return items;
    }

    /**
     * Splits at whitespace outside parentheses: "1px rgb(0, 0, 0)" gives two tokens.
     */
    private static List<String> tokens(String text) {
        List<String> items = new ArrayList<>();
        if (text == null) {
            return items;
        }
        int depth = 0;
        StringBuilder token = new StringBuilder();
        for (char c : text.trim().toCharArray()) {
            if (c == '(') {
                depth++;
            } else if (c == ')' && depth > 0) {
                depth--;
            }
            // Whitespace inside parentheses stays in the token; runs of whitespace produce no
            // empty tokens.
            if (Character.isWhitespace(c) && depth == 0) {
                if (token.length() > 0) {
                    items.add(token.toString());
                }
                token.setLength(0);
            } else {
                token.append(c);
            }
        }
        if (token.length() > 0) {
            items.add(token.toString());
        }
        return items;
    }

    // ---------------------------------------------------------------- numbers and lengths

    /**
     * "50%" gives 0.5. Unparsable text gives the default.
     */
    public static float parseFloat(String text, float defaultValue) {
        if (StringUtils.isBlank(text)) {
            return defaultValue;
        }
        String s = text.trim();
        try {
            // Here a percentage is just divided by 100, unlike lengths, where it is a share of the
            // screen.
            if (s.endsWith("%")) {
                return Float.parseFloat(s.substring(0, s.length() - 1).trim()) / 100f;
            }
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Pixels for a length, or null when the text is no length. A null context uses the system
     * display metrics.
     */
    private static Float tryParseLength(Context context, String text, boolean vertical) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        String s = text.trim().toLowerCase();
        DisplayMetrics dm = metrics(context);
        try {
            if (s.endsWith("%")) {
                float share = Float.parseFloat(s.substring(0, s.length() - 1).trim()) / 100f;
                // The share is of the whole screen, not of the parent: "50%" on a 1080-pixel-wide
                // screen is 540.
                return share * (vertical ? dm.heightPixels : dm.widthPixels);
            }
            // Rejects text with any other unit, e.g. "10em".
            if (!LENGTH.matcher(s).matches()) {
                return null;
            }
            if (s.endsWith("px")) {
                return Float.parseFloat(s.substring(0, s.length() - 2));
            }
            if (s.endsWith("sp")) {
                // sp also follows the user's font scale.
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(s.substring(0, s.length() - 2)), dm);
            }
            String number = s.endsWith("dip") ? s.substring(0, s.length() - 3) : s.endsWith("dp") ? s.substring(0, s.length() - 2) : s;
            // dp, dip and a bare number scale by density: "10" at density 2.625 gives 26.25.
            return Float.parseFloat(number) * dm.density;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Pixels, or 0 when the text is no length.
     */
    public static float parseDimension(Context context, String text) {
        Float px = tryParseLength(context, text, false);
        // Not rounded; the float is kept.
        return px != null ? px : 0f;
    }

    /**
     * Whole pixels; the default (already in pixels) when the text is no length.
     */
    public static int parseDimension(Context context, String text, int defaultPx) {
        Float px = tryParseLength(context, text, false);
        // Rounded to nearest: 26.25 gives 26.
        return px != null ? Math.round(px) : defaultPx;
    }

    /**
     * Alias of the overload above; toPx, toPixels and parseSize below pass 0 as the default.
     */
    public static int parseDimensionOr(Context context, String text, int defaultPx) {
        return parseDimension(context, text, defaultPx);
    }

    public static int parseDimen(Context context, String text, int defaultPx) {
        return parseDimension(context, text, defaultPx);
    }

    public static int toPx(Context context, String text) {
        return parseDimension(context, text, 0);
    }

    public static int toPxOrDefault(Context context, String text, int defaultPx) {
        return parseDimension(context, text, defaultPx);
    }

    public static int toPixels(Context context, String text) {
        return parseDimension(context, text, 0);
    }

    public static int parseSize(Context context, String text) {
        return parseDimension(context, text, 0);
    }

    /**
     * Text size in pixels; 14dp when the text is no length.
     */
    public static float parseTextSize(Context context, String text) {
        Float px = tryParseLength(context, text, false);
        // 14dp in pixels, e.g. 42 at density 3.
        return px != null ? px : 14 * metrics(context).density;
    }

    /**
     * Up to four lengths in CSS order (top right bottom left), returned as left, top, right,
     * bottom. Values that are no length keep the entry of base.
     */
    private static int[] parseBox(Context context, String text, int[] base) {
        // Cloned so the caller's base, often live view state, is not changed.
        int[] box = base.clone();
        List<String> four = expandFour(tokens(text));
        if (four == null) {
            return box;
        }
        // Example: "1 2 3 4" gives left 4, top 1, right 2, bottom 3.
        String[] order = {four.get(3), four.get(0), four.get(1), four.get(2)};
        for (int i = 0; i < 4; i++) {
            // Top and bottom are vertical, which matters only for percentages.
            Float px = tryParseLength(context, order[i], i % 2 == 1);
            if (px != null) {
                box[i] = Math.round(px);
            } else if ("auto".equalsIgnoreCase(order[i])) {
                box[i] = 0;
            }
        }
        return box;
    }

    /**
     * CSS shorthand of 1 to 4 values to all four, in the order given (top, right, bottom, left):
     * "a" gives a a a a, "a b" a b a b, "a b c" a b c b. Null for none or more than four.
     */
    private static List<String> expandFour(List<String> parts) {
        int n = parts.size();
        if (n == 0 || n > 4) {
            return null;
        }
        List<String> four = new ArrayList<>();
        four.add(parts.get(0));
        four.add(parts.get(n > 1 ? 1 : 0));
        four.add(parts.get(n > 2 ? 2 : 0));
        // The left value falls back to the right one, as in CSS, or to the only one; "a b c d"
        // keeps all four.
        four.add(parts.get(n > 3 ? 3 : n > 1 ? 1 : 0));
        return four;
    }

    /**
     * Reads "name" (the shorthand) then "name-left" ... "name-bottom" over base; null when none is
     * set.
     */
    private static int[] parseSides(Context context, StyleSheet style, String name, int[] base) {
        // A shorthand that is set but unreadable still counts as found and leaves the base values.
        boolean found = StringUtils.isNotEmpty(style.get(name));
        // Side properties then override the shorthand: "padding: 4" with "padding-left: 8" gives
        // 8, 4, 4, 4, each dp times density.
        int[] box = found ? parseBox(context, style.get(name), base) : base.clone();
        for (int i = 0; i < 4; i++) {
            Float px = tryParseLength(context, style.get(name + "-" + SIDES[i]), i % 2 == 1);
            if (px != null) {
                box[i] = Math.round(px);
                found = true;
            }
        }
        return found ? box : null;
    }

    /**
     * "auto", "wrap" give WRAP_CONTENT; "fill", "match", "100%" give MATCH_PARENT; null when the
     * text is neither nor a length.
     */
    private static Integer parseLayoutSize(Context context, String text, boolean vertical) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        String s = text.trim().toLowerCase();
        // "wrap_content" also matches through its prefix.
        if (s.equals("auto") || s.startsWith("wrap")) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (s.equals("100%") || s.startsWith("fill") || s.startsWith("match")) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        Float px = tryParseLength(context, s, vertical);
        // Negative lengths are clamped to 0, since negative values would be read as the
        // WRAP_CONTENT (-2) and MATCH_PARENT (-1) constants. Percentages other than 100% are
        // shares of the screen.
        return px != null ? Math.max(0, Math.round(px)) : null;
    }

    // ---------------------------------------------------------------- borders

    /**
     * The "border" shorthand ("1px solid #CCC", "1 #CCC", "none"); null when it is not set. A
     * missing width is 1dp, a missing color black.
     */
    public static StrokeStyle parseStroke(Context context, StyleSheet style) {
        String border = style != null ? style.get("border") : null;
        if (StringUtils.isEmpty(border)) {
            return null;
        }
        // Only the shorthand is read; per-side borders are ignored. Both parts go on as text and
        // either may be null.
        String[] side = parseBorderSide(border);
        StrokeStyle stroke = new StrokeStyle(context);
        stroke.setWidth(side[0]);
        stroke.setColor(side[1]);
        return stroke;
    }

    public static StrokeStyle parseBorder(Context context, StyleSheet style) {
        return parseStroke(context, style);
    }

    /**
     * Splits a border value into {width, color}; either may be null. "none" gives width "0".
     */
    private static String[] parseBorderSide(String value) {
        String[] side = new String[2];
        for (String token : tokens(value)) {
            String t = token.toLowerCase();
            if ("none".equals(t) || "hidden".equals(t)) {
                side[0] = "0";
            } else if (LENGTH.matcher(t).matches()) {
                side[0] = t;
            } else if (!t.matches("solid|dashed|dotted|double|groove|ridge|inset|outset")) {
                // Any other token is taken as the color; when there are several, the last wins.
                side[1] = token;
            }
        }
        return side;
    }

    /**
     * The corner radii of "border-radius" (1 to 4 lengths: top-left, top-right, bottom-right,
     * bottom-left) as the 8 values of Path.addRoundRect: x and y of each corner in that order.
     * Null when not set.
     */
    public static float[] parseClipPoints(Context context, StyleSheet style) {
        String radius = style != null ? style.get("border-radius") : null;
        List<String> four = expandFour(tokens(radius));
        if (four == null) {
            return null;
        }
        float[] corners = new float[4];
        for (int i = 0; i < 4; i++) {
            // Example: "4 8" gives 4 for top-left and bottom-right and 8 for the other two, each
            // dp times density.
            corners[i] = parseDimension(context, four.get(i));
        }
        // Each corner uses the same x and y radius, so corners are circular.
        return new float[]{corners[0], corners[0], corners[1], corners[1], corners[2], corners[2], corners[3], corners[3]};
    }

    // ---------------------------------------------------------------- background, border, gradient

    /**
     * The view's BoxDrawable, created on first use. A plain color background is carried over; a
     * blurred background (BlurDrawable) is reached through its widget's BlurController.
     */
    private static BoxDrawable box(View view) {
        Drawable background = view.getBackground();
        // For a blurred view the BoxDrawable is held by the widget's BlurController, while the
        // view's own background is the BlurDrawable.
        if (background instanceof BlurDrawable && view.getTag() instanceof ClickableWidget) {
            background = ((ClickableWidget) view.getTag()).getBlurController().getBackground();
            if (background instanceof BoxDrawable) {
                return (BoxDrawable) background;
            }
        }
        if (background instanceof BoxDrawable) {
            return (BoxDrawable) background;
        }
        // Also reached for a blurred view whose controller holds no BoxDrawable; the new box then
        // replaces the BlurDrawable, taking the controller's color when that is a ColorDrawable.
        BoxDrawable box = new BoxDrawable();
        // Only a plain color carries over; any other earlier background is replaced.
        if (background instanceof ColorDrawable) {
            box.color = ((ColorDrawable) background).getColor();
        }
        ViewCompat.setBackground(view, box);
        return box;
    }

    private static boolean isImage(String value) {
        String s = value.trim();
        return s.toLowerCase().startsWith("url(") || IMAGE.matcher(s).matches();
    }

    private static String imageUrl(String value) {
        String s = value.trim();
        if (s.toLowerCase().startsWith("url(") && s.endsWith(")")) {
            // "url('a.png')" becomes a.png once the quotes are stripped.
            s = s.substring(4, s.length() - 1).trim();
        }
        return StringUtils.strip(s, "'\"");
    }

    private static boolean isGradient(String value) {
        return value != null && value.trim().toLowerCase().startsWith("linear-gradient(");
    }

    private static void loadBackgroundImage(final View view, final BoxDrawable box, String value) {
        final String url = imageUrl(value);
        // Recorded before loading so the callback can tell whether its URL is still the latest
        // request.
        box.imageUrl = url;
        ViewUtils.loadImage(view.getContext(), url, new ViewUtils.LoadCallback() {
            @Override
            public void onLoad(Drawable drawable) {
                // A later style may have asked for another image meanwhile.
                if (url.equals(box.imageUrl)) {
                    box.image = drawable;
                    box.invalidateSelf();
                    // The view is invalidated too so it redraws with the new image.
                    view.invalidate();
                }
            }
        });
    }

    /**
     * "background-color" or "background": a color list (normal, pressed) or an image (url(...) or
     * a file name). A linear-gradient() value is left to applyGradient.
     */
    public static void applyBackground(View view, StyleSheet style) {
        if (view == null || style == null) {
            return;
        }
        // "background-color" wins over "background" when both are set.
        String value = StringUtils.defaultIfEmpty(style.get("background-color"), style.get("background"));
        if (StringUtils.isEmpty(value) || isGradient(value)) {
            return;
        }
        BoxDrawable box = box(view);
        if (isImage(value)) {
            // An image clears the fill and pressed colors; a gradient set by applyGradient stays
            // and is drawn below the image.
            box.color = Color.TRANSPARENT;
            box.hasPressed = false;
            loadBackgroundImage(view, box, value);
        } else {
            List<String> colors = splitList(value);
            // Example: "#fff,#ddd" gives a white fill and a light gray pressed fill; an unreadable
            // second color leaves no pressed state, and an unreadable first one a transparent
            // fill.
            box.color = parseColor(colors.get(0), Color.TRANSPARENT);
            Integer pressed = colors.size() > 1 ? tryParseColor(colors.get(1)) : null;
            box.hasPressed = pressed != null;
            box.pressedColor = pressed != null ? pressed : box.color;
            // A color clears any earlier image, and clearing imageUrl makes a pending load be
            // ignored when it arrives.
            box.image = null;
            box.imageUrl = null;
        }
        box.invalidateSelf();
        view.invalidate();
    }

    /**
     * "background-image" drawn over the background color; "none" removes it.
     */
    public static void applyBackgroundLayer(View view, StyleSheet style) {
        String value = style != null ? style.get("background-image") : null;
        if (view == null || StringUtils.isEmpty(value) || isGradient(value)) {
            return;
        }
        BoxDrawable box = box(view);
        // "none" clears only the image; color, gradient and border stay.
        if ("none".equalsIgnoreCase(value.trim())) {
            box.image = null;
            box.imageUrl = null;
            box.invalidateSelf();
        } else {
            loadBackgroundImage(view, box, value);
        }
    }

    /**
     * "gradient" ("#FFF,#000" or a linear-gradient) or a linear-gradient() given as "background"
     * or "background-image": linear-gradient([angle deg | to side,] color, color, ...). Without a
     * gradient any earlier one is removed.
     */
    public static void applyGradient(View view, StyleSheet style) {
        if (view == null || style == null) {
            return;
        }
        String spec = style.get("gradient");
        for (String key : new String[]{"background-image", "background"}) {
            // Later keys win, so "background" overrides "background-image", which overrides
            // "gradient".
            if (isGradient(style.get(key))) {
                spec = style.get(key);
            }
        }
        if (StringUtils.isEmpty(spec)) {
            // Without a gradient only an existing BoxDrawable is changed; no box is created.
            if (view.getBackground() instanceof BoxDrawable && ((BoxDrawable) view.getBackground()).gradient != null) {
                ((BoxDrawable) view.getBackground()).gradient = null;
                view.invalidate();
            }
            return;
        }
        spec = spec.trim();
        if (isGradient(spec)) {
            // "linear-gradient(to right, #fff, #000)" leaves "to right, #fff, #000"; without a
            // closing ")" the rest of the text is used.
            spec = spec.substring(spec.indexOf('(') + 1, spec.lastIndexOf(')') > 0 ? spec.lastIndexOf(')') : spec.length());
        }
        List<String> parts = splitList(spec);
        float angle = 180;
        String first = parts.get(0).toLowerCase();
        if (first.endsWith("deg")) {
            angle = parseFloat(first.substring(0, first.length() - 3), 180);
            parts.remove(0);
        } else if (first.startsWith("to ")) {
            // The default 180 runs top to bottom. The first side word checked wins, so "to top
            // right" gives 0.
            angle = first.contains("top") ? 0 : first.contains("right") ? 90 : first.contains("left") ? 270 : 180;
            parts.remove(0);
        }
        List<Integer> colors = new ArrayList<>();
        for (String part : parts) {
            // Only each part's first token is read, so a stop position such as "#fff 30%" is
            // ignored; unreadable colors are skipped.
            Integer color = tryParseColor(tokens(part).isEmpty() ? null : tokens(part).get(0));
            if (color != null) {
                colors.add(color);
            }
        }
        if (colors.isEmpty()) {
            // With no readable color an earlier gradient is kept.
            return;
        }
        if (colors.size() == 1) {
            // LinearGradient needs at least two colors, so a single color is repeated, giving a
            // flat fill.
            colors.add(colors.get(0));
        }
        BoxDrawable box = box(view);
        box.gradient = new int[colors.size()];
        for (int i = 0; i < colors.size(); i++) {
            box.gradient[i] = colors.get(i);
        }
        box.angle = angle;
        box.invalidateSelf();
        view.invalidate();
    }

    public static void applyBorder(ClickableWidget widget, StyleSheet style) {
        applyBorder(widget.getComponentView(), style);
    }

    /**
     * "border" and "border-left|top|right|bottom" (width, style, color in any order),
     * "border-color" (1 to 4 colors) and "border-radius".
     */
    public static void applyBorder(View view, StyleSheet style) {
        if (view == null || style == null) {
            return;
        }
        Context context = view.getContext();
        float[] radii = parseClipPoints(context, style);
        // The box is touched only when some border property is set, so views without borders keep
        // their background drawable.
        boolean any = radii != null || StringUtils.isNotEmpty(style.get("border-color"));
        // i = -1 stands for the "border" shorthand itself.
        for (int i = -1; i < 4 && !any; i++) {
            any = StringUtils.isNotEmpty(style.get(i < 0 ? "border" : "border-" + SIDES[i]));
        }
        if (!any) {
            return;
        }
        BoxDrawable box = box(view);
        if (radii != null) {
            box.radii = radii;
        }
        for (int i = 0; i < 4; i++) {
            // A side's own property wins over the shorthand: "border: 1px solid #ccc" with
            // "border-top: 2px #f00" gives a red 2px top and gray 1px sides.
            String value = StringUtils.defaultIfEmpty(style.get("border-" + SIDES[i]), style.get("border"));
            if (StringUtils.isNotEmpty(value)) {
                String[] side = parseBorderSide(value);
                // Without a width a side is 1dp rounded to whole pixels, 3 at density 2.625;
                // "none" gives 0.
                box.border[i] = side[0] != null ? parseDimension(context, side[0]) : Math.round(metrics(context).density);
                box.borderColor[i] = parseColor(side[1], Color.BLACK);
            }
        }
        List<String> colors = expandFour(tokens(style.get("border-color")));
        if (colors != null) {
            for (int i = 0; i < 4; i++) {
                // "border-color" is in CSS order top, right, bottom, left; (i + 3) % 4 maps left
                // to 3, top to 0, right to 1 and bottom to 2. "red blue" gives red top and bottom
                // and blue sides; an unreadable color keeps the side's color.
                box.borderColor[i] = parseColor(colors.get((i + 3) % 4), box.borderColor[i]);
            }
        }
        box.invalidateSelf();
        view.invalidate();
    }

    /**
     * "border-width" (1 to 4 lengths) and "border-left-width" ... "border-bottom-width".
     */
    public static void applyBorderWidth(ClickableWidget widget, StyleSheet style) {
        View view = widget.getComponentView();
        if (view == null || style == null) {
            return;
        }
        Context context = view.getContext();
        boolean set = StringUtils.isNotEmpty(style.get("border-width"));
        for (String side : SIDES) {
            set |= StringUtils.isNotEmpty(style.get("border-" + side + "-width"));
        }
        if (!set) {
            return;
        }
        BoxDrawable box = box(view);
        // Starts from the current widths so sides not given keep them.
        int[] widths = new int[4];
        for (int i = 0; i < 4; i++) {
            widths[i] = Math.round(box.border[i]);
        }
        // The shorthand applies first and per-side widths override it.
        widths = parseBox(context, style.get("border-width"), widths);
        for (int i = 0; i < 4; i++) {
            box.border[i] = parseDimension(context, style.get("border-" + SIDES[i] + "-width"), widths[i]);
        }
        box.invalidateSelf();
        view.invalidate();
    }

    /**
     * Background, gradient and border of a view that is not the widget's own component view.
     */
    public static void applyBackgroundStyle(View view, StyleSheet style) {
        applyBackground(view, style);
        applyGradient(view, style);
        applyBorder(view, style);
    }

    /**
     * A segment of a radio group: the second background color, or else "tint-color", fills it
     * while checked.
     */
    public static void applyBackgroundStyle(RadioButton button, StyleSheet style) {
        applyBackground(button, style);
        String tint = style.get("tint-color");
        if (StringUtils.isNotEmpty(tint)) {
            BoxDrawable box = box(button);
            // A second background color, already set by applyBackground, wins over the tint; an
            // unreadable tint gives black.
            if (!box.hasPressed) {
                box.hasPressed = true;
                box.pressedColor = parseColor(tint);
                box.invalidateSelf();
            }
        }
    }

    public static void applyBorderStyle(RadioButton button, StyleSheet style) {
        applyBorder(button, style);
    }

    /**
     * A list row takes only the first "background" color (the second one is the divider color,
     * see applySpacerBackground). When the item has an onclick the row darkens while the item is
     * pressed.
     */
    public static void applyBackgroundStyle(ListItem item, LinearLayout row, StyleSheet style) {
        String value = StringUtils.defaultIfEmpty(style.get("background-color"), style.get("background"));
        // Gradients, images and an empty value take the general path.
        if (row == null || StringUtils.isEmpty(value) || isGradient(value) || isImage(value)) {
            applyBackground(row, style);
            return;
        }
        BoxDrawable box = box(row);
        // Only the first color of the list is read, since parsing takes the first item.
        box.color = parseColor(value, Color.TRANSPARENT);
        box.hasPressed = item != null && item.getOnclick() != null;
        // A transparent row is shaded with translucent black while pressed; any other color is
        // darkened.
        box.pressedColor = Color.alpha(box.color) == 0 ? 0x22000000 : darker(box.color);
        // The row then takes its drawable state from its parent, so it darkens when the parent is
        // pressed.
        row.setDuplicateParentStateEnabled(box.hasPressed);
        box.invalidateSelf();
        row.invalidate();
    }

    private static int darker(int color) {
        // Each channel drops to 85%, e.g. 200 to 170; alpha is kept.
        return Color.argb(Color.alpha(color), Color.red(color) * 85 / 100, Color.green(color) * 85 / 100, Color.blue(color) * 85 / 100);
    }

    /**
     * What a row's background holds besides its color: gradient, image, border and radius.
     */
    public static void applyBackgroundExtras(LinearLayout row, StyleSheet style) {
        applyGradient(row, style);
        applyBackgroundLayer(row, style);
        applyBorder(row, style);
    }

    /**
     * The outer box of a composed widget takes the gradient and the background image, while its
     * inner view takes the color (applyBackgroundStyle).
     */
    public static void applyContainerStyle(View container, StyleSheet style) {
        applyGradient(container, style);
        applyBackgroundLayer(container, style);
    }

    // ---------------------------------------------------------------- box model

    public static void applyPadding(ClickableWidget widget, StyleSheet style) {
        applyPadding(widget.getComponentView(), style);
    }

    /**
     * "padding" (1 to 4 lengths) and "padding-left" ... "padding-bottom"; sides not given keep
     * their padding.
     */
    public static void applyPadding(View view, StyleSheet style) {
        if (view == null || style == null) {
            return;
        }
        // The current padding is the base, so "padding-left" alone changes only the left side.
        int[] current = {view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()};
        int[] padding = parseSides(view.getContext(), style, "padding", current);
        if (padding != null) {
            view.setPadding(padding[0], padding[1], padding[2], padding[3]);
        }
    }

    /**
     * "margin" (1 to 4 lengths) and "margin-left" ... "margin-bottom". A view without layout
     * params gets margin params that its future parent converts.
     */
    public static void applyMargin(View view, StyleSheet style) {
        if (view == null || style == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Params of a type that holds no margins cannot take the style, so it is ignored.
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
        int[] current = {margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin};
        int[] box = parseSides(view.getContext(), style, "margin", current);
        if (box != null) {
            margins.setMargins(box[0], box[1], box[2], box[3]);
            // setLayoutParams stores newly made params and requests a layout.
            view.setLayoutParams(margins);
        }
    }

    public static void applyMarginStyle(View view, StyleSheet style) {
        applyMargin(view, style);
    }

    /**
     * "width" and "height".
     */
    public static void applySize(View view, StyleSheet style) {
        if (view == null || style == null) {
            return;
        }
        // Width percentages use the screen width and height percentages the screen height.
        Integer width = parseLayoutSize(view.getContext(), style.get("width"), false);
        Integer height = parseLayoutSize(view.getContext(), style.get("height"), true);
        if (width == null && height == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (width != null) {
            // Only the sizes that are set change; the other keeps its value.
            params.width = width;
        }
        if (height != null) {
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /**
     * Size plus "weight" (share of the free space in a LinearLayout).
     */
    public static void applyLayout(View view, StyleSheet style) {
        applySize(view, style);
        if (view != null && view.getLayoutParams() instanceof LinearLayout.LayoutParams && style.get("weight") != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            // An unreadable weight keeps the current one; "50%" gives 0.5.
            params.weight = parseFloat(style.get("weight"), params.weight);
            view.setLayoutParams(params);
        }
    }

    /**
     * Size and weight plus "align-self" (left, center, right, top, middle, bottom), the view's
     * gravity in a LinearLayout or FrameLayout parent.
     */
    public static void applyLayoutStyle(View view, StyleSheet style) {
        applyLayout(view, style);
        int gravity = parseGravity(style != null ? style.get("align-self") : null, Gravity.NO_GRAVITY);
        // Without a recognized align-self the gravity is left as is.
        if (view == null || gravity == Gravity.NO_GRAVITY) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).gravity = gravity;
        } else if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = gravity;
        }
        view.setLayoutParams(params);
    }

    private static int parseGravity(String text, int defaultGravity) {
        if (StringUtils.isBlank(text)) {
            return defaultGravity;
        }
        int gravity = Gravity.NO_GRAVITY;
        for (String token : tokens(text.toLowerCase())) {
            switch (token) {
                // Tokens combine: "right bottom" gives RIGHT | BOTTOM; "middle" centers only
                // vertically, "center" on both axes.
                case "left": case "start": gravity |= Gravity.LEFT; break;
                case "right": case "end": gravity |= Gravity.RIGHT; break;
                case "top": gravity |= Gravity.TOP; break;
                case "bottom": gravity |= Gravity.BOTTOM; break;
                case "middle": gravity |= Gravity.CENTER_VERTICAL; break;
                case "center": gravity |= Gravity.CENTER; break;
                default: break;
            }
        }
        // Unknown tokens add nothing; with none recognized the default is returned.
        return gravity == Gravity.NO_GRAVITY ? defaultGravity : gravity;
    }

    /**
     * "min-width", "min-height", and for text and image views "max-width", "max-height".
     */
    public static void applyViewStyle(View view, StyleSheet style) {
        if (view == null || style == null) {
            return;
        }
        Context context = view.getContext();
        Float minWidth = tryParseLength(context, style.get("min-width"), false);
        Float minHeight = tryParseLength(context, style.get("min-height"), true);
        Float maxWidth = tryParseLength(context, style.get("max-width"), false);
        Float maxHeight = tryParseLength(context, style.get("max-height"), true);
        // TextView has its own min and max setters in pixels; only those are used for text views.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (minWidth != null) text.setMinWidth(Math.round(minWidth));
            if (minHeight != null) text.setMinHeight(Math.round(minHeight));
            if (maxWidth != null) text.setMaxWidth(Math.round(maxWidth));
            if (maxHeight != null) text.setMaxHeight(Math.round(maxHeight));
            return;
        }
        if (minWidth != null) view.setMinimumWidth(Math.round(minWidth));
        if (minHeight != null) view.setMinimumHeight(Math.round(minHeight));
        if (view instanceof ImageView) {
            if (maxWidth != null) ((ImageView) view).setMaxWidth(Math.round(maxWidth));
            if (maxHeight != null) ((ImageView) view).setMaxHeight(Math.round(maxHeight));
        }
    }

    /**
     * "display: none" hides the view and takes away its space; "visibility: hidden" keeps the
     * space. Any other value shows it.
     */
    public static void applyVisibility(View view, StyleSheet style) {
        if (view == null || style == null) {
            return;
        }
        String display = style.get("display");
        String visibility = style.get("visibility");
        // "display: none" wins over visibility; "display: block" with "visibility: hidden" gives
        // INVISIBLE.
        if (StringUtils.isNotEmpty(display) && "none".equalsIgnoreCase(display.trim())) {
            view.setVisibility(View.GONE);
        } else if (StringUtils.isNotEmpty(visibility)) {
            view.setVisibility("hidden".equalsIgnoreCase(visibility.trim()) ? View.INVISIBLE : View.VISIBLE);
        } else if (StringUtils.isNotEmpty(display)) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * "z-index": the stacking order among a parent's positioned children (see
     * StyledWidget.sortPositionComponents). The widget is the view's tag.
     */
    public static void applyZIndex(View view, StyleSheet style) {
        String zIndex = style != null ? style.get("z-index") : null;
        // Only a view whose tag is a StyledWidget gets a z-index.
        if (view == null || StringUtils.isEmpty(zIndex) || !(view.getTag() instanceof StyledWidget)) {
            return;
        }
        StyledWidget widget = (StyledWidget) view.getTag();
        // The current z-index is passed as parseIntOr's fallback.
        widget.setZIndex(ViewUtils.parseIntOr(zIndex.trim(), widget.getZIndex()));
        if (widget.getParent() != null) {
            // Siblings are re-sorted so the new order takes effect; a fixed widget without a
            // parent has the page's fixed views refreshed instead.
            widget.getParent().sortPositionComponents();
        } else if (widget instanceof ClickableWidget && ((ClickableWidget) widget).getPosition() == ClickableWidget.Position.FIXED) {
            widget.getPage().refreshFixedViews();
        }
    }

    /**
     * "position" (static, fixed, relative), "position-layer" (back, front), "display" and
     * "visibility".
     */
    public static void applyCommonStyle(ClickableWidget widget, StyleSheet style) {
        String position = style.get("position");
        if (StringUtils.isNotEmpty(position)) {
            for (ClickableWidget.Position p : ClickableWidget.Position.values()) {
                // Matched case-insensitively against the enum's toString; unknown values change
                // nothing.
                if (p.toString().equalsIgnoreCase(position.trim())) {
                    widget.setPosition(p);
                }
            }
        }
        String layer = style.get("position-layer");
        if (StringUtils.isNotEmpty(layer)) {
            // Anything other than "back" means the front layer.
            widget.setPositionLayer("back".equalsIgnoreCase(layer.trim()) ? ClickableWidget.PositionLayer.BACK : ClickableWidget.PositionLayer.FRONT);
        }
        applyVisibility(widget.getView(), style);
    }

    /**
     * "overflow: hidden" clips the children to the widget, rounded corners included;
     * "overflow: visible" lets them draw outside.
     */
    public static void applyClipRect(StyledWidget widget, StyleSheet style) {
        String overflow = style.get("overflow");
        View view = widget.getView();
        if (StringUtils.isEmpty(overflow) || view == null) {
            return;
        }
        boolean clip = "hidden".equalsIgnoreCase(overflow.trim());
        // Passed as the text "true" or "false".
        widget.setClipsToBounds(String.valueOf(clip));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clipping to the outline uses the background's outline, which BoxDrawable rounds by
            // its radii; available from Lollipop on.
            view.setClipToOutline(clip);
        }
    }

    /**
     * "opacity" (or "alpha", 0 to 1) and "backdrop-filter: blur(radius)", which shows the blurred
     * page behind the view through its background.
     */
    public static void applyViewAppearance(View view, StyleSheet style) {
        if (view == null || style == null) {
            return;
        }
        String opacity = StringUtils.defaultIfEmpty(style.get("opacity"), style.get("alpha"));
        if (StringUtils.isNotEmpty(opacity)) {
            // Clamped to 0..1: "1.5" gives 1 and "50%" gives 0.5; unreadable text keeps the
            // current alpha.
            view.setAlpha(Math.max(0f, Math.min(1f, parseFloat(opacity, view.getAlpha()))));
        }
        String filter = style.get("backdrop-filter");
        // Skipped when the background already is a BlurDrawable, so the blur is set up once.
        if (StringUtils.isNotEmpty(filter) && filter.trim().toLowerCase().startsWith("blur")
                && view.getTag() instanceof ClickableWidget && !(view.getBackground() instanceof BlurDrawable)) {
            BlurController controller = ((ClickableWidget) view.getTag()).getBlurController();
            // The box is handed to the controller before the blur takes over the view's
            // background; box() looks for it through the controller on later calls.
            controller.setBackground(box(view));
            BlurDrawable blur = new BlurDrawable(controller);
            // The text between "(" and ")": "blur(10px)" gives "10px".
            String radius = filter.substring(filter.indexOf('(') + 1).replace(")", "");
            if (filter.contains("(")) {
                // The radius is a length, so "blur(10)" at density 3 becomes 30 and is clamped to
                // 25; without "(" the controller's radius stays.
                controller.setBlurRadius(Math.max(1f, Math.min(25f, parseDimension(view.getContext(), radius))));
            }
            ViewCompat.setBackground(view, blur);
        }
    }

    /**
     * "pointer-events: none" disables the view; any other value enables it.
     */
    public static void applyViewState(View view, StyleSheet style) {
        String events = style != null ? style.get("pointer-events") : null;
        if (view != null && StringUtils.isNotEmpty(events)) {
            view.setEnabled(!"none".equalsIgnoreCase(events.trim()));
        }
    }

    // ---------------------------------------------------------------- positioning

    /**
     * Places a fixed widget in its page layer by "left"/"right" and "top"/"bottom".
     */
    public static void relayoutFixed(ClickableWidget widget) {
        View view = widget.getView();
        // Only fixed widgets whose view has RelativeLayout params are placed.
        if (widget.getPosition() != ClickableWidget.Position.FIXED || view == null
                || !(view.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        // A zero box makes place align to the layer's own edges.
        place(view, widget.getStyle(), 0, 0, 0, 0);
    }

    /**
     * Lays a relative widget over its target, in the page layer: "left"/"top" are offsets from the
     * target's top-left corner, "right"/"bottom" from its bottom-right corner.
     */
    public static void relayoutRelative(ClickableWidget widget, StyledWidget target) {
        View view = widget.getView();
        View anchor = target.getView();
        // The back or front layer is looked up in the activity by id.
        int layerId = widget.getPositionLayer() == ClickableWidget.PositionLayer.BACK ? R.id.main_fixed_back : R.id.main_fixed_front;
        ViewGroup layer = widget.getActivity() != null ? (ViewGroup) widget.getActivity().findViewById(layerId) : null;
        if (view == null || anchor == null || !(layer instanceof RelativeLayout)) {
            return;
        }
        // The view is moved into the layer when it lives elsewhere.
        if (view.getParent() != layer) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            layer.addView(view);
        }
        int[] anchorAt = new int[2];
        int[] layerAt = new int[2];
        anchor.getLocationInWindow(anchorAt);
        layer.getLocationInWindow(layerAt);
        // Converts the anchor's window position into layer coordinates: anchor at (100, 400) with
        // the layer at (0, 80) gives x 100, y 320.
        place(view, widget.getStyle(), anchorAt[0] - layerAt[0], anchorAt[1] - layerAt[1], anchor.getWidth(), anchor.getHeight());
    }

    /**
     * Sets the view's margins in a RelativeLayout so that it sits at (x, y) plus "left"/"top", or
     * at the right/bottom edge of the box (x, y, width, height) less "right"/"bottom". A zero-size
     * box means the whole layer, whose right and bottom edges are then used.
     */
    private static void place(View view, StyleSheet style, int x, int y, int width, int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        Context context = view.getContext();
        String left = style.get("left");
        String right = style.get("right");
        String top = style.get("top");
        String bottom = style.get("bottom");
        // An anchor that measures 0 by 0 is treated the same way as the whole layer.
        boolean layer = width == 0 && height == 0;
        // Every call resets rules and margins, so a right or bottom from an earlier style does not
        // linger.
        params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.leftMargin = x;
        params.topMargin = y;
        params.rightMargin = 0;
        params.bottomMargin = 0;
        // "left" wins over "right", and "top" over "bottom" below.
        if (StringUtils.isNotEmpty(left)) {
            params.leftMargin = x + Math.round(parseDimension(context, left));
        } else if (StringUtils.isNotEmpty(right) && layer) {
            params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = Math.round(parseDimension(context, right));
        } else if (StringUtils.isNotEmpty(right)) {
            // Uses the view's current width, 0 before its first layout: x 100, width 200, a view
            // 50 wide and right "10px" give a left margin of 240.
            params.leftMargin = x + width - view.getWidth() - Math.round(parseDimension(context, right));
        }
        if (StringUtils.isNotEmpty(top)) {
            // Top and bottom read percentages against the screen height, left and right against
            // its width.
            params.topMargin = y + Math.round(tryParseOrZero(context, top));
        } else if (StringUtils.isNotEmpty(bottom) && layer) {
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin = Math.round(tryParseOrZero(context, bottom));
        } else if (StringUtils.isNotEmpty(bottom)) {
            params.topMargin = y + height - view.getHeight() - Math.round(tryParseOrZero(context, bottom));
        }
        view.setLayoutParams(params);
    }

    private static float tryParseOrZero(Context context, String text) {
        Float px = tryParseLength(context, text, true);
        return px != null ? px : 0f;
    }

    // ---------------------------------------------------------------- containers and lists

    /**
     * "align" (left, center, right) and "valign" (top, middle, bottom) place the children of a
     * LinearLayout; an unset one keeps the current gravity on its axis.
     */
    public static void applyComponentStyle(LinearLayout layout, StyleSheet style) {
        if (layout == null || style == null) {
            return;
        }
        // The masks keep each property on its own axis: align "center" becomes CENTER_HORIZONTAL.
        int horizontal = parseGravity(style.get("align"), Gravity.NO_GRAVITY) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = parseGravity(style.get("valign"), Gravity.NO_GRAVITY) & Gravity.VERTICAL_GRAVITY_MASK;
        if (horizontal == 0 && vertical == 0) {
            return;
        }
        int gravity = layout.getGravity();
        if (horizontal != 0) {
            // The relative mask also clears the START and END bits, so an earlier start gravity is
            // replaced.
            gravity = (gravity & ~Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) | horizontal;
        }
        if (vertical != 0) {
            gravity = (gravity & ~Gravity.VERTICAL_GRAVITY_MASK) | vertical;
        }
        layout.setGravity(gravity);
    }

    /**
     * Columns without their own "width" share the row equally; "valign" of the item aligns them
     * vertically.
     */
    public static void applyColumnLayout(LinearLayout row, List<ListColumn> columns, StyleSheet style) {
        if (row == null || columns == null) {
            return;
        }
        for (ListColumn column : columns) {
            View view = column.getView();
            if (view != null && view.getLayoutParams() instanceof LinearLayout.LayoutParams
                    && StringUtils.isEmpty(column.getStyle().get("width"))) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                // Width 0 with weight 1 splits the free space equally among such columns; columns
                // with a width keep it and the others share the rest.
                params.width = 0;
                params.weight = 1;
                view.setLayoutParams(params);
            }
        }
        if (style != null && StringUtils.isNotEmpty(style.get("valign"))) {
            // Only valign is passed, so the row's horizontal gravity is kept.
            StyleSheet valign = new StyleSheet().put("valign", style.get("valign"));
            applyComponentStyle(row, valign);
        }
    }

    /**
     * The item's "align" and "valign" place the content of every column that sets none itself.
     */
    public static void applyColumnStyles(List<ListColumn> columns, StyleSheet style) {
        if (columns == null || style == null) {
            return;
        }
        for (ListColumn column : columns) {
            // Only columns whose component view is a LinearLayout are aligned.
            if (!(column.getComponentView() instanceof LinearLayout)) {
                continue;
            }
            StyleSheet inherited = new StyleSheet();
            for (String key : new String[]{"align", "valign"}) {
                // A column's own setting wins over the item's.
                if (StringUtils.isEmpty(column.getStyle().get(key)) && StringUtils.isNotEmpty(style.get(key))) {
                    inherited.put(key, style.get(key));
                }
            }
            applyComponentStyle((LinearLayout) column.getComponentView(), inherited);
        }
    }

    /**
     * The divider strip under a list row: "divider-border" gives its thickness,
     * "divider-margin-left"/"divider-margin-right" its insets. No divider-border, no strip.
     */
    public static void applySpacerStyle(View spacer, StyleSheet style) {
        if (spacer == null || !(spacer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        Context context = spacer.getContext();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) spacer.getLayoutParams();
        String border = style.get("divider-border");
        // Without divider-border the width is "0", so the strip has no height; a border without a
        // width gives 1dp.
        String width = StringUtils.isNotEmpty(border) ? parseBorderSide(border)[0] : "0";
        params.height = width != null ? toPx(context, width) : Math.round(metrics(context).density);
        // Unset insets become 0.
        params.leftMargin = toPx(context, style.get("divider-margin-left"));
        params.rightMargin = toPx(context, style.get("divider-margin-right"));
        spacer.setLayoutParams(params);
    }

    /**
     * The divider color is the second "background" color ("null" hides it), else the color of
     * "divider-border", else #D9D9D9.
     */
    public static void applySpacerBackground(View spacer, StyleSheet style) {
        if (spacer == null) {
            return;
        }
        String background = style.get("background");
        List<String> colors = StringUtils.isNotEmpty(background) ? splitList(background) : new ArrayList<String>();
        String border = style.get("divider-border");
        String borderColor = StringUtils.isNotEmpty(border) ? parseBorderSide(border)[1] : null;
        int color;
        // Precedence: an explicit "null" second background color, then the divider-border color,
        // then the second background color; "#fff,#eee" alone gives #eee.
        if (colors.size() > 1 && "null".equalsIgnoreCase(colors.get(1))) {
            color = Color.TRANSPARENT;
        } else if (borderColor != null) {
            color = parseColor(borderColor, 0xFFD9D9D9);
        } else {
            color = parseColor(colors.size() > 1 ? colors.get(1) : null, 0xFFD9D9D9);
        }
        spacer.setBackgroundColor(color);
    }

    // ---------------------------------------------------------------- text

    /**
     * "color" (normal[, pressed/selected/checked]), "text-align" and "text-decoration"
     * (underline, line-through, none).
     */
    public static void applyTextStyle(TextView text, StyleSheet style) {
        if (text == null || style == null) {
            return;
        }
        String color = style.get("color");
        if (StringUtils.isNotEmpty(color)) {
            List<String> colors = splitList(color);
            int normal = parseColor(colors.get(0));
            int active = colors.size() > 1 ? parseColor(colors.get(1), normal) : normal;
            // The first matching state set wins, so the empty set last is the fallback:
            // "#333,#f00" is red while pressed, selected or checked and dark gray otherwise. An
            // unreadable normal color is black.
            text.setTextColor(new ColorStateList(new int[][]{
                    {android.R.attr.state_pressed}, {android.R.attr.state_selected}, {android.R.attr.state_checked}, {}},
                    new int[]{active, active, active, normal}));
        }
        int align = parseGravity(style.get("text-align"), Gravity.NO_GRAVITY) & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (align != 0) {
            // The vertical gravity is kept and the horizontal one replaced.
            text.setGravity((text.getGravity() & Gravity.VERTICAL_GRAVITY_MASK) | align);
        }
        String decoration = style.get("text-decoration");
        if (StringUtils.isNotEmpty(decoration)) {
            // Both flags are cleared first so "none" removes them; "underline line-through" sets
            // both.
            int flags = text.getPaintFlags() & ~(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            if (decoration.contains("underline")) flags |= Paint.UNDERLINE_TEXT_FLAG;
            if (decoration.contains("line-through")) flags |= Paint.STRIKE_THRU_TEXT_FLAG;
            text.setPaintFlags(flags);
        }
    }

    /**
     * The label of a tab or tab-bar cell: "color" while not selected and "selected-color" while
     * selected, each with its default when the style has none.
     */
    public static void applySelectableTextColor(TextView text, StyleSheet style, String defaultColor,
                                                String defaultSelectedColor) {
        String color = style != null ? style.getValue("color") : null;
        String selectedColor = style != null ? style.getValue("selected-color") : null;
        int normal = parseColor(StringUtils.isNotEmpty(color) ? color : defaultColor);
        int active = parseColor(StringUtils.isNotEmpty(selectedColor) ? selectedColor : defaultSelectedColor);
        // Selected state first, since the first match wins.
        text.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{active, normal}));
    }

    /**
     * "font-size", "font-weight" (bold, bolder or 600 and up), "font-style: italic" and
     * "font-family".
     */
    public static void applyFontStyle(TextView text, StyleSheet style) {
        if (text == null || style == null) {
            return;
        }
        Float size = tryParseLength(text.getContext(), style.get("font-size"), false);
        if (size != null) {
            // Pixels, so the density is not applied twice.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        String weight = style.get("font-weight");
        String fontStyle = style.get("font-style");
        String family = style.get("font-family");
        // Without any font property the typeface is left untouched.
        if (weight == null && fontStyle == null && family == null) {
            return;
        }
        Typeface current = text.getTypeface();
        // Starting from the current style keeps italic when only the weight changes, and bold when
        // only the style changes.
        int typefaceStyle = current != null ? current.getStyle() : Typeface.NORMAL;
        if (weight != null) {
            String w = weight.trim().toLowerCase();
            // "bold", "bolder" and "700" are bold; "500" or "normal" clears bold.
            boolean bold = w.startsWith("bold") || (StringUtils.isNumeric(w) && Integer.parseInt(w) >= 600);
            typefaceStyle = bold ? typefaceStyle | Typeface.BOLD : typefaceStyle & ~Typeface.BOLD;
        }
        if (fontStyle != null) {
            boolean italic = fontStyle.trim().equalsIgnoreCase("italic") || fontStyle.trim().equalsIgnoreCase("oblique");
            typefaceStyle = italic ? typefaceStyle | Typeface.ITALIC : typefaceStyle & ~Typeface.ITALIC;
        }
        // Only the first family of the list is used, quotes stripped: "'MyFont', serif" gives
        // MyFont. Without a family the current typeface is restyled.
        Typeface base = family != null ? Typeface.create(StringUtils.strip(splitList(family).get(0), "'\""), Typeface.NORMAL) : current;
        text.setTypeface(Typeface.create(base, typefaceStyle));
    }

    /**
     * Text and font style plus "tint-color" for the check mark or radio circle.
     */
    public static void applyCompoundButtonStyle(CompoundButton button, StyleSheet style) {
        applyTextStyle(button, style);
        applyFontStyle(button, style);
        String tint = style != null ? style.get("tint-color") : null;
        if (button != null && StringUtils.isNotEmpty(tint)) {
            // One tint for every state of the button.
            CompoundButtonCompat.setButtonTintList(button, ColorStateList.valueOf(parseColor(tint)));
        }
    }

    // ---------------------------------------------------------------- images

    /**
     * "object-fit" (fill, contain, cover, none, scale-down) sets the scale type; with a "height"
     * the image fills its box's height instead of following its aspect ratio.
     */
    public static void applyStyle(ImageView image, StyleSheet style) {
        if (image == null || style == null) {
            return;
        }
        String fit = style.get("object-fit");
        if (StringUtils.isNotEmpty(fit)) {
            switch (fit.trim().toLowerCase()) {
                // "contain" and unknown values fall to FIT_CENTER.
                case "fill": image.setScaleType(ImageView.ScaleType.FIT_XY); break;
                case "cover": image.setScaleType(ImageView.ScaleType.CENTER_CROP); break;
                case "none": image.setScaleType(ImageView.ScaleType.CENTER); break;
                case "scale-down": image.setScaleType(ImageView.ScaleType.CENTER_INSIDE); break;
                default: image.setScaleType(ImageView.ScaleType.FIT_CENTER); break;
            }
        }
        Integer height = parseLayoutSize(image.getContext(), style.get("height"), true);
        // Any height except wrap, a length included, makes the image fill its parent's height, and
        // adjustViewBounds is turned off so the aspect ratio no longer sets it.
        if (height != null && height != ViewGroup.LayoutParams.WRAP_CONTENT && image.getLayoutParams() != null) {
            image.setAdjustViewBounds(false);
            image.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            image.requestLayout();
        }
    }

    /**
     * Run once the image is loaded: "tint-color" paints the image's opaque pixels in that color.
     */
    public static void applyPostStyle(ImageView image, StyleSheet style) {
        String tint = style != null ? style.get("tint-color") : null;
        if (image != null && StringUtils.isNotEmpty(tint)) {
            // SRC_IN keeps the image's alpha and replaces its colors.
            image.setColorFilter(parseColor(tint), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * "fill-width: true" stretches the image to the width of its box, then applyPostStyle on its
     * image view.
     */
    public static void applyPostStyle(IconComponent component, StyleSheet style) {
        if (component == null || style == null) {
            return;
        }
        if (StringUtils.isNotEmpty(style.get("fill-width"))) {
            // Passed on as trimmed text.
            component.setFillWidth(style.get("fill-width").trim());
        }
        applyPostStyle(component.getImageView(), style);
    }

    public static boolean isStyleEmpty(StyleSheet style) {
        return style == null || style.entrySet().isEmpty();
    }

    /**
     * A view background made from CSS: fill color (with an optional pressed/selected/checked
     * color), linear gradient, image, per-side borders and corner radii. Its outline follows the
     * rounded box, so clipping to the outline gives rounded corners.
     */
    public static class BoxDrawable extends Drawable {
        int color = Color.TRANSPARENT;
        /**
         * Used only while hasPressed is set; hasPressed also makes the drawable stateful.
         */
        int pressedColor;
        boolean hasPressed;
        /**
         * When set, it replaces the fill color except while the pressed color shows.
         */
        int[] gradient;
        /**
         * Degrees as in CSS: 0 points up, 90 right, 180 down.
         */
        float angle = 180;
        Drawable image;
        String imageUrl;
        /**
         * Eight values, x and y per corner clockwise from top-left; all zero gives square corners.
         */
        float[] radii = new float[8];
        /**
         * Indexed as SIDES: left, top, right, bottom.
         */
        final float[] border = new float[4];
        final int[] borderColor = new int[4];
        /**
         * True while pressed, selected, checked or activated is in the state.
         */
        private boolean active;
        /**
         * 0..255, applied to every color drawn through withAlpha.
         */
        private int alpha = 255;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        // Reused by every draw.
        private final RectF rect = new RectF();
        private final RectF part = new RectF();
        private final Path stroke = new Path();
        private final float[] innerRadii = new float[8];

        private int withAlpha(int c) {
            // Scales the color's own alpha: 0x80FF0000 at alpha 128 gives 128 * 128 / 255 = 64, so
            // 0x40FF0000.
            return (c & 0x00FFFFFF) | ((Color.alpha(c) * alpha / 255) << 24);
        }

        private boolean roundCorners() {
            for (float r : radii) {
                if (r > 0) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            rect.set(bounds);
            path.reset();
            // Rebuilt on each draw so it follows the current bounds and radii.
            path.addRoundRect(rect, radii, Path.Direction.CW);
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(null);
            // Precedence: pressed color, then gradient, then fill color.
            if (active && hasPressed) {
                paint.setColor(withAlpha(pressedColor));
            } else if (gradient != null) {
                double radians = Math.toRadians(angle);
                // Unit direction of the angle: 90 gives (1, 0), left to right, and 180 gives (0,
                // 1), top to bottom.
                float dx = (float) Math.sin(radians);
                float dy = (float) -Math.cos(radians);
                // Half the gradient line's length, so its ends reach the far corners: 200 by 100
                // at 90 gives 100, at 45 about 106.
                float half = (Math.abs(rect.width() * dx) + Math.abs(rect.height() * dy)) / 2;
                int[] colors = new int[gradient.length];
                for (int i = 0; i < colors.length; i++) {
                    colors[i] = withAlpha(gradient[i]);
                }
                // Opaque black so the paint's alpha does not dim the shader's colors.
                paint.setColor(Color.BLACK);
                paint.setShader(new LinearGradient(rect.centerX() - dx * half, rect.centerY() - dy * half,
                        rect.centerX() + dx * half, rect.centerY() + dy * half, colors, null, Shader.TileMode.CLAMP));
            } else {
                paint.setColor(withAlpha(color));
            }
            canvas.drawPath(path, paint);
            // Cleared so the border is drawn in solid colors.
            paint.setShader(null);
            if (image != null) {
                canvas.save();
                // The image is clipped to the rounded shape and stretched to the bounds.
                canvas.clipPath(path);
                image.setBounds(bounds);
                image.setAlpha(alpha);
                image.draw(canvas);
                canvas.restore();
            }
            drawBorder(canvas);
        }

        private void drawBorder(Canvas canvas) {
            boolean uniform = true;
            for (int i = 1; i < 4; i++) {
                uniform &= border[i] == border[0] && borderColor[i] == borderColor[0];
            }
            if (uniform && border[0] > 0 && roundCorners()) {
                float half = border[0] / 2;
                // Insetting by half the width keeps the stroke inside the bounds, and the radii
                // shrink to match: radius 10 with width 4 gives an inset of 2 and radius 8.
                part.set(rect.left + half, rect.top + half, rect.right - half, rect.bottom - half);
                for (int i = 0; i < 8; i++) {
                    innerRadii[i] = Math.max(0, radii[i] - half);
                }
                stroke.reset();
                stroke.addRoundRect(part, innerRadii, Path.Direction.CW);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(border[0]);
                paint.setColor(withAlpha(borderColor[0]));
                canvas.drawPath(stroke, paint);
                return;
            }
            // Otherwise each side is a filled strip on the square bounds; strips overlap at the
            // corners and do not follow rounded corners.
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < 4; i++) {
                if (border[i] > 0) {
                    if (i == 0) {
                        part.set(rect.left, rect.top, rect.left + border[0], rect.bottom);
                    } else if (i == 1) {
                        part.set(rect.left, rect.top, rect.right, rect.top + border[1]);
                    } else if (i == 2) {
                        part.set(rect.right - border[2], rect.top, rect.right, rect.bottom);
                    } else {
                        part.set(rect.left, rect.bottom - border[3], rect.right, rect.bottom);
                    }
                    paint.setColor(withAlpha(borderColor[i]));
                    canvas.drawRect(part, paint);
                }
            }
        }

        @Override
        public boolean isStateful() {
            // Only a drawable with a pressed color reacts to state changes.
            return hasPressed;
        }

        @Override
        protected boolean onStateChange(int[] state) {
            boolean now = false;
            for (int s : state) {
                now |= s == android.R.attr.state_pressed || s == android.R.attr.state_selected
                        || s == android.R.attr.state_checked || s == android.R.attr.state_activated;
            }
            // True only on a change, so the view redraws just then.
            if (now != active) {
                active = now;
                invalidateSelf();
                return true;
            }
            return false;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void getOutline(Outline outline) {
            boolean same = true;
            for (float r : radii) {
                same &= r == radii[0];
            }
            // Equal radii allow a round-rect outline; mixed radii need a convex path.
            if (same) {
                outline.setRoundRect(getBounds(), radii[0]);
            } else {
                path.reset();
                path.addRoundRect(new RectF(getBounds()), radii, Path.Direction.CW);
                outline.setConvexPath(path);
            }
            // The outline's alpha follows the fill, so a transparent fill gives alpha 0.
            outline.setAlpha(Color.alpha(color) / 255f * alpha / 255f);
        }

        @Override
        public void setAlpha(int alpha) {
            this.alpha = alpha;
            invalidateSelf();
        }

        @Override
        public int getAlpha() {
            return alpha;
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            // The filter acts on this paint only; the image is drawn without it.
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // Translucent whatever the colors, since fills may have alpha.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
