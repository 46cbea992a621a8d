// Stand-in for FlexboxLayout (not on Maven Central): a ViewGroup that lays out its children as a
// CSS flex container (direction, wrap, justify-content, align-items, align-content; per child
// order, grow, shrink, align-self, basis percent, wrap-before, min/max sizes, margins).
package com.google.android.flexbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FlexboxLayout extends ViewGroup {
    public static final int FLEX_DIRECTION_ROW = 0;
    public static final int FLEX_DIRECTION_ROW_REVERSE = 1;
    public static final int FLEX_DIRECTION_COLUMN = 2;
    public static final int FLEX_DIRECTION_COLUMN_REVERSE = 3;

    public static final int FLEX_WRAP_NOWRAP = 0;
    public static final int FLEX_WRAP_WRAP = 1;
    public static final int FLEX_WRAP_WRAP_REVERSE = 2;

    public static final int JUSTIFY_CONTENT_FLEX_START = 0;
    public static final int JUSTIFY_CONTENT_FLEX_END = 1;
    public static final int JUSTIFY_CONTENT_CENTER = 2;
    public static final int JUSTIFY_CONTENT_SPACE_BETWEEN = 3;
    public static final int JUSTIFY_CONTENT_SPACE_AROUND = 4;

    public static final int ALIGN_ITEMS_FLEX_START = 0;
    public static final int ALIGN_ITEMS_FLEX_END = 1;
    public static final int ALIGN_ITEMS_CENTER = 2;
    public static final int ALIGN_ITEMS_BASELINE = 3;
    public static final int ALIGN_ITEMS_STRETCH = 4;

    public static final int ALIGN_SELF_AUTO = -1;
    public static final int ALIGN_SELF_FLEX_START = ALIGN_ITEMS_FLEX_START;
    public static final int ALIGN_SELF_FLEX_END = ALIGN_ITEMS_FLEX_END;
    public static final int ALIGN_SELF_CENTER = ALIGN_ITEMS_CENTER;
    public static final int ALIGN_SELF_BASELINE = ALIGN_ITEMS_BASELINE;
    public static final int ALIGN_SELF_STRETCH = ALIGN_ITEMS_STRETCH;

    public static final int ALIGN_CONTENT_FLEX_START = 0;
    public static final int ALIGN_CONTENT_FLEX_END = 1;
    public static final int ALIGN_CONTENT_CENTER = 2;
    public static final int ALIGN_CONTENT_SPACE_BETWEEN = 3;
    public static final int ALIGN_CONTENT_SPACE_AROUND = 4;
    public static final int ALIGN_CONTENT_STRETCH = 5;

    // CSS initial values
    private int flexDirection = FLEX_DIRECTION_ROW;
    private int flexWrap = FLEX_WRAP_NOWRAP;
    private int justifyContent = JUSTIFY_CONTENT_FLEX_START;
    private int alignItems = ALIGN_ITEMS_STRETCH;
    private int alignContent = ALIGN_CONTENT_STRETCH;

    /** Visible children in `order`, and the flex lines over them, from the last measure. */
    private final List<View> ordered = new ArrayList<>();
    private final List<Line> lines = new ArrayList<>();

    private static class Line {
        int start, end;     // range in ordered
        int mainUsed;       // sum of outer main sizes
        int crossSize;
        int crossPos;       // from the cross-start edge of the content box
    }

    /**
     * This stub has only the Context constructor. The library's FlexboxLayout also has (Context,
     * AttributeSet) and (Context, AttributeSet, int) constructors. LayoutInflater needs the
     * two-argument form, so the library's class can be inflated from a layout XML file but this
     * stub cannot.
     */
    public FlexboxLayout(Context context) {
        super(context);
    }

    public void setFlexDirection(int flexDirection) {
        if (this.flexDirection != flexDirection) {
            this.flexDirection = flexDirection;
            requestLayout();
        }
    }

    public void setFlexWrap(int flexWrap) {
        if (this.flexWrap != flexWrap) {
            this.flexWrap = flexWrap;
            requestLayout();
        }
    }

    public void setJustifyContent(int justifyContent) {
        if (this.justifyContent != justifyContent) {
            this.justifyContent = justifyContent;
            requestLayout();
        }
    }

    public void setAlignItems(int alignItems) {
        if (this.alignItems != alignItems) {
            this.alignItems = alignItems;
            requestLayout();
        }
    }

    public void setAlignContent(int alignContent) {
        if (this.alignContent != alignContent) {
            this.alignContent = alignContent;
            requestLayout();
        }
    }

    private boolean isRow() {
        return flexDirection == FLEX_DIRECTION_ROW || flexDirection == FLEX_DIRECTION_ROW_REVERSE;
    }

    // ---- axis helpers ----

    private int mainSize(View c) {
        return isRow() ? c.getMeasuredWidth() : c.getMeasuredHeight();
    }

    private int crossSize(View c) {
        return isRow() ? c.getMeasuredHeight() : c.getMeasuredWidth();
    }

    private int mainMargins(LayoutParams lp) {
        return isRow() ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
    }

    private int crossMargins(LayoutParams lp) {
        return isRow() ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
    }

    private int mainStartMargin(LayoutParams lp) {
        switch (flexDirection) {
            case FLEX_DIRECTION_ROW_REVERSE: return lp.rightMargin;
            case FLEX_DIRECTION_COLUMN: return lp.topMargin;
            case FLEX_DIRECTION_COLUMN_REVERSE: return lp.bottomMargin;
            default: return lp.leftMargin;
        }
    }

    private int crossStartMargin(LayoutParams lp) {
        boolean rev = flexWrap == FLEX_WRAP_WRAP_REVERSE;
        if (isRow()) {
            return rev ? lp.bottomMargin : lp.topMargin;
        }
        return rev ? lp.rightMargin : lp.leftMargin;
    }

    private int minMain(LayoutParams lp) {
        return isRow() ? lp.minWidth : lp.minHeight;
    }

    private int maxMain(LayoutParams lp) {
        return isRow() ? lp.maxWidth : lp.maxHeight;
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    private int alignOf(LayoutParams lp) {
        return lp.alignSelf == ALIGN_SELF_AUTO ? alignItems : lp.alignSelf;
    }

    /** Measures with the given specs, then again so that min/max width and height hold. */
    private static void measureClamped(View c, LayoutParams lp, int widthSpec, int heightSpec) {
        for (int pass = 0; pass < 2; pass++) {
            c.measure(widthSpec, heightSpec);
            int w = c.getMeasuredWidth(), h = c.getMeasuredHeight();
            int cw = clamp(w, lp.minWidth, lp.maxWidth), ch = clamp(h, lp.minHeight, lp.maxHeight);
            if (cw == w && ch == h) {
                return;
            }
            if (cw != w) {
                widthSpec = MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY);
            }
            if (ch != h) {
                heightSpec = MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY);
            }
        }
        c.measure(widthSpec, heightSpec);
    }

    /** Measures a child with its main size fixed (mainSpec) and its cross size from its params. */
    private void measureItem(View c, LayoutParams lp, int mainChildSpec, int crossSpec, int crossPad) {
        int crossDim = isRow() ? lp.height : lp.width;
        // match_parent in the cross axis is stretched to the line later
        if (crossDim == LayoutParams.MATCH_PARENT) {
            crossDim = LayoutParams.WRAP_CONTENT;
        }
        int crossChildSpec = getChildMeasureSpec(crossSpec, crossPad + crossMargins(lp), crossDim);
        if (isRow()) {
            measureClamped(c, lp, mainChildSpec, crossChildSpec);
        } else {
            measureClamped(c, lp, crossChildSpec, mainChildSpec);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean row = isRow();
        int mainSpec = row ? widthMeasureSpec : heightMeasureSpec;
        int crossSpec = row ? heightMeasureSpec : widthMeasureSpec;
        int mainPad = row ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int crossPad = row ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int mainMode = MeasureSpec.getMode(mainSpec);
        int crossMode = MeasureSpec.getMode(crossSpec);
        int avail = mainMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : Math.max(0, MeasureSpec.getSize(mainSpec) - mainPad);
        int availCross = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPad);

        // children in `order`, stable
        ordered.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() != GONE) {
                ordered.add(c);
            }
        }
        Collections.sort(ordered, new Comparator<View>() {
            @Override
            public int compare(View a, View b) {
                int oa = ((LayoutParams) a.getLayoutParams()).order;
                int ob = ((LayoutParams) b.getLayoutParams()).order;
                return oa < ob ? -1 : (oa == ob ? 0 : 1);
            }
        });

        // base sizes and line breaking
        int n = ordered.size();
        int[] base = new int[n];
        lines.clear();
        Line line = null;
        for (int i = 0; i < n; i++) {
            View c = ordered.get(i);
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            int mainChildSpec;
            if (lp.flexBasisPercent >= 0 && mainMode != MeasureSpec.UNSPECIFIED) {
                int basis = Math.max(0, Math.round(avail * lp.flexBasisPercent) - mainMargins(lp));
                mainChildSpec = MeasureSpec.makeMeasureSpec(basis, MeasureSpec.EXACTLY);
            } else {
                mainChildSpec = getChildMeasureSpec(mainSpec, mainPad + mainMargins(lp),
                        row ? lp.width : lp.height);
            }
            measureItem(c, lp, mainChildSpec, crossSpec, crossPad);
            base[i] = mainSize(c);
            int outer = base[i] + mainMargins(lp);
            boolean wraps = flexWrap != FLEX_WRAP_NOWRAP;
            if (line == null || (wraps && line.end > line.start
                    && (lp.wrapBefore || outer > avail - line.mainUsed))) {
                line = new Line();
                line.start = i;
                line.end = i;
                lines.add(line);
            }
            line.end = i + 1;
            line.mainUsed += outer;
        }

        int maxLine = 0;
        for (Line ln : lines) {
            maxLine = Math.max(maxLine, ln.mainUsed);
        }
        int innerMain = mainMode == MeasureSpec.EXACTLY ? avail
                : mainMode == MeasureSpec.AT_MOST ? Math.min(maxLine, avail) : maxLine;

        // grow / shrink each line, then its cross size
        int sumCross = 0;
        for (Line ln : lines) {
            flexLine(ln, innerMain, base, crossSpec, crossPad);
            ln.crossSize = 0;
            for (int i = ln.start; i < ln.end; i++) {
                View c = ordered.get(i);
                ln.crossSize = Math.max(ln.crossSize,
                        crossSize(c) + crossMargins((LayoutParams) c.getLayoutParams()));
            }
            sumCross += ln.crossSize;
        }

        int innerCross = crossMode == MeasureSpec.EXACTLY ? availCross
                : crossMode == MeasureSpec.AT_MOST ? Math.min(sumCross, availCross) : sumCross;

        // align-content: place the lines along the cross axis
        if (flexWrap == FLEX_WRAP_NOWRAP) {
            if (!lines.isEmpty()) {
                lines.get(0).crossSize = innerCross;
            }
        } else if (!lines.isEmpty()) {
            int count = lines.size();
            float free = innerCross - sumCross;
            if (alignContent == ALIGN_CONTENT_STRETCH && free > 0) {
                int given = 0;
                for (int k = 0; k < count; k++) {
                    int share = Math.round(free * (k + 1) / count) - given;
                    given += share;
                    lines.get(k).crossSize += share;
                }
            }
            float[] spread = spread(alignContent, free, count);
            float pos = spread[0], gap = spread[1];
            for (Line ln : lines) {
                ln.crossPos = Math.round(pos);
                pos += ln.crossSize + gap;
            }
        }

        // stretch items to their line
        for (Line ln : lines) {
            for (int i = ln.start; i < ln.end; i++) {
                View c = ordered.get(i);
                LayoutParams lp = (LayoutParams) c.getLayoutParams();
                int crossDim = row ? lp.height : lp.width;
                boolean stretch = crossDim == LayoutParams.MATCH_PARENT
                        || (crossDim == LayoutParams.WRAP_CONTENT && alignOf(lp) == ALIGN_ITEMS_STRETCH);
                if (!stretch) {
                    continue;
                }
                int target = clamp(ln.crossSize - crossMargins(lp),
                        row ? lp.minHeight : lp.minWidth, row ? lp.maxHeight : lp.maxWidth);
                target = Math.max(0, target);
                if (crossSize(c) != target) {
                    int ms = MeasureSpec.makeMeasureSpec(mainSize(c), MeasureSpec.EXACTLY);
                    int cs = MeasureSpec.makeMeasureSpec(target, MeasureSpec.EXACTLY);
                    if (row) {
                        c.measure(ms, cs);
                    } else {
                        c.measure(cs, ms);
                    }
                }
            }
        }

        int mainTotal = innerMain + mainPad;
        int crossTotal = innerCross + crossPad;
        int w = row ? mainTotal : crossTotal;
        int h = row ? crossTotal : mainTotal;
        w = Math.max(w, getSuggestedMinimumWidth());
        h = Math.max(h, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    /** Shares the line's free space by flexGrow, or takes overflow back by flexShrink x base size. */
    private void flexLine(Line ln, int innerMain, int[] base, int crossSpec, int crossPad) {
        int count = ln.end - ln.start;
        int[] size = new int[count];
        boolean[] frozen = new boolean[count];
        int margins = 0;
        for (int k = 0; k < count; k++) {
            size[k] = base[ln.start + k];
            margins += mainMargins((LayoutParams) ordered.get(ln.start + k).getLayoutParams());
        }
        int baseSum = 0;
        for (int k = 0; k < count; k++) {
            baseSum += base[ln.start + k];
        }
        boolean grow = innerMain - margins - baseSum > 0;
        if (innerMain - margins - baseSum != 0) {
            for (int round = 0; round <= count; round++) {
                for (int k = 0; k < count; k++) {
                    if (!frozen[k]) {
                        size[k] = base[ln.start + k];
                    }
                }
                int used = margins;
                float weights = 0;
                for (int k = 0; k < count; k++) {
                    LayoutParams lp = (LayoutParams) ordered.get(ln.start + k).getLayoutParams();
                    if (frozen[k]) {
                        used += size[k];
                    } else {
                        used += base[ln.start + k];
                        weights += grow ? lp.flexGrow : lp.flexShrink * base[ln.start + k];
                    }
                }
                int free = innerMain - used;
                if (weights <= 0 || free == 0 || (free > 0) != grow) {
                    break;
                }
                boolean clamped = false;
                float acc = 0;
                int given = 0;
                for (int k = 0; k < count; k++) {
                    if (frozen[k]) {
                        continue;
                    }
                    LayoutParams lp = (LayoutParams) ordered.get(ln.start + k).getLayoutParams();
                    float w = grow ? lp.flexGrow : lp.flexShrink * base[ln.start + k];
                    acc += free * w / weights;
                    int share = Math.round(acc) - given;
                    given += share;
                    int target = base[ln.start + k] + share;
                    int fixed = clamp(target, Math.max(0, minMain(lp)), maxMain(lp));
                    size[k] = fixed;
                    if (fixed != target) {
                        frozen[k] = true;
                        clamped = true;
                    }
                }
                if (!clamped) {
                    break;
                }
            }
        }
        ln.mainUsed = margins;
        for (int k = 0; k < count; k++) {
            View c = ordered.get(ln.start + k);
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            if (size[k] != mainSize(c)) {
                measureItem(c, lp, MeasureSpec.makeMeasureSpec(size[k], MeasureSpec.EXACTLY),
                        crossSpec, crossPad);
            }
            ln.mainUsed += mainSize(c);
        }
    }

    /**
     * Where the first of count items starts and the gap between them, {pos, gap}, for free space
     * distributed by a justify-content or align-content value (their flex-end, center,
     * space-between and space-around constants agree); any other value packs them at the start.
     */
    private static float[] spread(int mode, float free, int count) {
        switch (mode) {
            case JUSTIFY_CONTENT_FLEX_END:
                return new float[]{free, 0};
            case JUSTIFY_CONTENT_CENTER:
                return new float[]{free / 2, 0};
            case JUSTIFY_CONTENT_SPACE_BETWEEN:
                return new float[]{0, free > 0 && count > 1 ? free / (count - 1) : 0};
            case JUSTIFY_CONTENT_SPACE_AROUND:
                return free > 0 ? new float[]{free / count / 2, free / count} : new float[]{free / 2, 0};
            default:
                return new float[]{0, 0};
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean row = isRow();
        boolean reverseMain = flexDirection == FLEX_DIRECTION_ROW_REVERSE
                || flexDirection == FLEX_DIRECTION_COLUMN_REVERSE;
        boolean reverseCross = flexWrap == FLEX_WRAP_WRAP_REVERSE;
        int innerW = r - l - getPaddingLeft() - getPaddingRight();
        int innerH = b - t - getPaddingTop() - getPaddingBottom();
        int innerMain = row ? innerW : innerH;
        int innerCross = row ? innerH : innerW;

        for (Line ln : lines) {
            float[] spread = spread(justifyContent, innerMain - ln.mainUsed, ln.end - ln.start);
            float pos = spread[0], gap = spread[1];
            for (int i = ln.start; i < ln.end; i++) {
                View c = ordered.get(i);
                LayoutParams lp = (LayoutParams) c.getLayoutParams();
                int ms = mainSize(c), cs = crossSize(c);
                int mainStart = mainStartMargin(lp);
                int crossStart = crossStartMargin(lp);
                int crossEnd = crossMargins(lp) - crossStart;
                int mainPos = Math.round(pos + mainStart);
                pos += ms + mainMargins(lp) + gap;

                int offset;
                // Items aligned with ALIGN_ITEMS_BASELINE or ALIGN_SELF_BASELINE fall to the
                // default branch here, and onMeasure sizes each line without regard to baselines.
                // The library instead lines up the baselines of such items within their flex line.
                switch (alignOf(lp)) {
                    case ALIGN_ITEMS_FLEX_END:
                        offset = ln.crossSize - cs - crossEnd;
                        break;
                    case ALIGN_ITEMS_CENTER:
                        offset = crossStart + (ln.crossSize - cs - crossStart - crossEnd) / 2;
                        break;
                    default: // flex-start, stretch; baseline falls back to flex-start
                        offset = crossStart;
                        break;
                }
                int crossPos = ln.crossPos + offset;

                int mainPhys = reverseMain ? innerMain - mainPos - ms : mainPos;
                int crossPhys = reverseCross ? innerCross - crossPos - cs : crossPos;
                int left = getPaddingLeft() + (row ? mainPhys : crossPhys);
                int top = getPaddingTop() + (row ? crossPhys : mainPhys);
                c.layout(left, top, left + c.getMeasuredWidth(), top + c.getMeasuredHeight());
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        private int alignSelf = ALIGN_SELF_AUTO, order = 0;
        private int minWidth = 0, minHeight = 0, maxWidth = Integer.MAX_VALUE, maxHeight = Integer.MAX_VALUE;
        private boolean wrapBefore;
        // flexBasisPercent is a fraction of the container's main size (0.5f = 50%); negative = unset
        private float flexGrow, flexShrink = 1f, flexBasisPercent = -1f;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Only the standard width, height and margin attributes are read here, through
         * MarginLayoutParams. The library's constructor also reads its flex attributes from the
         * XML, such as layout_flexGrow, layout_flexShrink, layout_order, layout_alignSelf,
         * layout_flexBasisPercent and layout_wrapBefore. This stub leaves all of those at their
         * field defaults.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        /** Copies size and margins, and the flex fields when the source is one of these. */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) source;
                setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
            }
            if (source instanceof LayoutParams) {
                LayoutParams f = (LayoutParams) source;
                alignSelf = f.alignSelf;
                order = f.order;
                minWidth = f.minWidth;
                minHeight = f.minHeight;
                maxWidth = f.maxWidth;
                maxHeight = f.maxHeight;
                wrapBefore = f.wrapBefore;
                flexGrow = f.flexGrow;
                flexShrink = f.flexShrink;
                flexBasisPercent = f.flexBasisPercent;
            }
        }

        public int getAlignSelf() { return alignSelf; }
        public void setAlignSelf(int v) { alignSelf = v; }
        public boolean isWrapBefore() { return wrapBefore; }
        public void setWrapBefore(boolean v) { wrapBefore = v; }
        public float getFlexGrow() { return flexGrow; }
        public void setFlexGrow(float v) { flexGrow = v; }
        public float getFlexShrink() { return flexShrink; }
        public void setFlexShrink(float v) { flexShrink = v; }
        public float getFlexBasisPercent() { return flexBasisPercent; }
        public void setFlexBasisPercent(float v) { flexBasisPercent = v; }
        public int getOrder() { return order; }
        public void setOrder(int v) { order = v; }
        public void setMinWidth(int v) { minWidth = v; }
        public void setMinHeight(int v) { minHeight = v; }
        public int getMaxWidth() { return maxWidth; }
        public void setMaxWidth(int v) { maxWidth = v; }
        public int getMaxHeight() { return maxHeight; }
        public void setMaxHeight(int v) { maxHeight = v; }
        public int getWidth() { return width; }
        public void setWidth(int v) { width = v; }
        public int getHeight() { return height; }
        public void setHeight(int v) { height = v; }
    }
}
