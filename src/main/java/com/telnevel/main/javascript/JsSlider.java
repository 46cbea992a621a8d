/*
 * Exposes a slider input to Rhino scripts as "Slider", mapping focus, blur, state flags and event
 * handlers onto the inherited SliderInput. Flag setters hand over String.valueOf text, and handler
 * setters store the given object as is. The value setter is the one that filters its input: it
 * accepts strings or doubles and trims a zero fraction from whole numbers.
 */
package com.telnevel.main.javascript;

import app.ui.util.StringConverter;

import com.telnevel.main.ui.SliderInput;

import org.apache.commons.lang3.StringUtils;

public class JsSlider extends SliderInput {

  @Override
  public String getClassName() {
		return "Slider";
	}

  /**
   * params is accepted but never read.
   */
  public void jsConstructor(final Object params) {
      super.jsConstructor();
  }

  public void jsFunction_blur() {
      super.blur();
  }

  public void jsFunction_focus() {
    super.focus();
  }

  public boolean jsGet_disabled() {
      return this.isDisabled();
  }

  public int jsGet_maxlength() {
      return this.getMaxLength();
  }

  @Override
  public String jsGet_name() {
      return this.getName();
  }

  public Object jsGet_onblur() {
      return this.getOnBlur();
  }

  public Object jsGet_onchange() {
      return this.getOnChange();
  }

  public Object jsGet_onfocus() {
      return this.getOnFocus();
  }

  public boolean jsGet_readonly() {
      return this.isReadonly();
  }

  public boolean jsGet_remember() {
      return this.isRemember();
  }

  public String jsGet_value() {
      return this.getValue();
  }

  public void jsSet_disabled(final Object disabled) {
      this.setDisabled(String.valueOf(disabled));
  }

  public void jsSet_maxlength(final Object maxlength) {
      this.setMaxLength(String.valueOf(maxlength));
  }

  @Override
  public void jsSet_name(final Object name) {
      this.setName(StringConverter.asString(name));
  }

  public void jsSet_onblur(final Object onblur) {
      this.setOnBlur(onblur);
  }

  public void jsSet_onchange(final Object onchange) {
      this.setOnChange(onchange);
  }

  public void jsSet_onfocus(final Object onfocus) {
      this.setOnFocus(onfocus);
  }

  public void jsSet_readonly(final Object readonly) {
      this.setReadonly(String.valueOf(readonly));
  }

  public void jsSet_remember(final Object remember) {
      this.setRemember(String.valueOf(remember));
  }

  /**
   * Strings pass through unchanged and a Double is normalised below. Every other type, including
   * Integer, Boolean and null, returns without setting a value.
   */
  public void jsSet_value(final Object value) {
      String valueString = null;
      if (value instanceof String) {
          valueString = String.valueOf(value);
      } else {
          if (!(value instanceof Double)) {
              return;
          }
          valueString = String.valueOf(value);

          boolean needValueString = false;
          if (!StringUtils.isNotBlank(valueString)) {
              return;
          }

          // Whole numbers are passed without their ".0" fraction.
          final String[] valueDecimal = valueString.split("[.]");
          // valueDecimal[1] holds the fraction digits (none for NaN or Infinity). Any non-zero digit
          // keeps the full text.
          final int length = valueDecimal.length > 1 ? valueDecimal[1].length() : 0;
          // Worked cases: 5.0 splits into "5" and "0", every fraction digit is zero, so "5" is
          // stored. 2.5 keeps "2.5". 1.0E10 has 'E' among its fraction characters and keeps its
          // full text.
          for (int i = 0; i < length; ++i) {
              if ('0' != valueDecimal[1].charAt(i)) {
                  needValueString = true;
                  break;
              }
          }

          if (needValueString) {
              valueString = String.valueOf(value);
          } else {
              // Parses back through Double, so the text "5.0" becomes the integer text "5".
              valueString = String.valueOf(Double.valueOf(valueString).intValue());
          }
      }

      this.setValue(valueString);
  }
}
