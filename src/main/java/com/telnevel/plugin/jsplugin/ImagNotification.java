/*
 * Lets JS post and cancel system notifications. send turns an option map into a notification built
 * by NotifyUtil; tapping it relaunches the host activity's own intent with the requested page
 * attached as the NotificationUrl extra. cancel and cancelAll fetch the NotificationManager on
 * first use and keep it. init captures the host activity and must run first.
 */
package com.telnevel.plugin.jsplugin;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

import com.telnevel.plugin.JSPlugin;
import com.telnevel.plugin.Plugin;
import com.telnevel.plugin.jsplugin.notification.NotifyUtil;

import java.util.Map;

public class ImagNotification extends JSPlugin {
    private final String TAG = "ImagNotification";
    NotificationManager mNotificationManager;
    private Activity mActivity;
    /**
     * Id of the last notification sent, also used as the PendingIntent request code.
     */
    private int mId = 0;

    @Override
    public Plugin getPlugin() {
        return this;
    }

    /**
     * Looks up a mipmap resource by name in the app's package; an unknown name yields 0.
     */
    public int getResourceId(String variableName) {
        Context ctx = mActivity.getBaseContext();
        return mActivity.getResources().getIdentifier(variableName, "mipmap", ctx.getPackageName());
    }

    @Override
    public void init() {
        mActivity = getActivity();
    }

    public void jsFunction_cancel(int id){
        if (mNotificationManager == null) {
            mNotificationManager =
                    (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (mNotificationManager != null){
            mNotificationManager.cancel(id);
        }
    }

    public void jsFunction_cancelAll(){
        if (mNotificationManager == null) {
            mNotificationManager =
                    (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (mNotificationManager != null){
            mNotificationManager.cancelAll();
        }
    }

    public void jsFunction_send(Map jsObject){
        String title = getString(jsObject,"title");
        String content = getString(jsObject,"content");
        String icon = getString(jsObject,"icon","ic_launcher");
        String ticker = getString(jsObject,"ticker","您有一条新通知");
        String openUrl = getString(jsObject,"openUrl","index.xml");
        getString(jsObject,"channelId","default");
        boolean isSound = getBoolean(jsObject,"sound",true);
        boolean isVibrate = getBoolean(jsObject,"vibrate",true);
        boolean isLights = getBoolean(jsObject,"lights",true);
        // Without an id, every send shares id 0 and the same PendingIntent request code.
        mId = getInteger(jsObject,"id",0);
        int iconId = getResourceId(icon);
        // The activity's own launch intent is changed in place, so the NotificationUrl extra also
        // remains on getIntent() for later reads.
        Intent intent = mActivity.getIntent();
        if(openUrl != null) {
            intent.putExtra("NotificationUrl" , openUrl);
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mActivity);

        stackBuilder.addNextIntent(intent);

        // FLAG_UPDATE_CURRENT makes an existing PendingIntent with this request code take the new
        // extras, so the latest openUrl wins for that id.
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(mId, PendingIntent.FLAG_UPDATE_CURRENT);

        //发送通知
        new NotifyUtil(getActivity(), mId).notify_normal_singline(pendingIntent, iconId, ticker, title, content, isSound, isVibrate, isLights);

    }
}
