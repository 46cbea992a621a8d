package com.telnevel.main.javascript;

import android.util.Log;

import app.ui.util.EventDispatcher;

import com.galrovio.music.BuildConfig;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.PageComponent;
import com.telnevel.plugin.JSPlugin;

import support.ComponentFactory;

/**
 * The $phone global: device services, and the JS plugins built into the app ($P(name)).
 */
public class JsPhone extends PageComponent {

    private static final String TAG = "JsPhone";
    private static final String PLUGIN_PACKAGE = "com.telnevel.plugin.jsplugin.";

    @Override
    public String getClassName() {
        return "Phone";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    /**
     * Returns the page's instance of the plugin called name (one of BuildConfig.PLUGIN_NAMES),
     * creating, binding and initialising it on first use. Names that are not listed, and listed
     * plugins that are not part of this build, give null.
     */
    public Object jsFunction_plugin(String name) {
        if (name == null || !isListed(name.trim())) {
            Log.w(TAG, "not a plugin of this app: " + name);
            return null;
        }
        String simpleName = name.trim();
        ImagPage page = EventDispatcher.getPage(this);
        if (page == null) {
            return null;
        }
        for (JSPlugin existing : page.getPlugins()) {
            if (existing.getClass().getSimpleName().equals(simpleName)) {
                return existing;
            }
        }
        Class<?> clazz;
        try {
            clazz = Class.forName(PLUGIN_PACKAGE + simpleName);
        } catch (ClassNotFoundException e) {
            // listed for the app but not built into it
            return null;
        }
        if (!JSPlugin.class.isAssignableFrom(clazz)) {
            return null;
        }
        JSPlugin plugin;
        try {
            plugin = (JSPlugin) clazz.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "cannot create plugin " + simpleName, e);
            return null;
        }
        ComponentFactory.bind(page, plugin);
        plugin.init();
        page.getPlugins().add(plugin);
        return plugin;
    }

    private static boolean isListed(String name) {
        for (String listed : BuildConfig.PLUGIN_NAMES.split(",")) {
            if (listed.trim().length() > 0 && listed.trim().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
