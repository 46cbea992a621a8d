package com.telnevel.plugin;

/**
 * A script plugin: a Java object a page exposes to its scripts.
 */
public interface Plugin {

    /** The object scripts talk to (a plugin returns itself). */
    Plugin getPlugin();

    /** Called once, after the plugin is bound to its page. */
    void init();
}
