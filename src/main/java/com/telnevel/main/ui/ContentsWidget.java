/*
 * Hosts a row of RefreshScrollContainer pages in a ScrollControlViewPager and forwards the pager's
 * events to script callbacks through EventDispatcher. The pager is built by setupPager, called
 * from the ImagPage constructor or from jsConstructor. Its adapter is created lazily, usually when
 * the pager attaches to a window, using the child fragment manager of the nearest
 * FragmentHostWidget ancestor or else the activity's manager. Each page's selected flag records
 * which page should show. setCurrentPage sets ignoreSelect and pendingScroll so a programmatic
 * move fires no onchange, and no onscroll until it settles.
 */
package com.telnevel.main.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.telnevel.main.javascript.JsWidget;
import com.telnevel.main.view.PageFragment;
import com.telnevel.main.view.ScrollControlViewPager;
import com.telnevel.main.view.SlidingMenuLayout;
import com.telnevel.main.view.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import res.R;
import app.ui.util.EventDispatcher;
import app.ui.util.ViewUtils;

public class ContentsWidget extends JsWidget {

	/**
	 * Script callback fired as "onchange" from onPageSelected, except for the selection that
	 * follows setCurrentPage.
	 */
	private Object onChange;

	/**
	 * Script callback fired as "onscroll" from onPageScrolled while the pager moves, and once more
	 * when it comes to rest.
	 */
	private Object onScroll;

	/**
	 * Pages in pager order, so an index here is a pager position; highlightPage keeps exactly one
	 * selected flag set when given a valid position.
	 */
	protected List<RefreshScrollContainer> pages = new ArrayList<RefreshScrollContainer>();

	protected ScrollControlViewPager pager;

	/**
	 * Pushed into pager.setScrollable by setScrollable, and defaults to true for empty input.
	 */
	private boolean scrollable = true;

	/**
	 * Set just before setCurrentItem in setCurrentPage so the next onPageSelected skips onchange;
	 * every onPageSelected clears it again.
	 */
	private boolean ignoreSelect = false;

	/**
	 * True from setCurrentPage until onPageScrolled reports a zero offset; while true, no onscroll
	 * is dispatched.
	 */
	private boolean pendingScroll = false;

	private boolean touchEnabled = true;

	/**
	 * Index of the leftmost visible page as last reported by onPageScrolled; pageOffset holds its
	 * raw pixel offset, which getPageOffset converts to dp.
	 */
	private int currentPosition;

	private float pageOffset;

	/**
	 * True only while the pager reports SCROLL_STATE_DRAGGING, so it is false both while settling
	 * and while idle.
	 */
	private boolean dragging = false;

	private TabBarWidget parentWidget;

	/**
	 * Nearest FragmentHostWidget ancestor, found when the pager attaches; it stays null before
	 * that and when no ancestor is one.
	 */
	private FragmentHostWidget fragmentHolder;

	/**
	 * Builds no pager; on this path jsConstructor calls setupPager.
	 */
	public ContentsWidget() {
		super();
	}

	public ContentsWidget(ImagPage imagPage) {
		super(imagPage);
		setupPager();
	}

	/**
	 * Sets the flag on the page at position and clears it on every other page; with 3 pages and
	 * position 1 the flags become false, true, false. An out-of-range position leaves every flag
	 * unchanged.
	 */
	private void highlightPage(int position) {
		if (position < 0 || position >= this.pages.size()) {
			return;
		}
		for (int i = 0; i < this.pages.size(); i++) {
			RefreshScrollContainer page = this.pages.get(i);
			if (i == position) {
				page.setSelected(true);
			} else {
				page.setSelected(false);
			}
		}
	}

	private void setupPager() {
		this.pager = new ScrollControlViewPager(this.context);
		// Without clipping, neighbouring pages and padded areas may draw outside the pager's
		// bounds.
		this.pager.setClipChildren(false);
		this.pager.setClipToPadding(false);
		this.pager.setId(R.id.contents_view_pager);
		this.pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// A negative translation Z places the pager beneath sibling views that have a higher
		// elevation.
		ViewCompat.setTranslationZ(this.pager, -1);
		// Weight 1 lets a LinearLayout parent give the pager the space left over by its siblings.
		this.pager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Offset from the previous callback, so the callback that lands on 0 after movement
			// still fires onscroll.
			private int lastOffsetPixels;

			@Override
			public void onPageScrollStateChanged(int state) {
				ContentsWidget.this.dragging = state == ViewPager.SCROLL_STATE_DRAGGING;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int offsetPixels) {
				ContentsWidget.this.currentPosition = position;
				ContentsWidget.this.pageOffset = offsetPixels;
				// Offsets 120, 40, 0 fire three onscroll events; a further 0 after a 0 fires none.
				if (!ContentsWidget.this.pendingScroll) {
					if (offsetPixels != 0 || lastOffsetPixels != 0) {
						EventDispatcher.invoke(ContentsWidget.this, "onscroll", ContentsWidget.this.onScroll, new Object[0]);
					}
				}
				// Cleared only after the check above, so the zero-offset callback that ends a
				// programmatic scroll is itself still silent.
				if (offsetPixels == 0) {
					ContentsWidget.this.pendingScroll = false;
				}

				this.lastOffsetPixels = offsetPixels;
			}

			@Override
			public void onPageSelected(int position) {
				// Flags are updated before onchange runs, so the callback sees the new page
				// through findSelectedPage.
				highlightPage(position);
				if (!ContentsWidget.this.ignoreSelect) {
					EventDispatcher.invoke(ContentsWidget.this,"onchange", ContentsWidget.this.onChange, new Object[0]);
				}
				ContentsWidget.this.ignoreSelect = false;
				SlidingMenuWidget slidingMenu = ContentsWidget.this.page.getSlidingMenu();
				if(slidingMenu != null) {
					// On the first page a swipe anywhere can open the sliding menu; on other pages
					// only the margin does, leaving horizontal swipes to the pager.
					if(position != 0) {
						slidingMenu.getSlidingMenu().setTouchModeAbove(SlidingMenuLayout.TOUCHMODE_MARGIN);
					}else {
						slidingMenu.getSlidingMenu().setTouchModeAbove(SlidingMenuLayout.TOUCHMODE_FULLSCREEN);
					}
				}
			}
		});
		this.pager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

			@Override
			public void onViewAttachedToWindow(View v) {
				// The adapter needs an attached fragment, so it is made here: under the enclosing
				// tab's fragment, else under the activity, where the pager needs an id of its own.
				if (ContentsWidget.this.pager.getAdapter() == null) {
					ContentsWidget.this.fragmentHolder = findFragmentHolder();
					FragmentManager fm;
					if (ContentsWidget.this.fragmentHolder != null) {
						fm = ContentsWidget.this.fragmentHolder.getFragment().getChildFragmentManager();
					} else {
						ContentsWidget.this.pager.setId(View.generateViewId());
						fm = ((FragmentActivity) ContentsWidget.this.activity).getSupportFragmentManager();
					}
					ContentsWidget.this.pager.setAdapter(new TabPagerAdapter(fm, ContentsWidget.this));
					// A page chosen before the adapter existed is shown now.
					selectCurrentPage();
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
			}
		});
	}

	/**
	 * Walks the parent chain upward from the immediate parent and returns the first
	 * FragmentHostWidget, or null at the root.
	 */
	private FragmentHostWidget findFragmentHolder() {
		for (StyledWidget widget = getParent(); widget != null; widget = widget.getParent()) {
			if (widget instanceof FragmentHostWidget) {
				return (FragmentHostWidget) widget;
			}
		}
		return null;
	}

	public RefreshScrollContainer getPage(int index) {
		return this.pages.get(index);
	}

	public void setParentWidget(TabBarWidget parentWidget) {
		this.parentWidget = parentWidget;
	}

	/**
	 * An adapter is made here only once a fragment holder has been found and none exists yet;
	 * otherwise the attach listener makes it. A page added to an existing adapter shows after
	 * refreshPages notifies it.
	 */
	public void addPage(RefreshScrollContainer page) {
		this.pages.add(page);
		if (this.pager.getAdapter() == null && this.fragmentHolder != null) {
			PageFragment fragment = this.fragmentHolder.getFragment();
			TabPagerAdapter adapter = new TabPagerAdapter(fragment.getChildFragmentManager(),this);
			this.pager.setAdapter(adapter);
		}
	}

	public void setOnChange(Object onChange) {
		this.onChange = onChange;
	}

	public void setScrollable(String scrollable) {
		// Empty or null means true; any other text is parsed by Boolean.parseBoolean, so only a
		// case-insensitive "true" enables scrolling.
		this.scrollable = StringUtils.isNotEmpty(scrollable) ? Boolean.parseBoolean(scrollable) : true;
		this.pager.setScrollable(this.scrollable);
	}

	public void setCurrentPage(String position, String animate) {
		if (StringUtils.isNotEmpty(position)) {
			int pos = ViewUtils.parseIntOrZero(position);
			// With 3 pages on page 0, ("2", "true") highlights page 2 and animates to it, while
			// "5", a negative number or "0" leave the pager as it is.
			if (pos >= 0 && pos < this.pages.size() && pos != this.pager.getCurrentItem()) {
				highlightPage(pos);
				this.ignoreSelect = true;

				// onscroll is suppressed until the programmatic scroll settles
				this.pendingScroll = true;
				this.pager.setCurrentItem(pos, Boolean.parseBoolean(animate));
			}
		}
	}

	public boolean isScrollable() {
		return this.scrollable;
	}

	public void setOnScroll(Object onScroll) {
		this.onScroll = onScroll;
	}
 
	@Override
	public View getView() {
		return this.pager;
	}

	/**
	 * The last page with its flag set wins, and 0 is returned when none is set or the list is
	 * empty.
	 */
	public int findSelectedPage() {
		int selectedPos = 0;
		for (int i = 0; i < this.pages.size(); i++) {
			RefreshScrollContainer widget = this.pages.get(i);
			if (widget.isSelected()) {
				selectedPos = i;
			}
		}

		return selectedPos;
	}

	/**
	 * Animates to the flagged page; nothing moves when the pager already shows it.
	 */
	public void selectCurrentPage() {
		int selectedPos = findSelectedPage();
		setCurrentPage(String.valueOf(selectedPos), "true");
	}

	public void setTouchEnabled(String boolState) {
		// Only stored here; other code reads it through isTouchEnabled.
		this.touchEnabled = StringUtils.isNotEmpty(boolState) ? Boolean.parseBoolean(boolState) : true;
	}

	public boolean isTouchEnabled() {
		return this.touchEnabled;
	}

	public int getCurrentPosition() {
		return this.currentPosition;
	}

	public void setCurrentPageInstant(String position) {
		setCurrentPage(position, "false");
	}

	public float getPageOffset() {
		return ViewUtils.pxToDp(this.context, this.pageOffset);
	}

	public boolean isDragging() {
		return this.dragging;
	}

	public Object getOnChange() {
		return this.onChange;
	}

	public Object getOnScroll() {
		return this.onScroll;
	}

	public ViewPager getPager() {
		return this.pager;
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
		setupPager();
	}

	public void clearPages() {
		this.pages.clear();
	}

	public List<RefreshScrollContainer> getPages() {
		return this.pages;
	}

	/**
	 * The adapter rebuilds its pages first, then the pager returns to the flagged page; without an
	 * adapter only the selection step runs.
	 */
	public void refreshPages() {
		if (this.pager.getAdapter() != null) {
			this.pager.getAdapter().notifyDataSetChanged();
		}
		selectCurrentPage();
	}

	public TabBarWidget getParentWidget() {
		return this.parentWidget;
	}

	/**
	 * Style sheets are not applied to the pager.
	 */
	@Override
	protected void setWidgetStyle(StyleSheet parsedCSSStyle) {

	}
}
