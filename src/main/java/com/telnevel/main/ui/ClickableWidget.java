/*
 * Base class for script-bound widgets. It asks the subclass for a component view, attaches touch,
 * click, long-click, double-tap and gesture handling to it, and applies a style sheet that can add
 * a badge, a shadow wrapper, blur and fixed or relative positioning. The one-argument constructor
 * and jsConstructor() both call initialize. initialize tags the view with the widget and adds an
 * attach listener. On attach, that listener fires onattched and watches layout passes,
 * repositioning the widget and firing onresize when the size changes. For event views that are not
 * touch-layout classes, each touch goes first to the double-tap detector and the GestureManager,
 * then to onTouchListener, which runs the script touch handlers and decides whether the down is
 * consumed. getView returns the outermost wrapper: the shadow layout, else the badge container,
 * else componentView.
 */
package com.telnevel.main.ui;

import android.annotation.SuppressLint;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import app.badge.BadgeView;
import app.blur.BlurController;
import app.blur.RenderScriptBlurAlgorithm;
import app.res.R;
import app.ui.util.ColorUtils;
import app.ui.util.EventDispatcher;
import app.ui.util.StringConverter;
import app.ui.util.ViewUtils;

import com.telnevel.main.javascript.JsTouchEvent;
import com.telnevel.main.javascript.JsWidget;
import com.telnevel.main.view.FlexTouchLayout;
import com.telnevel.main.view.LinearTouchLayout;
import com.telnevel.main.view.RelativeTouchLayout;
import com.telnevel.main.view.TextTouchView;
import com.telnevel.main.view.ShadowLayout;
import com.telnevel.main.view.TouchBoxLayout;
import com.telnevel.main.view.ViewTouchLayout;

import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * 可点击组件的父类
 *
 */
public abstract class ClickableWidget extends JsWidget {
    /**
     * Positioning mode whose toString gives the lowercase label; addToFixedLayout acts only on
     * FIXED and relayoutRelativeView only on RELATIVE, so STATIC changes nothing here.
     */
    public enum Position {
        STATIC("static"), FIXED("fixed"), RELATIVE("relative");
        private String label;

        private Position(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Chooses which fixed container a FIXED widget joins in addToFixedLayout: BACK uses
     * main_fixed_back, FRONT uses main_fixed_front.
     */
    public enum PositionLayer {
        BACK("back"), FRONT("front");
        private String label;

        private PositionLayer(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Created lazily by getBlurController; refreshed when a layout pass sees a new size and
     * destroyed when the view is detached.
     */
    private BlurController blurController;
    private GestureManager gesture;
    /**
     * Coordinates of the previous event seen by onTouchListener, used on MOVE to tell horizontal
     * drags from vertical ones.
     */
    private float mLastMotionX, mLastMotionY;

    /**
     * Handler values are kept as Object and handed to EventDispatcher unchanged; setOnclick treats
     * an empty String as no handler.
     */
    protected Object onattched;
    protected Object onclick;
    protected Object ondetached;
    protected Object ondoubleclick;
    protected Object onlongclick;
    protected Object onresize;

    /**
     * A non-null ontouchmove, ontouchend or ontouchcancel makes hasGestureEvent true, which can
     * make onTouchListener consume the down.
     */
    protected Object ontouchmove;

    /**
     * ontouchstart runs on every down but, unlike the other three touch handlers, does not count
     * in hasGestureEvent.
     */
    protected Object ontouchstart;
    protected Object ontouchcancel;
    protected Object ontouchend;

    /**
     * Only onDoubleTap is overridden, so this detector serves the ondoubleclick handler alone.
     */
    private GestureDetectorCompat gestureDetectorCompat;
    /**
     * Kept in a field so the detach callback removes the same listener the latest attach added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    protected String badge; // 徽章内容
    protected BadgeView badgeView;

    /**
     * Built by the subclass in initialize; if it is null, initialize returns before wiring any
     * listener, detector or gesture manager.
     */
    protected View componentView; // 逻辑根视图
    private Position position = Position.STATIC;
    private PositionLayer positionLayer = PositionLayer.FRONT;
    /**
     * Size seen on the last layout pass; both start at 0, so the first layout with a real size
     * counts as a resize.
     */
    private int lastWidth = 0;
    private int lastHeight = 0;

    /**
     * Created once, the first time a multi-token shadow is set; from then on getView returns it.
     */
    private ShadowLayout shadowLayout;

    /**
     * Runs no initialize; for this path jsConstructor() builds the view and listeners.
     */
    public ClickableWidget() {
    }

    /**
     * 事件初始化
     *
     */
    public ClickableWidget(ImagPage page) {
        // The superclass takes the page first, and only then does initialize build the view.
        // createComponentView runs from inside this constructor, so field initializers of the
        // subclass have not run yet.
        super(page);
        initialize();
    }

    private JsTouchEvent createTouchEvent(MotionEvent e, String type) {
        // One script-side TouchEvent is built for each dispatched event, carrying the widget, the
        // raw MotionEvent and the type string.
        return EventDispatcher.newObject(this.page, "TouchEvent", new Object[]{this, e, type}, JsTouchEvent.class);
    }

    /**
     * 如果有徽章视图，那么将徽章的根视图返回。
     *
     */
    private View getViewWithBadge() {
        // setBadge binds the badge to componentView and tags the badge's parent with this widget;
        // once that parent exists, it stands in for componentView as the outer view.
        if (badgeView != null && badgeView.getParent() != null)
            return (View) badgeView.getParent();

        return componentView;
    }

    private boolean hasGestureEvent() {
        // Besides three touch handlers this counts a double-click handler and any active gesture
        // recognizer, but not ontouchstart.
        return ontouchmove != null || ontouchend != null || ontouchcancel != null || ondoubleclick != null || gesture.isActive();
    }

    /**
     * 逻辑视图对应的事件及监听初始化
     *
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initialize() {
        // 创建逻辑本身的视图层次结构
        componentView = createComponentView();
        if (componentView == null)
            return;

        // The tag lets code that holds only the view get back to this widget.
        componentView.setTag(this);

        // Runs on every attach, so the layout listener is re-added each time the view is attached
        // and removed on each detach.
        componentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // componentView添加到父view后再设置badge
                setBadgeAlign();

                EventDispatcher.dispatch(ClickableWidget.this, "onattched", onattched, new Object[0]);

                onGlobalLayoutListener = () -> {
                    // 尺寸变化时重新布局并触发onresize
                    if (lastWidth != componentView.getWidth() || lastHeight != componentView.getHeight()) {
                        // Repositioning runs before onresize is dispatched. Example: a first
                        // layout at 300x200 differs from 0x0, so relayout, onresize and blur
                        // refresh run; a later pass still at 300x200 skips them.
                        relayoutFixedView();

                        relayoutRelativeView();

                        EventDispatcher.dispatch(ClickableWidget.this, "onresize", onresize, new Object[0]);

                        resetTransformOrigin();

                        if (blurController != null)
                            blurController.refresh();
                    }

                    // Updated on every pass, resize or not, so the next pass compares against the
                    // latest size.
                    lastWidth = componentView.getWidth();
                    lastHeight = componentView.getHeight();
                };

                componentView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventDispatcher.dispatch(ClickableWidget.this, "ondetached", ondetached, new Object[0]);

                // Stops size checks while detached; the next attach installs a fresh listener.
                componentView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                if (blurController != null)
                    blurController.destroy();
            }
        });

        // onresize aside, dispatch to ondoubleclick runs on every double tap, even with no handler
        // set; the boolean only reports whether one exists.
        gestureDetectorCompat = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                EventDispatcher.dispatch(ClickableWidget.this, "ondoubleclick", ondoubleclick, new Object[0]);

                return ondoubleclick != null;
            }
        });

        // The detector and gesture manager must exist before the touch listener below can receive
        // events.
        gesture = new GestureManager(this);

        // touch layout不设置onTouchListener
        if (getEventView() instanceof LinearTouchLayout || getEventView() instanceof RelativeTouchLayout
                || getEventView() instanceof FlexTouchLayout || getEventView() instanceof TouchBoxLayout
                || getEventView() instanceof TextTouchView || getEventView() instanceof ViewTouchLayout) {

        } else {
            // The detector and gesture manager see each event first and their result is not used;
            // only onTouchListener decides consumption.
            getEventView().setOnTouchListener((v, event) -> {
                dispatchTouchEvent(v, event);

                return onTouchListener(v, event);
            });
        }
    }

    /**
     * Runs after dispatchTouchEvent for every event reaching a non-touch-layout event view; the
     * return value tells Android whether the view's own handling is skipped.
     */
    private boolean onTouchListener(View v, MotionEvent event) {
        boolean consumed = true;

        // Returning true on a down skips the view's own onTouchEvent, so onclick and onlonglick
        // would never fire. It is consumed only when a touch, double-click or gesture handler
        // exists and neither onclick nor onlongclick is set. Otherwise a clickable view still
        // receives the rest of the stream.
        if (event.getAction() == MotionEvent.ACTION_DOWN || (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            // Fires for the first finger down and for each extra pointer down.
            EventDispatcher.dispatch(this, "ontouchstart", ontouchstart, new Object[]{createTouchEvent(event, "touchstart")});

            // 只有注册了相关的touch事件,才会消费事件；否则onclick事件不会触发。
            consumed = hasGestureEvent() && onclick == null && onlongclick == null;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            EventDispatcher.dispatch(this, "ontouchmove", ontouchmove, new Object[]{createTouchEvent(event, "touchmove")});

            // Example: moving from (100,50) to (112,53) gives dx 12 > dy 3, so the parent is asked
            // not to intercept; equal or larger vertical movement lets it intercept again.
            if (Math.abs(event.getX() - mLastMotionX) > Math.abs(event.getY() - mLastMotionY))
                requestParentDisallowInterceptTouchEvent(v, true);
            else
                requestParentDisallowInterceptTouchEvent(v, false);

            // Moves are never consumed, so the view's own handling, including click detection,
            // keeps the stream.
            consumed = false;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            EventDispatcher.dispatch(this, "ontouchend", ontouchend, new Object[]{createTouchEvent(event, "touchend")});

            // Up and cancel both release the hold on the parent that a horizontal move may have
            // set.
            requestParentDisallowInterceptTouchEvent(v, false);

            consumed = false;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            EventDispatcher.dispatch(this, "ontouchcancel", ontouchcancel, new Object[]{createTouchEvent(event, "touchcancel")});

            requestParentDisallowInterceptTouchEvent(v, false);

            consumed = false;
        } else {
            consumed = false;
        }

        // Stored for every action, using the first pointer's coordinates, so the next MOVE
        // compares against the latest event.
        mLastMotionX = event.getX();
        mLastMotionY = event.getY();

        return consumed;
    }

    /**
     * A detached view has no parent; then nothing is requested.
     */
    private void requestParentDisallowInterceptTouchEvent(View v, boolean disallowIntercept) {
        ViewParent parent = v.getParent();
        if (parent != null)
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /**
     * With no style, align is null and offsets are "0", which setBadgeOffset treats as top-right
     * with no shift.
     */
    private void setBadgeAlign() {
        if (badgeView != null) {
            // 默认topRight
            String badgeAlign = style != null ? style.getValue("badge-align") : null;
            String badgeOffsetX = style != null ? style.getValue("badge-offset-x") : "0";
            String badgeOffsetY = style != null ? style.getValue("badge-offset-y") : "0";

            // Offsets are converted to pixels before positioning.
            setBadgeAlign(badgeAlign, ColorUtils.toPx(context, badgeOffsetX), ColorUtils.toPx(context, badgeOffsetY));
        }
    }

    /**
     * topleft center middleright middleleft bottomright bottomcenter等
     *
     */
    private void setBadgeOffset(String badgeAlign, int offsetX, int offsetY) {
        // 根据组件的宽高进行偏移
        if ("topleft".equalsIgnoreCase(badgeAlign)) {
            // The shifts are relative to the badge's own placement, with half the component size
            // taking it to an edge. Example: an 80x40 view with topleft and zero offsets gives
            // translation (-40, -20); odd sizes truncate toward zero, so 81 gives -40.
            this.badgeView.setTranslationX(-componentView.getWidth() / 2 + offsetX);
            this.badgeView.setTranslationY(-componentView.getHeight() / 2 + offsetY);
            this.badgeView.bringToFront();
        } else if ("topcenter".equalsIgnoreCase(badgeAlign)) {
            this.badgeView.setTranslationX(offsetX);
            this.badgeView.setTranslationY(-componentView.getHeight() / 2 + offsetY);
            this.badgeView.bringToFront();
        } else if ("middleleft".equalsIgnoreCase(badgeAlign)) {
            this.badgeView.setTranslationX(-componentView.getWidth() / 2 + offsetX);
            this.badgeView.setTranslationY(offsetY);
            this.badgeView.bringToFront();
        } else if ("center".equalsIgnoreCase(badgeAlign)) {
            this.badgeView.setTranslationX(offsetX);
            this.badgeView.setTranslationY(offsetY);
            this.badgeView.bringToFront();
        } else if ("middleright".equalsIgnoreCase(badgeAlign)) {
            this.badgeView.setTranslationX(componentView.getWidth() / 2 + offsetX);
            this.badgeView.setTranslationY(offsetY);
            this.badgeView.bringToFront();
        } else if ("bottomleft".equalsIgnoreCase(badgeAlign)) {
            this.badgeView.setTranslationX(-componentView.getWidth() / 2 + offsetX);
            this.badgeView.setTranslationY(componentView.getHeight() / 2 + offsetY);
            this.badgeView.bringToFront();
        } else if ("bottomcenter".equalsIgnoreCase(badgeAlign)) {
            this.badgeView.setTranslationX(offsetX);
            this.badgeView.setTranslationY(componentView.getHeight() / 2 + offsetY);
            this.badgeView.bringToFront();
        } else if ("bottomright".equalsIgnoreCase(badgeAlign)) {
            this.badgeView.setTranslationX(componentView.getWidth() / 2 + offsetX);
            this.badgeView.setTranslationY(componentView.getHeight() / 2 + offsetY);
            this.badgeView.bringToFront();
        } else {
            // Any other value, including null and "topright", lands here: right edge, top edge.
            this.badgeView.setTranslationX(componentView.getWidth() / 2 + offsetX);
            this.badgeView.setTranslationY(-componentView.getHeight() / 2 + offsetY);
            this.badgeView.bringToFront();
        }
    }

    /**
     * Reads box-shadow when set, otherwise shadow.
     */
    private void setShadowStyle(StyleSheet style) {
        // 格式: dx dy radius color，例如 0px 0px 0px green
        String shadow = style.getValue(StringUtils.isNotEmpty(style.getValue("box-shadow")) ? "box-shadow" : "shadow");
        if (StringUtils.isNotEmpty(shadow)) {
            StringTokenizer st = new StringTokenizer(shadow);
            // A single value such as 4px sets elevation in pixels on getView, with 0 as the
            // fallback passed to toPxOrDefault.
            if (st.countTokens() == 1) {
                // 只有一个值时使用elevation
                String shadowColor = st.hasMoreTokens() ? st.nextToken() : null;
                int shadowHeight = ColorUtils.toPxOrDefault(this.context, shadowColor, 0);
                ViewCompat.setElevation(getView(), shadowHeight);
            } else {
                // 0px 0px 0px transparent
                String shadowDx = st.hasMoreTokens() ? st.nextToken() : null;
                String shadowDy = st.hasMoreTokens() ? st.nextToken() : null;
                String shadowRadius = st.hasMoreTokens() ? st.nextToken() : null;
                String shadowColor = st.hasMoreTokens() ? st.nextToken() : null;

                // The wrapper takes a copy of the container's layout params and its index in the
                // parent, so sibling order and layout stay the same.
                if (this.shadowLayout == null) {
                    View container = getViewWithBadge();
                    this.shadowLayout = new ShadowLayout(this.context);
                    this.shadowLayout.setTag(this);

                    // 不裁剪子视图
                    this.shadowLayout.setClipChildren(false);
                    this.shadowLayout.setClipToPadding(false);
                    this.shadowLayout.setLayoutParams(ViewUtils.copyLayoutParams(container.getLayoutParams()));
                    if (container.getParent() instanceof ViewGroup) {
                        ViewGroup parent = (ViewGroup) container.getParent();
                        int childIndex = parent.indexOfChild(container);

                        // The container must leave its old parent before shadowLayout can add it,
                        // since an Android view has only one parent.
                        parent.removeView(container);
                        parent.addView(this.shadowLayout, childIndex);
                    }

                    // If the container had no ViewGroup parent, it is still wrapped but the
                    // wrapper is not placed anywhere.
                    this.shadowLayout.addView(container);
                }

                if (StringUtils.isNotEmpty(shadowDx))
                    this.shadowLayout.setShadowDx(ColorUtils.toPx(this.context, shadowDx));

                if (StringUtils.isNotEmpty(shadowDy))
                    this.shadowLayout.setShadowDy(ColorUtils.toPx(this.context, shadowDy));

                if (StringUtils.isNotEmpty(shadowRadius))
                    this.shadowLayout.setShadowRadius(ColorUtils.toPx(this.context, shadowRadius));

                if (StringUtils.isNotEmpty(shadowColor))
                    this.shadowLayout.setShadowColor(ColorUtils.parseColor(shadowColor));
            }
        }
    }

    public void addGesture(Map map) {
        // Hands the recognizer description to GestureManager, which also receives every touch
        // through dispatchTouchEvent.
        gesture.addRecognizer(map);
    }

    // fixed定位时，将视图添加到activity的固定布局中
    public void addToFixedLayout() {
        if (this.position == Position.FIXED) {
            // The page records the widget before its view is added to the chosen fixed layer.
            page.addFixedView(this);

            int layerId = getPositionLayer() == PositionLayer.BACK ? R.id.main_fixed_back : R.id.main_fixed_front;
            RelativeLayout fixedLayout = activity.findViewById(layerId);

            ViewUtils.addChildView(fixedLayout, this);
            // The view joins the layer only now, so the stacking by z-index is redone.
            page.refreshFixedViews();
        }
    }

    /**
     * Called from initialize, possibly during the constructor chain before subclass fields are
     * set; may return null, in which case no listeners are wired.
     */
    protected abstract View createComponentView();

    public boolean dispatchTouchEvent(View v, MotionEvent event) {
        // The detector's result is dropped; the return value comes from GestureManager alone.
        gestureDetectorCompat.onTouchEvent(event);

        return gesture.onTouch(v, event);
    }

    public String getBadge() {
        return this.badge;
    }

    public BadgeView getBadgeView() {
        return badgeView;
    }

    public BlurController getBlurController() {
        // Built on first call with the current style and main_frame as the blurred root, then
        // reused.
        if (blurController == null) {
            ViewGroup blurView = activity.findViewById(R.id.main_frame);

            blurController = new BlurController(componentView, blurView, style);
            blurController.setBlurAlgorithm(new RenderScriptBlurAlgorithm(this.context));
        }

        return blurController;
    }

    public View getComponentView() {
        return componentView;
    }

    /**
     * Subclasses can override this to move the touch, click and long-click listeners to an inner
     * view.
     */
    protected View getEventView() {
        return componentView;
    }

    public Object getOnattched() {
        return onattched;
    }

    public Object getOnclick() {
        return onclick;
    }

    public Object getOndetached() {
        return ondetached;
    }

    public Object getOndoubleclick() {
        return ondoubleclick;
    }

    public Object getOnlongclick() {
        return onlongclick;
    }

    public Object getOnresize() {
        return onresize;
    }

    public Position getPosition() {
        return position;
    }

    public PositionLayer getPositionLayer() {
        return positionLayer;
    }

    @Override
    public View getView() {
        // Outermost first: the shadow wrapper, then the badge container, then componentView.
        if (shadowLayout != null)
            return shadowLayout;

        return getViewWithBadge();
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();

        // The no-argument construction path builds the view and listeners here, after the
        // superclass's own setup.
        this.initialize();
    }

    /**
     * Runs only the superclass setup; initialize is not called on this path.
     */
    protected void jsConstructor(String name) {
        super.jsConstructor();
    }

    public void onTouch(Map map) {
        // Replaces all four touch handlers at once, so keys missing from the map overwrite earlier
        // handlers with whatever getProperty returns for them.
        this.ontouchstart = EventDispatcher.getProperty(map, "ontouchstart");
        this.ontouchmove = EventDispatcher.getProperty(map, "ontouchmove");
        this.ontouchend = EventDispatcher.getProperty(map, "ontouchend");
        this.ontouchcancel = EventDispatcher.getProperty(map, "ontouchcancel");
    }

    /**
     * Dispatches the same script handlers as onTouchListener, but consumes only a down, and
     * ignores onlongclick when deciding it; no parent interception is requested here.
     */
    public boolean onTouchEvent(View v, MotionEvent event) {
        boolean consumed = false;

        if (event.getAction() == MotionEvent.ACTION_DOWN || (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            EventDispatcher.dispatch(this, "ontouchstart", ontouchstart, new Object[]{createTouchEvent(event, "touchstart")});

            // 只有注册了相关的touch事件,才会消费事件；否则onclick事件不会触发。
            consumed = hasGestureEvent() && onclick == null;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            EventDispatcher.dispatch(this, "ontouchmove", ontouchmove, new Object[]{createTouchEvent(event, "touchmove")});
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            EventDispatcher.dispatch(this, "ontouchend", ontouchend, new Object[]{createTouchEvent(event, "touchend")});
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            EventDispatcher.dispatch(this, "ontouchcancel", ontouchcancel, new Object[]{createTouchEvent(event, "touchcancel")});
        } else
            return consumed;

        return consumed;
    }

    public void relayoutFixedView() {
        // Fixed positioning is delegated to ColorUtils.relayoutFixed, which receives this widget.
        ColorUtils.relayoutFixed(this);
    }

    public void relayoutRelativeView() {
        // position-target wins over relative-target; if both are empty the current parent is the
        // target. Example: relative-target "header" resolves to the page widget with that id.
        if (this.position == Position.RELATIVE) {
            // 未设置目标时使用父组件
            StyledWidget target = this.getParent();
            String relativeId = StringUtils.isNotEmpty(this.style.getValue("position-target")) ? this.style.getValue("position-target") : this.style.getValue("relative-target");
            if (StringUtils.isNotEmpty(relativeId))
                target = page.getWidgetById(relativeId);

            if (target != null) {
                ColorUtils.relayoutRelative(this, target);

                // The target records this widget as one that depends on it, and becomes its
                // parent, so later calls without an id keep using it.
                target.addRelativeComponent(this);

                // 将目标组件设为parent
                this.setParent(target);
            }
        }
    }

    protected void setBackgroundStyle(StyleSheet style) {
        // Background and then gradient go on componentView itself, not on the badge or shadow
        // wrappers.
        ColorUtils.applyBackground(componentView, style);

        ColorUtils.applyGradient(componentView, style);
    }

    public void setBadge(String badge) {
        this.badge = badge;

        // An empty or null badge only hides an existing badge view; the view is kept, so its
        // container stays the outer view.
        if (StringUtils.isNotEmpty(this.badge)) {
            if (this.badgeView == null) {
                this.badgeView = new BadgeView(this.context);
                this.badgeView.setBadgeGravity(Gravity.CENTER);
                this.badgeView.setShadowEnabled(false);
                this.badgeView.setExactMode(true);
                this.badgeView.setTextSize(11, true);
                this.badgeView.setBadgePadding(5, true);

                // Binding gives the badge a parent container, which is then tagged so the widget
                // can be found from it.
                this.badgeView.bindTarget(componentView);

                ((ViewGroup) this.badgeView.getParent()).setTag(this);
            }

            // Matching is case-insensitive: "Dot" shows a dot as -1, "12" shows the number 12,
            // anything else shows as text.
            if ("dot".equalsIgnoreCase(this.badge)) {
                this.badgeView.setBadgeNumber(-1);
            } else if (StringConverter.isNumber(this.badge)) {
                this.badgeView.setBadgeNumber(ViewUtils.parseIntOrZero(this.badge));
            } else {
                this.badgeView.setBadgeText(this.badge);
            }

            // Re-positions after each content change using the current style.
            setBadgeAlign();
        } else {
            if (this.badgeView != null)
                this.badgeView.hide(false);
        }
    }

    public void setBadgeAlign(final String badgeAlign, final int offsetX, final int offsetY) {
        // Offsets are in pixels. With no size yet, a one-shot listener waits for the first layout
        // where both sides are positive, then removes itself; each call made while unsized adds
        // its own listener with its own arguments.
        if (badgeView != null && componentView != null) {
            if (componentView.getWidth() > 0 && componentView.getHeight() > 0) {
                setBadgeOffset(badgeAlign, offsetX, offsetY);
            } else {
                // 等待componentView有尺寸后再设置
                badgeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (componentView.getWidth() > 0 && componentView.getHeight() > 0) {
                            setBadgeOffset(badgeAlign, offsetX, offsetY);

                            badgeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
        }
    }

    /**
     * Empty hook for subclasses; setWidgetStyle calls it last, after all shared styling.
     */
    protected void setComponentStyle(StyleSheet style) {

    }

    protected void setMarginStyle(StyleSheet style) {
        // Goes on the outermost view, so once a shadow wrapper exists the margin sits on the
        // wrapper.
        ColorUtils.applyMargin(getView(), style);
    }

    public void setOnattched(Object onattched) {
        this.onattched = onattched;
    }

    public void setOnclick(Object onclick) {
        // Any non-empty handler installs a click listener, which in Android also makes the event
        // view clickable; the non-null field stops onTouchListener consuming the down, so the
        // click can fire.
        this.onclick = onclick;

        if (onclick != null && (!(onclick instanceof String) || StringUtils.isNotEmpty((String) onclick))) {
            getEventView().setOnClickListener((v) -> EventDispatcher.invokeClick(ClickableWidget.this, onclick));
        }
    }

    public void setOndetached(Object ondetached) {
        this.ondetached = ondetached;
    }

    public void setOndoubleclick(Object ondoubleclick) {
        this.ondoubleclick = ondoubleclick;
    }

    public void setOnlongclick(Object onlongclick) {
        // The listener returns true, so Android treats the long press as handled and does not
        // follow it with a click.
        this.onlongclick = onlongclick;

        // 注册长按监听
        if (onlongclick != null) {
            getEventView().setOnLongClickListener((v) -> {
                EventDispatcher.invokeLongClick(ClickableWidget.this, onlongclick);

                return true;
            });
        }
    }

    public void setOnresize(Object onresize) {
        this.onresize = onresize;
    }

    public void setPosition(Position position) {
        // Only stored; it takes effect when addToFixedLayout or relayoutRelativeView next runs.
        this.position = position;
    }

    public void setPositionLayer(PositionLayer positionLayer) {
        this.positionLayer = positionLayer;
    }

    /**
     * 设置style
     *
     */
    @Override
    protected void setWidgetStyle(StyleSheet style) {
        // Nothing is styled without a style or a view.
        if (null == style || componentView == null)
            return;

        // padding
        ColorUtils.applyPadding(this, style);

        // 设置z index
        ColorUtils.applyZIndex(getView(), style);

        // Layout style targets the badge container or componentView, while z-index and view style
        // use getView, which includes the shadow wrapper only once setShadowStyle below has
        // created it.
        ColorUtils.applyLayoutStyle(getViewWithBadge(), style);

        ColorUtils.applyViewStyle(getView(), style);

        // border
        ColorUtils.applyBorder(this, style);
        // border-width
        ColorUtils.applyBorderWidth(this, style);

        // 设置cliprect
        ColorUtils.applyClipRect(this, style);
        ColorUtils.applyCommonStyle(this, style);

        // shadow
        setShadowStyle(style);

        // 设置背景
        setBackgroundStyle(style);

        // Appearance and state go on componentView; setMarginStyle then runs after setShadowStyle,
        // so a freshly created shadow wrapper receives the margin.
        ColorUtils.applyViewAppearance(componentView, style);
        ColorUtils.applyViewState(componentView, style);

        // 设置逻辑组件视图上的相关margin
        setMarginStyle(style);

        setComponentStyle(style);
    }
}
