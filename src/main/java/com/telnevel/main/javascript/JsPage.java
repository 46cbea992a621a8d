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

import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Page bindings. The static functions check argument count and type themselves. Wrong arguments
 * mostly return quietly, or return 0 or null, rather than throwing.
 */
public class JsPage extends ImagPage {
	
	/**
	 * Alias of filePicker with identical argument rules.
	 */
	public static void jsFunction_browse(Context paramContext, Scriptable paramScriptObject, Object[] paramArrayOfObject,
			Function paramJsCallback) {
		jsFunction_filePicker(paramContext, paramScriptObject, paramArrayOfObject, paramJsCallback);
	}
	
	/**
	 * Alias of imagePicker with identical argument rules.
	 */
	public static void jsFunction_browseImage(Context paramContext, Scriptable paramScriptObject, Object[] paramArrayOfObject,
			Function paramJsCallback) {
		jsFunction_imagePicker(paramContext, paramScriptObject, paramArrayOfObject, paramJsCallback);
	}
	
	public static void jsFunction_changeLanguage(Context paramContext, Scriptable paramScriptObject,
			Object[] paramArrayOfObject, Function paramJsCallback) {
		// Requires exactly one String argument; anything else is ignored.
		if ((paramArrayOfObject.length != 1) || (!(paramArrayOfObject[0] instanceof String)))
			return;
		ImagPage localActivityPage = EventDispatcher.getPage(paramScriptObject);
		ConfigManager localConfigManager = ConfigManager.getInstance(localActivityPage.getActivity());
		// The order matters. Caching is switched on, then the language is applied and saved, and
		// finally the properties are reloaded from a null source.
		localConfigManager.setCacheEnabled(true);
		localConfigManager.setLanguage(localActivityPage.getActivity(), (String) paramArrayOfObject[0]);
		localConfigManager.saveLanguage((String) paramArrayOfObject[0]);
		localConfigManager.loadProperties((Properties) null);
	}
	
	public static void jsFunction_clearInterval(Context paramContext, Scriptable paramScriptObject,
			Object[] paramArrayOfObject, Function paramJsCallback) {
		ImagPage localActivityPage = EventDispatcher.getPage(paramScriptObject);
		if (paramArrayOfObject.length == 1) {
			String.valueOf(paramArrayOfObject[0]);
			// The timer id is passed as text, so a Double 5.0 becomes "5.0". The id must match the
			// form returned by setInterval.
			clearInterval2(localActivityPage, String.valueOf(paramArrayOfObject[0]));
		}
	}
	
	public static void jsFunction_clearTimeout(Context paramContext, Scriptable paramScriptObject,
			Object[] paramArrayOfObject, Function paramJsCallback) {
		ImagPage localActivityPage = EventDispatcher.getPage(paramScriptObject);
		if (paramArrayOfObject.length == 1)
			clearTimeout2(localActivityPage, String.valueOf(paramArrayOfObject[0]));
	}
	
	/**
	 * Argument handling: with no arguments the page closes with code 0. A single String closes
	 * with code 0 and that String as the result. A single number closes with that code, truncated
	 * so 2.9 becomes 2. Two arguments close with a numeric code, or 0 for a non-number, and the
	 * stringified second value. Any other shape does nothing.
	 */
	public static void jsFunction_close(Context paramContext, Scriptable paramScriptObject,
			Object[] paramArrayOfObject, Function paramJsCallback) {
		ImagPage localActivityPage = EventDispatcher.getPage(paramScriptObject);
		Integer localObject = 0;
		if ((paramArrayOfObject.length == 0)) {
			
		} else if ((paramArrayOfObject.length == 1) && ((paramArrayOfObject[0] instanceof String))) {
			localActivityPage.closePageWithResult(0, String.valueOf((String) paramArrayOfObject[0]));
			return;
		} else if ((paramArrayOfObject.length == 1) && ((paramArrayOfObject[0] instanceof Double)))
			localObject = Integer.valueOf(((Double) paramArrayOfObject[0]).intValue());
		else if ((paramArrayOfObject.length == 1) && ((paramArrayOfObject[0] instanceof Integer)))
			localObject = (Integer) paramArrayOfObject[0];
		else if (paramArrayOfObject.length == 2) {
			int i = 0;
			if (paramArrayOfObject[0] instanceof Double)
				i = ((Double) paramArrayOfObject[0]).intValue();
			else if (paramArrayOfObject[0] instanceof Integer)
				i = (Integer) paramArrayOfObject[0];
			String str = String.valueOf(paramArrayOfObject[1]);
			// A null second argument is passed as the text "null".
			localActivityPage.closePageWithResult(Integer.valueOf(i), str);
			return;
		} else {
			return;
		}
		
		localActivityPage.closePage(localObject);
	}
	
	public static String jsFunction_currentLanguage(Context paramContext, Scriptable paramScriptObject,
			Object[] paramArrayOfObject, Function paramJsCallback) {
		// Reads the shared ConfigManager instance without passing the page's activity.
		return ConfigManager.getInstance().getCurrentLanguage();
	}
	
	public static void jsFunction_datePicker(Context paramContext, Scriptable paramScriptObject,
			Object[] paramArrayOfObject, Function paramJsCallback) {
		ImagPage localActivityPage = EventDispatcher.getPage(paramScriptObject);
		// The date, datetime, file, image, time and video pickers all need exactly one object of
		// options. Otherwise they do nothing.
		if ((paramArrayOfObject.length == 1) && ((paramArrayOfObject[0] instanceof NativeObject)))
			showDatePicker(localActivityPage, (Map) (NativeObject) paramArrayOfObject[0]);
	}
	
	public static void jsFunction_datetimePicker(Context paramContext, Scriptable paramScriptObject,
			Object[] paramArrayOfObject, Function paramJsCallback) {
		ImagPage localActivityPage = EventDispatcher.getPage(paramScriptObject);
		if ((paramArrayOfObject.length == 1) && ((paramArrayOfObject[0] instanceof NativeObject)))
			bindComplete(localActivityPage, (Map) (NativeObject) paramArrayOfObject[0]);
	}
	
	public static void jsFunction_filePicker(Context paramContext, Scriptable paramScriptObject,
			Object[] paramArrayOfObject, Function paramJsCallback) {
		ImagPage localActivityPage = EventDispatcher.getPage(paramScriptObject);
		if ((paramArrayOfObject.length == 1) && ((paramArrayOfObject[0] instanceof NativeObject)))
			chooseAnyFile(localActivityPage, (NativeObject) paramArrayOfObject[0]);
	}
	
	public static Object jsFunction_gallery(Context paramContext, Scriptable paramScriptObject,
			Object[] paramArrayOfObject, Function paramJsCallback) {
		EventDispatcher.getPage(paramScriptObject);
		return paramJsCallback;
	}
	
	public static void jsFunction_home(Context paramContext, Scriptable paramScriptObject,
			Object[] paramArrayOfObject, Function paramJsCallback) {
		
	}
	
	public static void jsFunction_imagePicker(Context paramContext, Scriptable paramScriptObject,
			Object[] paramArrayOfObject, Function paramJsCallback) {
		ImagPage localActivityPage = EventDispatcher.getPage(paramScriptObject);
		if ((paramArrayOfObject.length == 1) && ((paramArrayOfObject[0] instanceof NativeObject)))
			chooseImage(localActivityPage, (NativeObject) paramArrayOfObject[0]);
	}
	
	public static void jsFunction_open(Context paramContext, Scriptable paramScriptObject,
			Object[] paramArrayOfObject, Function paramJsCallback) {
		ImagPage localActivityPage = EventDispatcher.getPage(paramScriptObject);
		// A single argument is opened as a plain URL after stringifying, so null opens "null".
		if (paramArrayOfObject.length == 1)
			localActivityPage.openPage(String.valueOf(paramArrayOfObject[0]));
		else if (paramArrayOfObject.length == 2) {
			String str = String.valueOf(paramArrayOfObject[0]);
			// With two arguments, the second is either an options object or a target String. Any
			// other second type opens nothing.
			if ((paramArrayOfObject[1] instanceof NativeObject)) {
				localActivityPage.openLink(str, (NativeObject) paramArrayOfObject[1]);
			} else if ((paramArrayOfObject[1] instanceof String)) {
				// a plain string second argument is the link target
				NativeObject localScriptObject = new NativeObject();
				localScriptObject.put("target", localScriptObject, paramArrayOfObject[1]);
				localActivityPage.openLink(str, localScriptObject);
			}
		}
	}
	
	public static Object jsFunction_ping(Context paramContext, Scriptable paramScriptObject,
			Object[] paramArrayOfObject, Function paramJsCallback) {
		// Anything other than a single String argument reports unreachable.
		if ((paramArrayOfObject.length == 1) && ((paramArrayOfObject[0] instanceof String))) {
			return Boolean.valueOf(HostReachability.isReachable((String) paramArrayOfObject[0]));
		}
		return Boolean.valueOf(false);
	}
	
	/**
	 * Argument handling: no arguments create the dialog with a null options argument, and an
	 * options object is passed through. A String becomes title and message, split at the first
	 * '|'. Any other argument type or count returns null without creating a dialog.
	 */
	public static JsProgressDialog jsFunction_progress(Context paramContext, Scriptable paramScriptObject,
			Object[] paramArrayOfObject, Function paramJsCallback) {
		ImagPage localActivityPage = EventDispatcher.getPage(paramScriptObject);
		Object localObject;
		if (paramArrayOfObject.length == 0) {
			localObject = EventDispatcher.createObject(localActivityPage, "ProgressDialog", new Object[] { null },
					JsProgressDialog.class);
		} else if (paramArrayOfObject.length == 1) {
			if ((paramArrayOfObject[0] instanceof NativeObject))
				localObject = EventDispatcher.createObject(localActivityPage, "ProgressDialog",
						new Object[] { (NativeObject) paramArrayOfObject[0] }, JsProgressDialog.class);
			else if ((paramArrayOfObject[0] instanceof String)) {
				// "title|message" is split into dialog title and message
				NativeObject localScriptObject1 = new NativeObject();
				String str = String.valueOf(paramArrayOfObject[0]);
				if (str.contains("|")) {
					// StringTokenizer skips empty tokens and drops anything after the second. So
					// "|Wait" gives title "Wait" and an empty message, and "a|b|c" gives title "a"
					// and message "b".
					StringTokenizer localStringTokenizer = new StringTokenizer(str, "|");
					String localObject1 = "";
					String localObject2 = "";
					if (localStringTokenizer.hasMoreTokens())
						localObject1 = localStringTokenizer.nextToken();
					if (localStringTokenizer.hasMoreTokens())
						localObject2 = localStringTokenizer.nextToken();
					localScriptObject1.defineProperty("title", localObject1, 1);
					localScriptObject1.defineProperty("message", localObject2, 1);
				} else {
					// Without '|', the whole text is the message and the title is empty.
					localScriptObject1.defineProperty("title", "", 1);
					localScriptObject1.defineProperty("message", str, 1);
				}
				localObject = EventDispatcher.createObject(localActivityPage, "ProgressDialog",
						new Object[] { localScriptObject1 }, JsProgressDialog.class);
			} else {
				return null;
			}
		} else {
			return null;
		}
		
		return (JsProgressDialog) localObject;
	}
	
	public static Object jsFunction_setInterval(Context paramContext, Scriptable paramScriptObject,
			Object[] paramArrayOfObject, Function paramJsCallback) {
		ImagPage localActivityPage = EventDispatcher.getPage(paramScriptObject);
		// Exactly a Function and a delay are required; the delay is passed as text. Otherwise
		// nothing is scheduled and 0 is returned. setTimeout follows the same rule.
		if ((paramArrayOfObject.length == 2) && ((paramArrayOfObject[0] instanceof Function))) {
			return setInterval2(localActivityPage, (Function) paramArrayOfObject[0], String.valueOf(paramArrayOfObject[1]));
		}
		return Integer.valueOf(0);
	}
	
	public static Object jsFunction_setTimeout(Context paramContext, Scriptable paramScriptObject,
			Object[] paramArrayOfObject, Function paramJsCallback) {
		ImagPage localActivityPage = EventDispatcher.getPage(paramScriptObject);
		if ((paramArrayOfObject.length == 2) && ((paramArrayOfObject[0] instanceof Function))) {
			return setTimeout2(localActivityPage, (Function) paramArrayOfObject[0], String.valueOf(paramArrayOfObject[1]));
		}
		return Integer.valueOf(0);
	}
	
	public static void jsFunction_timePicker(Context paramContext, Scriptable paramScriptObject,
			Object[] paramArrayOfObject, Function paramJsCallback) {
		ImagPage localActivityPage = EventDispatcher.getPage(paramScriptObject);
		if ((paramArrayOfObject.length == 1) && ((paramArrayOfObject[0] instanceof NativeObject)))
			showTimePicker(localActivityPage, (Map) (NativeObject) paramArrayOfObject[0]);
	}
	
	public static void jsFunction_videoPicker(Context paramContext, Scriptable paramScriptObject,
			Object[] paramArrayOfObject, Function paramJsCallback) {
		ImagPage localActivityPage = EventDispatcher.getPage(paramScriptObject);
		if ((paramArrayOfObject.length == 1) && ((paramArrayOfObject[0] instanceof NativeObject)))
			chooseVideo(localActivityPage, (NativeObject) paramArrayOfObject[0]);
	}
	
	/**
	 * Alias of progress with identical argument rules.
	 */
	public static JsProgressDialog jsFunction_waiting(Context paramContext, Scriptable paramScriptObject,
			Object[] paramArrayOfObject, Function paramJsCallback) {
		return jsFunction_progress(paramContext, paramScriptObject, paramArrayOfObject, paramJsCallback);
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
	
	public boolean jsFunction_isKeyboardShowing() {
		return getKeyboardHeight() > 0;
	}
	
	public void jsFunction_refresh() {
		reopen();
	}
	
	public void jsFunction_source() {
		showSource();
	}
	
	public float jsGet_keyboardHeight() {
		return ViewUtils.pxToDpInt(getContext(), getKeyboardHeight());
	}
	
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
	
	public void jsSet_include(Object paramObject) {
		// The value is stringified before loading, so null is passed as "null".
		loadScripts(String.valueOf(paramObject));
	}
	
	public void jsSet_onactive(Object paramObject) {
		setOnActive(paramObject);
	}
	
	public void jsSet_onback(Object paramObject) {
		setOnBack(paramObject);
	}
	
	public void jsSet_onbeforeload(Object paramObject) {
		setOnBeforeLoad(paramObject);
	}
	
	public void jsSet_onexit(Object paramObject) {
		setOnExit(paramObject);
	}
	
	public void jsSet_onhomelongpressed(Object paramObject) {
		setOnHomeLongPressed(paramObject);
	}
	
	public void jsSet_onhomepressed(Object paramObject) {
		setOnHomePressed(paramObject);
	}
	
	public void jsSet_oninactive(Object paramObject) {
		setOnInactive(paramObject);
	}
	
	public void jsSet_onkeyboardclosed(Object paramObject) {
		setOnKeyboardClosed(paramObject);
	}
	
	public void jsSet_onkeyboardshown(Object paramObject) {
		setOnKeyboardShown(paramObject);
	}
	
	public void jsSet_onload(Object paramObject) {
		setOnLoad(paramObject);
	}
	
	public void jsSet_onrotate(Object paramObject) {
		setOnRotate(paramObject);
	}
	
	public void jsSet_onshake(Object paramObject) {
		setOnShake(paramObject);
	}
	
	public void jsSet_onunload(Object paramObject) {
		setOnUnload(paramObject);
	}
	
	public void jsSet_orientation(Object paramObject) {
		// Writing orientation sets an override. Reading it goes through getOrientation.
		setOrientation(String.valueOf(paramObject));
	}
	
	public void jsSet_screen(Object paramObject) {
		setScreenMode(String.valueOf(paramObject));
	}
	
	public void jsSet_statusBarColor(String paramObject) {
		setStatusBarColor(paramObject);
	}
	
	public void jsSet_statusBarStyle(String paramString) {
		setStatusBarStyle(paramString);
	}
	
	public void jsSet_swipeBack(Object paramObject) {
		setSwipeBackMode(String.valueOf(paramObject));
	}
}
