package com.telnevel.main.javascript;

import app.ui.util.EventDispatcher;

import com.telnevel.main.ui.FormWidget;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;

import java.util.StringTokenizer;

/**
 * <p>
 * A JavaScript form wrapper
 *
 */
public class JsForm extends FormWidget {

  /**
   * [JsFunction] Form.submit()<br>
   * [JsFunction] Form.submit(callback, callback)<br>
   * Submits the form
   *
   * @param cx
   * @param thisObj
   * @param args
   * @param handler
   * @return This Form instance
   */
  public static Object jsFunction_submit(Context cx, Scriptable thisObj, Object[] args, Function handler) {

    EventDispatcher.getPage(thisObj);

    // Only zero or two arguments submit the form; any other count returns without submitting.
    if (args.length == 0) { // Form.submit()

      submitForm(thisObj, null, null);

    } else if (args.length == 2) {

      // Both arguments must be Function callbacks, or the cast throws before anything is submitted.
      submitForm(thisObj, (Function) args[0], (Function) args[1]);
    }

    // The same object is returned so that script calls can be chained.
    return thisObj;
  }

  /**
   * [JsFunction] Form.progress(message | progress_info)<br>
   * Shows the form's progress with an optional title and message
   *
   * @param cx
   * @param thisObj
   * @param args
   * @param handler
   * @return The Form object
   */
  public static Object jsFunction_progress(Context cx, Scriptable thisObj, Object[] args, Function handler) {

    JsForm form = (JsForm) thisObj;

    NativeObject info = null;

    // With no arguments, showProgress receives a null info object.
    if (args.length == 0) {

      showProgress(form, info);

    } else if (args.length == 1) {

      // An argument that is neither a NativeObject nor a String shows no progress.
      if (args[0] instanceof NativeObject) {
        info = (NativeObject) args[0];
        showProgress(form, info);
      } else if (args[0] instanceof String) {

        info = new NativeObject();

        String message = String.valueOf(args[0]);

        String title = "";

        // "title|message" is split into its title and message parts
        if (message.contains("|")) {

          // Example: "Saving|Please wait" gives the title "Saving" and the message "Please wait".
          // Tokens after the second are dropped, and "|abc" gives the title "abc" with an empty
          // message, because StringTokenizer skips empty tokens.
          StringTokenizer tokens = new StringTokenizer(message, "|");

          title = tokens.hasMoreTokens() ? tokens.nextToken() : "";

          message = tokens.hasMoreTokens() ? tokens.nextToken() : "";
        }

        // Without a "|", the whole string becomes the message and the title stays empty.
        info.defineProperty("title", title, ScriptableObject.READONLY);

        info.defineProperty("message", message, ScriptableObject.READONLY);

        showProgress(form, info);
      }
    }

    return thisObj;
  }

  @Override
  public String getClassName() {

    return "Form";
  }

  @Override
  public void jsConstructor() {

    super.jsConstructor();
  }

  /**
   * [JsFunction] Form.serialize()<br>
   * Returns the serialized form
   *
   * @return A serialized string
   */
  public String jsFunction_serialize() {

    return serialize();
  }

  /**
   * [JsFunction] Form.validate()<br>
   * Validates the form fields
   *
   * @return A boolean value indicating if all of the fields are valid or not
   */
  public boolean jsFunction_validate() {

    return validate();
  }

  /**
   * [JsFunction] Form.values()<br>
   * Returns an array of values for the form's elements
   *
   * @return An array of field values
   */
  public NativeArray jsFunction_values() {

    return new NativeArray(getValues().toArray());
  }

  /**
   * [JsProperty] Form.action<br>
   * The form's action url
   *
   * @return the url
   */
  public String jsGet_action() {

    return getAction();
  }

  /**
   * [JsProperty] Form.elements<br>
   * The form elements
   *
   * @return An array of form elements
   * @readonly
   */
  public NativeArray jsGet_elements() {

    return new NativeArray(getElements().toArray());
  }

  /**
   * Sets the form's action
   *
   * @param action
   */
  public void jsSet_action(Object action) {

    setAction(String.valueOf(action));
  }
}
