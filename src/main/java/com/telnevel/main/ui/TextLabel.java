/*
 * Shows a text label whose content is either plain text or HTML, with HTML images loaded into
 * drawables and HTML links rewritten into script-aware spans. A link whose URL starts with
 * "javascript:" runs the rest of the URL as a script against this component, and any other link
 * opens in a browser. Attributes read from the XML node set the line limit, copy support and text.
 * Copy support attaches a selection helper that sends selected text to the ontextselected handler.
 */
package com.telnevel.main.ui;

import app.ui.util.ColorUtils;
import app.ui.util.EventDispatcher;
import app.ui.util.HtmlSpanner;
import app.ui.util.StringConverter;
import app.ui.util.ViewUtils;
import app.ui.util.XmlAttributes;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.telnevel.main.javascript.JsComponent;
import com.telnevel.main.view.ImageDrawableLoader;
import com.telnevel.main.view.TextTouchView;
import com.jaeger.library.SelectableTextHelper;
import com.orhanobut.logger.Logger;

import org.apache.commons.lang3.StringUtils;

public abstract class TextLabel extends JsComponent {

    private TextTouchView textView;

    /**
     * 0 means no line limit. Positive values limit the lines and end with an ellipsis.
     */
    private int maxLines = 0;

    /**
     * Only records the attribute. The selection helper is attached in setCopyable.
     */
    private boolean copyable = false;
    private Object onTextSelect;

    @Override
    @SuppressLint("RtlHardcoded")
    protected View createComponentView() {
        textView = new TextTouchView(context);
        textView.setComponent(this);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);//默认设置水平居左与垂直居中
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setIncludeFontPadding(false);
        return textView;
    }

    public void setText(String text) {
        // Null and empty text both clear the label.
        if (StringUtils.isNotEmpty(text)) {
            CharSequence content = text;
            // Only text recognized as HTML markup is parsed. Other text is shown verbatim, so tags
            // or links in it stay plain.
            if (ViewUtils.isHtmlMarkup(text)) {
                content = HtmlSpanner.fromHtml(text, (source, width, height) -> {
                        return createImageDrawable(source, width, height);
                    }, null
                );
                // Linkifying runs after parsing because it needs the URLSpans that the HTML parser
                // produced.
                content = linkifyUrls(content);
            }
            textView.setText(content);
        } else {
            textView.setText("");
        }
    }

    /**
     * Each image gets its own loader bound to the label's view, which receives the loaded
     * drawable.
     */
    private Drawable createImageDrawable(String source, int width, int height) {
        ImageDrawableLoader imageDrawableLoader = new ImageDrawableLoader(textView);
        return imageDrawableLoader.load(source, width, height);
    }

    public String getText() {
        return String.valueOf(textView.getText());
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    @Override
    public void parseWidgetXmlNode() {
        setMaxLines(XmlAttributes.get(node, "maxlines"));
        setCopyable(XmlAttributes.get(node, "copyable"));
        setText(StringConverter.asString(node.text()));
    }


    private CharSequence linkifyUrls(CharSequence text) {
        // Only spanned text can carry links. Plain text is returned untouched.
        if (!(text instanceof Spannable)) {
            return text;
        }
        // Find all links within the spanned text.
        URLSpan[] links = ((Spannable) text).getSpans(0, text.length(), URLSpan.class);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Links need LinkMovementMethod for taps to reach a span's onClick. It is set only when at
        // least one link exists.
        if (links.length > 0) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            for (URLSpan link : links) {
                JsLinkSpan jsLinkSpan = new JsLinkSpan(this, link.getURL());
                if (StringUtils.isNotEmpty(link.getURL())) {
                    // Replace each link with its implementation.
                    int start = builder.getSpanStart(link);
                    int end = builder.getSpanEnd(link);
                    CharSequence linkText = builder.subSequence(start, end);
                    SpannableStringBuilder builderText = new SpannableStringBuilder(linkText);
                    // clearSpans drops any nested formatting inside the link text, so the new span
                    // is the only span on it.
                    builderText.clearSpans();
                    // With SPAN_EXCLUSIVE_INCLUSIVE, text typed right after the link also joins
                    // the span.
                    builderText.setSpan(jsLinkSpan, 0, builderText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    builder.removeSpan(link);
                    // The replacement text has the same length as the deleted range, so the start
                    // and end of later links in the builder stay valid.
                    builder.delete(start, end);
                    builder.insert(start, builderText);
                }
            }
        }
        return builder;
    }

    /**
     * URLSpan subclass that routes a tap either to the script engine or to the browser, based on
     * the URL.
     */
    private static class JsLinkSpan extends URLSpan {

        private TextLabel owner;

        private String url;

        public JsLinkSpan(TextLabel label, String url) {
            super(url);
            this.owner = label;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            if (StringUtils.isNotEmpty(url)) {
                // Surrounding whitespace is trimmed before the scheme check, so " javascript:x()"
                // still counts as a script.
                url = StringUtils.trim(url);
                if (url.startsWith("javascript:")) {
                    // "javascript:" is 11 characters long, so "javascript:go()" runs the script
                    // "go()".
                    String script = url.substring(11, url.length());
                    EventDispatcher.runScript(owner, script);
                    return;
                }
                ViewUtils.openUrlInBrowser(owner.getContext(), url);
            }
        }
    }

    @Override
    protected void setComponentStyle(StyleSheet style) {
        ColorUtils.applyTextStyle(textView, style);
        ColorUtils.applyFontStyle(textView, style);
        ColorUtils.applyLayoutStyle(textView, style);
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setOnTextSelect(Object listener) {
        this.onTextSelect = listener;
    }

    public void setMaxLines(String maxLines) {
        // Example: "3" limits the label to three lines, ending with "…". "0", or a negative result
        // stored as 0, lifts the limit with Integer.MAX_VALUE.
        this.maxLines = ViewUtils.parseIntOrZero(maxLines);
        if (this.maxLines > 0) {
            textView.setMaxLines(this.maxLines);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            this.maxLines = 0;
            textView.setMaxLines(Integer.MAX_VALUE);
        }
    }

    public void setCopyable(String copyable) {
        // Only a true value touches the view. Anything else just records the flag.
        this.copyable = Boolean.parseBoolean(copyable);
        if (this.copyable) {
            SelectableTextHelper mSelectableTextHelper = new SelectableTextHelper.Builder(textView).setSelectedColor(Color.parseColor("#afe1f4")).setCursorHandleSizeInDp(20.0F).setCursorHandleColor(Color.parseColor("#0d7aff")).build();
            mSelectableTextHelper.setSelectListener(new SelectableTextHelper.OnSelectListener() {
                @Override
                public void onTextSelected(CharSequence text) {
                    Logger.i(String.valueOf(text));
                    // The selected text is passed as the handler's single argument.
                    EventDispatcher.dispatch(TextLabel.this, "ontextselected", onTextSelect, new Object[]{text});
                }
            });
        }
    }

    public boolean isCopyable() {
        return copyable;
    }

    public Object getOnTextSelect() {
        return onTextSelect;
    }
}
