/*
 * Builds a vertical day view: a clickable date line, a column of full-day entries, and a scrolling
 * TimelineLayout that places timed entries as blocks. addItem sorts each item's entry into
 * pinnedItems or items. setDate, addItem and a tint-color style each call Renderer.refresh, which
 * rebuilds the child views from those lists for the current date. refresh does nothing until
 * createComponentView has created container, so items and a date given earlier are drawn by the
 * refresh at the end of createComponentView. assignColumns packs overlapping blocks into
 * side-by-side columns, and TimelineLayout maps minutes to pixels at one dp per minute for
 * measuring, layout and the hour grid.
 */
package com.telnevel.main.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnevel.main.javascript.JsComponent;
import com.telnevel.main.view.ScheduleEventView;

import app.ui.util.ColorUtils;
import app.ui.util.EventDispatcher;
import app.ui.util.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

/**
 * A day's timeline: the date on top (a click fires ondateclick(date)), the all-day items pinned
 * under it, then 24 hours in which each item is a block from its start to its end time. Items
 * that overlap share the width side by side. A click on an item fires the item's onClick and
 * then the schedule's onclick(item).
 */
public class ScheduleWidget extends JsComponent {
    /** A block is never drawn shorter than this many minutes. */
    private static final int MIN_MINUTES = 30;

    protected List<ScheduleItemWidget.Entry> pinnedItems = new ArrayList<ScheduleItemWidget.Entry>();
    protected List<ScheduleItemWidget.Entry> items = new ArrayList<ScheduleItemWidget.Entry>();
    protected List<ScheduleEventView> itemViews = new ArrayList<ScheduleEventView>();
    protected ViewGroup container;
    protected Renderer renderer = new Renderer();

    /**
     * The default is today's date in the device's time zone, in the same yyyy-MM-dd form that
     * setDate accepts.
     */
    private String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    private Object ondateclick;
    private TextView dateView;
    private LinearLayout pinnedLayout;
    private ScrollView scroll;
    /**
     * Opaque block color for items whose style has no background-color; a non-empty tint-color
     * replaces it.
     */
    private int eventColor = 0xFF42A5F5;

    /**
     * arg may be an object with a date.
     */
    public void jsConstructor(Object arg) {
        jsConstructor();
        if (arg instanceof Map) {
            // setDate rejects text that is not a day, so a bad date in the argument leaves the
            // current date in place.
            setDate(EventDispatcher.getString((Map) arg, "date"));
        }
    }

    @Override
    protected View createComponentView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = ViewUtils.dpToPxInt(context, 8);

        dateView = new TextView(context);
        dateView.setPadding(pad, pad, pad, pad);
        // The lambda reads the date field at click time, so the handler always gets the date shown
        // after the latest setDate.
        dateView.setOnClickListener(v -> EventDispatcher.dispatch(this, "ondateclick", ondateclick, new Object[]{date}));
        layout.addView(dateView);

        pinnedLayout = new LinearLayout(context);
        pinnedLayout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(pinnedLayout);

        scroll = new ScrollView(context);
        container = new TimelineLayout(context);
        scroll.addView(container);
        // Height 0 with weight 1 gives the scroll area whatever height the date line and pinned
        // items leave.
        layout.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // This first refresh draws the date and any items given before the views existed, since
        // earlier refreshes returned early.
        renderer.refresh();
        return layout;
    }

    public String getDate() {
        return date;
    }

    /**
     * Shows the given yyyy-MM-dd day; other text is ignored.
     */
    public void setDate(String date) {
        // Rejected text changes neither the stored date nor the display.
        if (ScheduleItemWidget.dayOf(date) == ScheduleItemWidget.NO_DAY) {
            return;
        }
        this.date = date.trim();
        renderer.refresh();
    }

    /**
     * The schedule's onclick is its item click; it puts no listener on the schedule's own view.
     */
    @Override
    public void setOnclick(Object onclick) {
        this.onclick = onclick;
    }

    public void setOnClick(String onclick) {
        setOnclick(onclick);
    }

    public void setOnDateClick(String ondateclick) {
        this.ondateclick = ondateclick;
    }

    public void addItem(ScheduleItemWidget item) {
        (item.isFullDay() ? pinnedItems : items).add(item.getEntry());
        renderer.refresh();
    }

    /**
     * tint-color is the color of the item blocks; an item's own background-color, color and font
     * styles win for its block.
     */
    @Override
    protected void setComponentStyle(StyleSheet style) {
        ColorUtils.applyTextStyle(dateView, style);
        ColorUtils.applyFontStyle(dateView, style);
        // Only a non-empty tint-color repaints the blocks; the text and font styles reach the date
        // line alone.
        if (StringUtils.isNotEmpty(style.get("tint-color"))) {
            eventColor = ColorUtils.parseColor(style.get("tint-color"));
            renderer.refresh();
        }
    }

    private ScheduleEventView createEventView(ScheduleItemWidget.Entry entry) {
        final ScheduleItemWidget item = entry.getItem();
        ScheduleEventView view = new ScheduleEventView(context);
        int pad = ViewUtils.dpToPxInt(context, 4);
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(Color.WHITE);
        String text = StringUtils.defaultString(item.getTitle());
        if (StringUtils.isNotEmpty(item.getContent())) {
            text = text + "\n" + item.getContent();
        }
        view.setText(text);
        StyleSheet style = item.getStyle();
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(pad);
        // The item's background-color wins; without one the block takes eventColor.
        background.setColor(ColorUtils.parseColor(style.get("background-color"), eventColor));
        view.setBackground(background);
        ColorUtils.applyTextStyle(view, style);
        ColorUtils.applyFontStyle(view, style);
        // The item's own handler runs first, then the schedule's onclick receives the item as its
        // one argument.
        view.setOnClickListener(v -> {
            EventDispatcher.dispatch(item, "onclick", item.getOnClick(), new Object[0]);
            EventDispatcher.dispatch(this, "onclick", onclick, new Object[]{item});
        });
        return view;
    }

    /**
     * Gives each block its column: blocks are taken by start (the longer first); a block joins
     * the group of the blocks before it while it starts before the last of them ends, and takes
     * the first column of the group that is free at its start. All blocks of a group share its
     * column count.
     */
    static void assignColumns(List<ScheduleEventView> views) {
        // Ties on start put the longer block first, so it takes the lower column.
        Collections.sort(views, (a, b) -> a.getFrom() != b.getFrom() ? a.getFrom() - b.getFrom() : b.getTo() - a.getTo());
        List<ScheduleEventView> group = new ArrayList<ScheduleEventView>();
        List<Integer> columnEnds = new ArrayList<Integer>();
        // MIN_VALUE makes the first block always open a group, closing the still empty one.
        int groupEnd = Integer.MIN_VALUE;
        for (ScheduleEventView view : views) {
            // A short block counts as MIN_MINUTES long, matching the height onMeasure gives it, so
            // a 10-minute block at 9:00 holds its column until 9:30.
            int end = Math.max(view.getTo(), view.getFrom() + MIN_MINUTES);
            // Example: A 540-600, B 570-630, C 600-660, D 660-690. A takes column 0. B takes
            // column 1, since column 0 ends at 600, after 570. C reuses column 0, which ends
            // exactly at its start. D starts at groupEnd 660, so A, B and C close with 2 columns
            // and D starts a group of 1.
            if (view.getFrom() >= groupEnd) {
                closeGroup(group, columnEnds.size());
                columnEnds.clear();
            }
            int column = 0;
            // A column is free when its last block ends at or before this block's start.
            while (column < columnEnds.size() && columnEnds.get(column) > view.getFrom()) {
                column++;
            }
            if (column == columnEnds.size()) {
                columnEnds.add(end);
            } else {
                columnEnds.set(column, end);
            }
            // The count of 1 is provisional; closeGroup replaces it with the group's column count.
            view.setColumn(column, 1);
            group.add(view);
            groupEnd = Math.max(groupEnd, end);
        }
        // Closes the final group, which no later block can close.
        closeGroup(group, columnEnds.size());
    }

    private static void closeGroup(List<ScheduleEventView> group, int columns) {
        for (ScheduleEventView view : group) {
            // columns is columnEnds.size(), which only grows within a group, so it is the most
            // columns the group used.
            view.setColumn(view.getColumn(), columns);
        }
        group.clear();
    }

    /**
     * Rebuilds the date line, the pinned items and the blocks from pinnedItems and items.
     */
    protected class Renderer {
        public void refresh() {
            // Before createComponentView there are no views to fill.
            if (container == null) {
                return;
            }
            // Every block view is discarded and built again, so no view state survives a refresh.
            for (ScheduleEventView view : itemViews) {
                container.removeView(view);
            }
            itemViews.clear();
            pinnedLayout.removeAllViews();
            long day = ScheduleItemWidget.dayOf(date);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.getDefault());
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The day number is read as days since 1970-01-01 and formatted in UTC, so no
            // time-zone shift moves the shown date; day 1 shows 1970-01-02 with its weekday name
            // in the device locale.
            dateView.setText(format.format(new Date(day * 24 * 60 * 60000L)));

            int gap = ViewUtils.dpToPxInt(context, 2);
            for (ScheduleItemWidget.Entry entry : pinnedItems) {
                // A pinned item appears only on days for which minutesOn returns a span.
                if (entry.minutesOn(day) != null) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(gap, gap, gap, gap);
                    pinnedLayout.addView(createEventView(entry), params);
                }
            }
            for (ScheduleItemWidget.Entry entry : items) {
                int[] span = entry.minutesOn(day);
                if (span != null) {
                    ScheduleEventView view = createEventView(entry);
                    // span[0] and span[1] are the start and end minutes within this day, read back
                    // through getFrom and getTo by assignColumns and TimelineLayout.
                    view.setSpan(span[0], span[1]);
                    itemViews.add(view);
                }
            }
            // This also sorts itemViews by start, so index 0 below is the earliest block.
            assignColumns(itemViews);
            for (ScheduleEventView view : itemViews) {
                container.addView(view);
            }
            // the first block is shown with half an hour above it
            if (!itemViews.isEmpty()) {
                // Example: a first block at 480 (8:00) scrolls to minute 450, which is 8dp + 450dp
                // down; the floor of 0 keeps blocks before 0:30 at the very top.
                final int top = ((TimelineLayout) container).y(Math.max(0, itemViews.get(0).getFrom() - 30));
                // Posted so the scroll runs after the new children are laid out.
                scroll.post(() -> scroll.scrollTo(0, top));
            }
        }
    }

    /**
     * The 24 hours, one hour line with its label every 60dp; blocks are placed by their span and
     * column right of the labels.
     */
    private static class TimelineLayout extends ViewGroup {
        private static final String[] HOUR_LABELS = new String[24];

        static {
            for (int h = 0; h < 24; h++) {
                HOUR_LABELS[h] = String.format(Locale.US, "%02d:00", h);
            }
        }

        private final float hour;
        private final int gutter;
        private final int top;
        private final int gap;
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TimelineLayout(Context context) {
            super(context);
            // 60dp per hour makes one minute one dp.
            hour = ViewUtils.dpToPx(context, 60);
            gutter = ViewUtils.dpToPxInt(context, 48);
            top = ViewUtils.dpToPxInt(context, 8);
            gap = ViewUtils.dpToPxInt(context, 2);
            linePaint.setColor(0xFFDDDDDD);
            textPaint.setColor(Color.GRAY);
            textPaint.setTextSize(ViewUtils.dpToPx(context, 11));
            // A ViewGroup skips onDraw by default; this turns it on for the hour grid.
            setWillNotDraw(false);
        }

        private int columnWidth(ScheduleEventView view) {
            // Example: 360px wide with a 48px gutter and a 2px gap, two columns are (360 - 48 - 2)
            // / 2 = 155px each.
            return (getMeasuredWidth() - gutter - gap) / view.getColumns();
        }

        private int y(int minute) {
            // top pushes minute 0 down so the 0:00 line and label are not cut off at the edge.
            return top + Math.round(minute * hour / 60);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // With no width limit, the screen width is used.
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = getResources().getDisplayMetrics().widthPixels;
            }
            // The 24 hours plus the top margin both above and below.
            setMeasuredDimension(width, y(24 * 60) + top);
            for (int i = 0; i < getChildCount(); i++) {
                ScheduleEventView view = (ScheduleEventView) getChildAt(i);
                // Subtracting gap from height here, and from width below, leaves space between
                // stacked and neighboring blocks.
                int height = y(Math.max(view.getTo(), view.getFrom() + MIN_MINUTES)) - y(view.getFrom()) - gap;
                view.measure(MeasureSpec.makeMeasureSpec(Math.max(0, columnWidth(view) - gap), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                ScheduleEventView view = (ScheduleEventView) getChildAt(i);
                // Columns start right of the label gutter.
                int left = gutter + view.getColumn() * columnWidth(view);
                int y = y(view.getFrom());
                view.layout(left, y, left + view.getMeasuredWidth(), y + view.getMeasuredHeight());
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (int h = 0; h <= 24; h++) {
                int y = y(h * 60);
                canvas.drawLine(gutter, y, getWidth(), y, linePaint);
                if (h < 24) {
                    // ascent is negative, so subtracting half of it moves the baseline down to
                    // roughly center the label on its line; the 24:00 line has no label.
                    canvas.drawText(HOUR_LABELS[h], gap * 2, y - textPaint.ascent() / 2, textPaint);
                }
            }
        }
    }
}
