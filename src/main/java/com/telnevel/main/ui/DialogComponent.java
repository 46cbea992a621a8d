/*
 * Lets scripts open dialogs, show toasts, write logs and look up widgets. Each static dialog
 * helper fetches ImagPage.getCurrentPage() and builds on its activity, so a page must be current
 * when it is called. Script callbacks read from the data map go back through
 * EventDispatcher.fireCallback with that page. The instance members work on the fields set in the
 * constructor and on the page given to setPage, which $ needs before it can find widgets.
 */
package com.telnevel.main.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.orhanobut.logger.Logger;

import app.ui.util.EventDispatcher;
import app.ui.util.LogUtils;
import app.ui.util.ViewUtils;

import res.R;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Context;

import dialog.InputDialog;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Exposes dialogs, toasts and widget lookup to scripts. The static dialogs use the activity of
 * ImagPage.getCurrentPage().
 */
public abstract class DialogComponent extends PageComponent {

	/**
	 * Both activity and context receive the same Activity. page and imag are not set here, so
	 * setPage must run before $ is used.
	 */
	public DialogComponent(Context jsContext, Activity activity) {
		super();
		this.jsContext = jsContext;
		this.activity = activity;
		this.context = activity;
	}

	/**
	 * Passes each name to ViewUtils.setImagSource for the page, in array order; an empty array
	 * does nothing.
	 */
	protected static void loadScripts(final ImagPage page, String[] names) {
		for (String name : names) {
			ViewUtils.setImagSource(page, name);
		}
	}

	protected static void showAlert(String text) {
		ImagPage page = ImagPage.getCurrentPage();
		Activity activity = page.getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(
				page.getActivity());
		// A single '|' splits the title from the message: 'Saved|All done' gives title Saved and
		// message All done. Any other count falls back to the tip title with the whole text as the
		// message. 'a|b|c' gives three parts, and 'Saved|' gives one because split drops trailing
		// empty strings.
		String[] values = text.split("\\|");
		String msg;
		if (values.length == 2) {
			builder.setTitle(values[0]);
			msg = values[1];
		} else {
			builder.setTitle(activity.getResources().getString(
					R.string.tip));
			msg = text;
		}
		builder.setMessage(msg);
		builder.setPositiveButton(activity.getResources().getString(
				R.string.ok), (dialog, id) -> dialog.cancel());

		builder.show();

	}

	protected static void showOkDialog(Map data) {
		final ImagPage page = ImagPage.getCurrentPage();
		Activity activity = page.getActivity();

		String title = EventDispatcher.getString(data, "title", activity
				.getResources().getString(R.string.tip));
		String message = EventDispatcher.getString(data, "message");
		String okText = EventDispatcher.getString(data, "okText",
				activity.getResources().getString(R.string.ok));
		String theme = EventDispatcher.getString(data, "theme");
		Function onOk = EventDispatcher.getCallback(data, "ok");

		// Only 'ios', ignoring case, picks the AlertView; calling equalsIgnoreCase on the literal
		// also copes with a missing theme. With a single button, any click fires ok.
		if ("ios".equalsIgnoreCase(theme)) {// use iOS theme
			new AlertView.Builder().setContext(activity)
					.setStyle(AlertView.Style.Alert).setTitle(title)
					.setMessage(message).setOthers(new String[] { okText })
					.setOnItemClickListener((o, position) -> EventDispatcher
							.fireCallback(page, onOk))
					.build().show();
		} else {// default android dialog

			AlertDialog.Builder builder = new AlertDialog.Builder(
					page.getActivity());
			builder.setTitle(title);
			builder.setMessage(message);
			// No cancel listener is set, so dismissing with back fires nothing; ok fires only from
			// this button.
			builder.setPositiveButton(okText, (dialog, id) -> {
				dialog.cancel();
				EventDispatcher.fireCallback(page, onOk);
			});

			builder.show();
		}
	}

	protected static void showConfirm(Map data) {
		final ImagPage page = ImagPage.getCurrentPage();
		Activity activity = page.getActivity();

		String title = EventDispatcher.getString(data, "title", activity
				.getResources().getString(R.string.tip));
		String message = EventDispatcher.getString(data, "message");
		String theme = EventDispatcher.getString(data, "theme");
		String okText = EventDispatcher.getString(data, "okText",
				activity.getResources().getString(R.string.ok));
		String cancelText = EventDispatcher
				.getString(data, "cancelText", activity.getResources()
						.getString(R.string.cancel));
		Function onOk = EventDispatcher.getCallback(data, "ok");
		Function onCancel = EventDispatcher.getCallback(data, "cancel");

		if (StringUtils.isNotEmpty(theme) && theme.equalsIgnoreCase("ios")) {// use
																				// iOS
																				// theme
			new AlertView.Builder().setContext(page.getActivity())
					.setStyle(AlertView.Style.Alert).setTitle(title)
					.setMessage(message).setCancelText(okText)
					.setOthers(new String[] { cancelText })
					.setOnItemClickListener((o, position) -> {
						// The ok text sits in AlertView's cancel slot, and a click reported at
						// position -1 counts as ok. The other button fires cancel.
						if (position == -1) {
							EventDispatcher.fireCallback(page, onOk);
						} else {
							EventDispatcher.fireCallback(page, onCancel);
						}
					}).build().show();
		} else {// android dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(
					page.getActivity());
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(okText, (dialog, id) -> EventDispatcher
					.fireCallback(page, onOk));
			builder.setNegativeButton(cancelText,
					(dialog, id) -> EventDispatcher.fireCallback(page,
							onCancel));
			// Dismissing without a button, for example with back, counts as cancel, the same as
			// the negative button.
			builder.setOnCancelListener(dialog -> EventDispatcher
					.fireCallback(page, onCancel));
			builder.show();
		}
	}

	/**
	 * Returns only after the user answers, while the UI keeps responding. A nested Looper.loop()
	 * dispatches events, and the handler leaves that loop by throwing.
	 */
	protected static boolean confirmBlocking(String text) {
		Activity activity = ImagPage.getCurrentPage().getActivity();
		// ui thread handler
		Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				throw new RuntimeException(String.valueOf(msg.what));
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String msg;
		String[] values = text.split("\\|");
		if (values.length == 2) {
			builder.setTitle(values[0]);
			msg = values[1];
		} else {
			builder.setTitle(activity.getResources().getString(
					R.string.tip));
			msg = text;
		}
		builder.setMessage(msg);
		builder.setPositiveButton(activity.getResources().getString(
				R.string.ok), (dialog, id) -> {
			Message answer = h.obtainMessage();
			answer.what = 1;
			h.sendMessage(answer);
		});

		builder.setNegativeButton(activity.getResources().getString(
				R.string.cancel), (dialog, id) -> {
			// The message that is sent is a newly obtained one, whose what is 0, so this answer
			// ends as false.
			h.obtainMessage().what = 0;
			h.sendMessage(h.obtainMessage());
		});

		builder.setOnCancelListener(dialog -> {
			h.obtainMessage().what = 0;
			h.sendMessage(h.obtainMessage());
		});

		builder.show();
		// 主线程阻塞进入消息循环,不能用wait
		try {
			Looper.getMainLooper();
			// Control leaves through the handler's exception. The catch turns its message into the
			// result, so '1' gives true and '0' gives false.
			Looper.loop();
			return false;
		} catch (RuntimeException e) {
			return "1".equals(e.getMessage());
		}

	}

	protected static void showPrompt(Map data) {
		String title = EventDispatcher.getString(data, "title");
		String defaultText = EventDispatcher.getString(data, "defaultText");
		String placeholder = EventDispatcher.getString(data, "placeholder");
		// A missing maxlength leaves Integer.MAX_VALUE, so no practical limit applies.
		int maxlen = EventDispatcher.getInt(data, "maxlength",
				Integer.MAX_VALUE);
		// Unlike the other dialogs, the button labels default to fixed literals rather than string
		// resources, and the title has no default.
		String okText = EventDispatcher.getString(data, "okText", "确定");
		String cancelText = EventDispatcher.getString(data, "cancelText", "取消");

		Function onOk = EventDispatcher.getCallback(data, "ok");
		Function onCancel = EventDispatcher.getCallback(data, "cancel");
		Function intercept = EventDispatcher.getCallback(data, "intercept");

		final ImagPage page = ImagPage.getCurrentPage();
		new InputDialog.DialogBuilder(page.getActivity())
				.setTitle(title)
				.setMessage(defaultText)
				.setMaxLength(maxlen)
				.setPlaceholder(placeholder)
				.setPositiveButton(okText,
						text -> EventDispatcher.fireCallback(page, onOk,
								String.valueOf(text)))
				.setNegativeButton(cancelText,
						text -> EventDispatcher.fireCallback(page, onCancel,
								String.valueOf(text)))
				.setOnCancelListener(
						text -> EventDispatcher.fireCallback(page, onCancel,
								String.valueOf(text)))
				.setInterceptor(
						(which, text) -> {
							// Only the positive button consults intercept. Its result counts as
							// true only when String.valueOf of it equals 'true' ignoring case, so
							// a Boolean true or 'TRUE' both count. Anything else, including a null
							// result, gives false.
							if (which == DialogInterface.BUTTON_POSITIVE) {
								return Boolean
										.parseBoolean(String
												.valueOf(EventDispatcher
														.fireCallback(
																page,
																intercept,
																String.valueOf(text))));
							}
							return false;
						}).show();

	}

	public Object $(Object value) {
		if (value instanceof StyledWidget) {
			return value;
		} else if (value instanceof String) {
			String val = (String) value;
			// Strings starting with "." select by class and return a NativeArray, which may be empty.
			// Any other string is an id, with or without "#". Widgets pass through unchanged, and
			// other values give null.
			if (val.startsWith(".")) {// . $(".foo"), return NativeArray
				// findWidgetsByClass receives the selector with its leading dot still on it.
				return new NativeArray(page.findWidgetsByClass(val).toArray(new Object[0]));
			} else {// $("#foo"), return first StyledWidget
				// removeStart strips only one leading '#', so '##foo' looks up '#foo'.
				return page.getWidgetById(StringUtils.removeStart(val, "#"));
			}
		} else {
			return null;
		}
	}

	public void setPage(ImagPage page) {
		this.page = page;
	}

	protected void showToast(String msg) {
		// Uses the activity given to the constructor, not that of the current page.
		Toast.makeText(this.activity, msg, Toast.LENGTH_SHORT).show();
	}

	protected void logInfo(String msg) {
		// Each message goes to both Logger and LogUtils, the latter with an empty tag.
		Logger.i(msg);
		LogUtils.log("", msg);
	}

	public void exit() {
		ViewUtils.clearAppState();
	}

}
