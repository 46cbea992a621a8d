/*
 * Script class Content binds a pull-to-refresh scroll container. It covers scroll position and
 * flags, the scroll, refresh and load-more callbacks, the refresh header and footer, and page
 * selection inside a parent ContentsWidget. Numbers and flags from script are passed on as
 * String.valueOf text for the widget to interpret. Static functions in Rhino's variadic form
 * supply "false" when the optional smooth argument is left out. Several deprecated names forward
 * to current ones: ondragdown and refresh go to the refresh callback, draggable to bounces, and
 * current to selected.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.ContentsWidget;
import com.telnevel.main.ui.RefreshFooterWidget;
import com.telnevel.main.ui.RefreshHeaderWidget;
import com.telnevel.main.ui.RefreshScrollContainer;

import java.util.List;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class JsContent extends RefreshScrollContainer {
	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	@Override
	public String getClassName() {
		return "Content";
	}

	public float jsGet_scrollHeight() {
		return getContentHeight();
	}

	public float jsGet_scrollY() {
		return getScrollPosition();
	}

	public void jsSet_scrollY(Object y) {
		// Setting scrollY jumps at once through scrollToOffsetInstant, whereas scrollTo passes a
		// smooth flag on to scrollToOffset.
		scrollToOffsetInstant(String.valueOf(y));
	}

	public boolean jsGet_scrollable() {
		return isScrollable();
	}

	public void jsSet_scrollable(Object scrollable) {
		setScrollable(String.valueOf(scrollable));
	}

	public boolean jsGet_scrollbar() {
		return isScrollbar();
	}

	public void jsSet_scrollbar(final Object scrollbar) {
		setScrollbar(String.valueOf(scrollbar));
	}

	// action

	public static void jsFunction_scrollTo(Context cx, Scriptable thisObj, Object[] arg, Function funObj) {
		// thisObj must be a RefreshScrollContainer, or the cast throws. With one argument, the
		// widget receives y's text and "false". With two, scrollTo(y, true) sends y's text and
		// "true". Any other count does nothing.
		RefreshScrollContainer scrollView = (RefreshScrollContainer) thisObj;
		if (arg.length == 1) {
			String y = String.valueOf(arg[0]);
			scrollView.scrollToOffset(y, "false");
		} else if (arg.length == 2) {
			String y = String.valueOf(arg[0]);
			String smooth = String.valueOf(arg[1]);
			scrollView.scrollToOffset(y, smooth);
		}
	}

	public static void jsFunction_scrollToTop(Context cx, Scriptable thisObj, Object[] arg, Function funObj) {
		RefreshScrollContainer scrollView = (RefreshScrollContainer) thisObj;
		// Same rule as scrollTo: no argument means "false", one argument is used as the smooth
		// flag, and more arguments do nothing; scrollToBottom below follows it too.
		if (arg.length == 0) {
			scrollView.scrollToTop("false");
		} else if (arg.length == 1) {
			String smooth = String.valueOf(arg[0]);
			scrollView.scrollToTop(smooth);
		}
	}

	public static void jsFunction_scrollToBottom(Context cx, Scriptable thisObj, Object[] arg, Function funObj) {
		RefreshScrollContainer scrollView = (RefreshScrollContainer) thisObj;
		if (arg.length == 0) {
			scrollView.scrollToBottom("false");
		} else if (arg.length == 1) {
			String smooth = String.valueOf(arg[0]);
			scrollView.scrollToBottom(smooth);
		}
	}

	public Object jsGet_onscroll() {
		return getOnScroll();
	}

	public void jsSet_onscroll(final Object onscroll) {
		setOnScroll(onscroll);
	}

	public Object jsGet_onrefresh() {
		return getOnRefresh();
	}

	public void jsSet_onrefresh(final Object onrefresh) {
		setOnRefresh(onrefresh);
	}

	public Object jsGet_onloadmore() {
		return getOnLoadMore();
	}

	public void jsSet_onloadmore(final Object onloadmore) {
		setOnLoadMore(onloadmore);
	}

	// 以下版本兼容性检查
	@Deprecated
	public Object jsGet_ondragup() {
		// ondragup keeps its own callback through getOnDragUp and setOnDragUp, separate from
		// onloadmore.
		return getOnDragUp();
	}

	@Deprecated
	public void jsSet_ondragup(final Object ondragup) {
		setOnDragUp(ondragup);
	}

	@Deprecated
	public Object jsGet_ondragdown() {
		// ondragdown reads and writes the same callback as onrefresh, so setting either name
		// replaces the other.
		return getOnRefresh();
	}

	@Deprecated
	public void jsSet_ondragdown(final Object ondragdown) {
		setOnRefresh(ondragdown);
	}

	public Object jsGet_onscrolltop() {
		return getOnScrollTop();
	}

	public void jsSet_onscrolltop(final Object onscrolltop) {
		setOnScrollTop(onscrolltop);
	}

	public Object jsGet_onscrollbottom() {
		return getOnScrollBottom();
	}

	public void jsSet_onscrollbottom(final Object onscrollbottom) {
		setOnScrollBottom(onscrollbottom);
	}

	@Deprecated
	public boolean jsGet_draggable() {
		return jsGet_bounces();
	}

	@Deprecated
	public void jsSet_draggable(final Object draggable) {
		jsSet_bounces(String.valueOf(draggable));
	}

	public boolean jsGet_bounces() {
		return isBounces();
	}

	public void jsSet_bounces(final Object bounces) {
		setBounces(String.valueOf(bounces));
	}

	public String jsGet_edgeEffectColor() {
		return getEdgeEffectColor();
	}

	public void jsSet_edgeEffectColor(final Object edgeEffectColor) {
		setEdgeEffectColor(String.valueOf(edgeEffectColor));
	}

	public boolean jsGet_enableAutoLoadMore() {
		return isAutoLoadMore();
	}

	public void jsSet_enableAutoLoadMore(final Object enableAutoLoadMore) {
		setAutoLoadMore(String.valueOf(enableAutoLoadMore));
	}

	// header & footer
	public JsRefreshHeader jsGet_refreshHeader() {
		return (JsRefreshHeader) getHeader();
	}

	public void jsSet_refreshHeader(final Object refreshHeader) {
		// A value that is not a RefreshHeaderWidget is ignored and the current header stays; the
		// footer setter below applies the same rule with RefreshFooterWidget.
		if (refreshHeader instanceof RefreshHeaderWidget) {
			setHeader((RefreshHeaderWidget) refreshHeader);
		}
	}

	public JsRefreshFooter jsGet_refreshFooter() {
		return (JsRefreshFooter) getFooter();
	}

	public void jsSet_refreshFooter(final Object refreshFooter) {
		if (refreshFooter instanceof RefreshFooterWidget) {
			setFooter((RefreshFooterWidget) refreshFooter);
		}
	}

	@Deprecated
	public boolean jsGet_current() {
		return jsGet_selected();
	}

	@Deprecated
	public void jsSet_current(Object selected) {
		jsSet_selected(selected);
	}

	public boolean jsGet_selected() {
		return isSelected();
	}

	public void jsSet_selected(Object selected) {
		// 包含的父页面
		if (parent instanceof ContentsWidget) {
			List<RefreshScrollContainer> pages = ((ContentsWidget) parent).getPages();
			for (RefreshScrollContainer scrollContainer : pages) {
				scrollContainer.setSelected(false);
			}
		}
		setSelectedFromXml(String.valueOf(selected));
		// 包含的父页面
		if (parent instanceof ContentsWidget) {
			((ContentsWidget) parent).selectCurrentPage();
		}
	}

	public void jsFunction_autoRefresh() {
		autoRefresh();
	}

	public void jsFunction_finishRefresh() {
		finishRefresh();
	}

	public void jsFunction_autoLoadMore() {
		autoLoadMore();
	}

	public static void jsFunction_finishLoadMore(Context cx, Scriptable thisObj, Object[] arg, Function funObj) {
		// thisObj must be a JsContent. With no argument the load-more finishes at once; one
		// argument is passed as the footer state text; any other count does nothing.
		JsContent content = (JsContent) thisObj;
		if (arg.length == 0) {
			content.finishLoadMoreNow();
		} else if (arg.length == 1) {
			String footerState = String.valueOf(arg[0]);
			content.finishLoadMoreWithState(footerState);
		}
	}

	public void jsFunction_setNoMoreData(final Object object) {
		setNoMoreData(String.valueOf(object));
	}

	// 以下函数兼容性验证
	@Deprecated
	public void jsFunction_refresh() {
		autoRefresh();
	}

	@Deprecated
	public void jsFunction_refreshComplete() {
		finishRefresh();
	}

	@Deprecated
	public void jsFunction_hideTop() {
		jsFunction_refreshComplete();
	}

	@Deprecated
	public void jsFunction_showTop() {
		jsFunction_refresh();
	}

	public void jsFunction_showBottom() {
		show();
	}

	public void jsFunction_hideBottom() {
		hide();
	}

	public boolean jsFunction_isDragging() {
		return isPullingHeaderOrFooter();
	}
}
