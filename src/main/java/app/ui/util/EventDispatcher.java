package app.ui.util;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.telnevel.main.ui.DialogComponent;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.PageComponent;
import com.telnevel.main.ui.WebWidget;
import com.telnevel.main.ui.StyledWidget;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import support.ChildParser;
import support.ComponentFactory;

/**
 * Script glue for widgets and services: reads option objects, runs event handlers (Functions, or
 * markup source compiled as function(){...} so that this is the widget), calls callbacks, creates
 * script objects and finds the page of a script object. Every entry point that runs script enters
 * a Context on the calling thread; callFunction, invokeCallback, evalScript and evalWithParam move
 * to the page's UI thread first when they are called from another thread.
 */
public class EventDispatcher {

    private static final String TAG = "EventDispatcher";

    /** Key of the compiled-handler cache associated with each top-level scope. */
    private static final String HANDLERS_KEY = "app.ui.util.EventDispatcher.handlers";

    // ---------------------------------------------------------------- page lookup

    /**
     * The page of a script object: the object itself when it is a page, else the page of its
     * top-level scope; before the object has a scope (Java constructors), the current page.
     */
    public static ImagPage getPage(Scriptable obj) {
        if (obj instanceof ImagPage) {
            return (ImagPage) obj;
        }
        if (obj == null) {
            return ImagPage.getCurrentPage();
        }
        if (obj instanceof DialogComponent && ((DialogComponent) obj).getPage() != null) {
            return ((DialogComponent) obj).getPage();
        }
        if (obj.getParentScope() != null) {
            Scriptable top = ScriptableObject.getTopLevelScope(obj);
            if (top instanceof DialogComponent && ((DialogComponent) top).getPage() != null) {
                return ((DialogComponent) top).getPage();
            }
            if (top instanceof ImagPage) {
                return (ImagPage) top;
            }
        }
        if (obj instanceof PageComponent && ((PageComponent) obj).getPage() != null) {
            return ((PageComponent) obj).getPage();
        }
        return ImagPage.getCurrentPage();
    }

    public static ImagPage toPage(Scriptable obj) {
        return getPage(obj);
    }

    public static ImagPage findPage(Scriptable obj) {
        return getPage(obj);
    }

    // ---------------------------------------------------------------- option readers

    /** The value under key; null when absent or undefined. */
    public static Object getProperty(Map map, String key) {
        if (map == null || key == null) {
            return null;
        }
        Object value;
        if (map instanceof Scriptable) {
            value = ScriptableObject.getProperty((Scriptable) map, key);
            if (value == Scriptable.NOT_FOUND) {
                value = null;
            }
        } else {
            value = map.get(key);
        }
        if (value == Undefined.instance) {
            return null;
        }
        if (value instanceof Wrapper) {
            return ((Wrapper) value).unwrap();
        }
        return value;
    }

    public static Object getRaw(Map map, String key) {
        return getProperty(map, key);
    }

    /** The value as display text (see StringConverter); null when absent. */
    public static String getString(Map map, String key) {
        Object value = getProperty(map, key);
        return value == null ? null : StringConverter.asString(value);
    }

    public static String getString(Map map, String key, String defaultValue) {
        String value = getString(map, key);
        return value == null ? defaultValue : value;
    }

    public static String getStringParam(Map map, String key) {
        return getString(map, key);
    }

    public static String getStringParam(Map map, String key, String defaultValue) {
        return getString(map, key, defaultValue);
    }

    public static String getStringOption(Map map, String key, String defaultValue) {
        return getString(map, key, defaultValue);
    }

    public static String getStringProperty(Map map, String key) {
        return getString(map, key);
    }

    /** A number or numeric text, truncated; defaultValue when absent or not numeric. */
    public static int getInt(Map map, String key, int defaultValue) {
        Object value = getProperty(map, key);
        if (value == null) {
            return defaultValue;
        }
        double d = toDouble(value);
        return Double.isNaN(d) ? defaultValue : (int) d;
    }

    public static int getOrDefault(Map map, String key, int defaultValue) {
        return getInt(map, key, defaultValue);
    }

    /** 0 when absent or not numeric. */
    public static float getFloat(Map map, String key) {
        Object value = getProperty(map, key);
        if (value == null) {
            return 0f;
        }
        double d = toDouble(value);
        return Double.isNaN(d) ? 0f : (float) d;
    }

    /**
     * A length in px. Numbers and plain numeric text are dp; text ending in "px" is taken as px.
     */
    public static float getDimension(android.content.Context context, Map map, String key) {
        Object value = getProperty(map, key);
        if (value == null) {
            return 0f;
        }
        float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
        if (value instanceof CharSequence) {
            String text = value.toString().trim().toLowerCase();
            boolean px = text.endsWith("px");
            if (px || text.endsWith("dp")) {
                text = text.substring(0, text.length() - 2).trim();
            }
            double d = toDouble(text);
            if (Double.isNaN(d)) {
                return 0f;
            }
            return px ? (float) d : (float) (d * density);
        }
        double d = toDouble(value);
        return Double.isNaN(d) ? 0f : (float) (d * density);
    }

    public static boolean getBooleanProperty(Map map, String key) {
        return getBooleanOr(map, key, false);
    }

    public static boolean getBoolean(Map map, String key) {
        return getBooleanOr(map, key, false);
    }

    /** Booleans as they are, text "true"/"false" (any case), other values as JS truthiness. */
    public static boolean getBooleanOr(Map map, String key, boolean defaultValue) {
        Object value = getProperty(map, key);
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof CharSequence) {
            String text = value.toString().trim();
            if ("true".equalsIgnoreCase(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text) || text.length() == 0) {
                return false;
            }
        }
        return Context.toBoolean(value);
    }

    /** The Function under key, or null. */
    public static Function getCallback(Map map, String key) {
        Object value = getProperty(map, key);
        return value instanceof Function ? (Function) value : null;
    }

    public static Function getJsCallback(Map map, String key) {
        return getCallback(map, key);
    }

    public static Function toCallback(Map map, String key) {
        return getCallback(map, key);
    }

    /** A handler: a Function, or script source as text. */
    public static Object getCallbackProperty(Map map, String key) {
        Object value = getProperty(map, key);
        if (value instanceof Function) {
            return value;
        }
        if (value instanceof CharSequence) {
            return value.toString();
        }
        return null;
    }

    public static NativeObject getScriptObject(Map map, String key) {
        Object value = getProperty(map, key);
        return value instanceof NativeObject ? (NativeObject) value : null;
    }

    /**
     * The object stored under key; a new empty object is stored there first when there is none.
     */
    public static NativeObject getOrCreateObject(NativeObject map, String key) {
        NativeObject existing = getScriptObject(map, key);
        if (existing != null) {
            return existing;
        }
        NativeObject created = new NativeObject();
        if (map != null) {
            Scriptable top = ScriptableObject.getTopLevelScope(map);
            created.setParentScope(top);
            created.setPrototype(ScriptableObject.getObjectPrototype(top));
            map.put(key, map, created);
        }
        return created;
    }

    public static NativeArray getArray(Map map, String key) {
        Object value = getProperty(map, key);
        return value instanceof NativeArray ? (NativeArray) value : null;
    }

    /** Parses "12", "12.7" (truncated) or " 3 "; defaultValue otherwise. */
    public static int parseInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        double d = toDouble(text.trim());
        return Double.isNaN(d) ? defaultValue : (int) d;
    }

    /** A script value as an Integer (truncated); 0 when it is not a number. */
    public static Integer toInteger(Object value) {
        double d = toDouble(value);
        return Double.isNaN(d) ? 0 : (int) d;
    }

    /** A script value as a number, following JS conversion (NaN when not numeric). */
    public static Number toNumber(Object value) {
        return toDouble(value);
    }

    public static Number asNumber(Object value) {
        return toNumber(value);
    }

    private static double toDouble(Object value) {
        if (value == null || value == Undefined.instance) {
            return Double.NaN;
        }
        if (value instanceof Wrapper) {
            value = ((Wrapper) value).unwrap();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof CharSequence && value.toString().trim().length() == 0) {
            return Double.NaN;
        }
        if (value instanceof Scriptable) {
            Context cx = ComponentFactory.enterContext();
            try {
                return Context.toNumber(value);
            } finally {
                Context.exit();
            }
        }
        return Context.toNumber(value);
    }

    // ---------------------------------------------------------------- handlers

    /**
     * Runs a widget's (or a page's) handler for an event. A Function is called with this = widget;
     * text is compiled as the body of function(){...} and called the same way. Script errors are
     * logged. Returns the handler's result, or null.
     */
    public static Object dispatch(Scriptable widget, String event, Object handler, Object[] args) {
        if (handler == null || handler == Undefined.instance) {
            return null;
        }
        Function fn;
        Scriptable scope = scopeOf(widget);
        if (scope == null) {
            return null;
        }
        Context cx = ComponentFactory.enterContext();
        try {
            if (handler instanceof Function) {
                fn = (Function) handler;
            } else {
                String source = handler instanceof String ? (String) handler : StringConverter.asString(handler);
                if (StringUtils.isBlank(source)) {
                    return null;
                }
                fn = compileHandler(cx, scope, source, event);
            }
            Object result = fn.call(cx, scope, widget != null ? widget : scope, args == null ? new Object[0] : args);
            return result == Undefined.instance ? null : result;
        } catch (RhinoException e) {
            logScriptError(event, e);
            return null;
        } finally {
            Context.exit();
        }
    }

    public static Object dispatch(StyledWidget widget, Object handler) {
        return dispatch(widget, null, handler, new Object[0]);
    }

    public static Object invoke(StyledWidget widget, String event, Object handler) {
        return dispatch(widget, event, handler, new Object[0]);
    }

    public static Object invoke(StyledWidget widget, String event, Object handler, Object[] args) {
        return dispatch(widget, event, handler, args);
    }

    public static Object callHandler(StyledWidget widget, String event, Object handler) {
        return dispatch(widget, event, handler, new Object[0]);
    }

    public static Object callHandler(StyledWidget widget, String event, Object handler, Object[] args) {
        return dispatch(widget, event, handler, args);
    }

    public static Object invokeEvent(StyledWidget widget, String event, Object handler) {
        return dispatch(widget, event, handler, new Object[0]);
    }

    public static Object invokeEvent(StyledWidget widget, String event, Object handler, Object[] args) {
        return dispatch(widget, event, handler, args);
    }

    public static void fireEvent(StyledWidget widget, String event, Object handler) {
        dispatch(widget, event, handler, new Object[0]);
    }

    /**
     * Runs a click handler. Returns false only when the handler returned false, so callers go on
     * with the default action (e.g. following href) otherwise.
     */
    public static boolean invokeClick(StyledWidget widget, Object handler) {
        return !Boolean.FALSE.equals(dispatch(widget, "onclick", handler, new Object[0]));
    }

    public static boolean invokeLongClick(StyledWidget widget, Object handler) {
        return !Boolean.FALSE.equals(dispatch(widget, "onlongclick", handler, new Object[0]));
    }

    public static boolean fireClick(StyledWidget widget, Object handler) {
        return invokeClick(widget, handler);
    }

    public static boolean invokeHandler(StyledWidget widget, Object handler) {
        return invokeClick(widget, handler);
    }

    // ---------------------------------------------------------------- callbacks

    /**
     * Calls a callback now, on this thread, with this = the callback's global scope. Returns its
     * result (null for none, undefined or a script error).
     */
    public static Object fireCallback(ImagPage page, Function callback, Object... args) {
        if (callback == null) {
            return null;
        }
        Scriptable scope = callbackScope(page, callback);
        return call(scope, scope, callback, args);
    }

    /**
     * Calls a callback; off the main thread the call is posted to the page's UI thread and null is
     * returned.
     */
    public static Object invokeCallback(final ImagPage page, final Function callback, final Object[] args) {
        if (callback == null) {
            return null;
        }
        Activity activity = page != null ? page.getActivity() : null;
        if (!isMainThread() && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fireCallback(page, callback, args);
                }
            });
            return null;
        }
        return fireCallback(page, callback, args);
    }

    /**
     * Calls fn with the given this; off the main thread the call is posted to the UI thread of the
     * page of thisObj and null is returned.
     */
    public static Object callFunction(final Scriptable thisObj, final Function fn, final Object[] args) {
        if (fn == null) {
            return null;
        }
        if (!isMainThread()) {
            ImagPage page = getPage(thisObj);
            Activity activity = page != null ? page.getActivity() : null;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        call(ScriptableObject.getTopLevelScope(fn), thisObj, fn, args);
                    }
                });
                return null;
            }
        }
        return call(ScriptableObject.getTopLevelScope(fn), thisObj, fn, args);
    }

    private static Object call(Scriptable scope, Scriptable thisObj, Function fn, Object[] args) {
        Context cx = ComponentFactory.enterContext();
        try {
            Object result = fn.call(cx, scope, thisObj != null ? thisObj : scope, args == null ? new Object[0] : args);
            return result == Undefined.instance ? null : result;
        } catch (RhinoException e) {
            logScriptError("callback", e);
            return null;
        } finally {
            Context.exit();
        }
    }

    private static Scriptable callbackScope(ImagPage page, Function callback) {
        if (callback.getParentScope() != null) {
            return ScriptableObject.getTopLevelScope(callback);
        }
        if (page != null && page.getImag() != null) {
            return page.getImag();
        }
        return callback;
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // ---------------------------------------------------------------- objects

    public static <T> T newObject(ImagPage page, String name, Object[] args, Class<T> clazz) {
        return clazz.cast(ComponentFactory.create(page, name, args, clazz));
    }

    public static <T> T newObject(ImagPage page, String name, Class<T> clazz) {
        return clazz.cast(ComponentFactory.create(page, name, clazz));
    }

    public static Scriptable createObject(ImagPage page, String name, Object[] args, Class clazz) {
        return ComponentFactory.create(page, name, args, clazz);
    }

    public static Scriptable createObject(ImagPage page, String name, Class clazz) {
        return ComponentFactory.create(page, name, clazz);
    }

    public static Scriptable createInstance(ImagPage page, String name, Class clazz) {
        return ComponentFactory.create(page, name, clazz);
    }

    public static Scriptable createInstance(ImagPage page, String name, Object[] args, Class clazz) {
        return ComponentFactory.create(page, name, args, clazz);
    }

    public static Scriptable createComponent(ImagPage page, String name, Class clazz) {
        return ComponentFactory.create(page, name, clazz);
    }

    public static Scriptable createJsObject(ImagPage page, String name, Object[] args, Class clazz) {
        return ComponentFactory.create(page, name, args, clazz);
    }

    // ---------------------------------------------------------------- scripts

    /**
     * Runs script source. On a widget it runs as a handler (this = widget); on any other scope it
     * is evaluated as a script of that scope.
     */
    public static Object runScript(Scriptable scope, String source) {
        if (scope instanceof StyledWidget) {
            return dispatch((StyledWidget) scope, "script", source, new Object[0]);
        }
        return ComponentFactory.runScript(scope, source);
    }

    /**
     * Reads a script file (a local file, else a page file or bundled asset) and runs it in imag.
     */
    public static void loadSource(Scriptable imag, String path) {
        if (StringUtils.isBlank(path)) {
            return;
        }
        String source = readSource(contextOf(imag), path.trim());
        if (source == null) {
            Log.w(TAG, "script not found: " + path);
            return;
        }
        ComponentFactory.runScript(imag, source);
    }

    /** AssetDirs reads absolute files and asset URLs itself; a plain file URL becomes its path. */
    private static String readSource(android.content.Context context, String path) {
        String p = path.startsWith("file://") && !path.startsWith("file:///android_asset/")
                ? path.substring("file://".length()) : path;
        return context != null ? AssetDirs.readText(context, p) : null;
    }

    private static android.content.Context contextOf(Scriptable scope) {
        if (scope instanceof PageComponent && ((PageComponent) scope).getContext() != null) {
            return ((PageComponent) scope).getContext();
        }
        ImagPage page = getPage(scope);
        return page != null ? page.getContext() : null;
    }

    /**
     * Evaluates script sent by a web page's bridge in the page scope, on the UI thread.
     */
    public static void evalScript(final WebWidget web, final String script) {
        if (StringUtils.isBlank(script)) {
            return;
        }
        runOnUiThread(web, new Runnable() {
            @Override
            public void run() {
                ImagPage page = getPage(web);
                if (page != null && page.getImag() != null) {
                    ComponentFactory.runScript(page.getImag(), script);
                }
            }
        });
    }

    /**
     * Calls the function named (or reached by the expression) fn in the page scope with the one
     * text argument, on the UI thread; this is the web widget.
     */
    public static void evalWithParam(final WebWidget web, final String fn, final String param) {
        if (StringUtils.isBlank(fn)) {
            return;
        }
        runOnUiThread(web, new Runnable() {
            @Override
            public void run() {
                ImagPage page = getPage(web);
                if (page == null || page.getImag() == null) {
                    return;
                }
                Object target = ComponentFactory.runScript(page.getImag(), fn);
                if (target instanceof Function) {
                    call(page.getImag(), web, (Function) target, new Object[]{param});
                } else {
                    Log.w(TAG, "not a function: " + fn);
                }
            }
        });
    }

    private static void runOnUiThread(Scriptable owner, Runnable task) {
        ImagPage page = getPage(owner);
        Activity activity = page != null ? page.getActivity() : null;
        if (activity != null) {
            activity.runOnUiThread(task);
        } else if (isMainThread()) {
            task.run();
        } else {
            new android.os.Handler(Looper.getMainLooper()).post(task);
        }
    }

    // ---------------------------------------------------------------- markup helpers ($C)

    /**
     * Builds widgets from markup. Text starting with "<" is parsed as markup; other text is a
     * CSS selector over the page's own markup. Returns the widget when one was built, else an
     * array of them.
     */
    public static Object selectNodes(ImagPage page, String selector) {
        if (page == null || StringUtils.isBlank(selector)) {
            return null;
        }
        String text = selector.trim();
        List<Element> elements = new ArrayList<Element>();
        if (text.startsWith("<")) {
            elements.addAll(XmlAttributes.parse(text).children());
        } else if (page.getHtml() != null) {
            elements.addAll(XmlAttributes.parse(page.getHtml()).select(text));
        }
        return buildWidgets(page, elements);
    }

    /**
     * The document named by the options: "xml" (markup text) or "url"/"src" (a page file), with an
     * optional "selector" that keeps only the matching elements. Null when there is none.
     */
    public static Document loadDocument(Map options) {
        String xml = getString(options, "xml");
        if (xml == null) {
            String path = getString(options, "url");
            if (path == null) {
                path = getString(options, "src");
            }
            if (path != null) {
                ImagPage page = ImagPage.getCurrentPage();
                xml = readSource(page != null ? page.getContext() : null, path);
            }
        }
        if (xml == null) {
            return null;
        }
        Document doc = XmlAttributes.parse(xml);
        String selector = getString(options, "selector");
        if (StringUtils.isNotBlank(selector)) {
            Document selected = XmlAttributes.parse("");
            for (Element element : doc.select(selector)) {
                selected.appendChild(element.clone());
            }
            return selected;
        }
        return doc;
    }

    /**
     * Builds a widget from each top-level element of the document (the children of its imag
     * element when it has one).
     */
    public static Object selectDocument(ImagPage page, Document document) {
        if (page == null || document == null) {
            return null;
        }
        Element root = document.selectFirst(">imag");
        List<Element> elements = new ArrayList<Element>(root != null ? root.children() : document.children());
        return buildWidgets(page, elements);
    }

    private static Object buildWidgets(ImagPage page, List<Element> elements) {
        List<Object> widgets = new ArrayList<Object>();
        for (Element element : elements) {
            StyledWidget widget = ChildParser.parseChild(page, null, element);
            if (widget != null) {
                widgets.add(widget);
            }
        }
        if (widgets.size() == 1) {
            return widgets.get(0);
        }
        Context cx = ComponentFactory.enterContext();
        try {
            return cx.newArray(page.getImag(), widgets.toArray());
        } finally {
            Context.exit();
        }
    }

    // ---------------------------------------------------------------- reflection registry

    /** Adds a method to the overload list of its name. */
    public static void addMethod(Map<String, List<Method>> methods, Method method) {
        List<Method> list = methods.get(method.getName());
        if (list == null) {
            list = new ArrayList<Method>();
            methods.put(method.getName(), list);
        }
        if (!list.contains(method)) {
            list.add(method);
        }
    }

    /**
     * Picks the registered overload of method's name whose parameters accept args; null when none
     * does.
     */
    public static Method findMethod(Map<String, List<Method>> methods, Method method, Object[] args) {
        List<Method> list = methods.get(method.getName());
        if (list == null) {
            return null;
        }
        Object[] actual = args == null ? new Object[0] : args;
        for (Method candidate : list) {
            Class<?>[] types = candidate.getParameterTypes();
            if (types.length != actual.length) {
                continue;
            }
            boolean fits = true;
            for (int i = 0; i < types.length && fits; i++) {
                fits = accepts(types[i], actual[i]);
            }
            if (fits) {
                return candidate;
            }
        }
        return null;
    }

    private static boolean accepts(Class<?> type, Object value) {
        if (value == null) {
            return !type.isPrimitive();
        }
        if (type.isInstance(value)) {
            return true;
        }
        if (type == Boolean.TYPE) {
            return value instanceof Boolean;
        }
        if (type == Character.TYPE) {
            return value instanceof Character;
        }
        return type.isPrimitive() && value instanceof Number;
    }

    // ---------------------------------------------------------------- internals

    /** The top-level scope a widget's handlers run in. */
    private static Scriptable scopeOf(Scriptable widget) {
        if (widget == null) {
            ImagPage page = ImagPage.getCurrentPage();
            return page != null ? page.getImag() : null;
        }
        if (widget.getParentScope() != null) {
            return ScriptableObject.getTopLevelScope(widget);
        }
        ImagPage page = getPage(widget);
        return page != null && page.getImag() != null ? page.getImag() : widget;
    }

    /** Compiles function(){source}; compiled handlers are kept per scope and source. */
    private static Function compileHandler(Context cx, Scriptable scope, String source, String event) {
        Map<String, Function> cache = null;
        if (scope instanceof ScriptableObject) {
            ScriptableObject so = (ScriptableObject) scope;
            synchronized (so) {
                @SuppressWarnings("unchecked")
                Map<String, Function> handlers = (Map<String, Function>) so.getAssociatedValue(HANDLERS_KEY);
                if (handlers == null) {
                    handlers = new HashMap<String, Function>();
                    so.associateValue(HANDLERS_KEY, handlers);
                }
                cache = handlers;
            }
        }
        if (cache != null) {
            synchronized (cache) {
                Function fn = cache.get(source);
                if (fn != null) {
                    return fn;
                }
            }
        }
        Function fn = cx.compileFunction(scope, "function(){" + source + "\n}",
                event != null ? event : "<handler>", 1, null);
        if (cache != null) {
            synchronized (cache) {
                cache.put(source, fn);
            }
        }
        return fn;
    }

    private static void logScriptError(String where, RhinoException e) {
        Log.e(TAG, "script error in " + where + ": " + e.details() + " (" + e.sourceName() + ":"
                + e.lineNumber() + ")", e);
    }
}
