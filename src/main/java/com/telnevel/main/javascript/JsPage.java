/*
 * Publishes ImagPage to scripts as the Page class, covering navigation, timers, pickers, progress
 * dialogs, language switching, keyboard state and the page's lifecycle handlers. Static functions
 * use Rhino's variable-argument form and find their page through EventDispatcher.getPage(thisObj);
 * most check the argument count and types themselves and do nothing, or return a neutral value,
 * when they do not match. Instance members read and write the page's own state through its
 * accessors.
 */
package com.telnevel.main.javascript;

import app.ui.util.ConfigManager;
import app.ui.util.EventDispatcher;
import app.ui.util.ViewUtils;
import util.HostReachability;

import com.telnevel.main.ui.ImagPage;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.util.StringTokenizer;

public class JsPage extends ImagPage {
	
	/**
	 * Alias of filePicker with the same arguments.
	 */
	public static void jsFunction_browse(Context cx, Scriptable thisObj, Object[] args,
			Function funObj) {
		jsFunction_filePicker(cx, thisObj, args, funObj);
	}
	
	/**
	 * Alias of imagePicker with the same arguments.
	 */
	public static void jsFunction_browseImage(Context cx, Scriptable thisObj, Object[] args,
			Function funObj) {
		jsFunction_imagePicker(cx, thisObj, args, funObj);
	}
	
	/**
	 * Needs exactly one String; the language is applied to the activity and saved before
	 * loadProperties runs, with caching enabled first. Other argument shapes change nothing.
	 */
	public static void jsFunction_changeLanguage(Context cx, Scriptable thisObj,
			Object[] args, Function funObj) {
		if ((args.length != 1) || (!(args[0] instanceof String)))
			return;
		ImagPage page = EventDispatcher.getPage(thisObj);
		ConfigManager configManager = ConfigManager.getInstance(page.getActivity());
		configManager.setCacheEnabled(true);
		configManager.setLanguage(page.getActivity(), (String) args[0]);
		configManager.saveLanguage((String) args[0]);
		configManager.loadProperties(null);
	}
	
	public static void jsFunction_clearInterval(Context cx, Scriptable thisObj,
			Object[] args, Function funObj) {
		ImagPage page = EventDispatcher.getPage(thisObj);
		if (args.length == 1) {
			clearInterval(page, String.valueOf(args[0]));
		}
	}
	
	public static void jsFunction_clearTimeout(Context cx, Scriptable thisObj,
			Object[] args, Function funObj) {
		ImagPage page = EventDispatcher.getPage(thisObj);
		if (args.length == 1)
			clearTimeout(page, String.valueOf(args[0]));
	}
	
	/**
	 * Cases, traced: no argument closes with code 0; one String closes with result code 0 and that
	 * text; one Double is truncated, so 2.7 closes with code 2; one Integer is used as is. Two
	 * arguments take a result code from the first (Double or Integer, else 0) and the second as
	 * String.valueOf text; any other shape returns without closing.
	 */
	public static void jsFunction_close(Context cx, Scriptable thisObj,
			Object[] args, Function funObj) {
		ImagPage page = EventDispatcher.getPage(thisObj);
		// Default close code, kept for the no-argument case.
		Integer code = 0;
		if ((args.length == 0)) {
			
		} else if ((args.length == 1) && ((args[0] instanceof String))) {
			page.closePageWithResult(0, String.valueOf((String) args[0]));
			return;
		} else if ((args.length == 1) && ((args[0] instanceof Double)))
			code = Integer.valueOf(((Double) args[0]).intValue());
		else if ((args.length == 1) && ((args[0] instanceof Integer)))
			code = (Integer) args[0];
		else if (args.length == 2) {
			int resultCode = 0;
			if (args[0] instanceof Double)
				resultCode = ((Double) args[0]).intValue();
			else if (args[0] instanceof Integer)
				resultCode = (Integer) args[0];
			String result = String.valueOf(args[1]);
			page.closePageWithResult(Integer.valueOf(resultCode), result);
			return;
		} else {
			return;
		}
		
		page.closePage(code);
	}
	
	/**
	 * Ignores its arguments and reads the language through the no-argument
	 * ConfigManager.getInstance(), unlike changeLanguage, which passes the activity.
	 */
	public static String jsFunction_currentLanguage(Context cx, Scriptable thisObj,
			Object[] args, Function funObj) {
		return ConfigManager.getInstance().getCurrentLanguage();
	}
	
	/**
	 * Each picker function needs exactly one NativeObject of options and silently ignores anything
	 * else.
	 */
	public static void jsFunction_datePicker(Context cx, Scriptable thisObj,
			Object[] args, Function funObj) {
		ImagPage page = EventDispatcher.getPage(thisObj);
		if ((args.length == 1) && ((args[0] instanceof NativeObject)))
			showDatePicker(page, (NativeObject) args[0]);
	}
	
	public static void jsFunction_datetimePicker(Context cx, Scriptable thisObj,
			Object[] args, Function funObj) {
		ImagPage page = EventDispatcher.getPage(thisObj);
		if ((args.length == 1) && ((args[0] instanceof NativeObject)))
			showDateTimePicker(page, (NativeObject) args[0]);
	}
	
	public static void jsFunction_filePicker(Context cx, Scriptable thisObj,
			Object[] args, Function funObj) {
		ImagPage page = EventDispatcher.getPage(thisObj);
		if ((args.length == 1) && ((args[0] instanceof NativeObject)))
			chooseAnyFile(page, (NativeObject) args[0]);
	}
	
	public static Object jsFunction_gallery(Context cx, Scriptable thisObj,
			Object[] args, Function funObj) {
		EventDispatcher.getPage(thisObj);
		return funObj;
	}
	
	public static void jsFunction_home(Context cx, Scriptable thisObj,
			Object[] args, Function funObj) {
		
	}
	
	public static void jsFunction_imagePicker(Context cx, Scriptable thisObj,
			Object[] args, Function funObj) {
		ImagPage page = EventDispatcher.getPage(thisObj);
		if ((args.length == 1) && ((args[0] instanceof NativeObject)))
			chooseImage(page, (NativeObject) args[0]);
	}
	
	/**
	 * One argument opens the value as a page; two arguments open it as a link, where the second is
	 * an options object or a target String. A second argument of any other type does nothing, as
	 * does any other count.
	 */
	public static void jsFunction_open(Context cx, Scriptable thisObj,
			Object[] args, Function funObj) {
		ImagPage page = EventDispatcher.getPage(thisObj);
		if (args.length == 1)
			page.openPage(String.valueOf(args[0]));
		else if (args.length == 2) {
			String url = String.valueOf(args[0]);
			if ((args[1] instanceof NativeObject)) {
				page.openLink(url, (NativeObject) args[1]);
			} else if ((args[1] instanceof String)) {
				// a plain string second argument is the link target
				NativeObject options = new NativeObject();
				// The target is put on a fresh NativeObject so openLink receives options in the
				// same form as the object case.
				options.put("target", options, args[1]);
				page.openLink(url, options);
			}
		}
	}
	
	/**
	 * Only a single String host is checked; every other call reports false without a lookup.
	 */
	public static Object jsFunction_ping(Context cx, Scriptable thisObj,
			Object[] args, Function funObj) {
		if ((args.length == 1) && ((args[0] instanceof String))) {
			return Boolean.valueOf(HostReachability.isReachable((String) args[0]));
		}
		return Boolean.valueOf(false);
	}
	
	/**
	 * No argument creates a dialog with a null options value; one NativeObject is passed as the
	 * options; one String becomes read-only title and message properties. Other types or counts
	 * return null.
	 */
	public static JsProgressDialog jsFunction_progress(Context cx, Scriptable thisObj,
			Object[] args, Function funObj) {
		ImagPage page = EventDispatcher.getPage(thisObj);
		Object dialog;
		if (args.length == 0) {
			dialog = EventDispatcher.createObject(page, "ProgressDialog", new Object[] { null },
					JsProgressDialog.class);
		} else if (args.length == 1) {
			if ((args[0] instanceof NativeObject))
				dialog = EventDispatcher.createObject(page, "ProgressDialog",
						new Object[] { args[0] }, JsProgressDialog.class);
			else if ((args[0] instanceof String)) {
				// "title|message" is split into dialog title and message
				NativeObject info = new NativeObject();
				String text = String.valueOf(args[0]);
				// StringTokenizer skips empty tokens and anything after the second is ignored:
				// "Upload|Please wait" gives that title and message, "|Please wait" gives title
				// "Please wait" and an empty message, and "a|b|c" drops c.
				if (text.contains("|")) {
					StringTokenizer tokens = new StringTokenizer(text, "|");
					String title = "";
					String message = "";
					if (tokens.hasMoreTokens())
						title = tokens.nextToken();
					if (tokens.hasMoreTokens())
						message = tokens.nextToken();
					info.defineProperty("title", title, ScriptableObject.READONLY);
					info.defineProperty("message", message, ScriptableObject.READONLY);
				} else {
					// Without a separator the whole text is the message and the title is empty.
					info.defineProperty("title", "", ScriptableObject.READONLY);
					info.defineProperty("message", text, ScriptableObject.READONLY);
				}
				dialog = EventDispatcher.createObject(page, "ProgressDialog",
						new Object[] { info }, JsProgressDialog.class);
			} else {
				return null;
			}
		} else {
			return null;
		}
		
		return (JsProgressDialog) dialog;
	}
	
	/**
	 * Needs exactly two arguments, a Function then a delay passed on as String.valueOf text;
	 * otherwise nothing is scheduled and 0 comes back.
	 */
	public static Object jsFunction_setInterval(Context cx, Scriptable thisObj,
			Object[] args, Function funObj) {
		ImagPage page = EventDispatcher.getPage(thisObj);
		if ((args.length == 2) && ((args[0] instanceof Function))) {
			return setInterval(page, (Function) args[0], String.valueOf(args[1]));
		}
		return Integer.valueOf(0);
	}
	
	/**
	 * Same checks and fallback value as setInterval, for a one-shot call.
	 */
	public static Object jsFunction_setTimeout(Context cx, Scriptable thisObj,
			Object[] args, Function funObj) {
		ImagPage page = EventDispatcher.getPage(thisObj);
		if ((args.length == 2) && ((args[0] instanceof Function))) {
			return setTimeout(page, (Function) args[0], String.valueOf(args[1]));
		}
		return Integer.valueOf(0);
	}
	
	public static void jsFunction_timePicker(Context cx, Scriptable thisObj,
			Object[] args, Function funObj) {
		ImagPage page = EventDispatcher.getPage(thisObj);
		if ((args.length == 1) && ((args[0] instanceof NativeObject)))
			showTimePicker(page, (NativeObject) args[0]);
	}
	
	public static void jsFunction_videoPicker(Context cx, Scriptable thisObj,
			Object[] args, Function funObj) {
		ImagPage page = EventDispatcher.getPage(thisObj);
		if ((args.length == 1) && ((args[0] instanceof NativeObject)))
			chooseVideo(page, (NativeObject) args[0]);
	}
	
	/**
	 * Alias of progress with the same arguments.
	 */
	public static JsProgressDialog jsFunction_waiting(Context cx, Scriptable thisObj,
			Object[] args, Function funObj) {
		return jsFunction_progress(cx, thisObj, args, funObj);
	}
	
	@Override
	public String getClassName() {
		return "Page";
	}
	
	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}
	
	public void jsFunction_closeKeyboard() {
		hideKeyboard();
	}
	
	/**
	 * Reports true only while the page's keyboard height is above zero.
	 */
	public boolean jsFunction_isKeyboardShowing() {
		return getKeyboardHeight() > 0;
	}
	
	public void jsFunction_refresh() {
		reopen();
	}
	
	public void jsFunction_source() {
		showSource();
	}
	
	/**
	 * Converts the pixel height to whole dp through pxToDpInt before widening it to float.
	 */
	public float jsGet_keyboardHeight() {
		return ViewUtils.pxToDpInt(getContext(), getKeyboardHeight());
	}
	
	/**
	 * The on* getters and setters pass handler values straight to and from the page's own
	 * accessors with no conversion here.
	 */
	public Object jsGet_onactive() {
		return getOnActive();
	}
	
	public Object jsGet_onback() {
		return getOnBack();
	}
	
	public Object jsGet_onbeforeload() {
		return getOnBeforeLoad();
	}
	
	public Object jsGet_onexit() {
		return getOnExit();
	}
	
	public Object jsGet_onhomelongpressed() {
		return getOnHomeLongPressed();
	}
	
	public Object jsGet_onhomepressed() {
		return getOnHomePressed();
	}
	
	public Object jsGet_oninactive() {
		return getOnInactive();
	}
	
	public Object jsGet_onkeyboardclosed() {
		return getOnKeyboardClosed();
	}
	
	public Object jsGet_onkeyboardshown() {
		return getOnKeyboardShown();
	}
	
	public Object jsGet_onload() {
		return getOnLoad();
	}
	
	public Object jsGet_onrotate() {
		return getOnRotate();
	}
	
	public Object jsGet_onshake() {
		return getOnShake();
	}
	
	public Object jsGet_onunload() {
		return getOnUnload();
	}
	
	public String jsGet_orientation() {
		return getOrientation();
	}
	
	public String jsGet_screen() {
		return getScreenMode();
	}
	
	public float jsGet_screenHeight() {
		return getHeightDp();
	}
	
	public float jsGet_screenWidth() {
		return getWidthDp();
	}
	
	public Object jsGet_statusBarColor() {
		return getStatusBarColor();
	}
	
	public Object jsGet_statusBarStyle() {
		return getStatusBarStyle();
	}
	
	public String jsGet_swipeBack() {
		return getSwipeBackMode();
	}
	
	public String jsGet_url() {
		return getUrl();
	}
	
	public String jsGet_xml() {
		return getHtml();
	}

	/** Write-only: Rhino publishes a property through its getter, so include needs one to load. */
	public Object jsGet_include() {
		return null;
	}
	
	/**
	 * Any value is turned into text with String.valueOf before loadScripts, so null arrives as
	 * "null".
	 */
	public void jsSet_include(Object include) {
		loadScripts(String.valueOf(include));
	}
	
	public void jsSet_onactive(Object onactive) {
		setOnActive(onactive);
	}
	
	public void jsSet_onback(Object onback) {
		setOnBack(onback);
	}
	
	public void jsSet_onbeforeload(Object onbeforeload) {
		setOnBeforeLoad(onbeforeload);
	}
	
	public void jsSet_onexit(Object onexit) {
		setOnExit(onexit);
	}
	
	public void jsSet_onhomelongpressed(Object onhomelongpressed) {
		setOnHomeLongPressed(onhomelongpressed);
	}
	
	public void jsSet_onhomepressed(Object onhomepressed) {
		setOnHomePressed(onhomepressed);
	}
	
	public void jsSet_oninactive(Object oninactive) {
		setOnInactive(oninactive);
	}
	
	public void jsSet_onkeyboardclosed(Object onkeyboardclosed) {
		setOnKeyboardClosed(onkeyboardclosed);
	}
	
	public void jsSet_onkeyboardshown(Object onkeyboardshown) {
		setOnKeyboardShown(onkeyboardshown);
	}
	
	public void jsSet_onload(Object onload) {
		setOnLoad(onload);
	}
	
	public void jsSet_onrotate(Object onrotate) {
		setOnRotate(onrotate);
	}
	
	public void jsSet_onshake(Object onshake) {
		setOnShake(onshake);
	}
	
	public void jsSet_onunload(Object onunload) {
		setOnUnload(onunload);
	}
	
	/**
	 * Orientation, screen and swipeBack take any value as String.valueOf text, while the status
	 * bar setters declare String parameters and let Rhino convert the script value.
	 */
	public void jsSet_orientation(Object orientation) {
		setOrientation(String.valueOf(orientation));
	}
	
	public void jsSet_screen(Object screen) {
		setScreenMode(String.valueOf(screen));
	}
	
	public void jsSet_statusBarColor(String statusBarColor) {
		setStatusBarColor(statusBarColor);
	}
	
	public void jsSet_statusBarStyle(String statusBarStyle) {
		setStatusBarStyle(statusBarStyle);
	}
	
	public void jsSet_swipeBack(Object swipeBack) {
		setSwipeBackMode(String.valueOf(swipeBack));
	}
}
