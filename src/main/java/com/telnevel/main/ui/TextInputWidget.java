package com.telnevel.main.ui;

import app.ui.util.ColorUtils;
import app.ui.util.EventDispatcher;
import app.ui.util.HtmlSpanner;
import app.ui.util.StringConverter;
import app.ui.util.ViewUtils;
import app.ui.util.XmlAttributes;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telnevel.main.android.PageActivity;
import com.telnevel.main.view.DetachAwareEditText;
import com.telnevel.main.view.ImageDrawableLoader;
import com.telnevel.main.view.ThemedContextWrapper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import keyboard.KeyboardHelper;
import keyboard.KeyboardController;

public abstract class TextInputWidget extends ComponentBase {
    private static final String PRIMARY_COLOR_DEFAULT = "#448AFF";
    /**
     * Created in createComponentView; every setter that touches it needs that to have run first.
     */
    protected DetachAwareEditText editText;
    private boolean loaded;
    private boolean disabled;
    private boolean invalid;
    private boolean clearButton;
    private boolean autoKeyboard;
    /**
     * One-shot flag: set before a programmatic edit and cleared by the next onTextChanged, so
     * exactly one change goes unreported.
     */
    private boolean ignoreChange;
    private Object onFocus;
    private Object onBlur;
    private Object onChange;
    /**
     * -1 means no length limit was set.
     */
    private int maxLength = -1;
    private int keyboardDistance;
    private boolean readonly = false;
    /**
     * The offset last applied by shiftForKeyboard; resetScroll compares the body's current offset
     * with it.
     */
    private float translationY;
    /**
     * Text as of the last change callback, so a change that leaves the text the same does not fire
     * onchange.
     */
    private String lastText = "";
    private LinkedList<String> imageTags = new LinkedList<>();
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private String underlineColor = "#D8D8D8";
    private String focusColor = PRIMARY_COLOR_DEFAULT;
    private boolean underlineHidden = false;

    private void applyPlaceholderColor(StyleSheet sheet) {
        String color = sheet.getProperty("placeholder-color");
        if (StringUtils.isNotEmpty(color)) {
            editText.setMetHintTextColor(ColorUtils.parseColor(color));
        }
    }

    /**
     * Called back by HtmlSpanner for each image it meets; the loader is bound to editText.
     */
    private Drawable loadImageDrawable(String src, int maxWidth, int h) {
        ImageDrawableLoader loader = new ImageDrawableLoader(editText);
        return loader.load(src, maxWidth, h);
    }

    public String getHint() {
        // A field with no hint returns the string "null".
        return String.valueOf(editText.getHint());
    }

    /**
     * Positions from 0 to the length are applied; the length puts the cursor after the last
     * character.
     */
    public void setCursorPosition(int position) {
        if (position >= 0 && position <= editText.getText().length()) {
            editText.setSelection(position);
        }
    }

    /**
     * Acts only when the top widget is a BodyWidget; the centre view and, if present, the footer
     * both move by offset (negative moves up), and translationY is recorded only in that case.
     */
    private void shiftForKeyboard(int offset) {
        StyledWidget topWidget = getTopWidget();
        if (topWidget instanceof BodyWidget) {
            BodyWidget body = (BodyWidget) topWidget;
            View centerView = body.getCenter().getView();
            centerView.setTranslationY(offset);
            if (body.getFooter() != null) {
                View footer = body.getFooter().getView();
                footer.setTranslationY(offset);
            }
            this.translationY = offset;
        }
    }

    private void removeImageTags(int start, int end) {
        String raw = getRawText();
        int index = 0;
        for (int i = 0; i < end; i++) {
            char v = raw.charAt(i);
            if (v == '\ufffc') {
                if (i >= start) {
                    // the next tag moves into this index after a removal
                    imageTags.remove(index);
                } else {
                    // Characters before start only advance the index.
                    index++;
                }
            }
        }
    }

    /**
     * start is clamped to 0 and end to the text length; a range that is then empty or reversed
     * deletes nothing. This deletion fires no onchange.
     */
    public void deleteRange(int start, int end) {
        String raw = getRawText();
        if (start < 0) start = 0;
        if (end > raw.length()) end = raw.length();
        if (start >= end) return;
        ignoreChange = true;
        // Must run before the delete, since it reads the text that still contains the range.
        removeImageTags(start, end);
        editText.getText().delete(start, end);
    }

    /**
     * Appends every <img ...> tag in source order; setValue clears the list first, so the list
     * ends up matching the new text.
     */
    private void extractImageTags(String html) {
        if (html.contains("<img ")) {
            Pattern pattern = Pattern.compile("<img\\s+[^>]+>", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(html);
            while (matcher.find()) {
                String tag = matcher.group(0);
                imageTags.add(tag);
            }
        }
    }

    private String getRawText() {
        return editText.getText().toString();
    }

    private void insertImageTags(int pos, String html) {
        String raw = getRawText();
        int index = 0;
        for (int i = 0; i < pos; i++) {
            char v = raw.charAt(i);
            if (v == '\ufffc') {
                index++;
            }
        }
        //只添加标签的内容，不添加修饰 例如加粗
        if (html.contains("<img ")) {
            Pattern pattern = Pattern.compile("<img\\s+[^>]+>", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(html);
            while (matcher.find()) {
                String tag = matcher.group(0);
                imageTags.add(index, tag);
                index++;
            }
        }
    }

    public void insertText(int pos, String insert) {
        // An empty insert or a position outside 0 to the text length does nothing and fires no
        // event.
        if (StringUtils.isEmpty(insert)) return;
        if (pos >= 0) {
            if (pos <= editText.getText().length()) {
                ignoreChange = true;
                Editable edit = editText.getText();
                CharSequence text = insert;
                // Only markup that contains an image is turned into spans; any other string,
                // markup included, is inserted as literal text.
                if (ViewUtils.isHtmlMarkup(insert) && insert.contains("<img ")) {
                    insertImageTags(pos, insert);
                    text = HtmlSpanner.fromHtml(insert, (s, max, h) -> loadImageDrawable(s, max, h), null);
                }
                edit.insert(pos, text);
            }
        }
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(String value) {
        // An unparsable or absent value gives -1, and then the filters are left as they are.
        maxLength = ViewUtils.parseIntOr(value, -1);
        if (maxLength > -1) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    public void setReadonly(String value) {
        // Boolean.parseBoolean reads null and anything but "true" in any case as false, so a
        // missing attribute leaves the field editable.
        readonly = Boolean.parseBoolean(value);
        editText.setFocusableInTouchMode(!readonly);
        editText.setFocusable(!readonly);
    }

    public boolean isReadonly() {
        return readonly;
    }

    @Override
    protected View createComponentView() {
        editText = new DetachAwareEditText(context);
        editText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.setSingleLine();
        editText.setMaxLines(1);
        editText.setEllipsize(TextUtils.TruncateAt.END);
        editText.setTextColor(Color.BLACK);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        editText.setUnderlineColor(ColorUtils.parseColor("#D8D8D8"));
        editText.setPrimaryColor(ColorUtils.parseColor(PRIMARY_COLOR_DEFAULT));
        // The drawn underline starts hidden; updateUnderline shows the line through the
        // border-bottom style instead.
        editText.setHideUnderline(true);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 避免重复触发
                if (!ignoreChange && !s.toString().equals(lastText)) {
                    // ignoreChange is cleared and lastText updated on every callback, even a
                    // suppressed one, so the text a programmatic edit leaves behind is the
                    // baseline for the next comparison.
                    EventDispatcher.dispatch(TextInputWidget.this, "onchange", onChange, new Object[0]);
                }
                ignoreChange = false;
                lastText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        editText.setOnFocusChangeListener((view, focused) -> {
            // Blur only validates after onLoaded; a failed check puts focus back and shows the
            // keyboard after 100 ms, and validate sets invalid, which the next focus clears.
            if (!focused && loaded) {
                if (!validate()) {
                    editText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestFocusWithKeyboard();
                        }
                    }, 100);
                }
            }
            if (!focused) {
                updateUnderline(false);
                EventDispatcher.dispatch(TextInputWidget.this, "onblur", onBlur, new Object[0]);
            } else {
                updateUnderline(true);
                // 获取焦点定位到末尾
                editText.setSelection(editText.getText().length());
                EventDispatcher.dispatch(TextInputWidget.this, "onfocus", onFocus, new Object[0]);
            }
            if (focused && invalid) {
                invalid = false;
            }
        });
        editText.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // Re-run on each global layout while this field has focus and autoKeyboard is on;
                // it computes how much the field must rise to sit keyboardDistance above the
                // visible area's edge.
                layoutListener = () -> {
                    if (editText.hasFocus() && autoKeyboard) {
                        ((PageActivity) activity).getKeyboardTracker().flush();
                        // With a visible height of 0, diff stays 0 and the body is shifted back to
                        // 0.
                        int diff = 0;
                        if (page.getVisibleHeight() > 0) {
                            int[] location = new int[2];
                            editText.getLocationOnScreen(location);
                            // Space from the field's bottom edge to the screen bottom; a field at
                            // screen y 1500 and 100 high on a 1920 screen leaves 320.
                            int bottomHeight = ViewUtils.getScreenHeight(activity) - location[1] - editText.getHeight();
                            // With visible height 800 and distance 15 that gives 800 - 320 + 15 =
                            // 495, so the body moves up by 495; a diff of 0 or less leaves the
                            // layout as it is.
                            diff = page.getVisibleHeight() - bottomHeight + keyboardDistance;
                            if (diff <= 0) return;
                        }
                        shiftForKeyboard(-diff);
                    }
                };
                editText.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                componentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        });
        return editText;
    }

    /**
     * Focused draws "1 " plus focusColor, unfocused "1 " plus underlineColor, and a hidden
     * underline sets "0".
     */
    private void updateUnderline(boolean focused) {
        String borderValue;
        if (!underlineHidden) {
            String c = focused ? focusColor : underlineColor;
            borderValue = "1 " + c;
        } else {
            borderValue = "0";
        }
        setCss("border-bottom", borderValue);
    }

    /**
     * "tint-color" holds up to two comma-separated colours: the first becomes the underline
     * colour, the second the focus colour, which also colours the cursor; "#CCC,#F00" sets both,
     * "#CCC" only the underline.
     */
    private void applyTintColor(StyleSheet sheet) {
        String tint = sheet.getProperty("tint-color");
        if (StringUtils.isNotEmpty(tint)) {
            String color1 = null, color2 = null;
            StringTokenizer tokenizer = new StringTokenizer(tint, ",");
            if (tokenizer.hasMoreTokens()) {
                color1 = tokenizer.nextToken();
            }
            if (tokenizer.hasMoreTokens()) {
                color2 = tokenizer.nextToken();
            }
            if (StringUtils.isNotEmpty(color1)) {
                editText.setUnderlineColor(ColorUtils.parseColor(color1));
                underlineColor = color1;
            }
            if (StringUtils.isNotEmpty(color2)) {
                // An unparsable second colour falls back to the default primary colour for
                // drawing, while focusColor still keeps the raw string.
                int primaryColor = ColorUtils.parseColor(color2, PRIMARY_COLOR_DEFAULT);
                editText.setPrimaryColor(primaryColor);
                setCursorColor(primaryColor);
                focusColor = color2;
            }
        }
    }

    private void setCursorColor(int primaryColor) {
        // Below Lollipop nothing changes; above it the edit text's context is cast to
        // ThemedContextWrapper and must be one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ThemedContextWrapper c = (ThemedContextWrapper) editText.getContext();
            c.setColor(primaryColor);
        }
    }

    private void applyCursorStyle(StyleSheet sheet) {
        String color = sheet.getProperty("cursor-color");
        // With no "cursor-color" each style pass resets the cursor to the default primary colour.
        int cursorColor = StringUtils.isNotEmpty(color) ? ColorUtils.parseColor(color, PRIMARY_COLOR_DEFAULT) : ColorUtils.parseColor(PRIMARY_COLOR_DEFAULT);
        setCursorColor(cursorColor);
        String width = sheet.getProperty("cursor-width");
        if (StringUtils.isNotEmpty(width)) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // An unparsable width falls back to 2.
                int w = ColorUtils.parseDimensionOr(context, width, 2);
                ThemedContextWrapper c = (ThemedContextWrapper) editText.getContext();
                c.setWidth(w);
            }
        }
    }

    /**
     * The underline is hidden by a stroke of width 0, a first "background" token of "null", or a
     * "tint-color" of "null"; once hidden, nothing here shows it again.
     */
    private void applyBackgroundStyle(StyleSheet sheet) {
        StrokeStyle strokeStyle = ColorUtils.parseStroke(context, sheet);
        if (strokeStyle != null && strokeStyle.getWidth() == 0) {
            editText.setHideUnderline(true);
            underlineHidden = true;
        }
        String bg = sheet.getProperty("background");
        if (StringUtils.isNotEmpty(bg)) {
            String bg0;
            StringTokenizer tokenizer = new StringTokenizer(bg, ",");
            if (tokenizer.hasMoreTokens()) {
                bg0 = tokenizer.nextToken();
                if (StringUtils.isNotEmpty(bg0)) {
                    if ("null".equalsIgnoreCase(bg0.trim())) {
                        editText.setHideUnderline(true);
                        underlineHidden = true;
                    }
                }
            }
        }
        String tintColor = sheet.getProperty("tint-color");
        if ("null".equalsIgnoreCase(tintColor)) {
            editText.setHideUnderline(true);
            underlineHidden = true;
        }
    }

    @Override
    public String getValue() {
        String raw = getRawText();
        if (StringUtils.isEmpty(raw)) {
            return "";
        }
        Iterator<String> iterator = imageTags.iterator();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == '\ufffc' && iterator.hasNext()) {
                sb.append(iterator.next());
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public void setValue(String value) {
        CharSequence sequence = value;
        ignoreChange = true;
        // Cleared on every call, so tags from an earlier value never pair with the new text.
        imageTags.clear();
        if (ViewUtils.isHtmlMarkup(value) && value.contains("<img ")) {
            extractImageTags(value);
            sequence = HtmlSpanner.fromHtml(value, (s, max, h) -> loadImageDrawable(s, max, h), null);
        }
        editText.setText(sequence);
    }

    @Override
    public NameValuePair toNameValuePair() {
        if (StringUtils.isBlank(name)) {
            return null;
        }
        // A blank name gives no pair; the value itself may be empty.
        return new BasicNameValuePair(name, getValue());
    }

    @Override
    public boolean validate() {
        boolean valid = true;
        // With no validator every value is valid.
        if (validator != null) {
            valid = validator.validate(getValue());
        }
        if (!valid) {
            invalid = true;
        }

        return valid;
    }

    @Override
    public void onLoaded() {
        loaded = true;
    }

    public void setDisabled(String value) {
        disabled = Boolean.parseBoolean(value);
        editText.setEnabled(!disabled);
    }

    public void setClearButton(String value) {
        clearButton = Boolean.parseBoolean(value);
        editText.setShowClearButton(clearButton);
    }

    public void setAutoKeyboard(String value) {
        // A missing or empty attribute turns autoKeyboard on; only a non-empty value that is not
        // "true" turns it off.
        if (StringUtils.isNotEmpty(value)) {
            autoKeyboard = Boolean.parseBoolean(value);
        } else {
            autoKeyboard = true;
        }
    }

    public void setKeyboardDistance(String value) {
        // An unparsable or missing value falls back to 5; getKeyboardDistance converts the stored
        // pixels back to dp.
        keyboardDistance = ColorUtils.parseDimensionOr(context, value, 5);
    }

    public void setAutoFocus(String value) {
        // Focus is requested whatever the value; the keyboard only opens for "true".
        editText.requestFocus();
        if (Boolean.parseBoolean(value)) {
            KeyboardHelper.showKeyboard(editText);
        }
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isClearButton() {
        return clearButton;
    }

    public boolean isAutoKeyboard() {
        return autoKeyboard;
    }

    public float getKeyboardDistance() {
        return ViewUtils.pxToDp(context, (float) keyboardDistance);
    }

    /**
     * Hides the keyboard, then after 200 ms puts the body back to 0 only if its offset is still
     * the one this widget set; otherwise the current offset is recorded and the view stays where
     * it is.
     */
    public void resetScroll() {
        hideKeyboard();
        if (autoKeyboard) {
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StyledWidget topWidget = getTopWidget();
                    if (topWidget instanceof BodyWidget) {
                        BodyWidget body = (BodyWidget) topWidget;
                        float offsetY = body.getCenter().getView().getTranslationY();
                        if (offsetY == translationY) {
                            shiftForKeyboard(0);
                        } else {
                            translationY = offsetY;
                        }
                    }
                }
            }, 200);
        }
    }

    public Object getOnFocus() {
        return onFocus;
    }

    public void setOnFocus(Object onFocus) {
        this.onFocus = onFocus;
    }

    public Object getOnBlur() {
        return onBlur;
    }

    public void setOnBlur(Object onBlur) {
        this.onBlur = onBlur;
    }

    public Object getOnChange() {
        return onChange;
    }

    public void setOnChange(Object onChange) {
        this.onChange = onChange;
    }

    @Override
    public void parseWidgetXmlNode() {
        String value;
        // A non-empty value attribute wins over the node's text.
        if (StringUtils.isNotEmpty(node.attr("value"))) {
            value = XmlAttributes.getAttrText(node, "value");
        } else {
            value = StringConverter.toStringValue(node.text());
        }
        // The value is set before the other attributes; maxlength is applied afterwards as a
        // filter for later input.
        setValue(value);
        setHint(XmlAttributes.getAttr(node, "placeholder"));
        setMaxLength(XmlAttributes.getAttr(node, "maxlength"));
        setReadonly(XmlAttributes.getAttr(node, "readonly"));
        setDisabled(XmlAttributes.getAttr(node, "disabled"));
        setClearButton(XmlAttributes.getAttr(node, "clearButton"));
        setAutoKeyboard(XmlAttributes.getAttr(node, "autoKeyboard"));
        setKeyboardDistance(XmlAttributes.getAttr(node, "keyboardDistance"));
        setOnFocus(XmlAttributes.getAttr(node, "onfocus"));
        setOnBlur(XmlAttributes.getAttr(node, "onblur"));
        setOnChange(XmlAttributes.getAttr(node, "onchange"));
        // Drawn last so the first underline matches the field's current focus.
        updateUnderline(editText.hasFocus());
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void requestFocusWithKeyboard() {
        editText.requestFocus();
        KeyboardHelper.showKeyboard(editText);
    }

    @Override
    public void setComponentStyle(StyleSheet sheet) {
        ColorUtils.applyLayout(editText, sheet);
        ColorUtils.applyMargin(editText, sheet);
        ColorUtils.applyViewStyle(editText, sheet);
        applyPlaceholderColor(sheet);
        applyTintColor(sheet);
        applyCursorStyle(sheet);
        // Runs after tint and cursor handling, so a "null" tint or background hides the underline
        // after its colours were set.
        applyBackgroundStyle(sheet);
    }

    public void hideKeyboard() {
        editText.clearFocus();
        KeyboardHelper.hideKeyboard(editText);
    }

    public void shake() {
        new KeyboardController(context).attach(editText);
    }

    public EditText getEditText() {
        return editText;
    }

    public void disableInput() {
        editText.setInputType(EditorInfo.TYPE_NULL);
    }

    public int getSelectionStart() {
        return editText.getSelectionStart();
    }
}
