/*
 * Base class for script-visible objects that holds the page, its dialog component, the activity,
 * both contexts and the application. These fields are filled from a page given to or found by the
 * constructor, or later by jsConstructor, which looks the page up itself.
 */
package com.telnevel.main.ui;

import android.app.Activity;
import android.content.Context;

import com.telnevel.main.android.AppApplication;

import app.ui.util.EventDispatcher;

import org.mozilla.javascript.ScriptableObject;

public abstract class PageComponent extends ScriptableObject {
	protected ImagPage page;
	protected DialogComponent imag;
	protected Activity activity;
	protected Context context;
	protected org.mozilla.javascript.Context jsContext;
	protected AppApplication application;

	public PageComponent() {
		super();
	}

	public PageComponent(ImagPage page) {
		super();
		// With no page given, one is looked up through EventDispatcher; if none is found, every
		// field stays null.
		if (page == null) {
			page = EventDispatcher.findPage(this);
		}
		if (page != null) {
			this.page = page;

			this.imag = page.getImag();
			this.activity = page.getActivity();
			this.context = page.getContext();
			this.jsContext = page.getJsContext();
			// The cast requires the activity's application to be an AppApplication.
			this.application = (AppApplication) activity.getApplication();
		}

	}

	public Activity getActivity() {
		return activity;
	}

	public AppApplication getApplication() {
		return application;
	}

	@Override
	public String getClassName() {
		// The class name is empty, so toString also returns an empty string.
		return "";
	}

	public Context getContext() {
		return context;
	}

	public DialogComponent getImag() {
		return imag;
	}

	public org.mozilla.javascript.Context getJsContext() {
		return jsContext;
	}

	public ImagPage getPage() {
		return page;
	}

	protected void jsConstructor() {
		this.page = EventDispatcher.findPage(this);
		this.imag = page.getImag();
		this.activity = page.getActivity();
		this.context = page.getContext();
		this.jsContext = page.getJsContext();
		this.application = (AppApplication) activity.getApplication();
	}

	public String toString() {
		return this.getClassName();
	}
}
