/*
 * Shows a swipeable month calendar. A month is numbered year * 12 + zero-based month, and a pager
 * position is that number minus FIRST. The adapter builds each month's page on demand from
 * monthCells and tags every day cell with its yyyy-MM-dd text. bindMonthView compares those tags
 * with the selected date and the set of marks, so every stored date must be in that exact form.
 * Changing the date, the marks or the style calls refreshPages to repaint the pages the pager
 * holds. A page change updates shownMonth and the title and then fires onmonthchange.
 */
package com.telnevel.main.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevel.main.javascript.JsComponent;

import app.ui.util.ColorUtils;
import app.ui.util.EventDispatcher;
import app.ui.util.ViewUtils;
import app.ui.util.XmlAttributes;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * A month grid (weeks start on Sunday) in a pager that swipes between months. The selected date
 * is read and set as yyyy-MM-dd, the shown month as yyyy-MM. A click on a day selects it and
 * fires onselect(date); a long press fires onlongclick(date); a change of the shown month fires
 * onmonthchange(month). Marked dates carry a dot.
 */
public class CalendarWidget extends JsComponent {
    // pages run from January 1900 to December 2100; a month's page is year * 12 + month - FIRST
    private static final int FIRST = 1900 * 12;
    /**
     * 201 years times 12 gives 2412 pages.
     */
    private static final int COUNT = 201 * 12;
    /**
     * Six rows always fit a month: the largest lead-in is 6 blank cells, and 6 plus 31 days is 37,
     * under 42.
     */
    private static final int ROWS = 6;
    private static final int CELL_DP = 40;

    /**
     * Starts at today at midnight, and the first page shown is today's month.
     */
    private Calendar selected = today();
    private int shownMonth = monthIndex(selected);
    /**
     * Kept in normalized yyyy-MM-dd form so a plain string comparison with cell tags matches.
     */
    private final Set<String> marks = new HashSet<String>();
    private Object onselect;
    private Object onmonthchange;

    private TextView title;
    private ViewPager pager;
    private int dayColor = Color.BLACK;
    /**
     * Default selection and dot colour until a tint-color style replaces it.
     */
    private int accentColor = 0xFF1E88E5;

    private static Calendar today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static SimpleDateFormat format(String pattern) {
        // Locale.US keeps the digits ASCII, and non-lenient parsing rejects dates such as
        // 2023-02-30 instead of rolling them into March. A new format is made on every call, so no
        // instance is shared.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        return format;
    }

    private static int monthIndex(Calendar c) {
        // March 2024 gives 2024 * 12 + 2 = 24290.
        return c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
    }

    /**
     * A yyyy-MM-dd date, or null when the text is not one.
     */
    private static Calendar parseDate(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        try {
            Date date = format("yyyy-MM-dd").parse(text.trim());
            Calendar c = today();
            c.setTime(date);
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    private static String formatDate(Calendar c) {
        return format("yyyy-MM-dd").format(c.getTime());
    }

    private static String formatMonth(int month) {
        // 24290 gives year 2024 and month 2 + 1, so "2024-03".
        return String.format(Locale.US, "%04d-%02d", month / 12, month % 12 + 1);
    }

    /**
     * The 42 cells of a month's grid, Sunday first: the day of the month, or 0 for a cell outside
     * the month.
     */
    static int[] monthCells(int month) {
        Calendar c = today();
        // Sets the first day of the month. DAY_OF_WEEK minus SUNDAY then gives 0 to 6 blank cells
        // before day 1. March 2024 begins on a Friday (6), so the offset is 5 and days 1 to 31
        // fill cells 5 to 35.
        c.set(month / 12, month % 12, 1);
        int offset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // The actual maximum accounts for leap years: 29 for February 2024, 28 for February 2023.
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int[] cells = new int[ROWS * 7];
        for (int day = 1; day <= days; day++) {
            cells[offset + day - 1] = day;
        }
        return cells;
    }

    @Override
    protected View createComponentView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int cell = ViewUtils.dpToPxInt(context, CELL_DP);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView prev = headerText("\u2039");
        title = headerText("");
        TextView next = headerText("\u203A");
        header.addView(prev, new LinearLayout.LayoutParams(cell, cell));
        header.addView(title, new LinearLayout.LayoutParams(0, cell, 1f));
        header.addView(next, new LinearLayout.LayoutParams(cell, cell));
        // One page back or forward with a scroll animation. ViewPager clamps the item, so pressing
        // back on the first page stays there.
        prev.setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() - 1, true));
        next.setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() + 1, true));
        layout.addView(header);

        LinearLayout week = new LinearLayout(context);
        // The array is indexed by the Calendar day constants 1 to 7 (index 0 is unused) and uses
        // the default locale's names.
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            TextView name = headerText(names[i]);
            name.setTextColor(Color.GRAY);
            week.addView(name, new LinearLayout.LayoutParams(0, cell * 3 / 4, 1f));
        }
        layout.addView(week);

        pager = new ViewPager(context);
        pager.setAdapter(new MonthAdapter());
        // Positioned before the listener is added, so the first page shown fires no onmonthchange.
        pager.setCurrentItem(shownMonth - FIRST, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Updated before dispatch so getMonth inside the handler already returns the new
                // month.
                shownMonth = position + FIRST;
                title.setText(formatMonth(shownMonth));
                EventDispatcher.dispatch(CalendarWidget.this, "onmonthchange", onmonthchange, new Object[]{getMonth()});
            }
        });
        // The pager gets a fixed height of six cell rows.
        layout.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell * ROWS));
        title.setText(formatMonth(shownMonth));
        return layout;
    }

    private TextView headerText(String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    /**
     * A month's page: six rows of seven cells; each day cell is tagged with its date.
     */
    private View createMonthView(int month) {
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setTag(month);
        int[] cells = monthCells(month);
        for (int row = 0; row < ROWS; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 7; col++) {
                int day = cells[row * 7 + col];
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                if (day > 0) {
                    // Month 24290 and day 5 give "2024-03-05", the same text formatDate produces,
                    // so the equality checks in bindMonthView match.
                    final String date = String.format(Locale.US, "%s-%02d", formatMonth(month), day);
                    cell.setText(String.valueOf(day));
                    cell.setTag(date);
                    cell.setOnClickListener(v -> select(date));
                    cell.setOnLongClickListener(v -> {
                        EventDispatcher.dispatch(this, "onlongclick", onlongclick, new Object[]{date});
                        // Returning true consumes the long press, so no click or onselect follows
                        // it.
                        return true;
                    });
                }
                line.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            }
            grid.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        bindMonthView(grid);
        return grid;
    }

    /**
     * Shows the selection (a filled circle, the cell selected) and the marks (a dot under the day,
     * the cell activated) on a month's page.
     */
    private void bindMonthView(ViewGroup grid) {
        String selectedDate = getDate();
        int dot = ViewUtils.dpToPxInt(context, 4);
        for (int row = 0; row < grid.getChildCount(); row++) {
            ViewGroup line = (ViewGroup) grid.getChildAt(row);
            for (int col = 0; col < line.getChildCount(); col++) {
                TextView cell = (TextView) line.getChildAt(col);
                Object date = cell.getTag();
                // Blank cells outside the month carry no tag and stay unstyled.
                if (date == null) {
                    continue;
                }
                boolean isSelected = date.equals(selectedDate);
                boolean isMarked = marks.contains(date);
                cell.setSelected(isSelected);
                cell.setActivated(isMarked);
                cell.setTextColor(isSelected ? Color.WHITE : dayColor);
                // The background fills the cell, so the circle's diameter is the cell's shorter
                // side.
                cell.setBackground(isSelected ? new Circle(accentColor) : null);
                GradientDrawable mark = new GradientDrawable();
                mark.setShape(GradientDrawable.OVAL);
                // An unmarked day still gets a transparent dot of the same size, so every day
                // reserves the same space below its number and the numbers stay aligned. A mark on
                // the selected day is white so it shows on the filled circle.
                mark.setColor(isMarked ? (isSelected ? Color.WHITE : accentColor) : Color.TRANSPARENT);
                mark.setSize(dot, dot);
                cell.setCompoundDrawablesWithIntrinsicBounds(null, null, null, mark);
            }
        }
    }

    /**
     * A filled circle in the middle of its bounds, as large as they allow.
     */
    private static class Circle extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Circle(int color) {
            paint.setColor(color);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter filter) {
            paint.setColorFilter(filter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the area outside the circle is left undrawn.
            return PixelFormat.TRANSLUCENT;
        }
    }

    private void refreshPages() {
        // Only pages the pager currently holds are repainted. Other months are built fresh by
        // instantiateItem and painted from the current state then.
        for (int i = 0; i < pager.getChildCount(); i++) {
            bindMonthView((ViewGroup) pager.getChildAt(i));
        }
    }

    private void select(String date) {
        setDate(date);
        // Fired after setDate, so getDate inside the handler returns the clicked date.
        EventDispatcher.dispatch(this, "onselect", onselect, new Object[]{date});
    }

    public String getDate() {
        return formatDate(selected);
    }

    /**
     * Selects a yyyy-MM-dd date and shows its month; other text is ignored.
     */
    public void setDate(String date) {
        Calendar c = parseDate(date);
        if (c == null) {
            return;
        }
        // setDate fires no onselect. If the month changes, jumping the pager still fires
        // onmonthchange through the page listener. If the month stays the same, no event fires.
        selected = c;
        refreshPages();
        pager.setCurrentItem(monthIndex(c) - FIRST, false);
    }

    public String getMonth() {
        return formatMonth(shownMonth);
    }

    public Object getOnselect() {
        return onselect;
    }

    public void setOnselect(Object onselect) {
        this.onselect = onselect;
    }

    public Object getOnmonthchange() {
        return onmonthchange;
    }

    public void setOnmonthchange(Object onmonthchange) {
        this.onmonthchange = onmonthchange;
    }

    /**
     * The marked dates become exactly those given that are yyyy-MM-dd dates (spaces around them
     * are dropped).
     */
    public void markDates(List<String> dates) {
        // The old marks are cleared first, so an empty list removes every dot.
        marks.clear();
        for (String date : dates) {
            Calendar c = parseDate(date);
            if (c != null) {
                // Re-formatted so " 2024-3-5 " is stored as "2024-03-05" and matches the cell tag.
                marks.add(formatDate(c));
            }
        }
        refreshPages();
    }

    @Override
    public void parseWidgetXmlNode() {
        // the date comes first, so that showing its month fires no handler while the page builds
        setDate(XmlAttributes.get(node, "date"));
        setOnselect(XmlAttributes.get(node, "onselect"));
        setOnmonthchange(XmlAttributes.get(node, "onmonthchange"));
    }

    /**
     * color is the days' text color, tint-color the selection and mark color.
     */
    @Override
    protected void setComponentStyle(StyleSheet style) {
        ColorUtils.applyTextStyle(title, style);
        ColorUtils.applyFontStyle(title, style);
        if (StringUtils.isNotEmpty(style.get("color"))) {
            // Only the first entry of a comma list counts: "red, blue" colours the days red.
            dayColor = ColorUtils.parseColor(style.get("color").split(",")[0].trim());
        }
        if (StringUtils.isNotEmpty(style.get("tint-color"))) {
            accentColor = ColorUtils.parseColor(style.get("tint-color"));
        }
        // Repaints the pages on screen so they pick up the new day and accent colours at once.
        refreshPages();
    }

    private class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is built fresh, so a month scrolled back into view shows the current
            // selection and marks.
            View view = createMonthView(position + FIRST);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
