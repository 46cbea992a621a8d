/*
 * Checks how the page layout containers place their children and how their script properties and
 * handlers behave. open wraps a fragment in a page and waits until its first named widget has a
 * width. v, x and y read the laid-out view and its window position by widget id. js runs a script
 * on a widget and then lets the page process, so results and side effects are visible to the next
 * assertion. swipe feeds a four-step touch drag straight into a view.
 */
package com.telnevel.main.ui;

import static com.telnevel.main.android.PageRunner.find;
import static com.telnevel.main.android.PageRunner.widget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.qiaomu.lib.itemtouchhelper.ItemTouchActionCallback;
import com.telnevel.main.android.PageRunner;
import com.telnevel.main.view.PageIndicator;

import app.ui.util.EventDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The layout containers on pages started from the app's launcher: positions read back from the
 * laid-out views, handlers and state read back from scripts.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutContainersTest {

    private static void open(String page, String firstId) throws Exception {
        // A fragment that already starts with the root tag is passed through unchanged. Anything
        // else is wrapped in the page and content elements first.
        PageRunner.start(page.startsWith("<imag>") ? page : "<imag><page><content>" + page + "</content></page></imag>");
        // A nonzero width on the first widget is the signal that layout has run. Without it,
        // positions would read 0.
        PageRunner.waitFor(() -> v(firstId).getWidth() > 0);
    }

    private static View v(String id) {
        return widget(id).getView();
    }

    private static Object js(String id, String script) {
        // The result is taken before the wait, which only drains pending work such as handler runs
        // triggered by the script.
        Object result = EventDispatcher.runScript(widget(id), script);
        PageRunner.waitFor(() -> true);
        return result;
    }

    private static double num(String id, String script) {
        // Script numbers may come back as any Number subtype, so the value is widened to double.
        return ((Number) js(id, script)).doubleValue();
    }

    private static int x(String id) {
        int[] at = new int[2];
        v(id).getLocationInWindow(at);
        return at[0];
    }

    private static int y(String id) {
        int[] at = new int[2];
        v(id).getLocationInWindow(at);
        return at[1];
    }

    private static void assertNear(int expected, int actual) {
        // Allows 1 px of slack because divided widths are rounded. For example, (481 - 60) / 3
        // truncates while the layout may round up.
        assertTrue("expected " + expected + " but was " + actual, Math.abs(expected - actual) <= 1);
    }

    private static void swipe(View view, float fromX, float toX, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // All events share the same down time t. Moves come 10 ms apart and UP comes 50 ms after
        // DOWN, so the gesture lasts 50 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, toY, 0));
        PageRunner.waitFor(() -> true);
    }

    @Test
    public void rowColumnsTakeWidthsWeightsAndPercents() throws Exception {
        // Row r has a fixed 60 px column, one column with no width (weight 1 by default, going by
        // the thirds asserted), and one with weight 2. Row p mixes a 25% column with two unsized
        // ones.
        open("<row id=\"r\"><col id=\"a\" style=\"width:60px\"><label>A</label></col><col id=\"b\"><label>B</label></col>"
                + "<col id=\"c\" style=\"weight:2\"><label>C</label></col></row>"
                + "<row id=\"p\"><col id=\"d\" style=\"width:25%\"><label>D</label></col><col id=\"e\"><label>E</label></col>"
                + "<col id=\"f\"><label>F</label></col></row>", "r");
        int width = v("r").getWidth();
        assertEquals(60, v("a").getWidth());
        // The 60 px column is taken first and the remainder is split by weight 1:2. A 480 px row
        // gives b 140 and c 280.
        assertNear((width - 60) / 3, v("b").getWidth());
        assertNear(2 * (width - 60) / 3, v("c").getWidth());
        assertEquals(x("a") + 60, x("b"));
        assertNear(width / 4, v("d").getWidth());
        // After d takes 25%, e and f split the remaining 75% equally, 3/8 each. A 480 px row gives
        // 120, 180 and 180.
        assertNear(width * 3 / 8, v("e").getWidth());
        assertNear(width * 3 / 8, v("f").getWidth());
        assertEquals(3, num("r", "return this.cols.length"), 0);
    }

    @Test
    public void flexBreaksLinesGrowsShrinksOrdersAndAligns() throws Exception {
        // fx wraps three 120 px items in 300 px, with f2 ordered first and f1 allowed to grow. fy
        // squeezes 450 px of items into 300 px with g2 not shrinking. fz is a column aligned to
        // the end, with one item overriding that to the start.
        open("<flex id=\"fx\" style=\"width:300px;flex-wrap:wrap\"><label id=\"f1\" style=\"width:120px;flex-grow:1\">1</label>"
                + "<label id=\"f2\" style=\"width:120px;order:-1\">2</label><label id=\"f3\" style=\"width:120px\">3</label></flex>"
                + "<flex id=\"fy\" style=\"width:300px\"><label id=\"g1\" style=\"width:150px\">1</label>"
                + "<label id=\"g2\" style=\"width:150px;flex-shrink:0\">2</label><label id=\"g3\" style=\"width:150px\">3</label></flex>"
                + "<flex id=\"fz\" style=\"width:300px;flex-direction:column;align-items:end\"><label id=\"h1\" style=\"width:100px\">1</label>"
                + "<label id=\"h2\" style=\"width:100px;align-self:flex-start\">2</label></flex>", "fx");
        int left = x("fx");
        assertEquals(left, x("f2"));
        // With order -1, f2 comes first and f1 second. f3 no longer fits, since 360 > 300, so it
        // wraps. f1 grows into the leftover 60 px and becomes 180 wide.
        assertEquals(left + 120, x("f1"));
        assertEquals(180, v("f1").getWidth());
        assertEquals(left, x("f3"));
        assertEquals(y("f1") + v("f1").getHeight(), y("f3"));
        assertEquals(150, v("g2").getWidth());
        // The 150 px overflow is taken only from g1 and g3, 75 px each, leaving each 75 wide.
        assertEquals(75, v("g1").getWidth());
        assertEquals(75, v("g3").getWidth());
        // In a 300 px column aligned to end, a 100 px item sits at x offset 200. h2 overrides that
        // to the start edge, and comes below h1 because the direction is column.
        assertEquals(left + 200, x("h1"));
        assertEquals(left, x("h2"));
        assertTrue(y("h2") > y("h1"));
    }

    @Test
    public void gridPlacesItemsInColumnsAndReordersThem() throws Exception {
        open("<grid id=\"gr\" cols=\"2\" draggable=\"true\"><item id=\"i1\"><label>1</label></item>"
                + "<item id=\"i2\"><label>2</label></item><item id=\"i3\"><label>3</label></item></grid>", "i1");
        // With two columns, i2 sits half the grid width to the right of i1, and i3 starts a second
        // row under i1.
        assertNear(x("i1") + v("gr").getWidth() / 2, x("i2"));
        assertEquals(x("i1"), x("i3"));
        assertTrue(y("i3") > y("i1"));
        assertEquals(true, js("gr", "return this.draggable"));
        RecyclerView list = find(v("gr"), RecyclerView.class).get(0);
        ((ItemTouchActionCallback) list.getAdapter()).onMove(0, 1);
        PageRunner.waitFor(() -> v("i2").getParent() == list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("i2", js("gr", "return this.items[0].id"));
        assertEquals("i1", js("gr", "return this.items[1].id"));
    }

    @Test
    public void scrollerScrollsEachWayAndReportsEdgesAndOverScroll() throws Exception {
        open("<scroller id=\"sv\" style=\"height:100px\" onscrollbottom=\"bottom = this.scrollY\" onscroll=\"if (this.scrollY &lt; 0) pulled = this.scrollY\">"
                + "<label style=\"height:300px\">tall</label></scroller>"
                + "<scroller id=\"sh\" direction=\"horizontal\"><label id=\"s1\" style=\"width:300px\">1</label>"
                + "<label id=\"s2\" style=\"width:300px\">2</label></scroller>", "sv");
        // The 300 px label in a 100 px scroller gives a maximum scrollY of 200, which
        // onscrollbottom records.
        assertEquals(100, v("sv").getHeight());
        assertEquals(x("s1") + 300, x("s2"));
        assertEquals(y("s1"), y("s2"));
        js("sv", "this.scrollToBottom()");
        assertEquals(200, num("sv", "return bottom"), 0.5);
        // The handler is attached from script before scrolling. Scrolling to 120 and then back to
        // the left edge must fire it with scrollX 0.
        js("sh", "this.onscrollleft = function() { left = this.scrollX }; this.scrollToX(120); this.scrollToLeft()");
        assertEquals(0, num("sh", "return left"), 0.5);
        // From the top, a downward finger drag of 80 px can only over-scroll, so onscroll sees a
        // negative scrollY.
        js("sv", "this.scrollToTop()");
        swipe(v("sv"), 20, 20, 10, 90);
        assertTrue(num("sv", "return pulled") < 0);
    }

    @Test
    public void multipleViewArrangesAddedWidgetsInANearSquare() throws Exception {
        open("<multipleview id=\"mv\" text=\"Team\"/><label id=\"m1\">1</label><label id=\"m2\">2</label>"
                + "<label id=\"m3\">3</label><label id=\"m4\">4</label>", "mv");
        // Adding four widgets should lay them out two by two: m1 and m2 share a row and m3 starts
        // the next under m1. The wait covers the relayout the adds trigger.
        js("mv", "this.add($('m1')); this.add($('m2')); this.add($('m3')); this.add($('m4'))");
        PageRunner.waitFor(() -> v("m1").getWidth() > 0 && y("m3") > y("m1"));
        assertEquals(y("m1"), y("m2"));
        assertEquals(x("m1"), x("m3"));
        assertTrue(x("m2") > x("m1"));
        assertEquals(4, num("mv", "return this.widgets().length"), 0);
        assertEquals("Team", js("mv", "return this.text"));
        js("mv", "this.text = 'Crew'");
        assertEquals("Crew", js("mv", "return this.text"));
    }

    @Test
    public void screensSwipeToTheNextScreenAndMoveTheDot() throws Exception {
        open("<screens id=\"ss\"><screen><label id=\"t1\">one</label></screen><screen><label>two</label></screen>"
                + "<screen><label>three</label></screen></screens>", "t1");
        com.telnevel.main.view.PagerLayout pager = ((ScreensWidget) widget("ss")).pager;
        PageIndicator dots = find(v("ss"), PageIndicator.class).get(0);
        assertEquals(3, dots.getChildCount());
        assertEquals(0, dots.getCurrentIndex());
        // A 50 ms drag from near the right edge to the left advances one screen, and the dot
        // indicator follows. The following 4 px drag is too short to change the screen.
        swipe(pager, pager.getWidth() - 20, 20, 10, 10);
        assertEquals(1, pager.getCurrentScreen());
        assertEquals(1, dots.getCurrentIndex());
        swipe(pager, 20, 24, 10, 10);
        assertEquals(1, pager.getCurrentScreen());
    }

    @Test
    public void pagerShowsTheSelectedItemAndRunsOnchangeWhenSet() throws Exception {
        // onchange counts its runs in a page variable, so the test can tell it did not run while
        // the pager loaded.
        open("<pager id=\"pg\" onchange=\"changes = (typeof changes == 'number' ? changes : 0) + 1; last = this.selectedIndex\">"
                + "<item><label id=\"q1\">1</label></item><item selected=\"true\"><label>2</label></item><item><label>3</label></item></pager>"
                + "<pager id=\"ph\" selectedIndex=\"2\" indicator=\"false\"><item><label>1</label></item>"
                + "<item selected=\"true\"><label>2</label></item><item><label>3</label></item></pager>"
                + "<pager id=\"pv\" direction=\"vertical\" style=\"height:200px\"><item><label>1</label></item><item><label>2</label></item></pager>", "pg");
        ViewPager pager = find(v("pg"), ViewPager.class).get(0);
        // The item marked selected is shown first, at index 1, and loading does not run onchange.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getHeight() > 0);
        assertNull(js("pg", "return typeof changes == 'number' ? changes : null"));
        js("pg", "this.selectedIndex = 2");
        assertEquals(2, pager.getCurrentItem());
        assertEquals(1, num("pg", "return changes"), 0);
        assertEquals(2, num("pg", "return last"), 0);
        // Index 9 is past the three items, so the pager stays on 2. The earlier change to 2 had
        // run onchange exactly once.
        js("pg", "this.selectedIndex = 9");
        assertEquals(2, pager.getCurrentItem());
        // On ph the selectedIndex attribute wins over the selected item, and indicator false hides
        // the dots.
        assertEquals(2, find(v("ph"), ViewPager.class).get(0).getCurrentItem());
        assertFalse(find(v("ph"), PageIndicator.class).get(0).isShown());
        ViewPager vertical = find(v("pv"), ViewPager.class).get(0);
        // The vertical pager takes an upward 180 px drag as a move to the next item.
        swipe(vertical, 100, 100, 190, 10);
        assertEquals(1, vertical.getCurrentItem());
    }

    @Test
    public void contentsShowOnePagePerContentAndSwipe() throws Exception {
        open("<imag><page><contents id=\"cs\" selectedIndex=\"1\" onchange=\"changed = this.selectedIndex\">"
                + "<content><label id=\"k1\">one</label></content><content><label id=\"k2\">two</label></content>"
                + "</contents></page></imag>", "k2");
        ViewPager pager = ((ContentsWidget) widget("cs")).getPager();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(v("k2").isShown());
        pager.beginFakeDrag();
        // Drags right by 60% of the width, which is far enough to settle on the previous content.
        // onchange then records index 0.
        pager.fakeDragBy(pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        PageRunner.waitFor(() -> pager.getCurrentItem() == 0);
        assertEquals(0, num("cs", "return changed"), 0);
    }
}
