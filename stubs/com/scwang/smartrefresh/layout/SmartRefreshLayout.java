// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout; not on Maven Central):
// a pull-to-refresh and load-more layout around one content view, written from its callers.
// Pulling the content down where it cannot scroll up shows the header; released past the header
// height it refreshes (onRefresh) until finishRefresh. Pulling up at the bottom shows the footer
// and loads more (onLoadMore) until finishLoadMore; with auto load more, reaching the bottom by
// scrolling loads too. The header and footer move with the content (SpinnerStyle.Translate).
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    // Finger distance to spinner distance.
    private static final float DRAG_RATE = 0.5f;
    // The farthest pull, as a multiple of the header or footer height.
    private static final float MAX_DRAG_RATE = 2.5f;
    private static final int ANIMATION_MS = 300;

    private RefreshHeader refreshHeader;
    private RefreshFooter refreshFooter;
    private View content;
    private int headerHeight;
    private int footerHeight;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean enableAutoLoadMore = true;
    private boolean enablePureScrollMode = false;
    private boolean noMoreData = false;
    private OnMultiPurposeListener listener;
    private RefreshState state = RefreshState.None;

    // How far the content is moved: > 0 down (header shown), < 0 up (footer shown), in px.
    private int spinner;
    private ValueAnimator animator;

    private final int touchSlop;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float touchX;
    private float touchY;
    private boolean dragging;
    // Side being pulled: 1 header, -1 footer.
    private int dragSign;
    // Undamped pull distance at touchY.
    private float touchRaw;

    /**
     * The header and footer receive a kernel with no methods of its own, so they cannot move the
     * spinner or change the state through it. The library's RefreshKernel does let a part move or
     * animate the spinner and set the layout's state.
     */
    private final RefreshKernel kernel = new RefreshKernel() {
    };

    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            checkAutoLoadMore();
        }
    };

    /**
     * Only this two-argument constructor exists, and the attribute set reaches only ViewGroup: no
     * layout attributes are read, so switches and heights come from the defaults and setters here.
     * The library also has a one-argument constructor and reads its own XML attributes (such as
     * enabling refresh or load more, and the header height) from this set.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density + 0.5f);
        footerHeight = (int) (60 * density + 0.5f);
        setRefreshHeader(new ClassicsHeader(context));
        setRefreshFooter(new ClassicsFooter(context));
    }

    // ---- parts

    public void setRefreshHeader(RefreshHeader header) {
        if (refreshHeader != null) {
            removeView(refreshHeader.getView());
        }
        refreshHeader = header;
        if (header != null) {
            attachPart(header.getView());
            header.onInitialized(kernel, headerHeight, getMaxHeaderDrag());
        }
        applySpinner();
    }

    public void setRefreshFooter(RefreshFooter footer) {
        if (refreshFooter != null) {
            removeView(refreshFooter.getView());
        }
        refreshFooter = footer;
        if (footer != null) {
            attachPart(footer.getView());
            footer.onInitialized(kernel, footerHeight, getMaxFooterDrag());
            footer.setNoMoreData(noMoreData);
        }
        applySpinner();
    }

    private void attachPart(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view);
    }

    @Override
    public RefreshHeader getRefreshHeader() {
        return refreshHeader;
    }

    @Override
    public RefreshFooter getRefreshFooter() {
        return refreshFooter;
    }

    @NonNull
    @Override
    public RefreshState getState() {
        return state;
    }

    /**
     * Height in dp.
     */
    public void setHeaderHeight(float height) {
        headerHeight = dpToPx(height);
        if (refreshHeader != null) {
            refreshHeader.onInitialized(kernel, headerHeight, getMaxHeaderDrag());
        }
        requestLayout();
    }

    /**
     * Height in dp.
     */
    public void setFooterHeight(float height) {
        footerHeight = dpToPx(height);
        if (refreshFooter != null) {
            refreshFooter.onInitialized(kernel, footerHeight, getMaxFooterDrag());
        }
        requestLayout();
    }

    private int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private int getMaxHeaderDrag() {
        return (int) (headerHeight * MAX_DRAG_RATE);
    }

    private int getMaxFooterDrag() {
        return (int) (footerHeight * MAX_DRAG_RATE);
    }

    // ---- switches

    public void setEnableRefresh(boolean enable) {
        this.enableRefresh = enable;
    }

    @Override
    public boolean isEnableRefresh() {
        return enableRefresh;
    }

    public void setEnableLoadMore(boolean enable) {
        this.enableLoadMore = enable;
    }

    @Override
    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    /**
     * Load more when scrolling reaches the bottom, without a pull.
     */
    public void setEnableAutoLoadMore(boolean enable) {
        this.enableAutoLoadMore = enable;
    }

    /**
     * Pure scroll mode: the content still bounces when pulled past an edge, but no header or
     * footer is shown and nothing refreshes or loads.
     */
    public void setEnablePureScrollMode(boolean enable) {
        this.enablePureScrollMode = enable;
        applySpinner();
    }

    public void setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (refreshFooter != null) {
            refreshFooter.setNoMoreData(noMoreData);
        }
    }

    // ---- refresh and load more

    @Override
    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh || enablePureScrollMode || refreshHeader == null) {
            return false;
        }
        setState(RefreshState.PullDownToRefresh);
        animateSpinner(headerHeight, new Runnable() {
            @Override
            public void run() {
                setState(RefreshState.ReleaseToRefresh);
                startRefresh();
            }
        });
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (state != RefreshState.None || !enableLoadMore || noMoreData || enablePureScrollMode || refreshFooter == null) {
            return false;
        }
        setState(RefreshState.PullUpToLoad);
        animateSpinner(-footerHeight, new Runnable() {
            @Override
            public void run() {
                setState(RefreshState.ReleaseToLoad);
                startLoadMore();
            }
        });
        return true;
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        int maxDrag = getMaxHeaderDrag();
        refreshHeader.onReleased(this, headerHeight, maxDrag);
        if (listener != null) {
            listener.onHeaderReleased(refreshHeader, headerHeight, maxDrag);
        }
        refreshHeader.onStartAnimator(this, headerHeight, maxDrag);
        if (listener != null) {
            listener.onHeaderStartAnimator(refreshHeader, headerHeight, maxDrag);
        }
        animateSpinner(headerHeight, null);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        int maxDrag = getMaxFooterDrag();
        refreshFooter.onReleased(this, footerHeight, maxDrag);
        if (listener != null) {
            listener.onFooterReleased(refreshFooter, footerHeight, maxDrag);
        }
        refreshFooter.onStartAnimator(this, footerHeight, maxDrag);
        if (listener != null) {
            listener.onFooterStartAnimator(refreshFooter, footerHeight, maxDrag);
        }
        animateSpinner(-footerHeight, null);
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    /**
     * Ends a refresh in progress: the header shows its result for the delay it asks for, then the
     * content moves back. Does nothing when not refreshing.
     */
    @Override
    public void finishRefresh() {
        if (state != RefreshState.Refreshing) {
            return;
        }
        int delay = refreshHeader != null ? refreshHeader.onFinish(this, true) : 0;
        if (listener != null) {
            listener.onHeaderFinish(refreshHeader, true);
        }
        setState(RefreshState.RefreshFinish);
        closeAfter(delay);
    }

    /**
     * Ends a load in progress, like finishRefresh.
     */
    @Override
    public void finishLoadMore() {
        if (state != RefreshState.Loading) {
            return;
        }
        int delay = refreshFooter != null ? refreshFooter.onFinish(this, true) : 0;
        if (listener != null) {
            listener.onFooterFinish(refreshFooter, true);
        }
        setState(RefreshState.LoadFinish);
        closeAfter(delay);
    }

    @Override
    public void finishLoadMoreWithNoMoreData() {
        setNoMoreData(true);
        finishLoadMore();
    }

    private void closeAfter(int delay) {
        Runnable close = new Runnable() {
            @Override
            public void run() {
                animateSpinner(0, new Runnable() {
                    @Override
                    public void run() {
                        setState(RefreshState.None);
                    }
                });
            }
        };
        if (delay > 0) {
            postDelayed(close, delay);
        } else {
            close.run();
        }
    }

    private void checkAutoLoadMore() {
        if (enableAutoLoadMore && enableLoadMore && !noMoreData && !enablePureScrollMode && isEnabled()
                && state == RefreshState.None && !dragging && spinner == 0 && content != null
                && canScrollAny(content, -1) && !canScrollAny(content, 1)) {
            autoLoadMore();
        }
    }

    // ---- state and spinner

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (refreshHeader != null) {
            refreshHeader.onStateChanged(this, oldState, newState);
        }
        if (refreshFooter != null) {
            refreshFooter.onStateChanged(this, oldState, newState);
        }
        if (listener != null) {
            listener.onStateChanged(this, oldState, newState);
        }
    }

    private void moveSpinner(int value, boolean isDragging) {
        int old = spinner;
        spinner = value;
        applySpinner();
        if (isDragging) {
            updateDragState();
        }
        if (refreshHeader != null && (value > 0 || old > 0)) {
            int offset = Math.max(value, 0);
            float percent = headerHeight > 0 ? offset / (float) headerHeight : 0;
            int maxDrag = getMaxHeaderDrag();
            refreshHeader.onMoving(isDragging, percent, offset, headerHeight, maxDrag);
            if (listener != null) {
                listener.onHeaderMoving(refreshHeader, isDragging, percent, offset, headerHeight, maxDrag);
            }
        }
        if (refreshFooter != null && (value < 0 || old < 0)) {
            int offset = Math.max(-value, 0);
            float percent = footerHeight > 0 ? offset / (float) footerHeight : 0;
            int maxDrag = getMaxFooterDrag();
            refreshFooter.onMoving(isDragging, percent, offset, footerHeight, maxDrag);
            if (listener != null) {
                listener.onFooterMoving(refreshFooter, isDragging, percent, offset, footerHeight, maxDrag);
            }
        }
    }

    private void updateDragState() {
        if (enablePureScrollMode) {
            return;
        }
        boolean pulling = state == RefreshState.None || state == RefreshState.PullDownToRefresh || state == RefreshState.ReleaseToRefresh
                || state == RefreshState.PullUpToLoad || state == RefreshState.ReleaseToLoad;
        if (!pulling) {
            return;
        }
        if (spinner > 0 && enableRefresh) {
            setState(spinner >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else if (spinner < 0 && enableLoadMore && !noMoreData) {
            setState(-spinner >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        } else {
            setState(RefreshState.None);
        }
    }

    /**
     * Every part is translated by the spinner exactly as the content is, whatever spinner style
     * the header or footer reports. The library places each part by its style, for example scaling
     * it or holding it fixed behind or in front of the content, rather than always translating it.
     */
    private void applySpinner() {
        if (content != null) {
            content.setTranslationY(spinner);
        }
        if (refreshHeader != null) {
            View view = refreshHeader.getView();
            view.setTranslationY(spinner);
            view.setVisibility(spinner > 0 && !enablePureScrollMode ? View.VISIBLE : View.INVISIBLE);
        }
        if (refreshFooter != null) {
            View view = refreshFooter.getView();
            view.setTranslationY(spinner);
            view.setVisibility(spinner < 0 && !enablePureScrollMode ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Animates the spinner to the value, then runs end (unless another animation or a drag takes
     * over first).
     */
    private void animateSpinner(int to, final Runnable end) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (spinner == to) {
            if (end != null) {
                end.run();
            }
            return;
        }
        final ValueAnimator a = ValueAnimator.ofInt(spinner, to);
        a.setDuration(ANIMATION_MS);
        a.setInterpolator(new DecelerateInterpolator());
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        a.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == a) {
                    animator = null;
                }
                if (!cancelled && end != null) {
                    end.run();
                }
            }
        });
        animator = a;
        a.start();
    }

    /**
     * Where the spinner goes when the finger lets go.
     */
    private void onRelease() {
        moveSpinner(spinner, false);
        switch (state) {
            case ReleaseToRefresh:
                startRefresh();
                break;
            case ReleaseToLoad:
                startLoadMore();
                break;
            case Refreshing:
                animateSpinner(spinner > 0 ? headerHeight : 0, null);
                break;
            case Loading:
                animateSpinner(spinner < 0 ? -footerHeight : 0, null);
                break;
            default:
                animateSpinner(0, new Runnable() {
                    @Override
                    public void run() {
                        if (state == RefreshState.PullDownToRefresh || state == RefreshState.PullUpToLoad) {
                            setState(RefreshState.None);
                        }
                    }
                });
                break;
        }
    }

    // ---- damping: the spinner follows the finger up to the part's height, then resists up to
    // MAX_DRAG_RATE times that height.

    private int damp(float raw, int height) {
        float max = height * MAX_DRAG_RATE;
        if (raw <= height || max <= height) {
            return (int) raw;
        }
        float extra = max - height;
        return (int) (height + extra * (1 - Math.exp(-(raw - height) / extra)));
    }

    private float undamp(int distance, int height) {
        float max = height * MAX_DRAG_RATE;
        if (distance <= height || max <= height) {
            return distance;
        }
        float extra = max - height;
        float ratio = Math.min((distance - height) / extra, 0.999f);
        return (float) (height - extra * Math.log(1 - ratio));
    }

    // ---- touch

    private boolean canPull(int sign) {
        if (state != RefreshState.None) {
            return false;
        }
        if (sign > 0) {
            return enablePureScrollMode || (enableRefresh && refreshHeader != null);
        }
        return enablePureScrollMode || (enableLoadMore && refreshFooter != null);
    }

    // Between finishRefresh / finishLoadMore and the end of closing.
    private boolean isFinishing() {
        return state == RefreshState.RefreshFinish || state == RefreshState.LoadFinish;
    }

    private void startDrag(int sign, float x, float y, MotionEvent ev) {
        dragging = true;
        dragSign = sign;
        touchX = x;
        touchY = y;
        touchRaw = undamp(Math.abs(spinner), sign > 0 ? headerHeight : footerHeight);
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * A pull is detected here only from the raw touch events passing through this layout. The
     * library's layout also takes part in nested scrolling as a NestedScrollingParent, so a
     * nested-scrolling child can hand it over-scroll; this class implements no such interface.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (content == null || !isEnabled()) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                touchX = ev.getX();
                touchY = ev.getY();
                dragging = false;
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_POINTER_UP: {
                int index = ev.getActionIndex();
                if (ev.getPointerId(index) == activePointerId) {
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newIndex);
                    touchX = ev.getX(newIndex);
                    touchY = ev.getY(newIndex);
                    if (dragging) {
                        touchRaw = undamp(Math.abs(spinner), dragSign > 0 ? headerHeight : footerHeight);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                float x = ev.getX(index);
                float y = ev.getY(index);
                if (!dragging && (animator == null || !animator.isRunning())) {
                    float dx = x - touchX;
                    float dy = y - touchY;
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                        if (spinner != 0) {
                            if (!isFinishing()) {
                                startDrag(spinner > 0 ? 1 : -1, x, y, ev);
                            }
                        } else if (dy > 0 && canPull(1) && !canScroll(content, -1, x, y)) {
                            startDrag(1, x, y, ev);
                        } else if (dy < 0 && canPull(-1) && !canScroll(content, 1, x, y)) {
                            startDrag(-1, x, y, ev);
                        }
                    }
                }
                if (dragging) {
                    int height = dragSign > 0 ? headerHeight : footerHeight;
                    float raw = touchRaw + (y - touchY) * DRAG_RATE * dragSign;
                    if (raw < 0) {
                        // Pushed back past rest: the content gets the rest of the gesture.
                        moveSpinner(0, true);
                        dragging = false;
                        touchX = x;
                        touchY = y;
                        MotionEvent down = MotionEvent.obtain(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        super.dispatchTouchEvent(down);
                        down.recycle();
                    } else {
                        moveSpinner(dragSign * damp(raw, height), true);
                        if (dragSign > 0 && refreshHeader != null && refreshHeader.isSupportHorizontalDrag() && getWidth() > 0) {
                            refreshHeader.onHorizontalDrag(x / getWidth(), (int) x, getWidth());
                        } else if (dragSign < 0 && refreshFooter != null && refreshFooter.isSupportHorizontalDrag() && getWidth() > 0) {
                            refreshFooter.onHorizontalDrag(x / getWidth(), (int) x, getWidth());
                        }
                    }
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (dragging) {
                    dragging = false;
                    onRelease();
                    return true;
                }
                if (spinner != 0 && !isFinishing() && (animator == null || !animator.isRunning())) {
                    onRelease();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Whether the view, or a descendant under the point (in the view's parent coordinates), can
     * scroll vertically in the direction (-1 up, 1 down).
     */
    private static boolean canScroll(View view, int direction, float x, float y) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            float localX = x - view.getLeft() - view.getTranslationX() + view.getScrollX();
            float localY = y - view.getTop() - view.getTranslationY() + view.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (localX >= child.getLeft() && localX < child.getRight()
                        && localY >= child.getTop() && localY < child.getBottom()
                        && canScroll(child, direction, localX, localY)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether the view or any visible descendant can scroll vertically in the direction.
     */
    private static boolean canScrollAny(View view, int direction) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollAny(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- layout

    /**
     * The content is the one child that is neither the header nor the footer.
     */
    private View findContent() {
        View header = refreshHeader != null ? refreshHeader.getView() : null;
        View footer = refreshFooter != null ? refreshFooter.getView() : null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = findContent();
        applySpinner();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (content == null || content.getParent() != this) {
            content = findContent();
        }
        int contentWidth = 0;
        int contentHeight = 0;
        if (content != null && content.getVisibility() != View.GONE) {
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            contentWidth = content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            contentHeight = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        int inner = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        if (refreshHeader != null) {
            refreshHeader.getView().measure(MeasureSpec.makeMeasureSpec(inner, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        }
        if (refreshFooter != null) {
            refreshFooter.getView().measure(MeasureSpec.makeMeasureSpec(inner, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        }
    }

    /**
     * The header sits just above the top edge and the footer just below the bottom edge; the
     * spinner then moves them into view with the content.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        if (content != null && content.getVisibility() != View.GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            content.layout(cl, ct, cl + content.getMeasuredWidth(), ct + content.getMeasuredHeight());
        }
        if (refreshHeader != null) {
            refreshHeader.getView().layout(left, top - headerHeight, right, top);
        }
        if (refreshFooter != null) {
            refreshFooter.getView().layout(left, bottom, right, bottom + footerHeight);
        }
        applySpinner();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
