package com.telnevel.main.javascript;

import app.ui.util.EventDispatcher;
import app.ui.util.StringConverter;

import com.telnevel.main.ui.SearchInput;

/**
 * <p>This is the wrapper class offering the javascript API for the search input
 * implementation</p>
 */
public class JsInputSearch extends SearchInput {

  @Override
  public String getClassName() {

    // This is the name under which scripts see this type.
    return "InputSearch";
  }

  @Override
  public void jsConstructor() {

    super.jsConstructor();
  }

  /**
   * [JsFunction] SearchInput.blur()<br>
   * Clears the input focus
   */
  public void jsFunction_blur() {

    // blur clears the input focus; focus() moves it back.
    clearInputFocus();
  }

  /**
   * [JsFunction] delete(start, end)<br>
   * Removes a range of characters from the input
   */
  public void jsFunction_delete(Object start, Object end) {

    // start and end arrive as script values and are turned into ints with
    // EventDispatcher.toInteger before deleteRange uses them.
    deleteRange(EventDispatcher.toInteger(start).intValue(), EventDispatcher.toInteger(end).intValue());
  }

  /**
   * [JsFunction] SearchInput.focus()<br>
   * Moves the focus to the input
   */
  public void jsFunction_focus() {

    focusInput();
  }

  /**
   * [JsFunction] SearchInput.getSelectionStart()<br>
   * The start selection index of the input
   *
   * @return The index number
   */
  public int jsFunction_getSelectionStart() {

    return getSelectionStart();
  }

  /**
   * [JsFunction] insert(start, text)<br>
   * Inserts the value of text at the specified offset value.
   *
   * @param position
   * @param text
   */
  public void jsFunction_insert(Object position, Object text) {

    // The position goes through toInteger. The text uses String.valueOf, so a null text inserts
    // "null".
    insertText(EventDispatcher.toInteger(position).intValue(), String.valueOf(text));
  }

  /**
   * [JsFunction] SearchInput.setSelection(index)<br>
   * Sets the selection to the given index
   */
  public void jsFunction_setSelection(Object selection) {

    // The index arrives as a script value and is converted with toInteger.
    setSelection(EventDispatcher.toInteger(selection).intValue());
  }

  /**
   * [JsFunction] SearchInput.shake()
   */
  public void jsFunction_shake() {

    shake();
  }

  /**
   * [JsProperty] SearchInput.autoKeyboard<br>
   * Whether to automatically bring up the keyboard or not
   *
   * @return The boolean value
   */
  public boolean jsGet_autoKeyboard() {

    return isAutoKeyboard();
  }

  /**
   * [JsProperty] SearchInput.cancelButton<br>
   * Whether to display the cancel button or not
   *
   * @return The boolean value
   */
  public boolean jsGet_cancelButton() {

    return isCancelButton();
  }

  /**
   * [JsProperty] SearchInput.cancelText<br>
   * The text to render on the cancel button
   *
   * @return The cancel text
   */
  public String jsGet_cancelText() {

    return getCancelText();
  }

  /**
   * [JsProperty] SearchInput.clearButton<br>
   * Whether to display the clear button or not
   *
   * @return The boolean value
   */
  public boolean jsGet_clearButton() {

    return isClearButton();
  }

  /**
   * [JsProperty] SearchInput.disabled<br>
   * Whether this component is disabled or not
   *
   * @return the boolean value
   */
  public boolean jsGet_disabled() {

    return isDisabled();
  }

  /**
   * [JsProperty] SearchInput.keyboardDistance<br>
   * The distance between this widget and the keyboard
   *
   * @return The float value
   */
  public float jsGet_keyboardDistance() {

    // This is read back as a float, while the setter takes text.
    return getKeyboardDistance();
  }

  /**
   * [JsProperty] SearchInput.maxlength<br>
   * HTML Equivalent: maxlength<br>
   * Represents the maximum number of characters to allow
   *
   * @return the maximum number of characters allowed
   */
  public int jsGet_maxlength() {

    // This is read back as an int, while the setter takes text.
    return getMaxLength();
  }

  /**
   * [JsProperty] SearchInput.onblur<br>
   * HTML Equivalent: onblur<br>
   * Represents the listener for when this input loses focus
   *
   * @return The listener
   */
  public Object jsGet_onblur() {

    // Listener getters return the stored object unchanged.
    return getOnBlur();
  }

  /**
   * [JsProperty] SearchInput.oncancelclick<br>
   * Represents the listener for when the cancel button is clicked<br>
   *
   * @return The listener
   */
  public Object jsGet_oncancelclick() {

    return getOnCancelClick();
  }

  /**
   * [JsProperty] SearchInput.onchange<br>
   * HTML Equivalent: onchange<br>
   * Represents the listener for when the text changes<br>
   *
   * @return The listener
   */
  public Object jsGet_onchange() {

    return getOnChange();
  }

  /**
   * [JsProperty] SearchInput.onfocus<br>
   * HTML Equivalent: onfocus<br>
   * Represents the listener for when this input gains focus
   *
   * @return The listener
   */
  public Object jsGet_onfocus() {

    return getOnFocus();
  }

  /**
   * [JsProperty] SearchInput.oniconclick<br>
   * Represents the listener for when the icon is clicked
   *
   * @return The listener
   */
  public Object jsGet_oniconclick() {

    return getOnIconClick();
  }

  /**
   * [JsProperty] SearchInput.onsearchclick<br>
   * Represents the listener for when the search button is clicked<br>
   *
   * @return The listener
   */
  public Object jsGet_onsearchclick() {

    return getOnSearchClick();
  }

  /**
   * [JsProperty] SearchInput.placeholder<br>
   * HTML Equivalent: placeholder<br>
   * Represents the input placeholder string value
   *
   * @return the underlying placeholder text value
   */
  public String jsGet_placeholder() {

    // The script property is named placeholder but maps to the Android hint.
    return getHint();
  }

  /**
   * [JsProperty] SearchInput.readonly<br>
   * HTML Equivalent: readonly<br>
   * Represents whether the input is set to read-only or not
   *
   * @return the boolean value
   */
  public boolean jsGet_readonly() {

    return isReadOnly();
  }

  /**
   * [JsProperty] SearchInput.value<br>
   * HTML Equivalent: value<br>
   * The value of the underlying search input<br>
   *
   * @return the value
   */
  public String jsGet_value() {

    return getValue();
  }

  /**
   * [JsProperty] SearchInput.autoKeyboard<br>
   * Sets whether to automatically bring up the keyboard or not
   *
   * @param autoKeyboard
   */
  public void jsSet_autoKeyboard(Object autoKeyboard) {

    // Flag setters receive String.valueOf text, so true becomes "true" and null becomes "null";
    // the setter parses it.
    setAutoKeyboard(String.valueOf(autoKeyboard));
  }

  /**
   * [JsProperty] SearchInput.cancelButton<br>
   * Sets whether to display the cancel button or not
   *
   * @param cancel
   */
  public void jsSet_cancelButton(Object cancel) {

    setCancelButton(String.valueOf(cancel));
  }

  /**
   * [JsProperty] SearchInput.cancelText<br>
   * Sets the text to render on the cancel button.
   *
   * @param cancelText
   */
  public void jsSet_cancelText(Object cancelText) {

    setCancelText(String.valueOf(cancelText));
  }

  /**
   * [JsProperty] SearchInput.clearButton<br>
   * Sets whether to display the clear button or not
   *
   * @param clear
   */
  public void jsSet_clearButton(Object clear) {

    setClearButton(String.valueOf(clear));
  }

  /**
   * [JsProperty] SearchInput.disabled<br>
   * Whether this input is disabled or not
   *
   * @param disabled
   */
  public void jsSet_disabled(Object disabled) {

    setDisabled(String.valueOf(disabled));
  }

  /**
   * [JsProperty] SearchInput.keyboardDistance<br>
   * The distance between this widget and the keyboard
   *
   * @param distance
   */
  public void jsSet_keyboardDistance(Object distance) {

    // The distance is passed as text; setKeyboardDistance converts it to the float the getter
    // returns.
    setKeyboardDistance(String.valueOf(distance));
  }

  /**
   * [JsProperty] SearchInput.maxlength<br>
   * HTML Equivalent: maxlength<br>
   * Represents the maximum number of characters to allow
   *
   * @param maxlength
   */
  public void jsSet_maxlength(Object maxlength) {

    // The limit is passed as text; setMaxLength converts it to the int the getter returns.
    setMaxLength(String.valueOf(maxlength));
  }

  /**
   * [JsProperty] SearchInput.onblur<br>
   * HTML Equivalent: onblur<br>
   * Represents the listener for when this input loses focus<br>
   *
   * @param onBlur
   */
  public void jsSet_onblur(Object onBlur) {

    // Listener setters pass the object through unconverted, so functions keep their callable form,
    // unlike the stringified properties.
    setOnBlur(onBlur);
  }

  /**
   * [JsProperty] SearchInput.oncancelclick<br>
   * Represents the listener for when the cancel button is clicked<br>
   *
   * @param oncancelclick
   */
  public void jsSet_oncancelclick(Object oncancelclick) {

    setOnCancelClick(oncancelclick);
  }

  /**
   * [JsProperty] SearchInput.onchange<br>
   * HTML Equivalent: onchange<br>
   * Represents the listener for when the text changes<br>
   *
   * @param onchange
   */
  public void jsSet_onchange(Object onchange) {

    setOnChange(onchange);
  }

  /**
   * [JsProperty] SearchInput.onfocus<br>
   * HTML Equivalent: onfocus<br>
   * Represents the listener for when this input gains focus<br>
   *
   * @param onfocus
   */
  public void jsSet_onfocus(Object onfocus) {

    setOnFocus(onfocus);
  }

  /**
   * [JsProperty] SearchInput.oniconclick<br>
   * Represents the listener for when the icon of this
   * search input is pressed<br>
   *
   * @param oniconclick
   */
  public void jsSet_oniconclick(Object oniconclick) {

    setOnIconClick(oniconclick);
  }

  /**
   * [JsProperty] SearchInput.onsearchclick<br>
   * Represents the listener for when the search button is clicked<br>
   *
   * @param onsearchclick
   */
  public void jsSet_onsearchclick(Object onsearchclick) {

    setOnSearchClick(onsearchclick);
  }

  /**
   * [JsProperty] SearchInput.placeholder<br>
   * HTML Equivalent: placeholder<br>
   * Sets the input placeholder string value
   *
   * @param placeholderText
   */
  public void jsSet_placeholder(Object placeholderText) {

    // A null placeholder leaves the current hint unchanged; other values are stringified with
    // StringConverter.
    if (placeholderText != null) {

      setHint(StringConverter.stringify(placeholderText));
    }
  }

  /**
   * <p>[JsProperty] SearchInput.readonly<br>
   * HTML Equivalent: readonly<br>
   * Sets whether the input is read-only or not
   * </p>
   *
   * @param readonly
   */
  public void jsSet_readonly(Object readonly) {

    setReadOnly(String.valueOf(readonly));
  }

  /**
   * [JsProperty] SearchInput.value
   * <p>Sets the text value of the <code>SearchInput</code></p>
   *
   * @param value
   */
  public void jsSet_value(Object value) {

    // A null value leaves the text unchanged; other values are stringified with StringConverter.
    if (value != null) {

      setValue(StringConverter.stringify(value));
    }
  }
}
