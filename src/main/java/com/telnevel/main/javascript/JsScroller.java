/*
 * Exposes a scroll container to Rhino scripts under the class name "Scroller", forwarding each
 * script call or property access to the inherited ScrollWidget methods. The static jsFunction_
 * methods follow Rhino's variadic signature: they receive the target through thisObj and turn
 * their loose arguments into strings before delegating. Property getters return the widget's
 * values unchanged. Setters convert with String.valueOf, so the widget receives text such as
 * "true" or "120.0" rather than script values.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.ScrollWidget;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;

public class JsScroller extends ScrollWidget {

	/**
	 * Zero arguments scroll without animation by passing "false". One argument is stringified, so
	 * true becomes "true". Two or more arguments return without scrolling. A thisObj that is not a
	 * ScrollWidget fails the cast with ClassCastException before any argument is looked at.
	 */
	public static void jsFunction_scrollToBottom(final Context context, final Scriptable thisObj,
			final Object[] args, final Function callback) {
		final ScrollWidget scroller = (ScrollWidget) thisObj;
		String animated;
		if (args.length == 0) {
			animated = "false";
		} else if (args.length == 1) {
			animated = String.valueOf(args[0]);
		} else {
			return;
		}
		scroller.scrollToBottom(animated);
	}

	/**
	 * Same argument rule as scrollToBottom: no argument means "false", one is stringified, and
	 * more are ignored.
	 */
	public static void jsFunction_scrollToLeft(final Context context, final Scriptable thisObj,
			final Object[] args, final Function callback) {
		final ScrollWidget scroller = (ScrollWidget) thisObj;
		String animated;
		if (args.length == 0) {
			animated = "false";
		} else if (args.length == 1) {
			animated = String.valueOf(args[0]);
		} else {
			return;
		}
		scroller.scrollToLeft(animated);
	}

	/**
	 * Same argument rule as scrollToBottom, delegating to scrollToRight.
	 */
	public static void jsFunction_scrollToRight(final Context context, final Scriptable thisObj,
			final Object[] args, final Function callback) {
		final ScrollWidget scroller = (ScrollWidget) thisObj;
		String animated;
		if (args.length == 0) {
			animated = "false";
		} else if (args.length == 1) {
			animated = String.valueOf(args[0]);
		} else {
			return;
		}
		scroller.scrollToRight(animated);
	}

	/**
	 * Same argument rule as scrollToBottom, delegating to scrollToTop.
	 */
	public static void jsFunction_scrollToTop(final Context context, final Scriptable thisObj, final Object[] args,
			final Function callback) {
		final ScrollWidget scroller = (ScrollWidget) thisObj;
		String animated;
		if (args.length == 0) {
			animated = "false";
		} else if (args.length == 1) {
			animated = String.valueOf(args[0]);
		} else {
			return;
		}
		scroller.scrollToTop(animated);
	}

	/**
	 * The first argument is the target offset and is required, so a call with no arguments does
	 * nothing. A Double 200 arrives as the text "200.0". A second argument sets animation;
	 * otherwise "false" is used. Three or more arguments also return without scrolling.
	 */
	public static void jsFunction_scrollToX(final Context context, final Scriptable thisObj,
			final Object[] args, final Function callback) {
		final ScrollWidget scroller = (ScrollWidget) thisObj;
		String x;
		String animated;
		if (args.length == 1) {
			x = String.valueOf(args[0]);
			animated = "false";
		} else if (args.length == 2) {
			x = String.valueOf(args[0]);
			animated = String.valueOf(args[1]);
		} else {
			return;
		}
		scroller.scrollHorizontalTo(x, animated);
	}

	/**
	 * Vertical counterpart of scrollToX, with the same one-or-two argument rule, delegating to
	 * scrollVerticalTo.
	 */
	public static void jsFunction_scrollToY(final Context context, final Scriptable thisObj,
			final Object[] args, final Function callback) {
		final ScrollWidget scroller = (ScrollWidget) thisObj;
		String y;
		String animated;
		if (args.length == 1) {
			y = String.valueOf(args[0]);
			animated = "false";
		} else if (args.length == 2) {
			y = String.valueOf(args[0]);
			animated = String.valueOf(args[1]);
		} else {
			return;
		}
		scroller.scrollVerticalTo(y, animated);
	}

	/**
	 * Scripts see and construct this class as "Scroller".
	 */
	@Override
	public String getClassName() {
		return "Scroller";
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	/**
	 * Reads the draggable flag, so bounces and draggable always report the same value.
	 */
	public boolean jsGet_bounces() {
		return this.isDraggable();
	}

	public String jsGet_direction() {
		return this.getDirection();
	}

	public boolean jsGet_draggable() {
		return this.isDraggable();
	}

	public String jsGet_edgeEffectColor() {
		return this.getEdgeEffectColor();
	}

	public int jsGet_fadingEdge() {
		return this.getFadingEdgeLength();
	}

	public Object jsGet_onscroll() {
		return this.getOnScroll();
	}

	public Object jsGet_onscrollbottom() {
		return this.getOnScrollBottom();
	}

	public Object jsGet_onscrollleft() {
		return this.getOnScrollLeft();
	}

	public Object jsGet_onscrollright() {
		return this.getOnScrollRight();
	}

	public Object jsGet_onscrolltop() {
		return this.getOnScrollTop();
	}


	public float jsGet_scrollHeight() {
		return this.getContentHeight();
	}

	public float jsGet_scrollWidth() {
		return this.getContentWidth();
	}

	public float jsGet_scrollX() {
		return this.getScrollX();
	}

	public float jsGet_scrollY() {
		return this.getScrollY();
	}

	public boolean jsGet_scrollable() {
		return this.isScrollable();
	}

	public boolean jsGet_scrollbar() {
		return this.isScrollbarEnabled();
	}

	/**
	 * Writes the same draggable flag as jsSet_draggable, so whichever of the two is assigned last
	 * decides the value.
	 */
	public void jsSet_bounces(final Object bounces) {
		this.setDraggable(String.valueOf(bounces));
	}

	public void jsSet_direction(final Object direction) {
		// The direction cannot be changed from script.
	}

	public void jsSet_draggable(final Object draggable) {
		this.setDraggable(String.valueOf(draggable));
	}

	public void jsSet_edgeEffectColor(final Object edgeEffectColor) {
		this.setEdgeEffectColor(String.valueOf(edgeEffectColor));
	}

	public void jsSet_fadingEdge(final Object fadingEdge) {
		this.setFadingEdge(String.valueOf(fadingEdge));
	}

	public void jsSet_onscroll(final Object onscroll) {
		this.setOnScroll(onscroll);
	}

	public void jsSet_onscrollbottom(final Object onscrollbottom) {
		this.setOnScrollBottom(onscrollbottom);
	}

	public void jsSet_onscrollleft(final Object onscrollleft) {
		this.setOnScrollLeft(onscrollleft);
	}

	public void jsSet_onscrollright(final Object onscrollright) {
		this.setOnScrollRight(onscrollright);
	}

	public void jsSet_onscrolltop(final Object onscrolltop) {
		this.setOnScrollTop(onscrolltop);
	}

	/**
	 * Assigning scrollX goes through jumpHorizontalTo, whereas scrollToX goes through
	 * scrollHorizontalTo with an animation flag. A Double 50 is passed as "50.0".
	 */
	public void jsSet_scrollX(final Object scrollX) {
		this.jumpHorizontalTo(String.valueOf(scrollX));
	}

    /**
     * Vertical counterpart of scrollX, routed through jumpVerticalTo rather than scrollVerticalTo.
     */
    public void jsSet_scrollY(final Object scrollY) {
        this.jumpVerticalTo(String.valueOf(scrollY));
    }

    public void jsSet_scrollable(Object value) {
        this.setScrollable(String.valueOf(value));
    }

    public void jsSet_scrollbar(Object value) {
        this.setScrollbar(String.valueOf(value));
    }
}
