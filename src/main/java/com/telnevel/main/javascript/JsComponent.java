/*
 * Three static functions use Rhino's variadic form, taking the context, thisObj, argument array
 * and function object, so they can check the argument count themselves. The remaining members are
 * instance getters and setters that pass callbacks to ClickableWidget unchanged and the badge as
 * String.valueOf text. Remove with no arguments detaches the widget itself. Remove with one
 * argument is forwarded by reflection to a public jsFunction_remove(Object) on the runtime class.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.ClickableWidget;

import java.lang.reflect.Method;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.NativeObject;

/**
 * Base for script view widgets. It maps script property and function names onto ClickableWidget
 * members.
 */
public abstract class JsComponent extends ClickableWidget {

	public static void jsFunction_onTouch(Context cx, Scriptable thisObj, Object[] args,
			Function funObj) {
		// thisObj must be a ClickableWidget, or the cast throws. Only a single NativeObject argument is
		// acted on. Any other call does nothing, and addGesture follows the same rule.
		ClickableWidget widget = (ClickableWidget) thisObj;
		if (args.length == 1 && args[0] instanceof NativeObject) {
			widget.onTouch((NativeObject) args[0]);
		}
	}

	public static void jsFunction_addGesture(Context cx, Scriptable thisObj, Object[] args,
			Function funObj) {
		ClickableWidget widget = (ClickableWidget) thisObj;
		if (args.length == 1 && args[0] instanceof NativeObject) {// config
			widget.addGesture((NativeObject) args[0]);
		}
	}

	public static void jsFunction_remove(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
		ClickableWidget widget = (ClickableWidget) thisObj;
		// Calls with two or more arguments fall through both branches and do nothing.
		if (args.length == 0) {
			widget.removeFromParent();
		} else if (args.length == 1) {
			try {
				// getMethod finds only a public method taking exactly one Object parameter. If the
				// runtime class has none, or the invoked method throws, the exception is caught
				// and the call quietly does nothing.
				Class<?> widgetClazz = widget.getClass();
				Method m = widgetClazz.getMethod("jsFunction_remove", Object.class);
				m.invoke(widget, args[0]);
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	public Object jsGet_badge() {
		return getBadge();
	}

	public void jsSet_badge(final Object badge) {
		setBadge(String.valueOf(badge));
	}

	public Object jsGet_onclick() {
		return getOnclick();
	}

	public void jsSet_onclick(final Object onclick) {
		setOnclick(onclick);
	}

	public Object jsGet_onlongclick() {
		return getOnlongclick();
	}

	public void jsSet_onlongclick(Object onlongclick) {
		setOnlongclick(onlongclick);
	}

	public Object jsGet_ondoubleclick() {
		return getOndoubleclick();
	}

	public void jsSet_ondoubleclick(Object ondoubleclick) {
		setOndoubleclick(ondoubleclick);
	}

	public Object jsGet_onattched() {
		return getOnattched();
	}

	public void jsSet_onattched(final Object onattched) {
		setOnattched(onattched);
	}

	public Object jsGet_ondetached() {
		return getOndetached();
	}

	public void jsSet_ondetached(final Object ondetached) {
		setOndetached(ondetached);
	}

	public Object jsGet_onresize() {
		return getOnresize();
	}

	public void jsSet_onresize(final Object onresize) {
		setOnresize(onresize);
	}

	public void jsFunction_bringToFront() {
		bringToFront();
	}
}
