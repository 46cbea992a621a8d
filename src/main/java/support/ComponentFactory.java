/*
 * Makes Java classes usable as script objects in a page's Rhino scope. create resolves the page,
 * falling back to the current page, and createInScope gets the class prototype from defineClass,
 * which caches it per top-level scope in a table held as an associated value or, for other scopes,
 * in a weak map. A new instance gets the top-level scope as parent and that prototype, and
 * callJsConstructor picks a jsConstructor by arity and argument types and converts each argument.
 * When Rhino's own defineClass rejects a class, buildPrototype installs a FactoryConstructor so
 * scripts can still write new X(..). Each Context entered here is exited in a finally block.
 */
package support;

import android.util.Log;

import com.telnevel.main.ui.ImagPage;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.FunctionObject;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Creates script objects in a page's scope. Each script class is defined once per scope; objects
 * are instantiated reflectively and their jsConstructor is called with the given arguments, so
 * Java-only argument types (views, events, recognizers) reach it unchanged.
 */
public class ComponentFactory {

    private static final String TAG = "ComponentFactory";

    /** Key under which the per-scope class table is associated with the top-level scope. */
    private static final String CLASSES_KEY = "support.ComponentFactory.classes";

    /** The functions of JsImag that become globals of every page scope. */
    public static String[] imagFunctions = {"alert", "confirm", "prompt", "importScripts", "$C", "$",
            "hint", "log", "exit"};

    /** Classes that scripts create with new X(..), defined in every page scope; one line each. */
    public static Class<?>[] scriptClasses = {
            com.telnevel.main.javascript.JsDataBase.class,
            com.telnevel.main.javascript.JsLocalStorage.class,
            com.telnevel.main.javascript.JsSessionStorage.class,
            com.telnevel.main.javascript.JsSocket.class,
            com.telnevel.main.javascript.JsSound.class,
            com.telnevel.main.javascript.JsIcon.class,
            com.telnevel.main.javascript.JsSwipeMenu.class,
            com.telnevel.main.javascript.JsSwipeMenuItem.class,
    };

    /** Class tables of scopes that are not ScriptableObjects (they cannot hold associated values). */
    private static final Map<Scriptable, Map<Class<?>, Scriptable>> OTHER_SCOPES =
            new WeakHashMap<Scriptable, Map<Class<?>, Scriptable>>();

    /**
     * Enters a Context on the calling thread in interpreted mode. Every call must be paired with
     * Context.exit().
     */
    public static Context enterContext() {
        Context cx = Context.enter();
        // Level -1 makes Rhino interpret scripts instead of compiling them to JVM bytecode, which
        // the Android runtime cannot load; the level is only changed when it differs.
        if (cx.getOptimizationLevel() != -1) {
            cx.setOptimizationLevel(-1);
        }
        return cx;
    }

    /**
     * With no arguments the jsConstructor of arity 0 is used if one exists; otherwise the smallest
     * arity is chosen and every parameter gets null, so primitives receive 0 or false.
     */
    public static Scriptable create(ImagPage page, String name, Class clazz) {
        return create(page, name, new Object[0], clazz);
    }

    public static Scriptable create(ImagPage page, String name, Object[] args, Class clazz) {
        // A null page falls back to the current page; if there is none, or it has no Imag scope,
        // the call fails with IllegalStateException instead of creating a detached object.
        if (page == null) {
            page = ImagPage.getCurrentPage();
        }
        if (page == null || page.getImag() == null) {
            throw new IllegalStateException("No page scope to create " + name + " in");
        }
        return createInScope(page.getImag(), name, args, clazz);
    }

    public static Scriptable createWithArgs(ImagPage page, String name, Object[] args, Class clazz) {
        return create(page, name, args, clazz);
    }

    public static Scriptable createComponent(ImagPage page, String name, Class clazz) {
        return create(page, name, new Object[0], clazz);
    }

    /**
     * Binds an object made outside the factory (e.g. a plugin) to the page: it joins the page scope
     * and its jsConstructor runs.
     */
    public static void bind(ImagPage page, Scriptable obj) {
        // Unlike create, page is used directly here, with no fallback to the current page.
        Scriptable top = page.getImag();
        Context cx = enterContext();
        try {
            obj.setParentScope(top);
            // An object that already has a prototype keeps it; bind neither defines the class nor
            // publishes its js* members.
            if (obj.getPrototype() == null) {
                obj.setPrototype(ScriptableObject.getObjectPrototype(top));
            }
            // The jsConstructor is chosen as for a zero-argument create.
            callJsConstructor(obj, new Object[0]);
        } finally {
            Context.exit();
        }
    }

    /**
     * Creates the object and publishes it in the page scope under the global name, e.g. $http.
     */
    public static void register(ImagPage page, Class clazz, String className, String global) {
        // The jsConstructor has already run before the object becomes visible under the global
        // name.
        Scriptable obj = create(page, className, clazz);
        Scriptable imag = page.getImag();
        imag.put(global, imag, obj);
    }

    /**
     * Evaluates a script in the scope. Script errors are logged and give null.
     */
    public static Object runScript(Scriptable scope, String src) {
        // Null, empty and whitespace-only sources return null without entering a Context, the same
        // result a failing script gives.
        if (src == null || src.trim().length() == 0) {
            return null;
        }
        Context cx = enterContext();
        try {
            return cx.evaluateString(scope, src, "<imag>", 1, null);
        } catch (RhinoException e) {
            // Only RhinoException is caught; any other runtime exception still propagates, after
            // the finally block has exited the Context.
            Log.e(TAG, "script error: " + e.details() + " at line " + e.lineNumber() + ": "
                    + e.lineSource(), e);
            return null;
        } finally {
            Context.exit();
        }
    }

    /**
     * Defines the class in the top-level scope of scope (once) and returns its prototype.
     */
    public static Scriptable defineClass(Scriptable scope, String name, Class clazz) {
        // The cache is keyed on the top-level scope, so all nested scopes of one page share one
        // prototype per class.
        Scriptable top = ScriptableObject.getTopLevelScope(scope);
        Map<Class<?>, Scriptable> classes = classTable(top);
        // Locking the table makes concurrent first calls for the same scope define the class once;
        // the lock is held during the whole definition.
        synchronized (classes) {
            Scriptable proto = classes.get(clazz);
            if (proto != null) {
                return proto;
            }
            // A Context is entered only on a cache miss.
            Context cx = enterContext();
            try {
                // A constructor already present under name is reused only when its prototype is
                // exactly of clazz; a prototype of a subclass or superclass does not match.
                proto = findDefinedPrototype(top, name, clazz);
                if (proto == null) {
                    try {
                        // Defined unsealed and without mapping the Java superclass chain to script
                        // prototypes; the returned class name is what Rhino registered, and it is
                        // used to fetch the prototype back.
                        @SuppressWarnings("unchecked")
                        String className = ScriptableObject.defineClass(top,
                                (Class<? extends Scriptable>) clazz, false, false);
                        proto = ScriptableObject.getClassPrototype(top, className);
                    } catch (Exception e) {
                        // Rhino refuses Java-only parameter types and overloaded js* names.
                        Log.d(TAG, "defineClass(" + clazz.getName() + ") failed, building prototype: " + e);
                        proto = buildPrototype(top, name, clazz);
                    }
                }
                // Members are published on both paths: they fill in what Rhino's definition left
                // out, and they are the only members a built prototype gets.
                if (proto instanceof ScriptableObject) {
                    publishMembers((ScriptableObject) proto, clazz);
                }
                // A prototype found by name is cached too, so the name lookup runs at most once
                // per class and scope; if building throws, nothing is cached and the next call
                // tries again.
                classes.put(clazz, proto);
                return proto;
            } finally {
                Context.exit();
            }
        }
    }

    /**
     * Instantiates clazz without Rhino's constructor path: new instance, parent scope, prototype,
     * then the jsConstructor whose arity fits the arguments.
     */
    static Scriptable createInScope(Scriptable scope, String name, Object[] args, Class clazz) {
        // scope may be any nested scope; the object is always parented to the top-level one.
        Scriptable top = ScriptableObject.getTopLevelScope(scope);
        Scriptable proto = defineClass(top, name, clazz);
        Context cx = enterContext();
        try {
            // Only the no-argument Java constructor runs here; construction arguments reach the
            // object solely through jsConstructor.
            Scriptable obj = (Scriptable) newInstance(clazz);
            obj.setParentScope(top);
            if (proto != null) {
                obj.setPrototype(proto);
            }
            // A null argument array is treated as no arguments.
            callJsConstructor(obj, args == null ? new Object[0] : args);
            return obj;
        } finally {
            Context.exit();
        }
    }

    private static Map<Class<?>, Scriptable> classTable(Scriptable top) {
        // A ScriptableObject holds its table as an associated value, so the table lives exactly as
        // long as the scope; locking the scope object keeps two threads from creating two tables.
        if (top instanceof ScriptableObject) {
            ScriptableObject so = (ScriptableObject) top;
            synchronized (so) {
                @SuppressWarnings("unchecked")
                Map<Class<?>, Scriptable> table = (Map<Class<?>, Scriptable>) so.getAssociatedValue(CLASSES_KEY);
                if (table == null) {
                    table = new HashMap<Class<?>, Scriptable>();
                    so.associateValue(CLASSES_KEY, table);
                }
                return table;
            }
        }
        // Scopes that cannot hold associated values are tracked in a shared weak map, guarded by a
        // lock on the map itself.
        synchronized (OTHER_SCOPES) {
            Map<Class<?>, Scriptable> table = OTHER_SCOPES.get(top);
            if (table == null) {
                table = new HashMap<Class<?>, Scriptable>();
                OTHER_SCOPES.put(top, table);
            }
            return table;
        }
    }

    /** A class the host already defined under this name (e.g. Page) is reused. */
    private static Scriptable findDefinedPrototype(Scriptable top, String name, Class clazz) {
        // Without a name there is nothing to look up, so the class is defined anew.
        if (name == null || name.length() == 0) {
            return null;
        }
        Object ctor = ScriptableObject.getProperty(top, name);
        // Only function values qualify as constructors.
        if (ctor instanceof BaseFunction) {
            Object proto = ScriptableObject.getProperty((Scriptable) ctor, "prototype");
            if (proto != null && proto.getClass() == clazz) {
                return (Scriptable) proto;
            }
        }
        return null;
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            // A private or package-private no-argument constructor is made accessible; a missing
            // one, or any other reflection failure, becomes a script runtime exception, and an
            // exception thrown by the constructor itself is unwrapped so its cause is reported.
            Constructor<?> ctor = clazz.getDeclaredConstructor();
            if (!ctor.isAccessible()) {
                ctor.setAccessible(true);
            }
            return ctor.newInstance();
        } catch (InvocationTargetException e) {
            throw Context.throwAsScriptRuntimeEx(e.getCause());
        } catch (Exception e) {
            throw Context.throwAsScriptRuntimeEx(e);
        }
    }

    /**
     * Builds the prototype and constructor for a class that ScriptableObject.defineClass rejects.
     */
    private static Scriptable buildPrototype(Scriptable top, String name, Class<?> clazz) {
        // The prototype is a plain instance of clazz; its jsConstructor is never called.
        Scriptable proto = (Scriptable) newInstance(clazz);
        proto.setPrototype(ScriptableObject.getObjectPrototype(top));
        proto.setParentScope(top);
        // The instance's class name names the constructor, with name as the fallback; for example
        // a class reporting "Sound" requested as "JsSound" is reachable under both names.
        String className = proto.getClassName();
        if (className == null || className.length() == 0) {
            className = name;
        }
        FactoryConstructor ctor = new FactoryConstructor(className, clazz);
        // Gives the constructor Function.prototype and the scope as parent, so scripts can treat
        // it like a native function.
        ScriptRuntime.setFunctionProtoAndParent(ctor, top);
        // X.prototype points to proto and cannot be reassigned by scripts.
        ctor.setImmunePrototypeProperty(proto);
        if (proto instanceof ScriptableObject) {
            ((ScriptableObject) proto).defineProperty("constructor", ctor, ScriptableObject.DONTENUM);
        }
        // Globals are DONTENUM, so enumerating the scope does not list them.
        ScriptableObject.defineProperty(top, className, ctor, ScriptableObject.DONTENUM);
        if (name != null && !name.equals(className)) {
            ScriptableObject.defineProperty(top, name, ctor, ScriptableObject.DONTENUM);
        }
        return proto;
    }

    /**
     * Publishes the js* members of clazz and of its superclasses up to ScriptableObject that are not
     * on the prototype yet. Members with parameter types Rhino cannot convert are skipped; of
     * overloaded names the one with the most parameters wins.
     */
    private static void publishMembers(ScriptableObject proto, Class<?> clazz) {
        // Names already on the prototype, from Rhino's own definition or an earlier pass, are
        // kept; because the walk goes from clazz upwards, present also stops a superclass member
        // from replacing a subclass one.
        Set<String> present = new HashSet<String>();
        for (Object id : proto.getAllIds()) {
            present.add(String.valueOf(id));
        }
        // The walk stops at ScriptableObject itself or at the first class that is not a
        // ScriptableObject subclass.
        for (Class<?> c = clazz; c != null && c != ScriptableObject.class
                && ScriptableObject.class.isAssignableFrom(c); c = c.getSuperclass()) {
            Method[] methods = c.getDeclaredMethods();
            // Sorting by name, then by descending parameter count, tries the widest overload
            // first; for example jsFunction_play(String, int) is tried before
            // jsFunction_play(String), and the narrower one is used only if the wider one is
            // rejected.
            Arrays.sort(methods, new Comparator<Method>() {
                @Override
                public int compare(Method a, Method b) {
                    int byName = a.getName().compareTo(b.getName());
                    if (byName != 0) {
                        return byName;
                    }
                    return b.getParameterTypes().length - a.getParameterTypes().length;
                }
            });
            for (Method m : methods) {
                // Static jsFunction_ methods are allowed; static jsGet_ methods are filtered
                // further down.
                if (!Modifier.isPublic(m.getModifiers()) || m.isSynthetic() || m.isBridge()) {
                    continue;
                }
                String methodName = m.getName();
                if (methodName.startsWith("jsFunction_")) {
                    String prop = methodName.substring("jsFunction_".length());
                    if (present.contains(prop)) {
                        continue;
                    }
                    try {
                        // FunctionObject throws for parameter types it cannot convert; the method
                        // is then logged and skipped, leaving the name free for a narrower
                        // overload.
                        FunctionObject f = new FunctionObject(prop, m, proto);
                        proto.defineProperty(prop, f, ScriptableObject.DONTENUM);
                        present.add(prop);
                    } catch (RuntimeException e) {
                        Log.d(TAG, "skipped " + c.getSimpleName() + "." + methodName + ": " + e.getMessage());
                    }
                } else if (methodName.startsWith("jsGet_")) {
                    String prop = methodName.substring("jsGet_".length());
                    if (present.contains(prop) || Modifier.isStatic(m.getModifiers())
                            || m.getParameterTypes().length != 0) {
                        continue;
                    }
                    // The setter is searched from clazz, not from c, so a subclass jsSet_ applies
                    // even to a getter declared in a superclass.
                    Method setter = findSetter(clazz, prop);
                    // For example jsGet_volume with a matching jsSet_volume(int) gives a writable
                    // property, and jsGet_url alone gives a read-only one.
                    int attributes = ScriptableObject.PERMANENT | ScriptableObject.DONTENUM
                            | (setter != null ? 0 : ScriptableObject.READONLY);
                    try {
                        // A null delegate makes Rhino call the getter and setter on the object the
                        // property is accessed through, so each instance answers with its own
                        // state.
                        proto.defineProperty(prop, null, m, setter, attributes);
                        present.add(prop);
                    } catch (RuntimeException e) {
                        Log.d(TAG, "skipped " + c.getSimpleName() + "." + methodName + ": " + e.getMessage());
                    }
                }
            }
        }
    }

    /** The most derived public jsSet_prop with one convertible parameter, or null. */
    private static Method findSetter(Class<?> clazz, String prop) {
        // The walk stops at the first match, so the most derived qualifying setter wins.
        String setterName = "jsSet_" + prop;
        for (Class<?> c = clazz; c != null && c != ScriptableObject.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(setterName) && Modifier.isPublic(m.getModifiers())
                        && !Modifier.isStatic(m.getModifiers()) && m.getParameterTypes().length == 1
                        && m.getReturnType() == Void.TYPE
                        && FunctionObject.getTypeTag(m.getParameterTypes()[0]) != FunctionObject.JAVA_UNSUPPORTED_TYPE) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Calls the jsConstructor that fits: same arity with compatible types, else same arity, else the
     * smallest larger arity (missing arguments are null), else the largest smaller one. Public
     * methods are preferred; protected ones are used when a class has no public jsConstructor.
     */
    static void callJsConstructor(Object obj, Object[] args) {
        // A class without any jsConstructor keeps the state its Java constructor gave it, and the
        // arguments are ignored.
        List<Method> candidates = jsConstructors(obj.getClass());
        if (candidates.isEmpty()) {
            return;
        }
        // Never null here: every candidate's arity is equal to, larger than or smaller than the
        // argument count, so one of the three choices is set.
        Method best = pickConstructor(candidates, args);
        Class<?>[] types = best.getParameterTypes();
        // Extra arguments are dropped and missing ones become null before conversion; for example
        // ("a") against jsConstructor(String, int, boolean) becomes ("a", 0, false).
        Object[] callArgs = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            callArgs[i] = convertArg(i < args.length ? args[i] : null, types[i]);
        }
        try {
            // Needed for protected jsConstructors found by the declared-method fallback.
            if (!best.isAccessible()) {
                best.setAccessible(true);
            }
            best.invoke(obj, callArgs);
        } catch (InvocationTargetException e) {
            // The exception thrown inside jsConstructor is unwrapped so scripts see its cause.
            throw Context.throwAsScriptRuntimeEx(e.getCause());
        } catch (IllegalAccessException e) {
            throw Context.throwAsScriptRuntimeEx(e);
        } catch (IllegalArgumentException e) {
            throw Context.throwAsScriptRuntimeEx(e);
        }
    }

    /**
     * The jsConstructor methods of each class, most derived declarations first, looked up once:
     * every widget creation needs them.
     */
    private static final Map<Class<?>, List<Method>> JS_CONSTRUCTORS = new HashMap<Class<?>, List<Method>>();

    /**
     * The cache is read and written under the lock, but the reflection runs outside it, so two
     * threads may compute the list at once; the later put just replaces the earlier result.
     */
    private static List<Method> jsConstructors(Class<?> clazz) {
        synchronized (JS_CONSTRUCTORS) {
            List<Method> cached = JS_CONSTRUCTORS.get(clazz);
            if (cached != null) {
                return cached;
            }
        }
        List<Method> candidates = new ArrayList<Method>();
        // getMethods yields public methods, inherited ones included; non-public ones are searched
        // only when no public one exists.
        for (Method m : clazz.getMethods()) {
            if (m.getName().equals("jsConstructor") && !Modifier.isStatic(m.getModifiers())) {
                candidates.add(m);
            }
        }
        if (candidates.isEmpty()) {
            // seen holds parameter signatures, and the walk starts at clazz, so a subclass
            // declaration hides a superclass method with the same parameters.
            Set<String> seen = new HashSet<String>();
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getName().equals("jsConstructor") && !Modifier.isStatic(m.getModifiers())
                            && !Modifier.isPrivate(m.getModifiers())
                            && seen.add(Arrays.toString(m.getParameterTypes()))) {
                        candidates.add(m);
                    }
                }
            }
        }
        // Deeper declaring classes come first, and the stable sort keeps discovery order among
        // ties, so a subclass jsConstructor beats an inherited one of the same arity.
        Collections.sort(candidates, new Comparator<Method>() {
            @Override
            public int compare(Method a, Method b) {
                return depth(b.getDeclaringClass()) - depth(a.getDeclaringClass());
            }
        });
        synchronized (JS_CONSTRUCTORS) {
            JS_CONSTRUCTORS.put(clazz, candidates);
        }
        return candidates;
    }

    private static Method pickConstructor(List<Method> candidates, final Object[] args) {
        Method sameArity = null;
        for (Method m : candidates) {
            if (m.getParameterTypes().length == args.length) {
                // A same-arity candidate whose types fit wins at once; otherwise the first
                // same-arity one is remembered as the fallback.
                if (compatible(m.getParameterTypes(), args)) {
                    return m;
                }
                if (sameArity == null) {
                    sameArity = m;
                }
            }
        }
        if (sameArity != null) {
            return sameArity;
        }
        Method larger = null;
        Method smaller = null;
        for (Method m : candidates) {
            int n = m.getParameterTypes().length;
            // Strict comparisons keep the earlier, more derived candidate on ties; for example two
            // arguments against arities 0, 3 and 5 pick 3, and against arities 0 and 1 pick 1.
            if (n > args.length && (larger == null || n < larger.getParameterTypes().length)) {
                larger = m;
            } else if (n < args.length && (smaller == null || n > smaller.getParameterTypes().length)) {
                smaller = m;
            }
        }
        return larger != null ? larger : smaller;
    }

    private static int depth(Class<?> c) {
        // Counts the classes up to the root, so Object has depth 1.
        int d = 0;
        for (; c != null; c = c.getSuperclass()) {
            d++;
        }
        return d;
    }

    private static boolean compatible(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            Object arg = args[i];
            Class<?> t = types[i];
            // Null and undefined fit any parameter, primitives included; convertArg later turns
            // them into 0 or false.
            if (arg == null || arg == Undefined.instance) {
                continue;
            }
            if (t.isPrimitive()) {
                // A boolean parameter needs a Boolean; every other primitive, char included,
                // accepts any Number.
                if (t == Boolean.TYPE ? !(arg instanceof Boolean) : !(arg instanceof Number)) {
                    return false;
                }
            } else if (!t.isInstance(arg) && t != String.class) {
                return false;
            }
        }
        return true;
    }

    /** Converts a script or Java value to the parameter type; null for absent reference values. */
    static Object convertArg(Object value, Class<?> type) {
        // Undefined is treated like null from here on.
        if (value == Undefined.instance) {
            value = null;
        }
        // A wrapper is unwrapped only when it does not already fit the type, so a parameter typed
        // as the wrapper receives it unchanged.
        if (value instanceof Wrapper && !type.isInstance(value)) {
            value = ((Wrapper) value).unwrap();
        }
        if (type == Boolean.TYPE || type == Boolean.class) {
            if (value == null) {
                // Missing values give false for boolean and null for Boolean; any other value
                // follows script truthiness via Context.toBoolean.
                return type.isPrimitive() ? Boolean.FALSE : null;
            }
            return value instanceof Boolean ? value : Boolean.valueOf(Context.toBoolean(value));
        }
        if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
            if (value == null) {
                if (!type.isPrimitive()) {
                    return null;
                }
                value = 0;
            }
            // Every number goes through double and then a narrowing cast, so fractions truncate
            // toward zero and NaN gives 0: 2.9 becomes 2, and -2.9 becomes -2.
            double d = value instanceof Number ? ((Number) value).doubleValue() : Context.toNumber(value);
            if (type == Integer.TYPE || type == Integer.class) {
                return (int) d;
            } else if (type == Long.TYPE || type == Long.class) {
                return (long) d;
            } else if (type == Float.TYPE || type == Float.class) {
                return (float) d;
            } else if (type == Short.TYPE || type == Short.class) {
                return (short) d;
            } else if (type == Byte.TYPE || type == Byte.class) {
                return (byte) d;
            } else if (type == Character.TYPE) {
                return (char) d;
            }
            return d;
        }
        if (type == String.class && value != null && !(value instanceof String)) {
            return Context.toString(value);
        }
        // Other values pass unchanged; a type mismatch surfaces as IllegalArgumentException from
        // invoke, which callJsConstructor rethrows as a script error.
        return value;
    }

    /**
     * Script-side constructor of a class whose prototype was built here: new X(args) and X(args)
     * both create the object the same way create does.
     */
    private static class FactoryConstructor extends BaseFunction {
        private static final long serialVersionUID = 1L;
        private final String name;
        private final Class<?> clazz;

        FactoryConstructor(String name, Class<?> clazz) {
            this.name = name;
            this.clazz = clazz;
        }

        @Override
        public String getFunctionName() {
            return name;
        }

        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            // Calling X(args) without new also creates an object; thisObj is ignored.
            return construct(cx, scope, args);
        }

        @Override
        public Scriptable construct(Context cx, Scriptable scope, Object[] args) {
            // The constructor's own top-level scope is used, not the caller's, so the object joins
            // the scope in which the class was built.
            return createInScope(ScriptableObject.getTopLevelScope(this), name, args, clazz);
        }
    }
}
