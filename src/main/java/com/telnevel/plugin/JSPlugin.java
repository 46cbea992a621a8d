/*
 * Exposes a plugin's public jsFunction_ methods to scripts as callable properties and gives
 * plugins helpers to read typed values out of script option objects. A property lookup that the
 * base class cannot answer lands in get, which gathers every public method named
 * jsFunction_<name>, wraps them in one PluginFunction and caches it by name. When the script calls
 * it, PluginFunction scores each gathered method against the arguments, converts them to that
 * method's parameter types, invokes it on this plugin and converts the result back. The cache is
 * shared across calls and guarded by locking on the map.
 */
package com.telnevel.plugin;

import com.telnevel.main.ui.PageComponent;

import app.ui.util.EventDispatcher;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the script plugins. A plugin's jsFunction_x methods are callable from script as x.
 * They are looked up here, by name and argument count, because Rhino's defineClass accepts
 * neither overloads nor Map parameters: a Map parameter takes a script object, String, number and
 * boolean parameters take converted values, a JSFunction parameter takes a script function.
 */
public abstract class JSPlugin extends PageComponent implements Plugin {
    /**
     * One function per script name, created on the first lookup and reused afterwards, so its
     * parent scope is the one in force at that first lookup.
     */
    private final Map<String, Function> functions = new HashMap<String, Function>();

    @Override
    public String getClassName() {
        return getClass().getSimpleName();
    }

    @Override
    public Object get(String name, Scriptable start) {
        // Ordinary properties take precedence over a jsFunction_ method of the same name.
        Object value = super.get(name, start);
        if (value != NOT_FOUND) {
            return value;
        }
        synchronized (functions) {
            Function function = functions.get(name);
            if (function == null) {
                List<Method> methods = new ArrayList<Method>();
                // getMethods lists only public methods, inherited ones included, so a non-public
                // jsFunction_ method is never found.
                for (Method method : getClass().getMethods()) {
                    if (method.getName().equals("jsFunction_" + name)) {
                        methods.add(method);
                    }
                }
                if (methods.isEmpty()) {
                    // A miss is not cached, so each later lookup of the same name scans the
                    // methods again.
                    return NOT_FOUND;
                }
                PluginFunction created = new PluginFunction(name, methods);
                // The parent scope and the function prototype let the wrapper behave like any
                // script function, e.g. with call and apply available.
                Scriptable scope = ScriptableObject.getTopLevelScope(start != null ? start : this);
                created.setParentScope(scope);
                created.setPrototype(ScriptableObject.getFunctionPrototype(scope));
                function = created;
                functions.put(name, function);
            }
            return function;
        }
    }

    @Override
    public boolean has(String name, Scriptable start) {
        // Asking has for a jsFunction_ name creates and caches its wrapper as a side effect.
        return super.has(name, start) || get(name, start) != NOT_FOUND;
    }

    protected String getString(Map options, String key) {
        return getString(options, key, null);
    }

    protected String getString(Map options, String key, String defaultValue) {
        Object value = EventDispatcher.getProperty(options, key);
        // Script conversion applies, so a number 3 gives "3".
        return value == null ? defaultValue : Context.toString(value);
    }

    protected boolean getBoolean(Map options, String key, boolean defaultValue) {
        Object value = EventDispatcher.getProperty(options, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof Number) {
            // 0 gives false and 2.5 gives true; NaN also gives true because it is not equal to 0.
            return ((Number) value).doubleValue() != 0;
        } else if (value != null) {
            // Matching ignores case and surrounding spaces, so " TRUE" gives true; other text such
            // as "yes" falls through to the default.
            String text = Context.toString(value).trim();
            if ("true".equalsIgnoreCase(text)) {
                return true;
            } else if ("false".equalsIgnoreCase(text)) {
                return false;
            }
        }
        return defaultValue;
    }

    protected int getInteger(Map options, String key, int defaultValue) {
        Object value = EventDispatcher.getProperty(options, key);
        if (value instanceof Number) {
            // intValue truncates, so 3.9 gives 3.
            return ((Number) value).intValue();
        } else if (value != null) {
            try {
                // Text goes through a double first, so "3.9" gives 3; blank or non-numeric text
                // throws and yields the default.
                return Double.valueOf(Context.toString(value).trim()).intValue();
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * The script function under key, or null when there is none.
     */
    protected JSFunction getFunction(Map options, String key) {
        Object value = EventDispatcher.getProperty(options, key);
        // A value that is not a function, such as a string, gives null instead of an error.
        return value instanceof Function ? new JSFunction(page, (Function) value) : null;
    }

    /**
     * Calls the jsFunction_ method whose parameter count matches the arguments and which accepts
     * them; otherwise the closest count, padding with undefined or dropping extra arguments.
     */
    private final class PluginFunction extends BaseFunction {
        private final String name;
        private final List<Method> methods;

        PluginFunction(String name, List<Method> methods) {
            this.name = name;
            this.methods = methods;
        }

        @Override
        public String getFunctionName() {
            return name;
        }

        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            // choose never returns null here, because a wrapper is only built when at least one
            // method was found.
            Method method = choose(args);
            Class<?>[] types = method.getParameterTypes();
            Object[] javaArgs = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Missing arguments are filled with undefined and arguments beyond the parameter
                // count are dropped.
                javaArgs[i] = convert(i < args.length ? args[i] : Undefined.instance, types[i]);
            }
            try {
                Object result = method.invoke(JSPlugin.this, javaArgs);
                // A void method yields undefined rather than null.
                if (method.getReturnType() == void.class) {
                    return Undefined.instance;
                }
                if (result == null || result instanceof String || result instanceof Number
                        || result instanceof Boolean || result instanceof Scriptable) {
                    return result;
                }
                return Context.javaToJS(result, scope);
            } catch (InvocationTargetException e) {
                // The plugin's own exception is rethrown into the script, not the reflection
                // wrapper around it.
                throw Context.throwAsScriptRuntimeEx(e.getCause());
            } catch (IllegalAccessException e) {
                throw Context.throwAsScriptRuntimeEx(e);
            }
        }

        private Method choose(Object[] args) {
            Method best = null;
            int bestDistance = Integer.MAX_VALUE;
            for (Method method : methods) {
                Class<?>[] types = method.getParameterTypes();
                // With 2 arguments, a 2-parameter method scores 0, a 3-parameter one 2 and a
                // 1-parameter one 3, so padding is preferred over dropping. A method that rejects
                // an argument gets 1000 added, which puts it behind accepting methods unless
                // counts differ by hundreds. On a tie, the method met first keeps its place.
                int distance = Math.abs(types.length - args.length) * 2;
                if (types.length < args.length) {
                    distance++;
                }
                if (!accepts(types, args)) {
                    distance += 1000;
                }
                if (distance < bestDistance) {
                    best = method;
                    bestDistance = distance;
                }
            }
            return best;
        }

        private boolean accepts(Class<?>[] types, Object[] args) {
            // Only positions present in both lists are checked; padded positions always pass.
            for (int i = 0; i < types.length && i < args.length; i++) {
                Object arg = args[i];
                // null and undefined fit a Map or function parameter, since convert turns them
                // into null.
                boolean empty = arg == null || arg instanceof Undefined;
                if (Map.class.isAssignableFrom(types[i]) && !empty && !(arg instanceof Map)) {
                    return false;
                }
                if ((types[i] == JSFunction.class || Function.class.isAssignableFrom(types[i]))
                        && !empty && !(arg instanceof Function)) {
                    return false;
                }
            }
            return true;
        }

        private Object convert(Object arg, Class<?> type) {
            boolean empty = arg == null || arg instanceof Undefined;
            if (type == String.class) {
                return empty ? null : Context.toString(arg);
            } else if (type == int.class || type == Integer.class) {
                // An empty argument gives null for boxed types, but 0 for int and long, NaN for
                // double and float and false for boolean.
                return empty && type == Integer.class ? null : ScriptRuntime.toInt32(arg);
            } else if (type == long.class || type == Long.class) {
                return empty && type == Long.class ? null : (long) Context.toNumber(arg);
            } else if (type == double.class || type == Double.class) {
                return empty && type == Double.class ? null : Context.toNumber(arg);
            } else if (type == float.class || type == Float.class) {
                return empty && type == Float.class ? null : (float) Context.toNumber(arg);
            } else if (type == boolean.class || type == Boolean.class) {
                return empty && type == Boolean.class ? null : Context.toBoolean(arg);
            } else if (type == JSFunction.class) {
                // Anything that is not a function, undefined included, gives null.
                return arg instanceof Function ? new JSFunction(page, (Function) arg) : null;
            } else if (empty) {
                return null;
            } else if (type.isInstance(arg)) {
                return arg;
            }
            // Everything else goes through Rhino's general conversion to the parameter type.
            return Context.jsToJava(arg, type);
        }
    }
}
