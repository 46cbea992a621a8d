package com.renvovia.api;

import android.content.Intent;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;

public interface IPlugin {

    /**
     * 执行一个动作
     *
     * @param action          要执行的动作
     * @param args            JSONArry参数
     * @param callbackContext Javascript回调ID
     * @return result
     */

    PluginResult execute(String action, JSONArray args, String callbackContext);

    /**
     * 结束
     */
    void onDestroy();

    /**
     * onNewIntent
     *
     * @param intent intent
     */
    void onNewIntent(Intent intent);

    /**
     * onPause
     *
     * @param multitasking multitasking
     */
    void onPause(boolean multitasking);

    /**
     * onResume
     *
     * @param multitasking multitasking
     */
    void onResume(boolean multitasking);

    /**
     * Called with the result of an activity that was started for a result.
     *
     * @param requestCode The request code the activity was started with.
     * @param resultCode  The result code returned by the activity.
     * @param intent      The returned result data.
     */
    void onActivityResult(int requestCode, int resultCode, Intent intent);

    /**
     * 设置phonegapView
     *
     * @param view phonegapView
     */
    void setPhonegapView(PhonegapView view);


    /**
     * @param view WebView
     */
    void setView(WebView view);

    boolean isSynch(String action);
}
