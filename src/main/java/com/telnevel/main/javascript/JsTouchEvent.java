package com.telnevel.main.javascript;

import android.view.MotionEvent;

import com.telnevel.main.ui.StyledWidget;
import com.telnevel.main.ui.TouchEvent;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.TopLevel;

/**
 * Script class "TouchEvent": the argument of ontouchstart, ontouchmove, ontouchend and
 * ontouchcancel. Created from Java only (the constructor takes a MotionEvent).
 */
public class JsTouchEvent extends TouchEvent {

    @Override
    public String getClassName() {
        return "TouchEvent";
    }

    @Override
    public void jsConstructor(StyledWidget target, MotionEvent event, String type) {
        super.jsConstructor(target, event, type);
    }

    /** "touchstart", "touchmove", "touchend" or "touchcancel". */
    public String jsGet_type() {
        return getType();
    }

    /** One Touch per pointer, as a script array. */
    public NativeArray jsGet_touches() {
        NativeArray touches = new NativeArray(getTouches().toArray());
        ScriptRuntime.setBuiltinProtoAndParent(touches, ScriptableObject.getTopLevelScope(this), TopLevel.Builtins.Array);
        return touches;
    }

    public Object jsGet_target() {
        return getTarget();
    }

    /** Event time in ms since boot (SystemClock.uptimeMillis). */
    public double jsGet_time() {
        return getTime();
    }
}
