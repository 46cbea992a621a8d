/*
 * Maps service names read from res/xml/plugins.xml to plugin class names. Each plugin is created
 * lazily on its first exec and then cached, and lifecycle calls go to every cached plugin. The
 * constructor loads the service table at once, so phonegapView must already be able to supply
 * resources. exec parses the JSON arguments, resolves and creates the plugin, then runs it on the
 * caller's thread or on a new thread. Async results and errors go back through
 * phonegapView.sendJavascript, while sync results are returned as a JSON string.
 */
package com.renvovia.api;

import android.content.Intent;
import android.content.res.XmlResourceParser;

import com.tencent.smtt.sdk.WebView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 插件管理器，负责插件的加载和使用
 */
public final class PluginManager {

    private final PhonegapView phonegapView;
    private final WebView app;
    /**
     * Cache of created plugins keyed by class name, not service name, so two services that name
     * one class share a single instance.
     */
    private HashMap<String, IPlugin> plugins = new HashMap<>();
    /**
     * Maps service name to fully qualified class name. It is filled by loadPlugins and addService,
     * and a later entry for the same name replaces the earlier one.
     */
    private HashMap<String, String> services = new HashMap<String, String>();

    /**
     * 构造函数
     *
     * @param app          WebView
     * @param phonegapView PhonegapView
     */
    public PluginManager(WebView app, PhonegapView phonegapView) {
        this.phonegapView = phonegapView;
        this.app = app;
        this.loadPlugins();
    }

    /**
     * 添加插件
     *
     * @param className 要添加的插件的类
     */
    private IPlugin addPlugin(String className, Class<?> pluginClass) {
        IPlugin plugin;

        // Reuses the cached instance, so setPhonegapView and setView run only once per class.
        if (this.plugins.containsKey(className)) {
            plugin = this.getPlugin(className);
        } else {
            try {

                // newInstance needs an accessible no-argument constructor. Any failure here is
                // printed and yields null instead of propagating.
                plugin = (IPlugin) pluginClass.newInstance();
                this.plugins.put(className, plugin);
                plugin.setPhonegapView(this.phonegapView);
                plugin.setView(this.app);
            } catch (Exception e) {
                // plugin could not be created
                plugin = null;
                e.printStackTrace();
                System.out.println("Error adding plugin " + className + ".");
            }
        }
        return plugin;
    }

    /**
     * 通过名称获取类
     *
     * @param clazz class
     * @return 返回Class
     * @throws ClassNotFoundException 无此类
     */
    private Class<?> getClassByName(final String clazz) throws ClassNotFoundException {
        return Class.forName(clazz);
    }

    /**
     * 根据service获取插件
     *
     * @param service 插件的service值
     * @return 插件
     */
    private IPlugin getPlugin(String service) {
        return this.plugins.get(service);
    }

    /**
     * 检查这个类是否是phonegap的插件
     *
     * @param clazz the plugin class
     * @return 正确返回true，否则返回false
     */
    private boolean isPhoneGapPlugin(Class<?> clazz) {
        // Accepts classes that derive from Plugin or implement IPlugin. A null class, as for an
        // unknown service, is rejected.
        return (clazz != null && (Plugin.class.isAssignableFrom(clazz) || IPlugin.class.isAssignableFrom(clazz)));
    }

    /**
     * 显示插件配置丢失错误。
     */
    private void pluginConfigurationMissing() {
        System.err.println("=====================================================================================");
        System.err.println("ERROR: plugin.xml is missing.  Add res/xml/plugins.xml to your project.");
        System.err.println("https://raw.github.com/phonegap/phonegap-android/master/framework/res/xml/plugins.xml");
        System.err.println("=====================================================================================");
    }

    /**
     * 安装一个插件
     *
     * @param service 插件service的值
     * @param clazz   插件的类
     */
    public void addService(String service, String clazz) {
        // Registering only stores the class name. Nothing is loaded or created until exec names
        // this service.
        this.services.put(service, clazz);
    }

    /**
     * 使用参数执行传入的操作。
     *
     * @param service        插件service的值
     * @param action         要执行的动作
     * @param callbackIdStr  Javascript回调ID
     * @param argsJson       参数的JSON值
     * @param async          会在当前Javascript上下文中同步执行，异步模式允许其可以在不同的线程中执行
     * @return 返回字符串结果 Returns a JSON encoded string
     */
    public String exec(final String service, final String action, final String callbackIdStr, String argsJson, boolean async) {
        PluginResult result = null;
        boolean runAsync = async;
        String callbackId = callbackIdStr;
        try {
            // The arguments are parsed first, so malformed JSON ends in a JSON_EXCEPTION result
            // before any plugin is created.
            JSONArray args = new JSONArray(argsJson);
            String className = this.services.get(service);
            // An unknown service leaves pluginClass null and skips execution. Called async, that
            // path reports CLASS_NOT_FOUND_EXCEPTION below; called sync, it returns the default
            // 'all good' string.
            final Class<?> pluginClass = (className != null ? this.getClassByName(className) : null);
            if (this.isPhoneGapPlugin(pluginClass)) {
                final IPlugin plugin = this.addPlugin(className, pluginClass);

                // A plugin can force synchronous execution of an action by returning true from
                // isSynch, even when the caller asked for async.
                runAsync = async && !plugin.isSynch(action);

                if (runAsync) {
                    // 运行在它自己的线程上
                    new Thread(() -> {
                        try {
                            PluginResult asyncResult = plugin.execute(action, args, callbackId);

                            int status = asyncResult.getStatus();
                            // NO_RESULT with keepCallback means the plugin will answer later, so
                            // nothing is sent now. Otherwise OK and NO_RESULT use the success
                            // callback, and every other status uses the error callback.
                            if (!(status == PluginResult.Status.NO_RESULT.ordinal() && asyncResult.getKeepCallback())) {
                                phonegapView.sendJavascript((status == PluginResult.Status.OK.ordinal() || status == PluginResult.Status.NO_RESULT.ordinal()) ? asyncResult.toSuccessCallbackString(callbackId) : asyncResult.toErrorCallbackString(callbackId));
                            }
                        } catch (Exception e) {
                            // Any exception from the plugin becomes an ERROR result that carries
                            // its message.
                            PluginResult errorResult = new PluginResult(PluginResult.Status.ERROR, e.getMessage());
                            phonegapView.sendJavascript(errorResult.toErrorCallbackString(callbackId));
                        }

                    }).start();
                    // Async calls return an empty string at once; the real result arrives later
                    // through sendJavascript.
                    return "";
                } else {
                    //运行在当前线程上
                    result = plugin.execute(action, args, callbackId);
                    // The same deferred-answer case returns an empty string on the synchronous
                    // path.
                    if (result.getStatus() == PluginResult.Status.NO_RESULT.ordinal() && result.getKeepCallback())
                    {
                        return "";
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            result = new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION);
        } catch (JSONException e) {
            System.out.println("ERROR: " + e.toString());
            result = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
        }

        // runAsync is still true here only when no thread was started: the class was not found,
        // the service was unknown, or the JSON was malformed.
        if (runAsync) {
            if (result == null) {
                result = new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION);
            }
            phonegapView.sendJavascript(result.toErrorCallbackString(callbackId));
        }

        // Example: a sync call whose plugin returns OK yields that result's JSON, while a sync
        // call to an unknown service yields the fixed default string.
        return result != null ? result.getJSONString() : "{ status: 0, message: 'all good' }";
    }

    /**
     * 载入插件
     */
    public void loadPlugins() {


        // getIdentifier returns 0 when no plugins.xml resource exists. In that case only the error
        // banner is printed and the service table stays empty.
        int id = phonegapView.getResources().getIdentifier("plugins", "xml", phonegapView.getContext().getPackageName());

        if (id == 0) {
            pluginConfigurationMissing();
            return;
        }

        XmlResourceParser xml = phonegapView.getContext().getResources().getXml(id);
        // Starting at -1 matches no parser event, so the first pass only advances to the first
        // real event.
        int eventType = -1;
        while (eventType != XmlResourceParser.END_DOCUMENT) {
            if (eventType == XmlResourceParser.START_TAG) {
                String strNode = xml.getName();
                // Each plugin tag adds its name and value attributes as service and class name;
                // other tags are skipped.
                if (strNode.equals("plugin")) {
                    String name = xml.getAttributeValue(null, "name");
                    String value = xml.getAttributeValue(null, "value");
                    this.addService(name, value);
                }
            }
            try {
                // Parse errors are printed, and the loop keeps reading until END_DOCUMENT.
                eventType = xml.next();
            } catch (XmlPullParserException | IOException e) {
                e.printStackTrace();
            }
        }
        xml.close();
    }


    /**
     * Lifecycle calls reach only plugins that exec has already created; services that were never
     * called get no callbacks.
     */
    public void onDestroy() {
        Iterator<Entry<String, IPlugin>> iterator = plugins.entrySet().iterator();

        while (iterator.hasNext())
            iterator.next().getValue().onDestroy();
    }

    public void onNewIntent(Intent intent) {
        Iterator<Entry<String, IPlugin>> iterator = plugins.entrySet().iterator();

        while (iterator.hasNext())
            iterator.next().getValue().onNewIntent(intent);
    }

    /**
     * Plugins are notified in HashMap iteration order, which does not follow registration order.
     */
    public void onPause(boolean multitasking) {
        Iterator<Entry<String, IPlugin>> iterator = plugins.entrySet().iterator();

        while (iterator.hasNext())
            iterator.next().getValue().onPause(multitasking);
    }

    public void onResume(boolean multitasking) {
        Iterator<Entry<String, IPlugin>> iterator = plugins.entrySet().iterator();
        while (iterator.hasNext())
            iterator.next().getValue().onResume(multitasking);
    }
}
