/*
 * Starts Baidu Mobile Statistics for the host activity when the plugin is initialized; getPlugin
 * returns this instance.
 */
package com.telnevel.plugin.jsplugin;

import com.baidu.mobstat.StatService;
import com.telnevel.plugin.JSPlugin;
import com.telnevel.plugin.Plugin;

public class ImagBaiduMTJ extends JSPlugin {

    @Override
    public Plugin getPlugin() {
        return this;
    }

    @Override
    public void init() {
        StatService.start(super.getActivity());
    }

}
