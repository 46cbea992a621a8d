/*
 * WebView that, when its WebWidget asks to shield the parent, decides for each gesture whether the
 * parent may intercept touches. It claims the gesture on touch down and keeps it while the finger
 * moves more sideways than up or down. It also holds an optional SonicSession, which
 * destroySonicSession releases once.
 */
package com.renvovia;

import android.content.Context;
import android.view.MotionEvent;

import com.telnevel.main.ui.WebWidget;
import com.tencent.smtt.sdk.WebView;
import com.tencent.sonic.sdk.SonicSession;

/**
 * 处理滑动冲突的WebView
 *
 */
public class ScrollWebView extends WebView {
    private float startx;
    private float starty;
    private float offsetx;
    private float offsety;
    private SonicSession sonicSession;
    /**
     * Built without a WebWidget, so dispatchTouchEvent never changes parent interception for this
     * instance.
     */
    public ScrollWebView(Context context) {
        super(context);
    }
    private WebWidget web;
    public ScrollWebView(Context context, WebWidget web) {
        super(context);
        this.web = web;
    }
    public void setSonicSession(SonicSession sonicSession)
    {
        this.sonicSession = sonicSession;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(web != null && web.isShieldParent()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Blocking interception on touch down lets the first MOVE reach this view, so
                    // the direction can be measured.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    startx = event.getX();
                    starty = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    offsetx = Math.abs(event.getX() - startx);
                    offsety = Math.abs(event.getY() - starty);
                    // Example: moving 30 px right and 10 px down gives 30 > 10, so the parent
                    // stays blocked. A tie goes to the parent.
                    if (offsetx > offsety) {
                        //横向滑动时，禁止父控件拦截触摸事件
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        //否则允许父控件拦截触摸事件
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
            }
        }
        // The event always reaches the WebView, whatever the shield decision was.
        return super.dispatchTouchEvent(event);
    }
    public void destroySonicSession(){
        if(sonicSession != null){
            sonicSession.destroy();
            // Clearing the field makes a second call do nothing.
            sonicSession = null;
        }
    }
}
