/*
 * Scrollable container whose child layout scrolls vertically, sideways or both, with scroll and
 * edge events forwarded to script handlers. createComponentView builds an outer TouchBoxLayout
 * that handles over-scroll dragging. setDirection then nests containerLayout inside a
 * ScrollContainer, a ScrollLayout, or a ScrollContainer around a ScrollLayout, and the other
 * setters configure whichever of verticalScroll and horizontalScroll exist. So createComponentView
 * must run before setDirection, and setDirection before the other view setters, the order
 * parseWidgetXmlNode follows; a setter run earlier only stores its value. Getters report positions
 * and sizes in dp.
 */
package com.telnevel.main.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.ui.util.ColorUtils;
import app.ui.util.EventDispatcher;
import app.ui.util.ViewUtils;
import app.ui.util.XmlAttributes;
import boxview.BoxBaseView;
import com.telnevel.main.javascript.JsAbstractContainer;
import com.telnevel.main.view.ScrollContainer;

import org.apache.commons.lang3.StringUtils;

public class ScrollWidget extends JsAbstractContainer {

    /**
     * Defaults to true, so setEdgeEffectColor switches off the inner glow unless draggable was set
     * to false before it runs.
     */
    private boolean draggable = true;
    private String direction;
    /**
     * Created for the vertical and both directions; null for horizontal.
     */
    private ScrollContainer verticalScroll;
    /**
     * Created for the horizontal and both directions; null for vertical.
     */
    private com.telnevel.main.view.ScrollLayout horizontalScroll;
    private boolean scrollbarEnabled;
    private int fadingEdgeLength;
    private String edgeEffectColor;
    private boolean scrollable;
    /**
     * Script handlers read from the XML attributes, passed to EventDispatcher.callHandler when the
     * matching scroll event fires.
     */
    private Object onScroll, onScrollTop, onScrollBottom, onScrollLeft, onScrollRight;
    /**
     * Outermost view, returned by createComponentView; setDraggable toggles its per-edge
     * over-scroll switches.
     */
    private com.telnevel.main.view.TouchBoxLayout outerScroll;

    public void setOnScroll(Object onScroll) {
        this.onScroll = onScroll;
    }

    public void setDirection(String direction) {
        this.direction = direction;

        // Any value other than horizontal or both, including null, falls to the vertical layout in
        // the last branch.
        if ("horizontal".equalsIgnoreCase(direction)) {
            ViewGroup.LayoutParams vlp = outerScroll.getLayoutParams();
            // A positive style height fixes the height; otherwise the view wraps its content.
            if (style.getHeight() > 0) vlp.height = style.getHeight();
            else vlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            outerScroll.setLayoutParams(vlp);
            horizontalScroll = new com.telnevel.main.view.ScrollLayout(context);
            horizontalScroll.setClipChildren(true);
            horizontalScroll.setClipToPadding(true);
            horizontalScroll.setFillViewport(true);
            horizontalScroll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            horizontalScroll.setScrollListener(new com.telnevel.main.view.ScrollLayout.ScrollListener() {
                @Override
                public void onScroll() {
                    // Handlers get this widget, not the anonymous listener, as their target.
                    EventDispatcher.callHandler(ScrollWidget.this, "onscroll", onScroll);
                }

                @Override
                public void onScrollLeft() {
                    EventDispatcher.callHandler(ScrollWidget.this, "onscrollleft", onScrollLeft);
                }

                @Override
                public void onScrollRight() {
                    EventDispatcher.callHandler(ScrollWidget.this, "onscrollright", onScrollRight);
                }
            });
            // containerLayout is switched to a row so its children extend sideways inside the
            // horizontal scroller.
            horizontalScroll.addView(containerLayout);
            outerScroll.addView(horizontalScroll);
            containerLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else if ("both".equalsIgnoreCase(direction)) {
            ViewGroup.LayoutParams vlp = outerScroll.getLayoutParams();

            // Without a fixed height the view matches its parent and, inside a LinearLayout,
            // weight 1 makes it share the leftover space; a fixed height uses weight 0 so the
            // weight does not stretch it.
            if (style.getHeight() > 0) vlp.height = style.getHeight();
            else vlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (vlp instanceof LinearLayout.LayoutParams) {
                if (style.getHeight() > 0)
                    ((LinearLayout.LayoutParams) vlp).weight = 0f;
                else {
                    ((LinearLayout.LayoutParams) vlp).weight = 1f;
                }
            }
            outerScroll.setLayoutParams(vlp);
            verticalScroll = new ScrollContainer(context);
            verticalScroll.setClipChildren(true);
            verticalScroll.setClipToPadding(true);
            verticalScroll.setFillViewport(true);
            verticalScroll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            verticalScroll.setScrollListener(new ScrollContainer.ScrollListener() {
                @Override
                public void onScroll() {
                    EventDispatcher.callHandler(ScrollWidget.this, "onscroll", onScroll);
                }

                @Override
                public void onScrollTop() {
                    EventDispatcher.callHandler(ScrollWidget.this, "onscrolltop", onScrollTop);
                }

                @Override
                public void onScrollBottom() {
                    EventDispatcher.callHandler(ScrollWidget.this, "onscrollbottom", onScrollBottom);
                }
            });
            horizontalScroll = new com.telnevel.main.view.ScrollLayout(context);
            horizontalScroll.setClipChildren(true);
            horizontalScroll.setClipToPadding(true);
            horizontalScroll.setFillViewport(true);
            horizontalScroll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The vertical scroller holds the horizontal one, which holds containerLayout, so each
            // axis scrolls in its own view; containerLayout's orientation is not changed in this
            // branch.
            horizontalScroll.addView(containerLayout);
            horizontalScroll.setScrollListener(new com.telnevel.main.view.ScrollLayout.ScrollListener() {
                @Override
                public void onScroll() {
                    EventDispatcher.callHandler(ScrollWidget.this, "onscroll", onScroll);
                }

                @Override
                public void onScrollLeft() {
                    EventDispatcher.callHandler(ScrollWidget.this, "onscrollleft", onScrollLeft);
                }

                @Override
                public void onScrollRight() {
                    EventDispatcher.callHandler(ScrollWidget.this, "onscrollright", onScrollRight);
                }
            });
            verticalScroll.addView(horizontalScroll);
            outerScroll.addView(verticalScroll);

            // Glow appears only when the content is larger than the view, in a fixed dark color
            // until setEdgeEffectColor changes it.
            verticalScroll.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
            verticalScroll.setEdgeEffectColor(ColorUtils.parseColor("#333333"));

        } else {
            ViewGroup.LayoutParams vlp = outerScroll.getLayoutParams();

            if (style.getHeight() > 0) vlp.height = style.getHeight();
            else vlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (vlp instanceof LinearLayout.LayoutParams) {
                if (style.getHeight() > 0)
                    ((LinearLayout.LayoutParams) vlp).weight = 0f;
                else {
                    ((LinearLayout.LayoutParams) vlp).weight = 1f;
                }
            }
            outerScroll.setLayoutParams(vlp);
            verticalScroll = new ScrollContainer(context);
            verticalScroll.setClipChildren(true);
            verticalScroll.setClipToPadding(true);
            verticalScroll.setFillViewport(true);
            verticalScroll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            verticalScroll.addView(containerLayout);
            verticalScroll.setScrollListener(new ScrollContainer.ScrollListener() {
                @Override
                public void onScroll() {
                    EventDispatcher.callHandler(ScrollWidget.this, "onscroll", onScroll);
                }

                @Override
                public void onScrollTop() {
                    EventDispatcher.callHandler(ScrollWidget.this, "onscrolltop", onScrollTop);
                }

                @Override
                public void onScrollBottom() {
                    EventDispatcher.callHandler(ScrollWidget.this, "onscrollbottom", onScrollBottom);
                }
            });
            outerScroll.addView(verticalScroll);

            verticalScroll.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
            verticalScroll.setEdgeEffectColor(ColorUtils.parseColor("#333333"));
            // Returning here means the glow setup below runs only in the horizontal and both
            // branches, where horizontalScroll exists.
            return;
        }
        horizontalScroll.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        horizontalScroll.setEdgeEffectColor(ColorUtils.parseColor("#333333"));
    }

    public void scrollHorizontalTo(String x, String smooth) {
        if (horizontalScroll != null) {
            // Boolean.parseBoolean is true only for "true" in any letter case, so null or any
            // other text jumps instead of animating.
            final boolean s = Boolean.parseBoolean(smooth);
            // The offset is given in dp and converted to pixels, e.g. "100" on a screen with
            // density 2 gives 200 px.
            final int xPx = ViewUtils.dpToPxInt(context, ViewUtils.parseIntOrZero(x));
            // Queued on the view's thread so the scroll runs after work already pending there,
            // such as a layout pass.
            horizontalScroll
            .post(() -> {
            if (s) {
            horizontalScroll.smoothScrollTo(xPx, 0);
            } else {
            horizontalScroll.scrollTo(xPx, 0);
            }
            });
        }
    }

    public void setOnScrollTop(Object onScrollTop) {
        this.onScrollTop = onScrollTop;
    }

    public void setScrollbar(String scrollbar) {
        // Empty or null enables the scroll bars; any text other than "true" disables them.
        this.scrollbarEnabled = StringUtils.isNotEmpty(scrollbar) ? Boolean.parseBoolean(scrollbar) : true;
        if (verticalScroll != null)
            verticalScroll.setVerticalScrollBarEnabled(scrollbarEnabled);
        if (horizontalScroll != null)
            horizontalScroll.setHorizontalScrollBarEnabled(scrollbarEnabled);
    }

    public void scrollVerticalTo(String y, String smooth) {
        if (verticalScroll != null) {
            final boolean s = Boolean.parseBoolean(smooth);
            final int yPx = ViewUtils.dpToPxInt(context, ViewUtils.parseIntOrZero(y));
            verticalScroll
            .post(() -> {
            if (s) {
            verticalScroll.smoothScrollTo(0, yPx);
            } else {
            verticalScroll.scrollTo(0, yPx);
            }
            });
        }
    }

    public String getDirection() {
        return direction;
    }

    public void setOnScrollBottom(Object onScrollBottom) {
        this.onScrollBottom = onScrollBottom;
    }

    public void setFadingEdge(String fadingEdge) {
        if (StringUtils.isNotEmpty(fadingEdge)) {
            // parseSize gives pixels; a result of 0 or less turns fading off on both axes of each
            // scroller.
            int length = ColorUtils.parseSize(context, fadingEdge);
            if (length > 0) {
                if (verticalScroll != null) {
                    verticalScroll.setVerticalFadingEdgeEnabled(true);
                    verticalScroll.setHorizontalFadingEdgeEnabled(true);
                    // Both edge directions are enabled on each scroller present, sharing one
                    // length.
                    verticalScroll.setFadingEdgeLength(length);
                }
                if (horizontalScroll != null) {
                    horizontalScroll.setVerticalFadingEdgeEnabled(true);
                    horizontalScroll.setHorizontalFadingEdgeEnabled(true);
                    horizontalScroll.setFadingEdgeLength(length);
                }
            } else {
                if (verticalScroll != null) {
                    verticalScroll.setVerticalFadingEdgeEnabled(false);
                    verticalScroll.setHorizontalFadingEdgeEnabled(false);
                }
                if (horizontalScroll != null) {
                    horizontalScroll.setVerticalFadingEdgeEnabled(false);
                    horizontalScroll.setHorizontalFadingEdgeEnabled(false);
                }
            }
            // The length is stored back in dp, the unit getFadingEdgeLength reports.
            this.fadingEdgeLength = ViewUtils.pxToDpInt(context, length);
        }
    }

    @Override
    protected View createComponentView() {
        // initContainer sets up containerLayout, which setDirection later places inside the
        // scrollers.
        super.initContainer();
        clipsToBounds = true;
        outerScroll = new com.telnevel.main.view.TouchBoxLayout(context);
        outerScroll.setComponent(this);
        outerScroll.setClipChildren(true);
        outerScroll.setClipToPadding(true);
        outerScroll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // On attach, clipping is turned on for the parent this view sits in; the cast expects that
        // parent to be a ViewGroup.
        outerScroll.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                ViewGroup parentView = (ViewGroup) v.getParent();
                parentView.setClipToPadding(true);
                parentView.setClipChildren(true);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        // Dragging past any of the four edges fires the general onscroll handler, not the
        // edge-specific ones.
        outerScroll.setOnOverScrollListener(new BoxBaseView.OverScrollListener() {
            @Override
            public void onTopOverScroll() {
                EventDispatcher.callHandler(ScrollWidget.this, "onscroll", onScroll);
            }

            @Override
            public void onBottomOverScroll() {
                EventDispatcher.callHandler(ScrollWidget.this, "onscroll", onScroll);
            }

            @Override
            public void onLeftOverScroll() {
                EventDispatcher.callHandler(ScrollWidget.this, "onscroll", onScroll);

            }

            @Override
            public void onRightOverScroll() {
                EventDispatcher.callHandler(ScrollWidget.this, "onscroll", onScroll);
            }
        });

        return outerScroll;
    }

    public void setOnScrollLeft(Object onScrollLeft) {
        this.onScrollLeft = onScrollLeft;
    }

    public void setEdgeEffectColor(String color) {
        this.edgeEffectColor = color;
        if (StringUtils.isNotEmpty(color)) {
            // The text "null" turns the edge glow off; any other value is parsed as a color, with
            // #333333 as the fallback handed to parseColor.
            if ("null".equalsIgnoreCase(color)) {
                if (verticalScroll != null) {
                    verticalScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
                }
                if (horizontalScroll != null) {
                    horizontalScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
                }
            } else {
                int c = ColorUtils.parseColor(color, ColorUtils.parseColor("#333333"));
                if (verticalScroll != null) {
                    verticalScroll.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
                    verticalScroll.setEdgeEffectColor(c);
                }
                if (horizontalScroll != null) {
                    horizontalScroll.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
                    horizontalScroll.setEdgeEffectColor(c);
                }
            }
        }
        // While draggable is true the inner glow is switched off whatever the branches above did,
        // so a color only shows if draggable was false when this runs.
        if (draggable) {
            if (verticalScroll != null) {
                verticalScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
            if (horizontalScroll != null) {
                horizontalScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
        }
    }

    public boolean isScrollbarEnabled() {
        return scrollbarEnabled;
    }

    public int getFadingEdgeLength() {
        return fadingEdgeLength;
    }

    public void setOnScrollRight(Object onScrollRight) {
        this.onScrollRight = onScrollRight;
    }

    public void setDraggable(String draggable) {
        this.draggable = StringUtils.isNotEmpty(draggable) ? Boolean.parseBoolean(draggable) : true;
        if (verticalScroll != null) {
            // Over-scroll dragging is enabled per axis only where that axis has a scroller; in
            // vertical mode only top and bottom are affected.
            outerScroll.setTopOverScrollEnable(this.draggable);
            outerScroll.setBottomOverScrollEnable(this.draggable);
        }
        if (horizontalScroll != null) {
            outerScroll.setLeftOverScrollEnable(this.draggable);
            outerScroll.setRightOverScrollEnable(this.draggable);
        }
    }

    public String getEdgeEffectColor() {
        return edgeEffectColor;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setScrollable(String scrollable) {
        // Empty or null means scrollable.
        this.scrollable = StringUtils.isNotEmpty(scrollable) ? Boolean.parseBoolean(scrollable) : true;

        if (verticalScroll != null) {
            if (this.scrollable)
                verticalScroll.setOnTouchListener(null);
            else {
                // A listener that consumes every touch keeps the scroller from seeing any drag.
                verticalScroll.setOnTouchListener((v, event) -> true);
            }
        }
        if (horizontalScroll != null) {
            if (this.scrollable)
                horizontalScroll.setOnTouchListener(null);
            else {
                horizontalScroll.setOnTouchListener((v, event) -> true);
            }
        }
        // A non-scrollable widget also cannot be dragged; because the draggable field is
        // overwritten, setScrollable("false") followed by setScrollable("true") leaves draggable
        // false.
        setDraggable(!this.scrollable ? "false" : String.valueOf(draggable));
    }

    public void jumpHorizontalTo(String x) {
        scrollHorizontalTo(x, "false");
    }

    public boolean isDraggable() {
        return draggable;
    }

    @Override
    protected View getEventView() {
        // Events attach to containerLayout, the content inside the scrollers.
        return containerLayout;
    }

    public void jumpVerticalTo(String y) {
        scrollVerticalTo(y, "false");
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public float getScrollX() {
        float x = 0;
        if (horizontalScroll != null) {
            x = horizontalScroll.getScrollX();
        }
        // Adds the current x of the outer TouchBoxLayout's scroller to the inner scroll position
        // before converting to dp; in vertical mode only the outer part counts.
        x += outerScroll.getScroller().getCurrX();
        return ViewUtils.pxToDp(context, x);
    }

    public void scrollToTop(String smooth) {
        if (verticalScroll != null) {
            boolean s = Boolean.parseBoolean(smooth);
            // Queued like scrollVerticalTo, so it runs after work already pending on the view's
            // thread.
            verticalScroll.post(() -> {
                if (s) {
                    verticalScroll.smoothScrollTo(0, 0);
                } else {
                    verticalScroll.scrollTo(0, 0);
                }
            });
        }
    }

    public float getScrollY() {
        float y = 0;
        if (verticalScroll != null) {
            y = verticalScroll.getScrollY();
        }
        // Same sum as getScrollX on the vertical axis; in horizontal mode only the outer part
        // counts.
        y += outerScroll.getScroller().getCurrY();
        return ViewUtils.pxToDp(context, y);
    }

    public void scrollToBottom(String smooth) {
        if (verticalScroll != null) {
            boolean s = Boolean.parseBoolean(smooth);
            verticalScroll.post(() -> {
                if (s) {
                    // The full content height is used as the target offset; how far the view
                    // actually moves is left to the scroller.
                    verticalScroll.smoothScrollTo(0, containerLayout.getHeight());
                } else {
                    verticalScroll.scrollTo(0, containerLayout.getHeight());
                }
            });
        }
    }

    public float getContentWidth() {
        if (horizontalScroll != null) {
            // Width of the content, which can exceed the visible width; 0 when there is no
            // horizontal scroller.
            return ViewUtils.pxToDp(context, (float) containerLayout.getWidth());
        }
        return 0;
    }

    public void scrollToLeft(String smooth) {
        if (horizontalScroll != null) {
            boolean s = Boolean.parseBoolean(smooth);
            horizontalScroll.post(() -> {
                if (s) {
                    horizontalScroll.smoothScrollTo(0, 0);
                } else {
                    horizontalScroll.scrollTo(0, 0);
                }
            });
        }
    }

    public float getContentHeight() {
        if (verticalScroll != null) {
            // Height of the content, which can exceed the visible height; 0 when there is no
            // vertical scroller.
            return ViewUtils.pxToDp(context, (float) containerLayout.getHeight());
        }
        return 0;
    }

    public void scrollToRight(String smooth) {
        if (horizontalScroll != null) {
            boolean s = Boolean.parseBoolean(smooth);
            horizontalScroll.post(() -> {
                if (s) {
                    // The full content width is used as the target offset, as scrollToBottom does
                    // for height.
                    horizontalScroll.smoothScrollTo(containerLayout.getWidth(), 0);
                } else {
                    horizontalScroll.scrollTo(containerLayout.getWidth(), 0);
                }
            });
        }
    }

    public Object getOnScroll() {
        return onScroll;
    }

    public Object getOnScrollTop() {
        return onScrollTop;
    }

    public Object getOnScrollBottom() {
        return onScrollBottom;
    }

    public Object getOnScrollLeft() {
        return onScrollLeft;
    }

    @Override
    public void parseWidgetXmlNode() {
        // direction comes first because the later setters act only on scrollers that exist;
        // draggable precedes scrollable and edgeEffectColor, which both read it.
        setDirection(XmlAttributes.getAttribute(node, "direction"));
        setScrollbar(XmlAttributes.getAttribute(node, "scrollbar"));
        setDraggable(XmlAttributes.getAttribute(node, "draggable"));
        setScrollable(XmlAttributes.getAttribute(node, "scrollable"));
        setFadingEdge(XmlAttributes.getAttribute(node, "fadingEdge"));
        setEdgeEffectColor(XmlAttributes.getAttribute(node, "edgeEffectColor"));
        setOnScroll(XmlAttributes.getAttribute(node, "onscroll"));
        setOnScrollTop(XmlAttributes.getAttribute(node, "onscrolltop"));
        setOnScrollBottom(XmlAttributes.getAttribute(node, "onscrollbottom"));
        setOnScrollLeft(XmlAttributes.getAttribute(node, "onscrollleft"));
        setOnScrollRight(XmlAttributes.getAttribute(node, "onscrollright"));
    }

    public Object getOnScrollRight() {
        return onScrollRight;
    }

}
