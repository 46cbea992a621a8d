package com.telnevel.main.ui;

import android.content.res.ColorStateList;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnevel.main.javascript.JsComponent;
import com.todddavies.components.progressbar.ProgressWheel;

import app.ui.util.ColorUtils;
import app.ui.util.ViewUtils;

import org.apache.commons.lang3.StringUtils;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * A progress indicator: a horizontal bar with its text beside it, or, for type "circle" or
 * "wheel", a ring with the text in its centre. The percent runs from 0 to 100.
 */
public class ProgressWidget extends JsComponent {
    private String type;
    private float percent;
    private String text;

    private ProgressBar bar;
    private TextView textView;
    private ProgressWheel wheel;

    /**
     * opts is undefined or an object whose "type" chooses the look; it must be known before the
     * view is built.
     */
    public void jsConstructor(Object opts) {
        if (opts instanceof Scriptable) {
            Object value = ScriptableObject.getProperty((Scriptable) opts, "type");
            if (value instanceof CharSequence) {
                type = value.toString();
            }
        }
        super.jsConstructor();
    }

    private boolean isWheel() {
        return "circle".equalsIgnoreCase(type) || "wheel".equalsIgnoreCase(type);
    }

    @Override
    protected View createComponentView() {
        if (isWheel()) {
            wheel = new ProgressWheel(context);
            return wheel;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(1000);
        layout.addView(bar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        textView = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = ViewUtils.dpToPxInt(context, 8);
        textView.setVisibility(View.GONE);
        layout.addView(textView, textParams);
        return layout;
    }

    /**
     * "40" and "40%" both give 40; values are kept within 0-100 and text that is not a number
     * gives 0.
     */
    public void setPercent(String percent) {
        String value = percent == null ? null : StringUtils.removeEnd(percent.trim(), "%");
        float clamped = Math.max(0f, Math.min(100f, ViewUtils.parseFloatOrZero(value)));
        this.percent = clamped;
        if (wheel != null) {
            ViewUtils.setWheelProgress(wheel, clamped);
        } else if (bar != null) {
            bar.setProgress(Math.round(clamped * 10));
        }
    }

    public float getPercent() {
        return percent;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        if (wheel != null) {
            wheel.setText(text);
        } else if (textView != null) {
            textView.setText(text);
            textView.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void parseWidgetXmlNode() {
        setPercent(node.attr("percent"));
        setText(node.attr("text"));
    }

    /**
     * color tints the bar or ring (the first of a "normal,pressed" pair); the bar's text takes the
     * usual text styles.
     */
    @Override
    protected void setComponentStyle(StyleSheet style) {
        if (textView != null) {
            ColorUtils.applyTextStyle(textView, style);
            ColorUtils.applyFontStyle(textView, style);
        }
        String color = style.get("color");
        if (StringUtils.isNotEmpty(color)) {
            int c = ColorUtils.parseColor(color.split(",")[0].trim());
            if (wheel != null) {
                wheel.setBarColor(c);
                wheel.setTextColor(c);
            } else if (bar != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                bar.setProgressTintList(ColorStateList.valueOf(c));
            }
        }
    }
}
