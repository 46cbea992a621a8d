package com.telnevel.main.model;

import android.app.Activity;

/**
 * Fixed facts of this app build.
 */
public class StaticManager {
    /** The first page, under the page root or assets/xml/. */
    private static final String HOME_URL = "index.xml";
    /** Names the app's folders (for example the album folder on external storage). */
    private static final String APP_CODE = "clientapp";

    public static String getHomeUrl(Activity activity) {
        return HOME_URL;
    }

    public static String getCurrentAppCode(Activity activity) {
        return APP_CODE;
    }
}
