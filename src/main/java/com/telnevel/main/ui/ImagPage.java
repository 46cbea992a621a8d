/*
 * An abstract page component that binds a JavaScript scope, a DialogComponent found as its
 * top-level scope, to an Android Activity and holds the page's state: URL, markup source, query
 * parameters, merged style sheet, widget registries, radio groups, plugins, media players and
 * script event handlers. jsConstructor must run first: it copies the JS context, activity and
 * context from the scope, registers the page on it, links the page into a parent/child chain
 * through the static current page, and records the screen size in dp. loadUrl and loadUrlWithQuery
 * store the URL and source, parse query parameters, then hand the source to a PageLoader. Static
 * helpers give scripts timers, file pickers and date/time dialogs, and report results through
 * EventDispatcher callbacks. Setters for status bar, screen mode, orientation and swipe-back store
 * the value and apply it to the activity window at once.
 */
package com.telnevel.main.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

import com.githang.statusbar.StatusBarCompat;
import com.telnevel.main.android.AppApplication;
import com.telnevel.main.android.PageActivity;
import com.telnevel.main.view.ViewHolder;
import com.telnevel.plugin.JSPlugin;
import com.steadystate.css.dom.CSSRuleListImpl;

import d.DisplayUtils;

import util.DateTimeDialog;

import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;

import res.R;

import app.ui.util.AssetDirs;
import app.ui.util.ColorUtils;
import app.ui.util.NetworkUtils;
import app.ui.util.EventDispatcher;
import app.ui.util.ViewUtils;
import app.ui.util.XmlAttributes;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.jsoup.nodes.Element;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleSheet;

public abstract class ImagPage extends PageComponent {
    /**
     * Shared by every page: the most recently constructed one. initDisplaySize makes the previous
     * holder the new page's parent, and goBack can hand the slot back to a parent.
     */
    private static ImagPage currentPage;

    private DialogComponent imag;
    private String url;
    private String html;

    /**
     * Filled by setUrl, loadUrl and loadUrlWithQuery and never cleared, so a key parsed later
     * overwrites the same key parsed earlier.
     */
    private Map<String, String> queryParams = new HashMap<String, String>();

    private CSSStyleSheet styleSheet;

    /**
     * Null means no override; when set, getOrientation and applyDefaultOrientation prefer it over
     * defaultOrientation.
     */
    private String orientationOverride;
    private String defaultOrientation;
    private String screenMode;
    private ImagPage parentPage;
    private ImagPage childPage;

    /**
     * Holds only widgets with a non-blank id, and a later widget with the same id replaces the
     * earlier one. The separate widgets list is filled by addWidgetIfAbsent and is what class
     * lookup and relayout walk.
     */
    private Map<String, StyledWidget> widgetsById = new HashMap<String, StyledWidget>();
    private List<StyledWidget> widgets = new ArrayList<StyledWidget>();

    /**
     * Kept in insertion order without duplicates; refreshFixedViews brings them to the front in
     * this order, so the last added ends up on top.
     */
    private List<ClickableWidget> fixedViews = new ArrayList<ClickableWidget>();

    private SlidingMenuWidget slidingMenu;
    private String transitionName;

    private BodyWidget body;
    private FormWidget form;
    private ViewHolder viewHolder;

    private String referrer;

    private TabsWidget tabs;

    private Map<String, List<RadioWidget>> radioGroups = new HashMap<String, List<RadioWidget>>();
    /**
     * Read and written only through EventDispatcher.addMethod and EventDispatcher.findMethod.
     */
    private Map<String, List<java.lang.reflect.Method>> methodMap = new HashMap<String, List<java.lang.reflect.Method>>();

    private Set<JSPlugin> plugins = new HashSet<JSPlugin>();

    private float widthDp;
    private float heightDp;

    /**
     * Held as a string; setTitleBarVisible turns an empty argument into "true" and forces "false"
     * when the page markup has a title element.
     */
    private String titleBarVisible = "true";

    private String statusBarColor;

    private String swipeBackMode;

    private int statusBarHeight;

    private String statusBarStyle;

    private List<MediaPlayer> mediaPlayers = new ArrayList<MediaPlayer>();

    /**
     * Script handlers kept untyped; this class only stores and returns them.
     */
    private Object onActive;
    private Object onBack;
    private Object onBeforeLoad;
    private Object onExit;
    private Object onHomeLongPressed;
    private Object onHomePressed;
    private Object onInactive;
    private Object onKeyboardClosed;
    private Object onKeyboardShown;
    private Object onLoad;
    private Object onRotate;
    private Object onShake;
    private Object onUnload;

    private int keyboardHeight;
    private int visibleHeight;

    /**
     * setParentPage must see the old current page before setCurrentPage replaces it, otherwise the
     * page would become its own parent. Display.getSize reports pixels, which ViewUtils.pxToDpInt
     * converts to dp before they are kept.
     */
    private void initDisplaySize() {
        setParentPage(getCurrentPage());
        setCurrentPage(this);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        widthDp = ViewUtils.pxToDpInt(context, size.x);
        heightDp = ViewUtils.pxToDpInt(context, size.y);
    }

    /**
     * The duration string goes through ViewUtils.parseIntOrZero, and the returned timer id comes
     * from the application-wide timer registry, so timers belong to the application while carrying
     * this page.
     */
    protected static int setTimeout(ImagPage page, Function callback, String sDuration) {
        AppApplication application = (AppApplication) page.getActivity().getApplication();
        int duration = ViewUtils.parseIntOrZero(sDuration);
        return application.getTimers().setTimeout(page, callback, duration);
    }

    public static ImagPage getCurrentPage() {
        return currentPage;
    }

    public static void setCurrentPage(ImagPage currentPage) {
        ImagPage.currentPage = currentPage;
    }

    // 选择文件
    protected static void chooseAnyFile(ImagPage page, NativeObject options) {
        // Request codes tell the pickers apart in the activity result: 1 for any file, 2 for
        // images, 3 for video.
        startFilePicker(page, options, "*/*", 1);
    }

    /**
     * The "complete" callback is put into the application's file picker options before the picker
     * starts, so the callback is held by the application rather than by the page.
     * ACTION_GET_CONTENT with a MIME filter asks the system for one piece of content.
     */
    private static void startFilePicker(ImagPage page, NativeObject options, String filter, int requestCode) {
        Function callback = EventDispatcher.toCallback(options, "complete");
        page.getApplication().getOptionsManager().getFilePickerOptions().setComplete(callback);

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(filter);
        page.getActivity().startActivityForResult(intent, requestCode);
    }

    protected static void clearTimeout(ImagPage page, String id) {
        AppApplication application = (AppApplication) page.getActivity().getApplication();
        application.getTimers().clearTimeout(id);
    }

    /**
     * Options: "format" (default yyyy-MM-dd) both parses "default" and formats the result, and
     * "title" (default 选择日期) labels the dialog.
     */
    protected static void showDatePicker(final ImagPage page, Map options) {
        final String format = EventDispatcher.getStringParam(options, "format", "yyyy-MM-dd");
        String defaultDate = EventDispatcher.getStringParam(options, "default");
        String title = EventDispatcher.getStringParam(options, "title", "选择日期");

        final Function callback = EventDispatcher.toCallback(options, "complete");

        // Starts on the current moment; a missing default, or one that fails to parse, including
        // because of an invalid pattern, leaves the dialog on today.
        Calendar c = Calendar.getInstance();

        if (StringUtils.isNotEmpty(defaultDate)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                c.setTime(sdf.parse(defaultDate));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        DatePickerDialog dialog = new DatePickerDialog(page.getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based just as Calendar's are, so they pass
                        // straight through. Hour, minute and second keep the current time of day,
                        // which shows up if the format includes time fields.
                        Calendar c = new GregorianCalendar();

                        c.set(year, month, dayOfMonth);
                        String result = null;
                        // The SimpleDateFormat constructor throws on an invalid pattern, which is
                        // why the fallback pattern is tried before the callback runs.
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat(format);
                            result = sdf.format(c.getTime());
                        } catch (Exception e) {
                            // 格式无效时使用默认格式
                            e.printStackTrace();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            result = sdf.format(c.getTime());
                        }
                        EventDispatcher.invokeCallback(page, callback, new Object[]{result});
                    }
                }
                , c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));

        dialog.setTitle(title);

        dialog.show();
    }

    protected static int setInterval(ImagPage page, Function callback, String sDuration) {
        AppApplication application = (AppApplication) page.getActivity().getApplication();

        int duration = ViewUtils.parseIntOrZero(sDuration);

        return application.getTimers().setInterval(page, callback, duration);
    }

    // 选择图片
    protected static void chooseImage(ImagPage page, NativeObject options) {
        startFilePicker(page, options, "image/*", 2);
    }

    protected static void clearInterval(ImagPage page, String id) {
        AppApplication application = (AppApplication) page.getActivity().getApplication();
        application.getTimers().clearInterval(id);
    }

    /**
     * Options: "format" (default HH:mm), "default" and "title" (default 选择时间). For example a
     * default of "14:30" opens the dialog on 14 and 30, and picking 9 and 5 returns "09:05" with
     * the default format.
     */
    protected static void showTimePicker(final ImagPage page, Map options) {
        final String format = EventDispatcher.getStringParam(options, "format", "HH:mm");
        String defaultTime = EventDispatcher.getStringParam(options, "default");
        String title = EventDispatcher.getStringParam(options, "title", "选择时间");

        final Function callback = EventDispatcher.toCallback(options, "complete");

        // A default parsed with a time-only pattern gets a date from the formatter, but only its
        // hour and minute are read for the dialog.
        Calendar c = Calendar.getInstance();
        if (StringUtils.isNotEmpty(defaultTime)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                c.setTime(sdf.parse(defaultTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        TimePickerDialog dialog = new TimePickerDialog(page.getContext(),
                new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        // The date and seconds come from now, so a format with date or second
                        // fields shows today's values next to the picked time.
                        Calendar c = new GregorianCalendar();
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c.set(Calendar.MINUTE, minute);

                        String result = null;
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat(format);
                            result = sdf.format(c.getTime());
                        } catch (Exception e) {
                            // 格式无效时使用默认格式
                            e.printStackTrace();
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                            result = sdf.format(c.getTime());
                        }
                        EventDispatcher.invokeCallback(page, callback, new Object[]{result});
                    }
                }
                , c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                true);

        dialog.setTitle(title);

        dialog.show();
    }

    // 选择视频
    protected static void chooseVideo(ImagPage page, NativeObject options) {
        startFilePicker(page, options, "video/*", 3);
    }

    protected static void showDateTimePicker(final ImagPage page, Map options) {
        // Unlike the separate date and time pickers, this one takes no title option and is built
        // on the activity rather than the page context.
        final Function callback = EventDispatcher.toCallback(options, "complete");
        // A date dialog, then a time dialog; the callback gets the moment in the format.
        new DateTimeDialog(page.getActivity(), EventDispatcher.getStringParam(options, "default"),
                EventDispatcher.getStringParam(options, "format", "yyyy-MM-dd HH:mm"))
                .show(text -> EventDispatcher.invokeCallback(page, callback, new Object[]{text}));
    }

    /**
     * The argument is parsed as a URI and its query part is decoded as UTF-8. When URI.create
     * rejects the string, the exception is printed and queryParams stays as it was.
     */
    private void parseQueryParams(String url) {
        try {
            List<NameValuePair> params = URLEncodedUtils.parse(URI.create(url), "UTF-8");
            for (NameValuePair param : params) {
                queryParams.put(param.getName(), param.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "landscape" is matched case-insensitively but "sensor" only in lower case, so "Sensor" falls
     * to portrait. Only the portrait branch rewrites defaultOrientation, and it does so for null
     * and any unknown value too.
     */
    private void applyOrientation(String orientation) {

        if ("landscape".equalsIgnoreCase(orientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("sensor".equals(orientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            defaultOrientation = "portrait";
        }
    }

    public Object $(Object code) {
        return imag.$(code);
    }

    public BodyWidget getBody() {
        return body;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * Prefers the activity so dialogs and views get an activity context; falls back to the context
     * copied from the scope.
     */
    @Override
    public Context getContext() {
        if (activity != null) {
            return activity;
        } else {
            return context;
        }
    }

    @Override
    public DialogComponent getImag() {
        return imag;
    }

    @Override
    public org.mozilla.javascript.Context getJsContext() {
        return jsContext;
    }

    @Override
    public void jsConstructor() {
        // The top-level scope must be a DialogComponent or the cast throws. The activity is read
        // before the application is taken from it, and initDisplaySize comes last because it needs
        // the context and links this page into the shared page chain. Setting page to this lets
        // methods that go through page act on this instance.
        imag = (DialogComponent) ScriptableObject.getTopLevelScope(this);
        jsContext = imag.getJsContext();
        activity = imag.getActivity();
        context = imag.getContext();
        application = (AppApplication) activity.getApplication();
        page = this;
        imag.setPage(this);
        initDisplaySize();
    }

    public String getScreenMode() {
        return screenMode;
    }

    /**
     * Get SwipeBackHelper Mode
     *
     * @return the swipebackMode
     */
    public String getSwipeBackMode() {
        return swipeBackMode;
    }

    /**
     * 查询控件Id
     */
    public boolean hasWidget(String id) {
        return getWidgetById(id) != null;
    }

    /**
     * Opens the page's own URL again, marking it for reopening and playing the DownToUp
     * transition.
     */
    public void reopen() {
        openUrlWithAnimation(url, true, "DownToUp");
    }

    /**
     * 显示源代码
     */
    public void showSource() {
        // The source goes into an EditText so it can be scrolled and selected; edits there are not
        // written back to html.
        ScrollView scrollView = new ScrollView(context);
        scrollView.setFillViewport(true);
        scrollView.setSmoothScrollingEnabled(true);
        EditText editText = new EditText(context);
        editText.setText(html);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        scrollView.addView(editText);
        Dialog dialog = new Dialog(context);
        dialog.setTitle("查看源码");
        dialog.setContentView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
    }

    public FormWidget getForm() {
        return form;
    }

    public Map<String, List<RadioWidget>> getRadioGroups() {
        return radioGroups;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    /**
     * 系统页面?
     */
    public boolean isSystemUi() {
        // A plain case-sensitive prefix test on the stored URL.
        return url.startsWith("sysui/");
    }

    public CSSStyleSheet getStyleSheet() {
        return styleSheet;
    }

    public StyledWidget getWidgetById(String id) {
        return widgetsById.get(id);
    }

    /**
     * 查找className
     *
     * @param selector
     */
    public List<StyledWidget> findWidgetsByClass(String selector) {
        // Only selectors starting with "." are handled; the rest, or a dot followed by blanks,
        // give an empty list. The name is compared with the widget's whole class string, so a
        // widget whose classes are "a b" does not match ".a".
        List<StyledWidget> items = new ArrayList<StyledWidget>();
        if (selector.startsWith(".")) {
            selector = selector.substring(1);
            if (StringUtils.isNotBlank(selector)) {
                for (StyledWidget widget : widgets) {
                    if (StringUtils.equals(selector, widget.getClassNameString())) {
                        items.add(widget);
                    }
                }
            }
        }
        return items;
    }

    public void refreshFixedViews() {
        ViewUtils.bringListToFront(fixedViews);
    }

    /**
     * Relative views are laid out first for every ClickableWidget in widgets, then the fixed
     * views, which follow the same order as fixedViews.
     */
    public void relayoutViews() {
        for (StyledWidget widget : widgets) {
            if (widget instanceof ClickableWidget) {
                ((ClickableWidget) widget).relayoutRelativeView();
            }
        }

        for (ClickableWidget widget : fixedViews) {
            widget.relayoutFixedView();
        }
    }

    public String getTitleBarVisible() {
        return titleBarVisible;
    }

    public String getStatusBarColor() {
        return statusBarColor;
    }

    public String getStatusBarStyle() {
        return statusBarStyle;
    }

    /**
     * Reads a pixel dimension through DisplayUtils.getDimen and returns it converted to dp.
     */
    public float getNavBarHeight() {
        int navBarHeightPx = DisplayUtils.getDimen(context, 266);
        return ViewUtils.pxToDpInt(context, navBarHeightPx);
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public float getWidthDp() {
        return widthDp;
    }

    public float getHeightDp() {
        return heightDp;
    }

    public Set<JSPlugin> getPlugins() {
        return plugins;
    }

    public List<MediaPlayer> getMediaPlayers() {
        return mediaPlayers;
    }

    public String getOrientation() {
        if (orientationOverride != null) {
            return orientationOverride;
        } else {
            return defaultOrientation;
        }
    }

    public String getOrientationOverride() {
        return orientationOverride;
    }

    /**
     * With no override and no default, target is null and applyOrientation falls to portrait.
     */
    public void applyDefaultOrientation() {
        String target = null;
        if (orientationOverride != null) {
            target = orientationOverride;
        } else {
            target = defaultOrientation;
        }
        applyOrientation(target);
    }

    /**
     * Darkens each RGB channel by amount, clamping at 0 and keeping alpha. The parsing expects
     * toHex to give eight digits (AARRGGBB). For example 0xFFF0F0F0 with 100 gives 240 - 100 = 140
     * per channel, so 0xFF8C8C8C.
     */
    public int shadeColor(final int color, final int amount) {

        String hex = toHex(color);

        int a = Integer.parseInt(hex.substring(0, 2), 16);
        int r = Integer.parseInt(hex.substring(2, 4), 16);
        int g = Integer.parseInt(hex.substring(4, 6), 16);
        int b = Integer.parseInt(hex.substring(6), 16);
        r = (r - amount) < 0 ? 0 : (r - amount);
        g = (g - amount) < 0 ? 0 : (g - amount);
        b = (b - amount) < 0 ? 0 : (b - amount);
        return Color.argb(a, r, g, b);
    }

    /**
     * Returns the Method that EventDispatcher.findMethod picks from methodMap for these arguments;
     * the lookup itself calls nothing.
     */
    public Method invokeMethod(Method method, Object[] args) {
        return EventDispatcher.findMethod(methodMap, method, args);
    }

    /**
     * Names are compared case-insensitively. A blank or unknown name returns without calling
     * overridePendingTransition, so the system's default animation plays.
     */
    public void overrideTransition(Activity activity) {
        if (StringUtils.isNotBlank(transitionName)) {
            int enterAnim = 0;
            int exitAnim = 0;
            if (transitionName.equalsIgnoreCase("FadeInOut")) {// 淡出
                enterAnim = R.anim.fade;
                exitAnim = R.anim.finish_fade;
            } else if (transitionName.equalsIgnoreCase("DownToUp")) { // 向上滑出
                enterAnim = R.anim.push_up_out;
                exitAnim = R.anim.finish_push_up_in;
            } else if (transitionName.equalsIgnoreCase("RightToLeft")) { // 向左滑出
                enterAnim = R.anim.push_left_out;
                exitAnim = R.anim.finish_push_left_in;
            } else if (transitionName.equalsIgnoreCase("MoveToLeft")) { // 左移出
                enterAnim = R.anim.finish_push_left_move;
                exitAnim = R.anim.finish_push_left_in;
            } else if (transitionName.equalsIgnoreCase("ZoomForward")) { // 缩放出
                enterAnim = R.anim.finish_my_alpha_action;
                exitAnim = R.anim.finish_my_scale_action;
            } else if (transitionName.equalsIgnoreCase("ZoomOut")) {
                enterAnim = R.anim.finish_zoom_exit;
                exitAnim = R.anim.finish_zoom_enter;
            } else {
                return;
            }
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public void setForm(FormWidget form) {
        this.form = form;
    }

    /**
     * The list for a name is created the first time that name is seen.
     */
    public void addToRadioGroup(RadioWidget radio, String name) {
        // An empty name is ignored. The same radio can be registered twice under one name.
        if (StringUtils.isNotEmpty(name)) {
            List<RadioWidget> group = radioGroups.get(name);
            if (group == null) {
                group = new ArrayList<RadioWidget>();
                radioGroups.put(name, group);
            }

            group.add(radio);
        }

    }

    public void setBody(BodyWidget body) {
        this.body = body;
    }

    public SlidingMenuWidget getSlidingMenu() {
        return slidingMenu;
    }

    public void setSlidingMenu(SlidingMenuWidget slidingMenu) {
        this.slidingMenu = slidingMenu;
    }

    public TabsWidget getTabs() {
        return tabs;
    }

    public void setTabs(TabsWidget tabs) {
        this.tabs = tabs;
    }

    /**
     * 添加控件
     *
     * @param widget
     */
    public void addWidget(StyledWidget widget) {
        // Only indexes the widget by id; it does not add it to widgets, which addWidgetIfAbsent
        // handles. Widgets with a blank id are skipped.
        if (StringUtils.isNotBlank(widget.getId())) {
            widgetsById.put(widget.getId(), widget);
        }
    }

    /**
     * 添加控件, 已存在时忽略
     *
     * @param widget
     */
    public void addWidgetIfAbsent(StyledWidget widget) {
        // contains uses equals, so a widget counts as present when an equal one is already listed.
        if (!widgets.contains(widget)) {
            widgets.add(widget);
        }
    }

    public void addFixedView(ClickableWidget widget) {
        if (!fixedViews.contains(widget)) {
            fixedViews.add(widget);
            // Reordering right away puts the new fixed view above the others.
            refreshFixedViews();
        }
    }

    /**
     * Besides dropping it from the list, the view is detached from its parent ViewGroup so it
     * leaves the screen, then the remaining fixed views are reordered.
     */
    public void removeFixedView(ClickableWidget widget) {
        if (fixedViews.contains(widget)) {
            fixedViews.remove(widget);
            if (widget.getView().getParent() instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) widget.getView().getParent();
                viewGroup.removeView(widget.getView());
            }
            refreshFixedViews();
        }
    }

    public void setViewHolder(ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    /**
     * count must not be null. A count of zero or more finishes this activity with result code 50
     * and puts the count under "closePageSize" on its own intent. A negative count finishes an
     * entry of the application's activity stack at size + count - 1 instead: with five entries and
     * count -1 that is index 3, the one just under the last. count must be greater than minus the
     * stack size for the index to be valid.
     */
    public void closePage(Integer count) {
        if (activity.isFinishing()) {
            return;
        }

        Activity targetActivity;
        if (count >= 0) {
            Intent intent = activity.getIntent();
            intent.putExtra("closePageSize", (int) count);
            activity.setResult(50, intent);
            activity.finish();
            targetActivity = activity;
        } else {
            AppApplication application = (AppApplication) activity.getApplication();
            List<WeakReference<Activity>> pageActivities = application.getActivityStack();
            WeakReference<Activity> reference = pageActivities.get((pageActivities.size() + count) - 1);
            targetActivity = reference.get();
            targetActivity.finish();
        }

        overrideTransition(targetActivity);
    }

    /**
     * pageCount must not be null. Like the non-negative branch of closePage, but the result string
     * also goes under "callbackfunction".
     */
    public void closePageWithResult(Integer pageCount,String result){
        if (activity.isFinishing()) {
            return;
        }

        Intent intent = activity.getIntent();
        intent.putExtra("closePageSize", (int) pageCount);
        intent.putExtra("callbackfunction",result);
        activity.setResult(50, intent);
        activity.finish();

        overrideTransition(activity);
    }



    public Object getOnActive() {
        return onActive;
    }

    public void setOnActive(Object onActive) {
        this.onActive = onActive;
    }

    public Object getOnBack() {
        return onBack;
    }

    public void setOnBack(Object onBack) {
        this.onBack = onBack;
    }

    public Object getOnBeforeLoad() {
        return onBeforeLoad;
    }

    public void setOnBeforeLoad(Object onBeforeLoad) {
        this.onBeforeLoad = onBeforeLoad;
    }

    public Object getOnExit() {
        return onExit;
    }

    public void setOnExit(Object onExit) {
        this.onExit = onExit;
    }

    public Object getOnHomeLongPressed() {
        return onHomeLongPressed;
    }

    public void setOnHomeLongPressed(Object onHomeLongPressed) {
        this.onHomeLongPressed = onHomeLongPressed;
    }

    public Object getOnHomePressed() {
        return onHomePressed;
    }

    public void setOnHomePressed(Object onHomePressed) {
        this.onHomePressed = onHomePressed;
    }

    public Object getOnInactive() {
        return onInactive;
    }

    public void setOnInactive(Object onInactive) {
        this.onInactive = onInactive;
    }

    public Object getOnKeyboardClosed() {
        return onKeyboardClosed;
    }

    public void setOnKeyboardClosed(Object onKeyboardClosed) {
        this.onKeyboardClosed = onKeyboardClosed;
    }

    public Object getOnKeyboardShown() {
        return onKeyboardShown;
    }

    public void setOnKeyboardShown(Object onKeyboardShown) {
        this.onKeyboardShown = onKeyboardShown;
    }

    public Object getOnLoad() {
        return onLoad;
    }

    public void setOnLoad(Object onLoad) {
        this.onLoad = onLoad;
    }

    public Object getOnRotate() {
        return onRotate;
    }

    public void setOnRotate(Object onRotate) {
        this.onRotate = onRotate;
    }

    public Object getOnShake() {
        return onShake;
    }

    public void setOnShake(Object onShake) {
        this.onShake = onShake;
    }

    public Object getOnUnload() {
        return onUnload;
    }

    public void setOnUnload(Object onUnload) {
        this.onUnload = onUnload;
    }

    /**
     * The stored URL is trimmed. Parameters are parsed only when a "?" is present, and unlike
     * parseQueryParams a URI.create failure here is not caught.
     */
    public void setUrl(String url) {
        this.url = StringUtils.trim(url);
        if (StringUtils.contains(url, "?")) {
            List<NameValuePair> params = URLEncodedUtils.parse(URI.create(url), "UTF-8");
            for (NameValuePair param : params) {
                queryParams.put(param.getName(), param.getValue());
            }
        }
    }

    /**
     * The URL, source and parameters are set before PageLoader.load runs, so anything reading them
     * during the load finds them.
     */
    public void loadUrl(String url, String html) {
        this.url = url;
        this.html = html;
        parseQueryParams(url);
        app.markup.PageLoader loader = new app.markup.PageLoader();
        loader.load(this, html);
    }

    /**
     * The separate query string is parsed in place of the URL.
     */
    public void loadUrlWithQuery(String url, String html, String query) {
        this.url = url;
        this.html = html;
        parseQueryParams(query);
        app.markup.PageLoader loader = new app.markup.PageLoader();
        loader.load(this, html);
    }

    /**
     * 打开链接
     *
     * @param url
     */
    public void openLink(String url, Map params) {
        boolean reopen = false;
        String target = EventDispatcher.getStringParam(params, "target");
        String transition = EventDispatcher.getStringParam(params, "animation");

        if ("_self".equals(target)) {
            reopen = true;
        } else if ("_browser".equals(target)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
            return;
        }

        openUrlWithAnimation(url, reopen, transition);
    }

    public void openUrl(String url, boolean reopen) {
        openUrlWithAnimation(url, reopen, null);
    }

    public void openUrlWithAnimation(String url, boolean reopen, String animationName) {
        // The target is resolved against this page's URL. An http or https scheme, checked
        // case-insensitively, loads a remote page; anything else opens a local page.
        String finalUrl = NetworkUtils.resolveUrl(this.url, url);
        if (StringUtils.startsWithIgnoreCase(finalUrl, "http://") ||
                StringUtils.startsWithIgnoreCase(finalUrl, "https://")) {
            ViewUtils.loadRemotePage(finalUrl, reopen, animationName);
        } else {
            ViewUtils.openPage(finalUrl, reopen, animationName);
        }
    }

    public void openPage(String url) {
        openUrl(url, false);
    }

    public void addMethod(Method method) {
        EventDispatcher.addMethod(methodMap, method);
    }

    /**
     * The first sheet is kept as-is and becomes the shared sheet, so later sheets' rules are
     * appended into that object. Its rule list must be a CSSRuleListImpl for the cast to work.
     */
    public void addStyleSheet(CSSStyleSheet sheet) {
        if (styleSheet != null) {
            // The rules are appended in order, so later sheets win; merging the sheets would wrap
            // each one in an @media rule, which the widgets' rule matching does not look into.
            CSSRuleList rules = sheet.getCssRules();
            for (int i = 0; i < rules.getLength(); i++) {
                ((CSSRuleListImpl) styleSheet.getCssRules()).add(rules.item(i));
            }
        } else {
            styleSheet = sheet;
        }
    }

    /**
     * 根据亮度判断颜色, 颜色较暗时返回 true
     */
    public boolean isDarkColor(@ColorInt int color) {
        // Weighted luminance with 0.299, 0.587 and 0.114 for red, green and blue. White gives
        // darkness 0 and is light; gray 128 gives 1 - 128/255 ≈ 0.498 and is still light, while
        // gray 127 gives ≈ 0.502 and counts as dark.
        double darkness = 1 - (0.299 * Color.red(color)
                + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255;
        return darkness >= 0.5;
    }

    /**
     * 获取父页面
     */
    public ImagPage getParentPage() {
        return parentPage;
    }

    /**
     * Integer.toHexString drops leading zeros, and only a one-digit result is padded. For example
     * 0xFF336699 gives "ff336699" and 5 gives "05".
     */
    public String toHex(final int color) {
        String hex = Integer.toHexString(color);
        if (hex.length() == 1) {
            hex = "0" + hex;
        }
        return hex;
    }

    /**
     * Keeps both ends of the link: a new parent records this page as its child, and passing null
     * clears the old parent's child before the field is reset.
     */
    public void setParentPage(ImagPage parentPage) {
        if (parentPage != null) {
            parentPage.setChildPage(this);
        } else if (this.parentPage != null) {
            this.parentPage.setChildPage(null);
        }
        this.parentPage = parentPage;
    }

    public ImagPage getChildPage() {
        return childPage;
    }

    /**
     * Zero or a negative value is stored but not applied to the display.
     */
    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
        if (statusBarHeight > 0) {
            DisplayUtils.applyStatusBarHeight(context, statusBarHeight);
        }
    }

    public void setChildPage(ImagPage childPage) {
        this.childPage = childPage;
    }

    /**
     * Only the id index is updated; the widget stays in the widgets list used by class lookup and
     * relayout.
     */
    public void removeWidget(StyledWidget widget) {
        if (StringUtils.isNotBlank(widget.getId())) {
            Log.i("id", widget.getId());
            widgetsById.remove(widget.getId());
        }
    }

    public void removeWidgetById(String id) {
        if (hasWidget(id)) {
            Log.i("widgetid", id);
            widgetsById.remove(id);
        }
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    /**
     * With a child, the child is relinked to this page's parent, skipping this page in the chain.
     * Without one, the parent becomes the current page and this page is unlinked, and
     * setParentPage(null) also clears the parent's child.
     */
    public void goBack() {
        ImagPage backPage;
        if (page.getChildPage() != null) {
            backPage = page.getChildPage();
            backPage.setParentPage(page.getParentPage());
        } else {
            setCurrentPage(page.getParentPage());
            backPage = page;
            backPage.setParentPage(null);
        }
    }

    /**
     * "full", in any case, sets FLAG_FULLSCREEN and keeps the given spelling. Any other value,
     * null included, clears fullscreen and LAYOUT_NO_LIMITS and stores "normal".
     */
    public void setScreenMode(String mode) {
        this.screenMode = mode;
        Window window = activity.getWindow();
        if ("full".equalsIgnoreCase(mode)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(attrs);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            this.screenMode = "normal";
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * 加载逗号分隔的 js 和 css 文件
     */
    public void loadScripts(String scripts) {
        if (StringUtils.isNotBlank(scripts)) {
            String[] paths = scripts.split(",");
            if (paths.length > 0) {
                for (int i = 0; i < paths.length; i++) {
                    String path = paths[i].trim();
                    if (FilenameUtils.isExtension(path.toLowerCase(), "js")) {
                        ViewUtils.setImagSource(this, path);
                    } else if (FilenameUtils.isExtension(path.toLowerCase(), "css")) {
                        ViewUtils.applyCss(this, AssetDirs.readText(getContext(), path));
                    }
                }
            }
        }
    }

    public String getHtml() {
        return html;
    }

    /**
     * The activity must be a PageActivity. The mode is read back through page, the instance set in
     * jsConstructor: "edge" tracks only the left edge, "full" tracks the whole width, and anything
     * else, null included, turns swipe-back off.
     */
    public void setSwipeBackMode(String mode) {
        swipeBackMode = mode;

        BGASwipeBackHelper swipeBackHelper = ((PageActivity) activity).getSwipeBackHelper();
        if ("edge".equalsIgnoreCase(page.getSwipeBackMode())) {
            swipeBackHelper.setSwipeBackEnable(true);
            swipeBackHelper.setIsOnlyTrackingLeftEdge(true);
        } else if ("full".equalsIgnoreCase(page.getSwipeBackMode())) {
            swipeBackHelper.setSwipeBackEnable(true);
            swipeBackHelper.setIsOnlyTrackingLeftEdge(false);
        } else {
            swipeBackHelper.setSwipeBackEnable(false);
        }
    }

    public void setHtml(String html) {
        this.html = html;
    }

    /**
     * A blank value is only stored. On API 22 alone a light color is darkened by 100 per channel
     * before use, so #FFFFFF becomes 0xFF9B9B9B, since 255 - 100 = 155.
     */
    public void setStatusBarColor(String statusBarColor) {
        this.statusBarColor = statusBarColor;
        if (StringUtils.isNotBlank(statusBarColor)) {
            Activity pageActivity;
            int color;
            // Android 5.1 上浅色状态栏颜色加深
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 && !isDarkColor(ColorUtils.parseColor(statusBarColor))) {
                pageActivity = page.getActivity();
                color = shadeColor(ColorUtils.parseColor(statusBarColor), 100);
            } else {
                pageActivity = page.getActivity();
                color = ColorUtils.parseColor(statusBarColor);
            }
            StatusBarCompat.setStatusBarColor(pageActivity, color);
        }
    }

    /**
     * The page source is parsed on each call and only direct children of the page element under
     * the imag root are checked, so the source must have that shape. The top padding uses the raw
     * argument, so null or empty still counts as visible, and on KitKat a status bar color set
     * earlier suppresses it. When the page has a title, the stored value becomes "false" whatever
     * was passed.
     */
    public void setTitleBarVisible(String visible) {
        if (StringUtils.isEmpty(visible)) {
            titleBarVisible = "true";
        } else {
            titleBarVisible = visible;
        }
        Element pageElement = XmlAttributes.parse(getHtml()).selectFirst(">imag").selectFirst(">page");
        boolean hasTitle = pageElement.selectFirst(">title") != null;
        boolean hasTabs = pageElement.selectFirst(">tabs") != null;
        boolean hasSlidingMenu = pageElement.selectFirst(">slidingmenu") != null;
        // 页面没有标题栏、标签栏和侧滑菜单时为状态栏留出空间
        if (!hasTitle && !hasTabs && !hasSlidingMenu && !"false".equals(visible)
                && (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT || !StringUtils.isNotBlank(statusBarColor))) {
            ((FrameLayout) activity.findViewById(android.R.id.content))
                    .setPadding(0, ViewUtils.getStatusBarHeight(activity), 0, 0);
        }
        if (hasTitle) {
            titleBarVisible = "false";
        }
    }

    /**
     * Passing null drops the override, so the default orientation is applied again.
     */
    public void setOrientation(String orientation) {
        orientationOverride = orientation;
        applyDefaultOrientation();
    }

    public void setDefaultOrientation(String orientation) {
        defaultOrientation = orientation;
    }

    /**
     * Takes effect only on API 23 and above; lower versions just store the value. Both branches
     * lay content out under the status bar; "dark" or "black", in any case, also adds
     * LIGHT_STATUS_BAR, which makes the bar draw dark icons.
     */
    public void setStatusBarStyle(String statusBarStyle) {
        this.statusBarStyle = statusBarStyle;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView;
            int flags;
            if (!"dark".equalsIgnoreCase(statusBarStyle) && !"black".equalsIgnoreCase(statusBarStyle)) {
                decorView = activity.getWindow().getDecorView();
                flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            } else {
                // 深色状态栏图标
                decorView = activity.getWindow().getDecorView();
                flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    public void hideKeyboard() {
        ViewUtils.hideKeyboard(activity);
    }

    public void showKeyboard() {
        ViewUtils.showKeyboard(activity);
    }

    /**
     * Height in px of the soft keyboard, 0 while it is hidden. PageActivity's keyboard helper
     * measures it.
     */
    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void setKeyboardHeight(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
    }

    /**
     * Height in px of the screen part below the keyboard's top edge (the keyboard and any bar
     * under it), 0 while the keyboard is hidden.
     */
    public int getVisibleHeight() {
        return visibleHeight;
    }

    public void setVisibleHeight(int visibleHeight) {
        this.visibleHeight = visibleHeight;
    }

    /**
     * The transition overrideTransition plays, from the page's "animation" intent extra.
     */
    public void setTransitionName(String transitionName) {
        this.transitionName = transitionName;
    }
}
