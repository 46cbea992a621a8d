package com.telnevel.main.javascript;

import util.ArrayConverter;
import app.ui.util.EventDispatcher;
import app.ui.util.StringConverter;

import android.app.Activity;

import com.telnevel.main.ui.DialogComponent;
import com.telnevel.main.ui.ImagPage;

import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Document;

/**
 * <p>
 * The javascript Imag wrapper
 *
 */
public class JsImag extends DialogComponent {

  /**
   * alert takes one or two arguments; any other count shows nothing.
   */
  public static void alert(Context cx, Scriptable thisObj, Object[] args, Function handler) {

    String message = null;

    if (args.length == 1) { // alert(message)

      Object data = null;

      if (args[0] instanceof NativeObject) {

        data = args[0];

        // A NativeObject that has a non-empty message goes to the OK dialog; otherwise the whole object is
        // stringified.
        if (!StringUtils.isEmpty(EventDispatcher.getStringProperty((NativeObject) data, "message"))) {

          showOkDialog((NativeObject) data);

          return;

        } else {

          data = args[0];
        }

      } else {

        data = args[0];
      }

      message = StringConverter.stringify(data);

    } else if (args.length == 2) { // alert(title, message)

      // Example: alert("Hi", "There") shows the string "Hi|There".
      message = StringConverter.stringify(args[0]) + "|" + StringConverter.stringify(args[1]);

    } else {

      return;
    }

    showAlert(message);
  }

  public static boolean confirm(Context cx, Scriptable thisObj, Object[] args, Function handler) {

    // This defaults to true and is returned unchanged unless a blocking (string) form sets it.
    boolean confirm = true;

    if (args.length == 1) { // confirm(message)

      if (args[0] instanceof NativeObject) {

        NativeObject parameter = ((NativeObject) args[0]);

        if (parameter != null) {

          // The NativeObject form returns true right after showConfirm; the user's answer is not returned
          // here.
          showConfirm(parameter);

          return true;
        }
      }

      // For a single value that is not a NativeObject, the blocking answer is returned.
      confirm = confirmBlocking(StringConverter.stringify(args[0]));

    } else if (args.length == 2) { // confirm(title, message)

      String message = StringConverter.stringify(args[0]) + "|" + StringConverter.stringify(args[1]);

      confirm = confirmBlocking(message);
    }

    return confirm;
  }

  public static void importScripts(Context cx, Scriptable thisObj, Object[] args, Function handler) {

    ImagPage page = EventDispatcher.getPage(thisObj);

    // With no arguments nothing happens; every argument is converted to a string path.
    if (args.length > 0) {

      loadScripts(page, ArrayConverter.toStringArray(args));
    }
  }

  public static void prompt(Context cx, Scriptable thisObj, Object[] args, Function handler) {

    if (args.length == 1 && args[0] instanceof NativeObject) {

      NativeObject parameters = (NativeObject) args[0];

      showPrompt(parameters);
    }
  }

  public static Object $C(Context cx, Scriptable thisObj, Object[] args, Function handler) {

    ImagPage page = EventDispatcher.getPage(thisObj);

    // $C takes a selector string or an options NativeObject; anything else returns null.
    if (args.length == 1) {

      // $C(selectors)

      if (args[0] instanceof String) {

        return EventDispatcher.selectNodes(page, String.valueOf(args[0]));

      } else if (args[0] instanceof NativeObject) {

        // $C(options)

        Document document = EventDispatcher.loadDocument((NativeObject) args[0]);

        // null is returned when the options do not yield a document.
        return document != null ? EventDispatcher.selectDocument(page, document) : null;
      }
    }

    return null;
  }

  public JsImag(Context cx, Activity activity) {

    super(cx, activity);
  }

  @Override
  public Object $(Object object) {

    return super.$(object);
  }

  /**
   * Closes the application
   */
  @Override
  public void exit() {

    super.exit();
  }

  @Override
  public String getClassName() {

    return "Imag";
  }

  /**
   * [JsFunction] hint(message)<br>
   * Display a hint(toast) message on the screen
   */
  public void hint(Object message) {

    // Any value is stringified before it is shown as a toast.
    showToast(StringConverter.stringify(message));
  }

  /**
   * [JsFunction] log(message)<br>
   * Logs a message
   */
  public void log(Object message) {

    // Any value is stringified before it is logged.
    logInfo(StringConverter.stringify(message));
  }
}
