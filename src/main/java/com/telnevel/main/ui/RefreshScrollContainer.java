/*
 * Wraps script-built content in an ImagSmartRefreshLayout with pull-to-refresh and load-more, and
 * relays scrolling, refresh and header or footer motion to script callbacks through
 * EventDispatcher. createComponentView builds the tree from the content_frame layout: rootLayout
 * holds refreshLayout, whose contentFrame holds scrollView, which holds contentLayout. Adding a
 * JsRecyclerList removes the scroll view from this tree. The setters, mostly driven by
 * parseWidgetXmlNode, store an attribute and push it into the refresh layout or scroll view, so
 * they expect createComponentView to have run. getScrollPosition adds the header or footer drag
 * offset to the scroll view's own offset.
 */
package com.telnevel.main.ui;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.telnevel.main.javascript.JsAbstractContainer;
import com.telnevel.main.view.ContentScrollView;
import com.telnevel.main.view.ImagSmartRefreshLayout;
import com.telnevel.main.view.TouchHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import org.apache.commons.lang3.StringUtils;

import res.R;
import app.ui.util.XmlAttributes;
import app.ui.util.ColorUtils;
import app.ui.util.EventDispatcher;
import app.ui.util.ViewUtils;

public class RefreshScrollContainer extends JsAbstractContainer {

	// 顶部下拉\底部上拉刷新Layout
	private ImagSmartRefreshLayout refreshLayout;

	// 根view
	private LinearLayout rootLayout;

	/**
	 * Parent of scrollView, or of contentLayout once a JsRecyclerList is added; background and
	 * margin styles go here, component style goes to contentLayout.
	 */
	private LinearLayout contentFrame;

	// 控制滚动的view
	private ContentScrollView scrollView;

	/**
	 * Read by ContentsWidget to choose its page; written by setSelected and from the "selected" or
	 * "current" attribute.
	 */
	private boolean selected;

	private boolean nestedScroll = false;

	/**
	 * Mirrored into refreshLayout.setEnabled by setBounces.
	 */
	private boolean bounces;

	// 是否可以滚动
	private boolean scrollable;

	// 是否显示滚动条
	private boolean scrollbar;

	/**
	 * Mirrored into setEnableAutoLoadMore, and defaults to true for empty input.
	 */
	private boolean autoLoadMore;

	// 边缘效果颜色
	private String edgeEffectColor;

	// 下拉刷新事件监听函数
	private Object onRefresh;

	// 开始加载更多事件监听函数
	private Object onLoadMore;

	// 滚动事件监听函数
	private Object onScroll;

	// 滚动到顶部事件监听函数
	private Object onScrollTop;

	// 滚动到底部事件监听函数
	private Object onScrollBottom;

	// 上拉松开事件监听函数
	private Object onDragUp;

	/**
	 * Header and footer widgets bound by setHeader and setFooter; every listener callback checks
	 * for null before forwarding to them.
	 */
	private RefreshHeaderWidget header;

	private RefreshFooterWidget footer;

	/**
	 * Signed pixel offset of the current header or footer drag: negative while the header is
	 * pulled down, positive while the footer is pulled up.
	 */
	private float scrollOffset;

	/**
	 * Created in createComponentView and only handed out through getTouchHelper here.
	 */
	private TouchHelper touchHelper;

	/**
	 * Widget passed to setContent; reattachContent moves its view to the end of contentLayout
	 * after each addWidget, so it stays below later children.
	 */
	private BottomWidget content;

	/**
	 * Last event seen by the refresh layout's touch listener; the listener returns false, so the
	 * event still reaches the layout.
	 */
	private MotionEvent lastMotionEvent;

	/**
	 * Footer drag state from the previous onFooterMoving call, compared with the new one to detect
	 * the moment of release.
	 */
	private boolean dragging = false;

	public RefreshHeaderWidget getHeader() {
		return header;
	}

	public RefreshFooterWidget getFooter() {
		return footer;
	}

	/**
	 * A null footer is ignored. A positive style height is converted with ViewUtils.pxToDp before
	 * it becomes the refresh layout's footer height.
	 */
	public void setFooter(RefreshFooterWidget footer) {
		if (footer != null) {
			footer.setParent(this);
			footer.bindFooter();
			this.footer = footer;
			// The refresh layout takes this widget as its footer only when getFooter returns null;
			// the same rule applies to the header in setHeader.
			if (footer.getFooter() == null) {
				refreshLayout.setRefreshFooter(footer);
			}
			
			if(footer.getStyle().getHeight() > 0){
				float footerHeight = ViewUtils.pxToDp(this.context, (float) footer.getStyle().getHeight());
				refreshLayout.setFooterHeight(footerHeight);
			}
		}
	}

	/**
	 * A null header is ignored. A positive style height is converted with ViewUtils.pxToDp before
	 * it becomes the refresh layout's header height.
	 */
	public void setHeader(RefreshHeaderWidget header) {
		if (header != null) {
			header.setParent(this);
			header.bindHeader();
			this.header = header;
			if (header.getHeader() == null) {
				refreshLayout.setRefreshHeader(header);
			}
			
			if(header.getStyle().getHeight() > 0){
				float headerHeight = ViewUtils.pxToDp(this.context, (float) header.getStyle().getHeight());
				refreshLayout.setHeaderHeight(headerHeight);
			}
		}
	}

	/**
	 * Once a JsRecyclerList is added, the scroll view is taken out and contentLayout sits directly in
	 * contentFrame. From then on scrollView is null, so the scroll methods do nothing and
	 * getContentHeight returns 0.
	 */
	@Override
	public void addWidget(StyledWidget w) {
		super.addWidget(w);
		if (w instanceof JsRecyclerList) {
			JsRecyclerList list = (JsRecyclerList) w;
			list.setEventListener(this);
			this.scrollView.removeView(this.contentLayout);
			this.contentFrame.removeView(this.scrollView);
			this.contentFrame.addView(this.contentLayout);
			this.scrollView = null;
		}
		reattachContent();
	}

	/**
	 * Removing and re-adding the content view puts it last among contentLayout's children; nothing
	 * happens before setContent is called.
	 */
	private void reattachContent() {
		if (this.content != null) {
			View contentView = this.content.getView();
			this.contentLayout.removeView(contentView);
			this.contentLayout.addView(contentView);
		}
	}

	/**
	 * Goes through super.addWidget, so neither the JsRecyclerList handling nor the reattach step
	 * runs for the content itself.
	 */
	public void setContent(BottomWidget content) {
		this.content = content;
		super.addWidget(content);
	}

	public void setOnDragUp(Object onDragUp) {
		this.onDragUp = onDragUp;
	}

	public void setBounces(String bounces) {
		// Boolean.parseBoolean turns an empty or null value into false, which disables the whole
		// refresh layout, unlike setScrollable whose default is true.
		this.bounces = Boolean.parseBoolean(bounces);
		this.refreshLayout.setEnabled(this.bounces);
	}

	// 滚动到某个位置
	public void scrollToOffset(String offset, final String animate) {
		if (this.scrollView != null) {
			final boolean smoothScroll = Boolean.parseBoolean(animate);
			// The offset is read as whole dp and converted to pixels; the scroll is posted to the
			// view's message queue, so it runs on the UI thread after work already queued.
			int offsetInt = ViewUtils.parseIntOrZero(offset);
			final int offsetPx = ViewUtils.dpToPxInt(this.context, offsetInt);
			this.scrollView.post(() -> {
				if (smoothScroll) {
					this.scrollView.smoothScrollTo(0, offsetPx);
				} else {
					this.scrollView.scrollTo(0, offsetPx);
				}
			});
		}
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setOnRefresh(Object onRefresh) {
		this.onRefresh = onRefresh;
		// A callback enables pull-down refresh and leaves pure scroll mode; clearing it turns
		// refresh off but does not switch pure scroll mode back on.
		if (this.onRefresh != null) {
			this.refreshLayout.setEnableRefresh(true);
			this.refreshLayout.setEnablePureScrollMode(false);
		} else {
			this.refreshLayout.setEnableRefresh(false);
		}
	}

	public void setScrollable(String scrollable) {
		this.scrollable = StringUtils.isNotEmpty(scrollable) ? Boolean.parseBoolean(scrollable) : true;
		if (this.scrollView != null) {
			// When scrolling is off, the touch listener consumes every event, so the scroll view
			// cannot be dragged and its bar is hidden; turning it on drops the listener and
			// restores the scrollbar setting.
			if (this.scrollable) {
				this.scrollView.setOnTouchListener(null);
				this.scrollView.setVerticalScrollBarEnabled(this.scrollbar);
			} else {
				this.scrollView.setOnTouchListener(new View.OnTouchListener() {
					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				this.scrollView.setVerticalScrollBarEnabled(false);
			}
		}
	}

	public void setNestedScroll(boolean nestedScroll) {
		this.nestedScroll = nestedScroll;
	}

	public void show() {
		if (this.content != null) {
			this.content.setCss("display", "block");
		}
	}

	public void setOnLoadMore(Object onLoadMore) {
		this.onLoadMore = onLoadMore;
		// Mirrors setOnRefresh for pulling up: a callback enables load-more and leaves pure scroll
		// mode, null only disables load-more.
		if (this.onLoadMore != null) {
			this.refreshLayout.setEnableLoadMore(true);
			this.refreshLayout.setEnablePureScrollMode(false);
		} else {
			this.refreshLayout.setEnableLoadMore(false);
		}
	}

	public void setScrollbar(String scrollbar) {
		// Empty input means true; the value is also read by setScrollable and the first layout
		// pass.
		this.scrollbar = StringUtils.isNotEmpty(scrollbar) ? Boolean.parseBoolean(scrollbar) : true;
		if (this.scrollView != null) {
			this.scrollView.setVerticalScrollBarEnabled(this.scrollbar);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected View createComponentView() {
		// contentLayout must exist before the steps below configure it and place it inside the
		// scroll view.
		super.createContentLayout();

		this.clipsToBounds = true;
		
		this.contentLayout.setGravity(Gravity.TOP | Gravity.LEFT);
		
		// Weight 1 with MATCH_PARENT makes the content fill the space its LinearLayout parent
		// gives it.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		this.contentLayout.setLayoutParams(layoutParams);

		final ViewTreeObserver viewTreeObserver = this.contentLayout.getViewTreeObserver();
		// Runs once, after the first layout: content 800px tall in a 1000px scroll view hides the
		// bar, while taller content applies the scrollbar setting. The listener then removes
		// itself, so later layouts keep whatever it set.
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (RefreshScrollContainer.this.scrollView != null) {
					if (RefreshScrollContainer.this.contentLayout.getHeight() <= RefreshScrollContainer.this.scrollView
							.getHeight()) {
						RefreshScrollContainer.this.scrollView.setVerticalScrollBarEnabled(false);
					} else {
						RefreshScrollContainer.this.scrollView
								.setVerticalScrollBarEnabled(RefreshScrollContainer.this.scrollbar);
					}
				}

				if (viewTreeObserver.isAlive()) {
					viewTreeObserver.removeOnGlobalLayoutListener(this);
				}
			}
		});

		this.touchHelper = new TouchHelper(this);

		this.rootLayout = (LinearLayout) LayoutInflater.from(this.context)
				.inflate(R.layout.content_frame, null);
		this.refreshLayout = (ImagSmartRefreshLayout) this.rootLayout.findViewById(R.id.refresh_layout);
		this.contentFrame = (LinearLayout) this.refreshLayout.findViewById(R.id.content_frame);

		this.scrollView = (ContentScrollView) this.refreshLayout.findViewById(R.id.content_scrollview);
		this.scrollView.setScrollListener(new ContentScrollView.ScrollListener() {

			@Override
			public void onScroll() {
				EventDispatcher.invoke(RefreshScrollContainer.this,"onscroll", RefreshScrollContainer.this.onScroll, new Object[0]);
			}

			@Override
			public void onScrollTop() {
				EventDispatcher.invoke(RefreshScrollContainer.this, "onscrolltop",
						RefreshScrollContainer.this.onScrollTop, new Object[0]);
			}

			@Override
			public void onScrollBottom() {
				EventDispatcher.invoke(RefreshScrollContainer.this, "onscrollbottom",
						RefreshScrollContainer.this.onScrollBottom, new Object[0]);
			}
		});
		// The overscroll glow appears only when the content can scroll, in the default #333333
		// color that setEdgeEffectColor may replace.
		this.scrollView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
		this.scrollView.setEdgeEffectColor(ColorUtils.parseColor("#333333"));
		this.scrollView.addView(this.contentLayout);

		this.refreshLayout.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				RefreshScrollContainer.this.lastMotionEvent = event;
				return false;
			}
		});
		this.refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
			@Override
			public void onFooterFinish(RefreshFooter footer, boolean success) {
				if (RefreshScrollContainer.this.footer != null) {
					EventDispatcher.invoke(RefreshScrollContainer.this.getFooter(), "onfinish",
							RefreshScrollContainer.this.getFooter().getOnFinish(), new Object[0]);
				}
			}

			@Override
			public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset,
					int footerHeight, int maxDragHeight) {
				// Footer offsets are stored as they come, so pulling up yields a positive scroll
				// position.
				RefreshScrollContainer.this.scrollOffset = offset;
				if (RefreshScrollContainer.this.footer != null) {
					RefreshScrollContainer.this.getFooter().setPullEnabled(isDragging);
				}

				if (RefreshScrollContainer.this.footer != null) {
					EventDispatcher.invoke(RefreshScrollContainer.this.getFooter(), "onmoving",
							RefreshScrollContainer.this.getFooter().getOnMoving(), new Object[0]);
				}
				EventDispatcher.invoke(RefreshScrollContainer.this,"onscroll", RefreshScrollContainer.this.onScroll, new Object[0]);
				
				// 上拉超过30dp后松手时触发 ondragup
				if (!isDragging) {
					if(RefreshScrollContainer.this.dragging) {
						if(offset > ViewUtils.dpToPxInt(RefreshScrollContainer.this.context, 30)) {
							EventDispatcher.invoke(RefreshScrollContainer.this, "ondragup", RefreshScrollContainer.this.onDragUp, new Object[] {});
						}
					}
				}
				// Stored after the release check so the next call compares against this one; if
				// 30dp converts to 60px, releasing at offset 80 fires ondragup and releasing at 50
				// does not.
				RefreshScrollContainer.this.dragging = isDragging;
			}

			@Override
			public void onFooterReleased(RefreshFooter footer, int footerHeight, int extendHeight) {
				if (RefreshScrollContainer.this.footer != null) {
					EventDispatcher.invoke(RefreshScrollContainer.this.getFooter(), "onreleased",
							RefreshScrollContainer.this.getFooter().getOnReleased(), new Object[0]);
				}
			}

			@Override
			public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight) {
				if (RefreshScrollContainer.this.footer != null) {
					EventDispatcher.invoke(RefreshScrollContainer.this.getFooter(), "onstartanimator",
							RefreshScrollContainer.this.getFooter().getOnStartAnimator(), new Object[0]);
				}
			}

			@Override
			public void onHeaderFinish(RefreshHeader header, boolean success) {
				if (RefreshScrollContainer.this.header != null) {
					EventDispatcher.invoke(RefreshScrollContainer.this.getHeader(), "onfinish",
							RefreshScrollContainer.this.getHeader().getOnFinish(), new Object[0]);
				}
			}

			@Override
			public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset,
									   int headerHeight, int maxDragHeight) {
				// Header offsets are negated, so a 90px pull down reads as -90px in
				// getScrollPosition.
				RefreshScrollContainer.this.scrollOffset = -offset;
				if (RefreshScrollContainer.this.header != null) {
					RefreshScrollContainer.this.getHeader().setPullEnabled(isDragging);
				}
				if (RefreshScrollContainer.this.header != null) {
					EventDispatcher.invoke(RefreshScrollContainer.this.getHeader(), "onmoving",
							RefreshScrollContainer.this.getHeader().getOnMoving(), new Object[0]);
				}
				EventDispatcher.invoke(RefreshScrollContainer.this, "onscroll", RefreshScrollContainer.this.onScroll, new Object[0]);
			}

			@Override
			public void onHeaderReleased(RefreshHeader header, int headerHeight, int extendHeight) {
				if (RefreshScrollContainer.this.header != null) {
					EventDispatcher.invoke(RefreshScrollContainer.this.getHeader(), "onreleased",
							RefreshScrollContainer.this.getHeader().getOnReleased(), new Object[0]);
				}
			}

			@Override
			public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {
				if (RefreshScrollContainer.this.header != null) {
					EventDispatcher.invoke(RefreshScrollContainer.this.getHeader(), "onstartanimator",
							RefreshScrollContainer.this.getHeader().getOnStartAnimator(), new Object[0]);
				}
			}

			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				EventDispatcher.invoke(RefreshScrollContainer.this, "onloadmore", RefreshScrollContainer.this.onLoadMore, new Object[0]);
			}

			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				EventDispatcher.invoke(RefreshScrollContainer.this, "onrefresh", RefreshScrollContainer.this.onRefresh, new Object[0]);
			}

			/**
			 * 状态变化
			 * @param oldState 旧状态
			 * @param newState 新状态
			 */
			@Override
			public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
				// onpull fires only on the change from PullDownToRefresh to ReleaseToRefresh, once
				// per pull that crosses into the release state.
				if(oldState == RefreshState.PullDownToRefresh && newState ==RefreshState.ReleaseToRefresh) {
					if (RefreshScrollContainer.this.header != null) {
						EventDispatcher.invoke(RefreshScrollContainer.this.getHeader(), "onpull",
								RefreshScrollContainer.this.getHeader().getOnPull(), new Object[0]);
					}
				}
			}
		});

		// The refresh layout is this widget's component view, while getView hands out rootLayout,
		// which contains it.
		return this.refreshLayout;
	}

	public void hide() {
		if (this.content != null) {
			this.content.setCss("display", "none");
		}
	}

	public void setOnScroll(Object onScroll) {
		this.onScroll = onScroll;
	}

	public void setEdgeEffectColor(String edgeEffectColor) {
		this.edgeEffectColor = edgeEffectColor;
		
		// The text "null" turns overscroll off; a color is applied only while bounce, refresh and
		// load-more are all off, and an unparsable one falls back to #333333.
		if (StringUtils.isNotEmpty(edgeEffectColor)) {
			if ("null".equalsIgnoreCase(edgeEffectColor)) {
				// 关闭android滚动效果
				this.scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			} else {
				if(!this.refreshLayout.isEnabled() && !this.refreshLayout.isEnableLoadMore() && !this.refreshLayout.isEnableRefresh()) {
					this.scrollView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
					int effectColor = ColorUtils.parseColorOrDefault(edgeEffectColor, ColorUtils.parseColor("#333333"));
					this.scrollView.setEdgeEffectColor(effectColor);
				}
			}
		}
		// Whenever any refresh feature is on, the glow is turned off, so it never shows together
		// with the pull layout; this relies on those settings being made first.
		if(this.refreshLayout.isEnabled() || this.refreshLayout.isEnableLoadMore() || this.refreshLayout.isEnableRefresh()) {
			this.scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	public TouchHelper getTouchHelper() {
		return this.touchHelper;
	}

	public void setOnScrollTop(Object onScrollTop) {
		this.onScrollTop = onScrollTop;
	}

	public void setAutoLoadMore(String autoLoadMore) {
		// Empty input means true; any other text goes through Boolean.parseBoolean.
		this.autoLoadMore = StringUtils.isNotEmpty(autoLoadMore) ? Boolean.parseBoolean(autoLoadMore) : true;
		this.refreshLayout.setEnableAutoLoadMore(this.autoLoadMore);
	}

	public SmartRefreshLayout getRefreshLayout() {
		return this.refreshLayout;
	}

	public void setOnScrollBottom(Object onScrollBottom) {
		this.onScrollBottom = onScrollBottom;
	}

	// 滚动到某个位置
	public void scrollToOffsetInstant(String offset) {
		scrollToOffset(offset, "false");
	}

	public void finishLoadMoreWithState(String boolState) {
		// "true" ends loading and marks that no more data exists; any other value only ends
		// loading.
		if (Boolean.parseBoolean(boolState)) {
			this.refreshLayout.finishLoadMoreWithNoMoreData();
		} else {
			this.refreshLayout.finishLoadMore();
		}
	}

	public boolean isBounces() {
		return this.bounces;
	}

	@Override
	protected View getEventView() {
		return this.contentLayout;
	}

	@Override
	public View getView() {
		return this.rootLayout;
	}

	public void setNoMoreData(String boolState) {
		this.refreshLayout.setNoMoreData(Boolean.parseBoolean(boolState));
	}

	public boolean isPullingHeaderOrFooter() {
		// True only while the refresh layout's current event is a move and the header or footer
		// pull flag, set from isDragging in the moving callbacks, is on.
		if(this.refreshLayout.getEvent().getAction() == MotionEvent.ACTION_MOVE) {
			if(this.header != null) {
				if(this.header.isPullEnabled()) {
					return true;
				}
			}
			
			if(this.footer != null) {
				if(this.footer.isPullEnabled()) {
					return true;
				}
			}
		}
		return false;
	}

	public void setSelectedFromXml(String boolState) {
		// A missing attribute parses as false.
		this.selected = Boolean.parseBoolean(boolState);
	}

	public boolean isScrollable() {
		return this.scrollable;
	}

	public void scrollToTop(String animate) {
		if (this.scrollView != null) {
			final boolean smoothScroll = Boolean.parseBoolean(animate);
			// Posted like scrollToOffset, so the scroll runs after work already queued on the
			// view.
			this.scrollView.post(() -> {
				if (smoothScroll) {
					this.scrollView.smoothScrollTo(0, 0);
				} else {
					this.scrollView.scrollTo(0, 0);
				}
			});
		}
	}

	public boolean isScrollbar() {
		return this.scrollbar;
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	public String getEdgeEffectColor() {
		return this.edgeEffectColor;
	}

	public void scrollToBottom(String animate) {
		if (this.scrollView != null) {
			final boolean smoothScroll = Boolean.parseBoolean(animate);
			// The target is contentLayout's height, read when the posted action runs rather than
			// when it is queued.
			this.scrollView.post(() -> {
				if (smoothScroll) {
					this.scrollView.smoothScrollTo(0, this.contentLayout.getHeight());
				} else {
					this.scrollView.scrollTo(0, this.contentLayout.getHeight());
				}
			});
		}
	}

	public boolean isAutoLoadMore() {
		return this.autoLoadMore;
	}

	public Object getOnDragUp() {
		return this.onDragUp;
	}

	public Object getOnRefresh() {
		return this.onRefresh;
	}

	public Object getOnLoadMore() {
		return this.onLoadMore;
	}

	public float getScrollPosition() {
		// With scrollY at 300px and no drag the result is 300px in dp; with the header pulled 90px
		// at the top it is -90px in dp.
		float px = this.scrollOffset;
		if (this.scrollView != null) {
			px += this.scrollView.getScrollY();
		}
		return ViewUtils.pxToDp(this.context, px);
	}

	@Override
	public void parseWidgetXmlNode() {
		// "selected" falls back to "current", "bounces" to "draggable" and, below, "onrefresh" to
		// "ondragdown".
		setSelectedFromXml(StringUtils.isNotEmpty(this.node.attr("selected")) ? this.node.attr("selected") : this.node.attr("current"));
		setBounces(StringUtils.isNotEmpty(this.node.attr("bounces")) ? this.node.attr("bounces") : this.node.attr("draggable"));
		setScrollable(XmlAttributes.getAttr(this.node, "scrollable"));
		setScrollbar(XmlAttributes.getAttr(this.node, "scrollbar"));
		setAutoLoadMore(XmlAttributes.getAttr(this.node, "enableAutoLoadMore"));
		setOnScroll(XmlAttributes.getAttr(this.node, "onscroll"));
		setOnScrollTop(XmlAttributes.getAttr(this.node, "onscrolltop"));
		setOnScrollBottom(XmlAttributes.getAttr(this.node, "onscrollbottom"));
		setOnRefresh(StringUtils.isNotEmpty(XmlAttributes.getAttr(this.node, "onrefresh")) ? XmlAttributes.getAttr(this.node, "onrefresh"): XmlAttributes.getAttr(this.node, "ondragdown"));
		setOnLoadMore(XmlAttributes.getAttr(this.node, "onloadmore"));
		setOnDragUp(XmlAttributes.getAttr(this.node, "ondragup"));
		// Called last because it reads the bounce, refresh and load-more flags set by the calls
		// above.
		setEdgeEffectColor(XmlAttributes.getAttr(this.node, "edgeEffectColor"));
	}

	public float getContentHeight() {
		if (this.scrollView != null) {
			return ViewUtils.pxToDp(this.context, (float) this.contentLayout.getHeight());
		}
		return 0.0F;
	}

	public Object getOnScroll() {
		return this.onScroll;
	}

	public Object getOnScrollTop() {
		return this.onScrollTop;
	}

	@Override
	protected void setBackgroundStyle(StyleSheet parsedCSSStyle) {
		// Backgrounds go on contentFrame, so they stay in place while the content scrolls over
		// them.
		ColorUtils.applyBackground(this.contentFrame, parsedCSSStyle);
		ColorUtils.applyBackgroundLayer(this.contentFrame, parsedCSSStyle);
	}

	@Override
	protected void setComponentStyle(StyleSheet parsedCSSStyle) {
		ColorUtils.applyComponentStyle(this.contentLayout, parsedCSSStyle);
	}

	@Override
	protected void setMarginStyle(StyleSheet parsedCSSStyle) {
		ColorUtils.applyMarginStyle(this.contentFrame, parsedCSSStyle);
	}

	public Object getOnScrollBottom() {
		return this.onScrollBottom;
	}

	public void autoRefresh() {
		// Posted so the refresh starts after work already queued on the layout; finishRefresh
		// below acts at once.
		this.refreshLayout.post(() -> this.refreshLayout.autoRefresh());
	}

	public void finishRefresh() {
		this.refreshLayout.finishRefresh();
	}

	public void autoLoadMore() {
		// Posted for the same reason as autoRefresh; finishLoadMoreNow ends loading immediately
		// and keeps the no-more-data mark unchanged.
		this.refreshLayout.post(() -> this.refreshLayout.autoLoadMore());
	}

	public void finishLoadMoreNow() {
		this.refreshLayout.finishLoadMore();
	}

	public boolean isSelected() {
		return this.selected;
	}

	public boolean isNestedScroll() {
		return this.nestedScroll;
	}

	/**
	 * A new fragment showing this page on each call: the pager adapter recreates its fragments
	 * on every refresh.
	 */
	public com.telnevel.main.view.PageFragment getFragment() {
		return com.telnevel.main.view.PageFragment.of(this);
	}
}
