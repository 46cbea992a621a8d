package com.telnevel.main.javascript;

import com.telnevel.main.ui.PageWidget;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Undefined;

/**
 * Script class Web: the {@code <web>} widget, an embedded web page.
 */
public class JsWeb extends PageWidget {

	@Override
	public String getClassName() {
		return "Web";
	}

	/**
	 * WebBuilder passes whether the parent content container scrolls nested, and null as the
	 * second argument, which carries nothing.
	 */
	public void jsConstructor(boolean nestedScroll, Object unused) {
		super.jsConstructor(nestedScroll);
	}

	/** null and undefined stay null; anything else is its script string. */
	private static String text(Object value) {
		if (value == null || Undefined.isUndefined(value)) {
			return null;
		}
		return Context.toString(value);
	}

	/**
	 * [JsFunction] Web.load(url)<br>
	 * Loads a page: a local .html file of the app or any URL.
	 */
	public void jsFunction_load(Object url) {
		load(text(url));
	}

	/**
	 * [JsFunction] Web.exec(script)<br>
	 * Runs the script in the web page.
	 */
	public void jsFunction_exec(Object script) {
		exec(text(script));
	}

	/**
	 * [JsFunction] Web.clearCache()<br>
	 * Removes cookies and cached files; scripts no longer run in this view afterwards.
	 */
	public void jsFunction_clearCache() {
		clearCache();
	}

	/**
	 * [JsProperty] Web.src<br>
	 * The URL last loaded; setting it loads the URL.
	 */
	public String jsGet_src() {
		return getUrl();
	}

	public void jsSet_src(Object src) {
		load(text(src));
	}

	/**
	 * [JsProperty] Web.content<br>
	 * The HTML text shown; setting non-blank text shows it.
	 */
	public String jsGet_content() {
		return getContent();
	}

	public void jsSet_content(Object content) {
		setContent(text(content));
	}

	/**
	 * [JsProperty] Web.include<br>
	 * Comma-separated .js and .css files added to the content set next.
	 */
	public String jsGet_include() {
		return getInclude();
	}

	public void jsSet_include(Object include) {
		setInclude(text(include));
	}

	/**
	 * [JsProperty] Web.baseUrl<br>
	 * The base URL of the content.
	 */
	public String jsGet_baseUrl() {
		return getBaseUrl();
	}

	public void jsSet_baseUrl(Object baseUrl) {
		setBaseUrl(text(baseUrl));
	}

	/**
	 * [JsProperty] Web.target
	 */
	public String jsGet_target() {
		return getTarget();
	}

	public void jsSet_target(Object target) {
		setTarget(text(target));
	}

	/**
	 * [JsProperty] Web.scalable<br>
	 * Whether the page can be zoomed.
	 */
	public boolean jsGet_scalable() {
		return isScalable();
	}

	public void jsSet_scalable(Object scalable) {
		setScalable(text(scalable));
	}

	/**
	 * [JsProperty] Web.progress<br>
	 * Whether the load progress bar shows.
	 */
	public boolean jsGet_progress() {
		return isProgressVisible();
	}

	public void jsSet_progress(Object progress) {
		setProgressVisible(text(progress));
	}

	/**
	 * [JsProperty] Web.userAgent<br>
	 * The user agent sent by the next load.
	 */
	public String jsGet_userAgent() {
		return getUserAgent();
	}

	public void jsSet_userAgent(Object userAgent) {
		setUserAgent(text(userAgent));
	}

	/**
	 * [JsProperty] Web.onload<br>
	 * Handler run when a page starts loading.
	 */
	public Object jsGet_onload() {
		return getOnload();
	}

	public void jsSet_onload(Object onload) {
		setOnload(onload);
	}

	/**
	 * [JsProperty] Web.onloadfinish<br>
	 * Handler run when a page has finished loading.
	 */
	public Object jsGet_onloadfinish() {
		return getOnloadFinish();
	}

	public void jsSet_onloadfinish(Object onloadFinish) {
		setOnloadFinish(onloadFinish);
	}
}
