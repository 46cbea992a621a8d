package com.telnevel.main.javascript;

import app.sql.JsHttpModule;
import app.ui.util.EventDispatcher;

import com.telnevel.main.ui.ImagPage;

import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;

import java.util.StringTokenizer;

/**
 * <p>
 * HTTP client for scripts
 *
 */
public class JsHttp extends JsHttpModule {

    /**
     * [JsFunction] Http.get(url, ...)<br>
     * The arguments after the url are told apart by their types; other combinations are ignored
     */
    public static Object jsFunction_get(Context cx, Scriptable thisObj, Object[] args, Function handler) {

        JsHttp http = (JsHttp) thisObj;

        // The page is passed to getAsync together with the parsed arguments.
        ImagPage page = EventDispatcher.getPage(thisObj);

        String url = null;
        String body = null;
        Function onSuccessCallback = null;
        Function onFailureCallback = null;
        NativeObject info = null;

        // get accepts 1 to 4 arguments. The first is always stringified as the url, so a null url
        // becomes "null".
        if (args.length == 1) {

            url = String.valueOf(args[0]);

        } else if (args.length == 2) {

            url = String.valueOf(args[0]);

            // A String in the second place is taken as the body, and a callback is taken as the
            // success handler.
            if (args[1] instanceof String) { //url, body
                body = String.valueOf(args[1]); //set the body

            } else if (args[1] instanceof Function) { //url, success_callback

                onSuccessCallback = (Function) args[1]; //set the success callback

            } else {

                // A second argument of any other type returns without sending a request.
                return thisObj;
            }

        } else if (args.length == 3) {

            url = String.valueOf(args[0]);

            // The three-argument forms are body plus success, settings plus success, or success
            // plus failure.
            if (args[1] instanceof String && args[2] instanceof Function) { //url, body, success_callback

                body = String.valueOf(args[1]); //set the body
                onSuccessCallback = (Function) args[2]; //set the success callback

            } else if (args[1] instanceof NativeObject && args[2] instanceof Function) { //url, settings, success_callback

                info = (NativeObject) args[1]; //set the settings object
                onSuccessCallback = (Function) args[2]; //set the success callback


            } else if (args[1] instanceof Function && args[2] instanceof Function) { //url, success_callback, failure_callback

                onSuccessCallback = (Function) args[1]; //set the success callback
                onFailureCallback = (Function) args[2]; //set the failure callback

            } else {

                return thisObj;
            }

        } else if (args.length == 4) {

            url = String.valueOf(args[0]);

            if (args[1] instanceof String && args[2] instanceof Function && args[3] instanceof Function) { //url, body, success_callback, failure_callback

                body = String.valueOf(args[1]); //set the body
                onSuccessCallback = (Function) args[2]; //set the success callback
                onFailureCallback = (Function) args[3]; //set the failure callback

            } else if (args[1] instanceof NativeObject && args[2] instanceof Function && args[3] instanceof Function) { //url, settings, success_callback, failure_callback

                info = (NativeObject) args[1]; //set the settings object
                onSuccessCallback = (Function) args[2]; //set the success callback
                onFailureCallback = (Function) args[3]; //set the failure callback

            } else {

                // Four arguments need a body or settings object followed by two callbacks;
                // anything else sends nothing.
                return thisObj;
            }

        } else {

            // Zero arguments or more than four send nothing.
            return thisObj;
        }

        // Values that were not given stay null. Example: get(url, cb) sends a null body, null
        // settings and a null failure callback.
        getAsync(http, page, url, body, info, onSuccessCallback, onFailureCallback);

        return thisObj;
    }

    /**
     * [JsFunction] Http.post(url, ...)<br>
     * The arguments after the url are told apart by their types; other combinations are ignored
     */
    public static Object jsFunction_post(Context cx, Scriptable thisObj, Object[] args, Function handler) {

        JsHttp http = (JsHttp) thisObj;

        ImagPage page = EventDispatcher.getPage(thisObj);

        String url = null;
        String body = null;
        Function onSuccessCallback = null;
        Function onFailureCallback = null;
        NativeObject info = null;

        // post needs at least two arguments, so post(url) alone sends nothing.
        if (args.length == 2) {

            url = String.valueOf(args[0]);

            if (args[1] instanceof String) { //url, body
                body = String.valueOf(args[1]); //set the body

            } else if (args[1] instanceof NativeObject) { //url, settings
                // post accepts a settings object on its own as the second argument; get does not.
                info = ((NativeObject) args[1]); //set the settings object

            } else if (args[1] instanceof Function) { //url, success_callback

                onSuccessCallback = (Function) args[1]; //set the success callback

            } else {

                return thisObj;
            }

        } else if (args.length == 3) {

            url = String.valueOf(args[0]);

            // Unlike get, post has no (url, success, failure) form.
            if (args[1] instanceof String && args[2] instanceof Function) { //url, body, success_callback

                body = String.valueOf(args[1]); //set the body
                onSuccessCallback = (Function) args[2]; //set the success callback

            } else if (args[1] instanceof NativeObject && args[2] instanceof Function) { //url, settings, success_callback

                info = ((NativeObject) args[1]); //set the settings object
                onSuccessCallback = (Function) args[2]; //set the success callback

            } else {

                return thisObj;
            }

        } else if (args.length == 4) {

            url = String.valueOf(args[0]);

            if (args[1] instanceof String && args[2] instanceof Function && args[3] instanceof Function) { //url, body, success_callback, failure_callback

                body = String.valueOf(args[1]); //set the body
                onSuccessCallback = (Function) args[2]; //set the success callback
                onFailureCallback = (Function) args[3]; //set the failure callback

            } else if (args[1] instanceof NativeObject && args[2] instanceof Function && args[3] instanceof Function) { //url, settings, success_callback, failure_callback

                info = (NativeObject) args[1]; //set the settings object
                onSuccessCallback = (Function) args[2]; //set the success callback
                onFailureCallback = (Function) args[3]; //set the failure callback

            } else {

                return thisObj;
            }

        } else {

            return thisObj;
        }

        // Values that were not given reach postAsync as null.
        postAsync(http, page, url, body, info, onSuccessCallback, onFailureCallback);

        return thisObj;
    }

    /**
     * [JsFunction] Http.progress(message | progress_info) shows a progress dialog. It follows the
     * same argument rules as Form.progress.
     */
    public static Object jsFunction_progress(Context cx, Scriptable thisObj, Object[] args, Function handler) {

        JsHttp http = (JsHttp) thisObj;

        NativeObject info = null;

        if (args.length == 0) {

            showProgressDialog(http, info);

        } else if (args.length == 1) {

            if (args[0] instanceof NativeObject) {

                info = (NativeObject) args[0];

                showProgressDialog(http, info);

            } else if (args[0] instanceof String) {

                info = new NativeObject();

                String message = String.valueOf(args[0]);

                String title = "";

                // "title|message" is split into its title and message parts
                if (message.contains("|")) {

                    // Example: "Loading|Fetching data" gives the title "Loading" and the message
                    // "Fetching data". Empty tokens are skipped.
                    StringTokenizer tokens = new StringTokenizer(message, "|");

                    title = tokens.hasMoreTokens() ? tokens.nextToken() : "";

                    message = tokens.hasMoreTokens() ? tokens.nextToken() : "";
                }

                // Without a "|", the whole string is the message and the title is empty.
                info.defineProperty("title", title, ScriptableObject.READONLY);

                info.defineProperty("message", message, ScriptableObject.READONLY);

                showProgressDialog(http, info);
            }
        }

        return thisObj;
    }

    @Override
    public String getClassName() {

        return "Http";
    }

    @Override
    public void jsConstructor() {

        super.jsConstructor();
    }

    /**
     * [JsFunction] Http.charset(charset_value)<br>
     * Sets the charset
     *
     * @return This instance of the client to allow method chaining
     */
    public Object jsFunction_charset(Object value) {

        // The value is stringified, so null becomes "null".
        super.setCharset(String.valueOf(value));

        return this;
    }

    /**
     * [JsFunction] Http.deleteCookie(url)<br>
     * Removes the cookie for the url
     */
    public void jsFunction_deleteCookie(Object url) {

        removeCookie(String.valueOf(url));
    }

    /**
     * [JsFunction] Http.header(header)<br>
     * Sets a request header
     *
     * @return This instance of the client to allow method chaining
     */
    public Object jsFunction_header(Object header) {

        // The whole header is passed as one string; addHeader interprets its format.
        super.addHeader(String.valueOf(header));

        return this;
    }

    /**
     * [JsFunction] Http.timeout(timeout)<br>
     * Sets the timeout
     *
     * @return This instance of the client to allow method chaining
     */
    public Object jsFunction_timeout(Object timeout) {

        // The timeout is passed as a string; setTimeout does the parsing.
        super.setTimeout(String.valueOf(timeout));

        return this;
    }
}
