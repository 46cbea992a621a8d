/*
 * Provides a search box for pages built from XML and scripts, backed by an inflated SearchLayout
 * and its EditText. Attributes are applied in parseWidgetXmlNode, and styles are applied in
 * setBackgroundStyle and setComponentStyle. Search, cancel, icon, change, focus and blur events
 * are routed to script handlers through EventDispatcher. When autoKeyboard is on, a global layout
 * listener shifts the page's center and footer up so the focused field stays above the keyboard.
 * translationOffset records that shift so clearFocusAndRestore can undo it, but only if nothing
 * else has moved the page since. The text-editing helpers clamp or ignore out-of-range positions
 * instead of throwing.
 */
package com.telnevel.main.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevel.main.android.PageActivity;
import com.telnevel.main.view.SearchLayout;
import com.telnevel.main.view.ThemedContextWrapper;

import keyboard.KeyboardController;
import res.R;
import app.ui.util.ColorUtils;
import app.ui.util.EventDispatcher;
import app.ui.util.ViewUtils;
import app.ui.util.XmlAttributes;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchInput extends ComponentBase {

    /**
     * Set in createComponentView, as is editText. Most setters dereference them, so they must run
     * after the view is created.
     */
    private SearchLayout searchLayout;
    private EditText editText;

    /**
     * Script handler for the keyboard search action. While it is null, the search action fires the
     * inherited onclick handler instead.
     */
    private Object onSearchClick;

    private Object onCancelClick;

    private Object onIconClick;


    private Object onFocus;
    private Object onBlur;
    private Object onChange;


    /**
     * Extra gap in pixels kept between the field's bottom and the keyboard's top.
     * getKeyboardDistance reports it back in dp.
     */
    private int keyboardDistance;

    private boolean autoKeyboard;


    /**
     * -1 means no length limit. Only values of 0 or more install a LengthFilter.
     */
    private int maxLength = -1;
    private boolean validateOnBlur;
    private boolean disabled = false;
    private boolean readOnly = false;
    private boolean clearButton = true;
    private boolean cancelButton = true;
    /**
     * Set when validate fails, and cleared the next time the field gains focus, when its
     * background is reset.
     */
    private boolean showInvalid;
    @Override
    protected View createComponentView() {
        // The layout is inflated with no parent, so its layout params are set explicitly on the
        // next line, with a fixed height of 50 dp.
        searchLayout = (SearchLayout) activity.getLayoutInflater().inflate(R.layout.input_search_layout, null);
        searchLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPxInt(context,50)));
        searchLayout.setOnEditorActionListener(new SearchLayout.SearchEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key on hardware or some soft keyboards, so Enter acts
                // like the search key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_NULL) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏软键盘
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                    //触发 onsearchclick，未设置时触发 onclick
                    if (SearchInput.this.onSearchClick != null) {
                        EventDispatcher.dispatch(SearchInput.this, "onsearchclick", SearchInput.this.onSearchClick, new Object[0]);
                    } else {
                        EventDispatcher.dispatch(SearchInput.this, "onclick", onclick, new Object[0]);
                    }
                    return true;
                }
                return true;
            }
        });
        searchLayout.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDispatcher.dispatch(SearchInput.this, "oncancelclick", SearchInput.this.onCancelClick, new Object[0]);
            }
        });
        searchLayout.setOnIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDispatcher.dispatch(SearchInput.this, "oniconclick", SearchInput.this.onIconClick, new Object[0]);
            }
        });
        editText = searchLayout.getEditText();
        // The watcher fires onchange on every edit, including text written through setValue.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                EventDispatcher.dispatch(SearchInput.this, "onchange", SearchInput.this.onChange, new Object[0]);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && validateOnBlur) {
                    validate();
                }
                // Editing mode is shown only for a field that is both writable and enabled.
                // Read-only and disabled fields still raise the focus event below.
                if(hasFocus && !SearchInput.this.readOnly && SearchInput.this.editText.isEnabled()){
                    searchLayout.setEditing(true);
                }
                if(hasFocus){
                    // Puts the cursor after the last character each time the field is focused.
                    editText.setSelection(editText.getText().length());
                }
                //----------event------------
                EventDispatcher.dispatch(SearchInput.this, !hasFocus ? "onblur" : "onfocus",
                    !hasFocus ? SearchInput.this.onBlur : SearchInput.this.onFocus, new Object[0]);
                // The invalid state raised by a failed validate is cleared here by restoring the
                // platform's default edit-text background.
                if(hasFocus && showInvalid){
                    editText.setBackgroundResource(android.R.drawable.edit_text);
                    showInvalid = false;
                }
            }
        });

        editText.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // A new listener is built on every attach, and onViewDetachedFromWindow uses the
                // field to remove it.
                globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (SearchInput.this.editText.hasFocus() && SearchInput.this.autoKeyboard) {
                            ((PageActivity) activity).getKeyboardTracker().update();
                            // With no keyboard height known, distance stays 0, so the page is
                            // moved back to its resting position.
                            int distance = 0;
                            if (page.getKeyboardHeight() > 0) {
                                int[] location = new int[2];
                                editText.getLocationOnScreen(location);
                                // Example: screen height 2000, field top at 1500 and field height
                                // 100 give bottomDistance 400. With a keyboard of 800 and a
                                // keyboardDistance of 15, topLen is 800 - 400 + 15 = 415, so the
                                // page moves up by 415 px.
                                int bottomDistance = ViewUtils.getScreenHeight(activity) - location[1] - editText.getHeight();//屏幕底端到输入框的距离
                                int topLen = page.getKeyboardHeight() - bottomDistance + keyboardDistance;//键盘高度减去bottomDistance再加上keyboardDistance，获取就是超出的部分
                                // A non-positive topLen means the field is already clear of the
                                // keyboard, and the current translation is left as it is.
                                if (topLen > 0) {
                                    distance = -topLen;
                                } else {
                                    //not hidden
                                    return;
                                }
                            }
                            translateTopWidget(distance);
                        }
                    }
                };
                editText.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                componentView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
        });
        return searchLayout;
    }

    @Override
    public String getValue() {
        return editText.getText().toString();
    }

    public void setOnFocus(Object onFocus) {
        this.onFocus = onFocus;
    }

    @Override
    public void setValue(String value) {
        editText.setText(value);
    }

    @Override
    public NameValuePair toNameValuePair() {
        // A blank name leaves the field out of form submission by returning null.
        if (StringUtils.isBlank(name)) {
            return null;
        }
        return new BasicNameValuePair(name, getValue());
    }

    public void setOnBlur(Object onBlur) {
        this.onBlur = onBlur;
    }

    public void setOnChange(Object onChange) {
        this.onChange = onChange;
    }

    @Override
    public boolean validate() {
        // Without a validator every value counts as valid. A failure only flags showInvalid and
        // does not change the view here.
        boolean valid = validator != null ? validator.validate(getValue()) : true;
        if (!valid) {
            showInvalid = true;
        }
        return valid;
    }

    @Override
    public void enableBlurValidation() {
        validateOnBlur = true;
    }

    public void setMaxLength(String maxLength) {
        // The new filter array replaces the field's filters. A negative or unparsable value
        // installs nothing.
        this.maxLength = ViewUtils.parseIntOr(maxLength, -1);
        if (this.maxLength >= 0) {
            editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(this.maxLength)
            });
        }
    }

    public void setReadOnly(String readOnly) {
        this.readOnly = Boolean.parseBoolean(readOnly);
        searchLayout.setReadonly(this.readOnly);
    }

    public void setDisabled(String disabledStr) {
        // A disabled field is drawn in light gray. When re-enabled, it takes the stylesheet's
        // color if one is set, falling back to black.
        disabled = Boolean.parseBoolean(disabledStr);
        editText.setEnabled(!disabled);
        if (disabled) {
            editText.setTextColor(ColorUtils.parseColor("#E0E0E0"));
        } else if (StringUtils.isNotEmpty(style.get("color"))) {
            editText.setTextColor(ColorUtils.parseColorOrValue(style.get("color"), Color.BLACK));
        } else {
            editText.setTextColor(Color.BLACK);
        }
    }

    public void setClearButton(String value) {
        // An empty attribute keeps the clear button shown, while any other text that is not "true"
        // hides it.
        this.clearButton = StringUtils.isNotEmpty(value) ? Boolean.parseBoolean(value) : true;
        searchLayout.setClearButton(this.clearButton);
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setCancelButton(String value) {
        this.cancelButton = StringUtils.isNotEmpty(value) ? Boolean.parseBoolean(value) : true;
        searchLayout.setCancelButton(this.cancelButton);
    }

    public void setCancelText(String value) {
        if(StringUtils.isNotEmpty(value)){
            searchLayout.setCancelText(value);
        }
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isClearButton() {
        return clearButton;
    }

    public boolean isCancelButton() {
        return cancelButton;
    }

    public String getCancelText() {
        return searchLayout.getCancelText();
    }

    @Override
    public void parseWidgetXmlNode() {
        // A non-empty value attribute wins over the node's text. The value is written before the
        // maxlength filter exists, so the initial text is not cut by it, and before onChange is
        // assigned.
        setValue(StringUtils.isNotEmpty(XmlAttributes.getRaw(node, "value")) ? node.attr("value") : node.text());
        setHint(XmlAttributes.get(node, "placeholder"));
        setMaxLength(XmlAttributes.get(node, "maxlength"));
        setReadOnly(XmlAttributes.get(node, "readonly"));
        setDisabled(XmlAttributes.get(node, "disabled"));
        setClearButton(XmlAttributes.get(node, "clearButton"));
        setCancelButton(XmlAttributes.get(node, "cancelButton"));
        setCancelText(XmlAttributes.get(node, "cancelText"));
        // A missing autoKeyboard attribute turns keyboard tracking on, because setAutoKeyboard
        // defaults empty input to true.
        setAutoKeyboard(XmlAttributes.get(node, "autoKeyboard"));
        setKeyboardDistance(XmlAttributes.get(node, "keyboardDistance"));
        setOnSearchClick(XmlAttributes.get(node, "onsearchclick"));
        setOnCancelClick(XmlAttributes.get(node, "oncancelclick"));
        setOnIconClick(XmlAttributes.get(node, "oniconclick"));
        setOnFocus(XmlAttributes.get(node, "onfocus"));
        setOnBlur(XmlAttributes.get(node, "onblur"));
        setOnChange(XmlAttributes.get(node, "onchange"));
    }

    public Object getOnSearchClick() {
        return onSearchClick;
    }

    public Object getOnCancelClick() {
        return onCancelClick;
    }

    public Object getOnIconClick() {
        return onIconClick;
    }

    @Override
    protected void setBackgroundStyle(StyleSheet style) {
        ColorUtils.applyBackgroundStyle(searchLayout.getBar(), style);
        ColorUtils.applyContainerStyle(searchLayout, style);
    }

    @Override
    protected void setComponentStyle(StyleSheet style) {
        ColorUtils.applyTextStyle(editText, style);
        ColorUtils.applyFontStyle(editText, style);
        applyPlaceholderStyle(style);
        applyTintStyle(style);
        applyCursorStyle(style);
    }


    public Object getOnFocus() {
        return onFocus;
    }

    public Object getOnBlur() {
        return onBlur;
    }

    public Object getOnChange() {
        return onChange;
    }

    //-----------------key-----------------
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Last translation applied by translateTopWidget or observed by clearFocusAndRestore. The
     * delayed check compares it against the live translation.
     */
    private float translationOffset;

    public void focusInput() {
        editText.requestFocus();
    }

    public void clearInputFocus() {
        editText.clearFocus();
    }

    public void showKeyboard() {
        new KeyboardController(context).show(editText);
    }

    /** Shakes the field sideways, then brings the keyboard up. */
    public void shake() {
        new KeyboardController(context).attach(editText);
    }

    /**
     * 移除input的焦点，并且根据情况恢复偏移量
     */
    public void clearFocusAndRestore() {
        // Dropping focus first lets the keyboard start hiding before the offset is reconsidered.
        clearInputFocus();
        //调整偏移量
        if (autoKeyboard) {
            // The 200 ms delay gives the layout time to settle, for example if another field took
            // focus and moved the page.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StyledWidget topComponent = getTopWidget();
                    if (topComponent instanceof BodyWidget) {
                        float currentOffsetY = ((BodyWidget) topComponent).getCenter().getView()
                            .getTranslationY();
                        // If the page is still where this input left it, it is moved back to 0.
                        // Otherwise something else moved it, so that value is only recorded and
                        // the page is left alone.
                        if (currentOffsetY == translationOffset) {
                            translateTopWidget(0);
                        } else {
                            translationOffset = currentOffsetY;
                        }
                    }
                }
            }, 200L);
        }
    }


    public void setOnSearchClick(Object onclick) {
        this.onSearchClick = onclick;
    }

    public void setAutoKeyboard(String autoKeyboard) {
        // Empty input means true. Any non-empty text other than "true" (ignoring case) turns the
        // feature off.
        this.autoKeyboard = StringUtils.isNotEmpty(autoKeyboard) ? Boolean.parseBoolean(autoKeyboard) : true;
    }


    public boolean isAutoKeyboard() {
        return autoKeyboard;
    }

    public float getKeyboardDistance() {
        // Stored in pixels, returned in dp for scripts.
        return ViewUtils.pxToDp(context, (float) keyboardDistance);
    }

    public void setOnCancelClick(Object onclick) {
        this.onCancelClick = onclick;
    }


    public void setKeyboardDistance(String distance) {
        // Parsed with a default of 5 when the text is missing or unusable.
        this.keyboardDistance = ColorUtils.parseDimension(context, distance, 5);
    }

    public String getHint() {
        // A null hint is returned as the string "null", which is how String.valueOf treats a null
        // object.
        return String.valueOf(editText.getHint());
    }

    public void setOnIconClick(Object onIconClick) {
        this.onIconClick = onIconClick;
    }


    public void setHint(String value) {
        editText.setHint(value);
    }

    private void applyPlaceholderStyle(StyleSheet style) {
        String placeholderColor = style.get("placeholder-color");
        if (StringUtils.isNotEmpty(placeholderColor)) {
            editText.setHintTextColor(ColorUtils.parseColor(placeholderColor));
        }
    }

    private void applyTintStyle(StyleSheet style) {
        String tintColorStr = style.get("tint-color");
        if (StringUtils.isNotEmpty(tintColorStr)) {
            // The tint recolors the search box background, with #C9C9CE as the fallback when the
            // given text does not parse.
            searchLayout.setSearchBackgroundColor(ColorUtils.parseColorOr(tintColorStr, "#C9C9CE"));
        }
    }

    private void applyCursorStyle(StyleSheet style) {
        String cursorColor = style.get("cursor-color");
        // The cursor is always recolored, with #448AFF used when no cursor-color is set or it
        // fails to parse.
        int color = StringUtils.isNotEmpty(cursorColor) ? ColorUtils.parseColorOr(cursorColor, "#448AFF") : ColorUtils.parseColor("#448AFF");
        applyCursorColor(color);
        String cursorWidth = style.get("cursor-width");
        if (StringUtils.isNotEmpty(cursorWidth)) {
            // Cursor width and color are applied only on Lollipop and later, through the field's
            // themed context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int width = ColorUtils.parseDimension(context, cursorWidth, 2);
                ((ThemedContextWrapper) editText.getContext()).setWidth(width);
            }
        }
    }

    private void applyCursorColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((ThemedContextWrapper) editText.getContext()).setColor(color);
        }
    }

    public int getSelectionStart() {
        return editText.getSelectionStart();
    }

    public void setSelection(int index) {
        // The accepted range is 0 to the length; the length puts the cursor after the last
        // character.
        if (index < 0 || index > editText.getText().length()) {
            return;
        }
        editText.setSelection(index);
    }

    /**
     * 删除指定范围的文本
     * <p>
     * 如果start小于0，重置为0
     * <p>
     * 如果end大于字符串的长度，重置为字符串的长度
     */
    public void deleteRange(int start, int end) {
        String text = editText.getText().toString();
        // Start below 0 and end beyond the length are clamped. A range that is then empty or
        // reversed deletes nothing.
        start = start >= 0 ? start : 0;
        end = end <= text.length() ? end : text.length();
        // Example: for "hello", (-2, 10) becomes (0, 5) and clears the text, while (3, 1) deletes
        // nothing.
        if (start >= end) {
            return;
        }
        editText.getText().delete(start, end);
    }

    /**
     * 在指定位置插入文本
     */
    public void insertText(int position, String text) {
        // Empty text and positions outside 0 to the text length are ignored. For "abc", position 3
        // appends at the end.
        if (StringUtils.isEmpty(text)) {
            return;
        }
        if (position < 0 || position > editText.getText().length()) {
            return;
        }
        editText.getText().insert(position, text);
    }

    private void translateTopWidget(int distance) {
        // Only a BodyWidget at the top of the page is moved. For any other top widget, neither the
        // translation nor translationOffset changes.
        StyledWidget topWidget = getTopWidget();
        if (topWidget instanceof BodyWidget) {
            BodyWidget bodyWidget = (BodyWidget) topWidget;
            // The footer moves with the center so both stay aligned. translationOffset records
            // the value for clearFocusAndRestore to compare.
            bodyWidget.getCenter().getView().setTranslationY(distance);
            if (bodyWidget.getFooter() != null) {
                bodyWidget.getFooter().getView().setTranslationY(distance);
            }
            translationOffset = distance;
        }
    }
}
