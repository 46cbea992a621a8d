/*
 * Registers a "Sys" script object on top of PageComponent. Its two static log calls use Rhino's
 * variadic signature and return the object they were invoked on.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;

import com.telnevel.main.ui.PageComponent;

public class JsSys extends PageComponent {

    /**
     * Returns thisObj without reading any argument, so a script call yields the same Sys object.
     */
    public static Object jsFunction_clearLog(final Context context, final Scriptable thisObj, final Object[] args, final Function callback) {
        return thisObj;
    }

    /**
     * Like clearLog, returns thisObj and ignores context, args and callback.
     */
    public static Object jsFunction_lookLog(final Context context, final Scriptable thisObj, final Object[] args, final Function callback) {
        return thisObj;
    }

    @Override
    public String getClassName() {
        return "Sys";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    public void jsFunction_loadApp(final String appName, final String username, final String catchInfo) {

    }

    public void jsFunction_openDevPage(final String url, final boolean reset) {

    }

    public void jsFunction_restartApp() {

    }

    public void jsFunction_setAddress() {

    }

    public void jsFunction_setDebugMode(final boolean val) {

    }

    public void jsFunction_userLogin(final String user, final String type, final Function callback) {

    }
}
