/*
 * Script class Contents binds a paged ContentsWidget whose pages are RefreshScrollContainer
 * instances held in the pages list. Pages can be chosen by index, or, in showContent and remove,
 * by an object resolved through imag.$ and matched against the list. Add, clear and remove each
 * end with refreshPages after changing the list.
 */
package com.telnevel.main.javascript;

import app.ui.util.ViewUtils;

import com.telnevel.main.ui.ContentsWidget;
import com.telnevel.main.ui.RefreshScrollContainer;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class JsContents extends ContentsWidget {

	public void jsConstructor(Object params) {
		super.jsConstructor();
	}

	@Override
	public String getClassName() {
		return "Contents";
	}

	public boolean jsGet_scrollable() {
		return isScrollable();
	}

	public void jsSet_scrollable(Object scrollable) {
		setScrollable(String.valueOf(scrollable));
	}

	public boolean jsGet_smoothScroll() {
		// smoothScroll reads and writes the widget's touch-enabled flag through isTouchEnabled and
		// setTouchEnabled.
		return isTouchEnabled();
	}

	public void jsSet_smoothScroll(final Object smoothScroll) {
		setTouchEnabled(String.valueOf(smoothScroll));
	}

	public Object jsGet_onscroll() {
		return getOnScroll();
	}

	public void jsSet_onscroll(final Object onscroll) {
		setOnScroll(onscroll);
	}

	public Object jsGet_onchange() {
		return getOnChange();
	}

	public void jsSet_onchange(final Object onchange) {
		setOnChange(onchange);
	}

	public int jsGet_scrollPosition() {
		return getCurrentPosition();
	}

	public float jsGet_scrollPositionOffset() {
		return getPageOffset();
	}

	public int jsGet_selectedIndex() {
		return findSelectedPage();
	}

	public void jsSet_selectedIndex(final Object selectedIndex) {
		setCurrentPageInstant(String.valueOf(selectedIndex));
	}

	public void jsFunction_showContent(final Object index) {
		// 判断类型是不是 Object
		String indexText = null;
		// Integer and Double indexes go straight to setCurrentPageInstant as text, with no range
		// check here. Anything else is resolved by imag.$ and searched for by reference equality:
		// with pages [a, b, c] and an argument resolving to c, pos becomes 2 and "2" is sent. If
		// no page matches, nothing changes.
		if ((index instanceof Integer) || (index instanceof Double)) {
			indexText = String.valueOf(index);
		} else {
			Object indexObj = imag.$(index);
			int pos = -1;
			for (int i = 0; i < pages.size(); i++) {
				if (indexObj == pages.get(i)) {
					pos = i;
					break;
				}
			}
			if (pos > -1) {
				indexText = String.valueOf(pos);
			} else {
				return;
			}
		}
		setCurrentPageInstant(indexText);
	}

	public static void jsFunction_setSelectedIndex(Context cx, Scriptable thisObj, Object[] arg, Function funObj) {
		ContentsWidget widget = (ContentsWidget) thisObj;
		// One argument selects with the animation flag "false"; two pass the second argument's
		// text as the flag; any other count does nothing.
		if (arg.length == 1) {
			String index = String.valueOf(arg[0]);
			widget.setCurrentPage(index, "false");
		} else if (arg.length == 2) {
			String index = String.valueOf(arg[0]);
			String scrollAnimation = String.valueOf(arg[1]);
			widget.setCurrentPage(index, scrollAnimation);
		}
	}

	public NativeArray jsGet_contents() {
		return new NativeArray(pages.toArray(new Object[] {}));
	}

	public void jsFunction_add(Object content) {
		if (content instanceof RefreshScrollContainer) {
			addPage((RefreshScrollContainer) content);
			refreshPages();
		}
	}

	public void jsFunction_clear() {
		clearPages();
		refreshPages();
	}

	public void jsFunction_remove(Object index) {
		if ((index instanceof Integer) || (index instanceof Double)) {
			// The number is turned into text and parsed by ViewUtils.parseIntOrZero. Only a result
			// from 0 to size-1 removes a page, by position, yet refreshPages still runs either
			// way. A non-number is resolved by imag.$ and removed through List.remove(Object).
			String indexText = String.valueOf(index);
			int position = ViewUtils.parseIntOrZero(indexText);
			if (position >= 0 && position < pages.size()) {
				pages.remove(position);
			}
		} else {
			pages.remove(imag.$(index));
		}
		refreshPages();
	}
	public boolean jsFunction_isDragging(){
		return isDragging();
	}
}
