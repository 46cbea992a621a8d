// Stand-in for Baidu Mobile Statistics' StatService (com.baidu.mobstat, not on Maven Central): a
// plain stand-in. Usage statistics go to an outside service, so start() only logs that collection
// is off; nothing is recorded or sent.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

    private static final String TAG = "StatService";

    private StatService() {
    }

    public static void start(Context context) {
        Log.i(TAG, "usage statistics are not collected (stand-in)");
    }
}
