package com.telnevel.plugin;

import android.os.Looper;
import android.util.Log;

import com.telnevel.main.ui.ImagPage;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import support.ComponentFactory;

/**
 * A script function a plugin keeps to call back later, for example a download's onSuccess.
 */
public class JSFunction {
    private static final String TAG = "JSFunction";

    private final ImagPage page;
    private final Function function;

    public JSFunction(ImagPage page, Function function) {
        this.page = page;
        this.function = function;
    }

    /**
     * Calls the function with thisObj as "this" (the page's global scope when thisObj is not a
     * script object). Maps become script objects, collections and arrays script arrays, numbers
     * doubles. On the UI thread the call runs at once and its result is returned; from another
     * thread it is posted to the UI thread and null is returned.
     */
    public Object call(final Object thisObj, final Object... args) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return invoke(thisObj, args);
        }
        page.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invoke(thisObj, args);
            }
        });
        return null;
    }

    private Object invoke(Object thisObj, Object[] args) {
        Context cx = ComponentFactory.enterContext();
        try {
            Scriptable scope = page.getImag();
            Scriptable self = thisObj instanceof Scriptable ? (Scriptable) thisObj : scope;
            Object[] jsArgs = new Object[args == null ? 0 : args.length];
            for (int i = 0; i < jsArgs.length; i++) {
                jsArgs[i] = toJs(cx, scope, args[i]);
            }
            return function.call(cx, scope, self, jsArgs);
        } catch (RhinoException e) {
            Log.e(TAG, "callback failed: " + e.details() + "\n" + e.getScriptStackTrace());
            return null;
        } finally {
            Context.exit();
        }
    }

    private static Object toJs(Context cx, Scriptable scope, Object value) {
        if (value == null || value instanceof Scriptable || value instanceof String
                || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof CharSequence || value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Map) {
            Scriptable object = cx.newObject(scope);
            for (Object entryObject : ((Map) value).entrySet()) {
                Map.Entry entry = (Map.Entry) entryObject;
                object.put(String.valueOf(entry.getKey()), object, toJs(cx, scope, entry.getValue()));
            }
            return object;
        }
        if (value instanceof Collection || value instanceof Object[]) {
            Collection<?> items = value instanceof Collection
                    ? (Collection<?>) value : java.util.Arrays.asList((Object[]) value);
            ArrayList<Object> converted = new ArrayList<Object>();
            for (Object item : items) {
                converted.add(toJs(cx, scope, item));
            }
            return cx.newArray(scope, converted.toArray());
        }
        return Context.javaToJS(value, scope);
    }
}
