/*
 * Wraps a hybrid web view as a page widget: it reads settings from the widget's XML node, builds
 * the web view with a thin progress bar, and feeds it either inline HTML or a URL.
 * parseWidgetXmlNode applies every setting first, then loads the node text through setContent or
 * the src attribute through load. The view from createComponentView must already exist, because
 * setScalable and the loaders use gapView directly. loadWithOptions either hands a URL straight to
 * the view, fetches remote HTML on a background thread, or reads a local file, and each path that
 * produces HTML text ends in setContent on the UI thread.
 */
package com.telnevel.main.ui;

import app.ui.util.AssetDirs;
import app.ui.util.ColorUtils;
import app.ui.util.NetworkUtils;
import app.ui.util.FileSaver;
import app.ui.util.ViewUtils;
import app.ui.util.XmlAttributes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ProgressBar;

import com.telnevel.main.android.PageActivity;
import com.renvovia.DroidGapView;
import com.renvovia.ScrollWebView;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebSettings.TextSize;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

import errors.NetworkException;

/**
 * 网页组件
 */
public class WebWidget extends ClickableWidget {

	private RefreshScrollContainer refreshContainer;
	private String url, content, include, baseUrl, target;
	private boolean scalable = false, nestedScroll;
	private String userAgent;
	private ProgressBar progressBar;
	/**
	 * Appended to the app's files directory; clearCache deletes that folder.
	 */
	private final String webCacheDir = "/webcache";
	private Object onload, onloadFinish;
	/**
	 * Defaults to true; only the exact string "false" turns it off.
	 */
	private boolean shieldParent = true;
	/**
	 * Stays null until setUserAgent creates it; load passes it on, and null selects the plain
	 * loadUrl call.
	 */
	private Map<String, String> options;
	private DroidGapView gapView;
	public ScrollWebView appView;

	public WebWidget() {
	}

	private void setNestedScroll(boolean nestedScroll) {
		this.nestedScroll = nestedScroll;
	}

	/**
	 * 拼接加载的文件
	 */
	private String buildScriptTags(String include) {
		// Each new tag is put in front of the earlier ones, so "a.js,b.css" yields the b.css link
		// before the a.js script.
		String tags = "";
		// Entries are not trimmed, and only a ".js" or ".css" ending counts; any other entry is
		// skipped.
		String[] entries = include.split(",");
		for (int i = 0; i < entries.length; i++) {
			if (entries[i].endsWith(".js")) {
				String filepath = AssetDirs.getRootPath(context) + "/" + entries[i];
				File file = new File(filepath);
				// A copy under the asset root on disk takes priority over the bundled asset of the
				// same name.
				if (file.exists())
					tags = "<script type=\"text/javascript\" src=\"" + "file:///" + filepath + "\"></script>\n" + tags;
				else
					tags = "<script type=\"text/javascript\" src=\"" + "file:///android_asset/" + entries[i] + "\"></script>\n" + tags;
			} else if (entries[i].endsWith(".css")) {
				String filepath = AssetDirs.getRootPath(context) + "/" + entries[i];
				File file = new File(filepath);
				if (file.exists())
					tags = "<link rel=\"stylesheet\" href=\"" + "file:///" + filepath + "\" type=\"text/css\"/>" + tags;
				else
					tags = "<link rel=\"stylesheet\" href=\"" + "file:///android_asset/" + entries[i] + "\" type=\"text/css\"/>" + tags;
			}
		}
		return tags;
	}

	/**
	 * 检查是否安装Flash插件
	 */
	private boolean hasFlashPlayer() {
		PackageManager pm = context.getPackageManager();
		// Scans all installed packages and stops at the first one whose name matches.
		List<PackageInfo> packageInfos = pm.getInstalledPackages(PackageManager.GET_SERVICES);
		for (PackageInfo info : packageInfos) {
			if ("com.adobe.flashplayer".equals(info.packageName)) {
				return true;
			}
		}
		return false;
	}

	private void setShieldParent(String shieldParent) {
		// Null or any other text leaves the flag true.
		this.shieldParent = !"false".equals(shieldParent);
	}

	public String getUrl() {
		return url;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public void setRefreshContainer(RefreshScrollContainer refreshContainer) {
		this.refreshContainer = refreshContainer;
	}

	public void setOnload(Object onload) {
		this.onload = onload;
		// Before the view exists the handler is only stored in the field.
		if (gapView != null) {
			gapView.setOnload(onload);
		}
	}

	public void load(final String url) {
		// Reuses the options map from setUserAgent, if any.
		loadWithOptions(url, options);
	}

	public void loadWithOptions(final String url, final Map<String, String> options) {
		// Blank URLs are ignored and the stored url keeps its old value.
		if (StringUtils.isBlank(url))
			return;

		this.url = url;

		// Only names ending in ".html" get special handling; "page.html?x=1" does not end that
		// way, so it goes to the view unchanged.
		if (!url.endsWith(".html")) {
			if (options == null) {
				getGapView().loadUrl(url);
			} else {
				getGapView().loadUrl(url, options);
			}
			return;
		}

		try {
			// Resolved against the current page URL; if the result is not http(s), the code below
			// falls back to a local lookup using the original url, not realUrl.
			final String realUrl = NetworkUtils.resolveUrl(page.getUrl(), url);
			if (StringUtils.startsWithIgnoreCase(realUrl, "http://") || StringUtils.startsWithIgnoreCase(realUrl, "https://")) {
				// Pages under this host are fetched off the UI thread and passed to setContent, so
				// they get the include tags and viewport meta; a failed fetch is only printed.
				if (StringUtils.startsWithIgnoreCase(realUrl, "https://www.appframework.example/")) {
					new Thread(() -> {
						try {
							final String html = NetworkUtils.fetchContent(realUrl);
							activity.runOnUiThread(() -> setContent(html));
						} catch (NetworkException er) {
							er.printStackTrace();
						}
					}).start();
					return;
				} else {
					getGapView().loadUrl(realUrl);
					return;
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			// A resolution error abandons the load entirely.
			return;
		}

		new Thread(() -> {
			String file = url;
			if (file.contains("?")) { // 本地文件,去除问号后面的内容
				// Drops a trailing "?…" suffix so the name can match a file on disk.
				file = file.replaceAll("\\?\\S*$", "");
			}

			// The asset directory on disk is checked first; the whole file is read as text in the
			// platform default charset.
			File assetFile = new File(AssetDirs.getAssetDir(activity), file);
			if (assetFile.exists()) {
				FileInputStream in = null;
				try {
					in = new FileInputStream(assetFile);
					final String html = IOUtils.toString(in);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setContent(html);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					IOUtils.closeQuietly(in);
				}
			} else {
				String path = file;
				// A relative name is placed in the page's directory: page "xml/home/index.xml" and
				// "a.html" give "xml/home/a.html". If the page URL has no "/", the prefix is
				// empty, and if reading it throws, "xml/" is used.
				if (!path.startsWith("xml/")) {
					String dir = "xml/";
					try {
						dir = page.getUrl().substring(0, page.getUrl().lastIndexOf("/") + 1);
					} catch (Exception er) {
						er.printStackTrace();
					}
					path = dir + file;
				}
				final String assetPath = path;
				activity.runOnUiThread(() -> {
					// Loads the bundled asset by URL instead of through setContent, so no include
					// tags or viewport meta are added.
					gapView.getAppView().loadUrl("file:///android_asset/" + assetPath); // 最终使用webview加载本地文件
				});
			}
		}).start();

	}

	public String getContent() {
		return content;
	}

	public void setOnloadFinish(Object onloadFinish) {
		this.onloadFinish = onloadFinish;
		if (gapView != null) {
			gapView.setOnloadfinish(onloadFinish);
		}
	}

	public void setContent(String content) {
		// Blank content is ignored and the previous content stays.
		if (StringUtils.isNotBlank(content)) {
			this.content = content;
			String include = StringUtils.isNotBlank(this.include) ? buildScriptTags(this.include) : "";
			// The viewport meta and include tags are placed before the content; baseUrl may be
			// null when no attribute was given.
			getGapView().loadHtml(baseUrl, "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=yes\">" + include + content);
		}
	}

	public String getInclude() {
		return include;
	}

	public void setInclude(String include) {
		// An empty value keeps any earlier include list.
		if (StringUtils.isEmpty(include))
			return;
		this.include = include;
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected View createComponentView() {
		// Full width and 2dp tall; this method does not add it to any layout.
		this.setProgressBar(new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal));
		this.getProgressBar().setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.dpToPxInt(context, 2)));
		PageActivity pageActivity = (PageActivity) page.getActivity();
		gapView = new DroidGapView(pageActivity, page, this);
		appView = gapView.getAppView();
		pageActivity.setWebView(appView);
		appView.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On gaining focus, the view's current X scale is written into the web view's
				// private default-scale field through reflection; any failure is printed and
				// ignored.
				if (hasFocus) {
					try {
						Field field = WebView.class.getDeclaredField("mDefaultScale");
						field.setAccessible(true);
						field.setFloat(appView, appView.getScaleX());
					} catch (SecurityException | IllegalArgumentException | IllegalAccessException | NoSuchFieldException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
		return gapView;
	}

	public DroidGapView getGapView() {
		return gapView;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void exec(final String source) {
		// Posted with a 1 ms delay on the view's queue, so it runs on the UI thread after the
		// current work.
		this.getGapView().postDelayed(new Runnable() {
			@Override
			public void run() {
				String script = StringUtils.trim(source);
				if (StringUtils.isNotEmpty(script)) {
					// Line breaks are removed because the script travels as a single javascript:
					// URL; wrapping it in a function lets it use local variables and return.
					script = script.replaceAll("\\r|\\n", "");
				}
				getGapView().loadUrl("javascript:function imag_eval_func() {" + script + "};imag_eval_func();");
			}
		}, 1);

	}

	public String getTarget() {
		return target;
	}

	public void setScalable(String scalable) {
		// An empty value keeps the previous flag (false at first); any text other than "true"
		// parses to false. The zoom settings are applied again either way.
		if (StringUtils.isNotEmpty(scalable)) {
			this.scalable = Boolean.parseBoolean(scalable);
		}
		WebSettings settings = gapView.getSettings();
		settings.setSupportZoom(this.scalable);
		settings.setBuiltInZoomControls(this.scalable);
	}

	public void setFlash(String flash) {
		// Only the exact string "true" triggers the check; the dialog's button opens the store
		// page for the plugin package.
		if ("true".equals(flash)) {
			if (!hasFlashPlayer()) { // 检查是否安装Flash插件
				new AlertDialog.Builder(page.getActivity()).setTitle("提示").setMessage("未安装FlashPlayer").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=com.adobe.flashplayer"));
						page.getActivity().startActivity(intent);

					}
				}).show();
			}
		}
	}

	public boolean isScalable() {
		return scalable;
	}

	public void setProgressVisible(String progressVisible) {
		// A missing or empty value hides the bar.
		boolean isProgressVisible = false;
		if (StringUtils.isNotEmpty(progressVisible)) {
			isProgressVisible = Boolean.parseBoolean(progressVisible);
		}
		if (isProgressVisible) {
			getProgressBar().setVisibility(View.VISIBLE);
		} else {
			getProgressBar().setVisibility(View.GONE);
		}
	}

	public boolean isProgressVisible() {
		return progressBar.getVisibility() == View.VISIBLE;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
		// The map is created on first use; it is passed only to loadUrl(url, options), so the user
		// agent applies only to URLs not ending in ".html".
		if (options == null) {
			options = new HashMap<String, String>();
		}
		options.put("userAgent", userAgent);
	}

	@Override
	public boolean isFillWidth() {
		return true;
	}

	public Object getOnload() {
		return onload;
	}

	public void setTimeout(String timeout) {
		if (StringUtils.isNotEmpty(timeout)) {
			gapView.setTimeout(timeout);
		}
	}

	public void jsConstructor(boolean nestedScroll) {
		// The flag is stored before the base constructor hook runs.
		this.setNestedScroll(nestedScroll);
		super.jsConstructor();
	}

	public void setTextSize(String textSize) {
		if (StringUtils.isNotEmpty(textSize)) {
			// Names match regardless of case; an unknown name leaves the text size unchanged.
			switch (textSize.toUpperCase()) {
			case "NORMAL":
				getGapView().getSettings().setTextSize(TextSize.NORMAL);
				break;
			case "SMALLER":
				getGapView().getSettings().setTextSize(TextSize.SMALLER);
				break;
			case "SMALLEST":
				getGapView().getSettings().setTextSize(TextSize.SMALLEST);
				break;
			case "LARGER":
				getGapView().getSettings().setTextSize(TextSize.LARGER);
				break;
			case "LARGEST":
				getGapView().getSettings().setTextSize(TextSize.LARGEST);
				break;
			default:
				break;
			}
		}
	}

	public boolean isNestedScroll() {
		return nestedScroll;
	}

	public Object getOnloadFinish() {
		return onloadFinish;
	}

	public void clearCache() {
		WebView webView = gapView.getAppView();
		// Removes all cookies through the shared cookie manager, then syncs the removal.
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().removeAllCookie();
		CookieSyncManager.getInstance().sync();

		// Detaches both clients and turns off JavaScript; nothing here restores them, so the view
		// stays in this state afterwards.
		webView.setWebChromeClient(null);
		webView.setWebViewClient(null);
		webView.getSettings().setJavaScriptEnabled(false);
		webView.clearCache(true);

		try {
			// Deletes the web view's database files; any failure is printed and the cleanup
			// continues.
			context.deleteDatabase("webview.db");
			context.deleteDatabase("webviewCache.db");
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		File dir = new File(context.getFilesDir().getAbsolutePath() + webCacheDir);
		File webviewCacheDir = new File(context.getCacheDir().getAbsolutePath() + "/webviewCache");

		if (webviewCacheDir.exists()) {
			FileSaver.deleteRecursively(webviewCacheDir);
		}
		if (dir.exists()) {
			FileSaver.deleteRecursively(dir);
		}
		// Clears the cache again after the cache folders are deleted.
		webView.clearCache(true);
	}

	public String getUserAgent() {
		return userAgent;
	}

	public boolean isShieldParent() {
		return shieldParent;
	}

	@Override
	public void parseWidgetXmlNode() {
		String progressVisible = XmlAttributes.getAttr(node, "progress");
		String scalable = XmlAttributes.getAttr(node, "scalable");
		String include = XmlAttributes.getAttr(node, "include");
		String flash = XmlAttributes.getAttr(node, "flash");
		String target = XmlAttributes.getAttr(node, "target");
		String timeout = XmlAttributes.getAttr(node, "timeout");
		String textSize = XmlAttributes.getAttr(node, "textsize");
		String shieldParent = XmlAttributes.getAttr(node, "shieldparent");
		String baseUrl = XmlAttributes.getAttr(node, "baseurl");
		String onload = XmlAttributes.getAttr(node, "onload");
		String src = XmlAttributes.getAttr(node, "src");
		// Read straight from the node with a camel-case name, unlike the other attributes.
		String userAgent = node.attr("userAgent");
		String onloadFinish = XmlAttributes.getAttr(node, "onloadfinish");

		// Settings are applied before any content is loaded, so the include list and options are
		// in place when setContent or load runs.
		this.setProgressVisible(progressVisible);
		this.setScalable(scalable);
		this.setInclude(include);
		this.setFlash(flash);
		this.setTarget(target);
		this.setTimeout(timeout);
		this.setTextSize(textSize);
		this.setShieldParent(shieldParent);
		this.setBaseUrl(baseUrl);
		this.setOnload(onload);
		this.setOnloadFinish(onloadFinish);
		if (!StringUtils.isEmpty(userAgent)) {
			this.setUserAgent(userAgent);
		}

		// Inline text takes priority over src; with neither, nothing is loaded.
		if (StringUtils.isNotBlank(node.text())) {
			this.setContent(node.text());
		} else if (StringUtils.isNotBlank(src)) {
			load(src);
		}
	}

	@Override
	protected void setWidgetStyle(StyleSheet style) {
		super.setWidgetStyle(style);
		String color = style.getProperty("progress-color");
		if (StringUtils.isNotEmpty(color)) {
			// SRC_IN tints the bar's drawable with the parsed color while keeping its shape.
			progressBar.getProgressDrawable().setColorFilter(ColorUtils.parseColor(color), PorterDuff.Mode.SRC_IN);
		}
	}

}
