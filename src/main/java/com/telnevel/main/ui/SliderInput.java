package com.telnevel.main.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ui.util.ColorUtils;
import app.ui.util.EventDispatcher;
import app.ui.util.ViewUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;

/**
 * The &lt;slider&gt; field: a SeekBar over whole numbers from minValue to maxValue (0 to 100 unless
 * set), with the current number beside it when showNumber is on. Dragging fires onfocus, onchange
 * for each step and onblur when the finger lifts. A readonly slider shows its value but ignores
 * touches.
 */
public abstract class SliderInput extends ComponentBase {
    private LinearLayout layout;
    private SeekBar seekBar;
    private TextView number;
    private int minValue = 0;
    private int maxValue = 100;
    private int value;
    /**
     * The number last set, kept so that a later range change can still reach it.
     */
    private int requested;
    private boolean disabled;
    private boolean readonly;
    private Object onFocus;
    private Object onBlur;
    private Object onChange;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected View createComponentView() {
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        seekBar.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        seekBar.setMax(maxValue - minValue);
        number = new TextView(context);
        number.setTextColor(Color.BLACK);
        number.setMinWidth(ViewUtils.dpToPxInt(context, 32));
        number.setGravity(Gravity.CENTER);
        number.setVisibility(View.GONE);
        layout.addView(seekBar);
        layout.addView(number);
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return readonly;
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                value = minValue + progress;
                number.setText(String.valueOf(value));
                if (fromUser) {
                    requested = value;
                    fireChange(onChange);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                EventDispatcher.dispatch(SliderInput.this, "onfocus", onFocus, new Object[0]);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                fireBlur(onBlur);
            }
        });
        seekBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean focused) {
                if (focused) {
                    EventDispatcher.dispatch(SliderInput.this, "onfocus", onFocus, new Object[0]);
                } else {
                    fireBlur(onBlur);
                }
            }
        });
        return layout;
    }

    public void focus() {
        seekBar.requestFocus();
    }

    public void blur() {
        seekBar.clearFocus();
    }

    @Override
    public String getValue() {
        return String.valueOf(value);
    }

    /**
     * A number (a fraction is rounded), shown within min and max; other text changes nothing.
     */
    @Override
    public void setValue(String text) {
        float f = ViewUtils.parseFloatOr(StringUtils.trim(text), Float.NaN);
        if (Float.isNaN(f)) {
            return;
        }
        requested = Math.round(f);
        applyValue();
    }

    private void applyValue() {
        value = Math.max(minValue, Math.min(maxValue, requested));
        seekBar.setProgress(value - minValue);
        number.setText(String.valueOf(value));
    }

    public void setMinValue(String text) {
        setRange(ViewUtils.parseIntOr(StringUtils.trim(text), minValue), maxValue);
    }

    public void setMaxValue(String text) {
        setRange(minValue, ViewUtils.parseIntOr(StringUtils.trim(text), maxValue));
    }

    /**
     * While max is below min (between the two setters) the bar is empty at min.
     */
    private void setRange(int min, int max) {
        minValue = min;
        maxValue = max;
        seekBar.setMax(Math.max(0, max - min));
        applyValue();
    }

    /**
     * The slider's max, as the field's maximum.
     */
    public int getMaxLength() {
        return maxValue;
    }

    public void setMaxLength(String text) {
        setMaxValue(text);
    }

    /**
     * "true" (any case) shows the number beside the bar.
     */
    public void setShowNumber(String text) {
        number.setVisibility(Boolean.parseBoolean(StringUtils.trim(text)) ? View.VISIBLE : View.GONE);
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * "true" or "disabled" (any case) disables the slider; anything else enables it.
     */
    public void setDisabled(String text) {
        disabled = isOn(text, "disabled");
        seekBar.setEnabled(!disabled);
    }

    public boolean isReadonly() {
        return readonly;
    }

    /**
     * "true" or "readonly" (any case) makes the slider ignore touches.
     */
    public void setReadonly(String text) {
        readonly = isOn(text, "readonly");
    }

    public Object getOnFocus() {
        return onFocus;
    }

    public void setOnFocus(Object handler) {
        onFocus = handler;
    }

    public Object getOnBlur() {
        return onBlur;
    }

    public void setOnBlur(Object handler) {
        onBlur = handler;
    }

    public Object getOnChange() {
        return onChange;
    }

    public void setOnChange(Object handler) {
        onChange = handler;
    }

    public void setOnfocusHandler(Object handler) {
        setOnFocus(handler);
    }

    public void setOnblurHandler(Object handler) {
        setOnBlur(handler);
    }

    public void setOnchangeHandler(Object handler) {
        setOnChange(handler);
    }

    @Override
    public NameValuePair toNameValuePair() {
        return pairOf(true, getValue());
    }

    @Override
    protected void setComponentStyle(StyleSheet style) {
        ColorUtils.applyTextStyle(number, style);
        ColorUtils.applyFontStyle(number, style);
    }
}
