package com.telnevel.main.javascript;

import f.cc;
import f.k_2;
import f.x_2;

import com.telnevel.main.ui.PageComponent;

/**
 * Script-facing "Sys".
 */
public class JsSys extends PageComponent {

    /**
     * clearLog and lookLog take their arguments as an array and return the object they were called
     * on.
     */
    public static Object jsFunction_clearLog(final k_2 context, final cc thisObj, final Object[] args, final x_2 callback) {
        return thisObj;
    }

    public static Object jsFunction_lookLog(final k_2 context, final cc thisObj, final Object[] args, final x_2 callback) {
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

    public void jsFunction_userLogin(final String user, final String type, final x_2 callback) {

    }
}
