/*
 * Robolectric tests that write a page of tabs or a tab bar as XML, start it through PageRunner,
 * then drive it by view clicks, script and direct pager moves. Each check reads which ViewPager
 * page is current and what the page script's log array holds. Each test writes index.xml and calls
 * start and waitFor before it looks up any widget.
 */
package com.telnevel.main.ui;

import static com.telnevel.main.android.PageRunner.run;
import static com.telnevel.main.android.PageRunner.widget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnevel.main.android.PageRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    /**
     * Clicks the widget's view, then calls waitFor with a condition that already holds, before the
     * test reads any state.
     */
    static void click(String id) {
        widget(id).getView().performClick();
        PageRunner.waitFor(() -> true);
    }

    @Test
    public void tabsShowTheirPagesAndSwitch() throws Exception {
        // An index out of range at build time falls back to the tab marked selected.
        PageRunner.writePage("index.xml", "<imag><page><tabs id=\"tabs\" selectedIndex=\"7\" onchange=\"log.push('tabs'+this.selectedIndex)\">"
                + "<tab id=\"t1\" label=\"One\"><content><label id=\"l1\">First</label></content></tab>"
                + "<tab id=\"t2\" label=\"Two\" selected=\"true\" onchange=\"log.push('t2'+this.selected)\"><content><label id=\"l2\">Second</label></content></tab>"
                + "<tab id=\"t3\" label=\"Three\" onclick=\"log.push('no'); return false\"><content/></tab>"
                + "</tabs></page><script>var log=[];</script></imag>");
        PageRunner.start();
        PageRunner.waitFor(() -> true);
        // The tabs widget's ViewPager is the first child of its view.
        ViewPager pager = (ViewPager) ((ViewGroup) widget("tabs").getView()).getChildAt(0);
        // selectedIndex 7 is past the three tabs, so t2, marked selected, gives index 1.
        assertEquals(1, pager.getCurrentItem());
        // The first tab's label already has a window token although its page is not the current
        // one.
        assertNotNull(widget("l1").getView().getWindowToken());
        assertTrue(widget("l2").getView().isShown());
        click("t3");
        // t3's onclick returns false, so the click logs 'no' but leaves the pager on index 1.
        assertEquals(1, pager.getCurrentItem());
        click("t1");
        assertEquals(0, pager.getCurrentItem());
        // The log shows t3's 'no', then t2's onchange with selected now false, then the tabs
        // onchange with the new index 0.
        assertEquals("no,t2false,tabs0", run("log.join()"));
        run("$('tabs').selectedIndex = 2");
        assertEquals(2, pager.getCurrentItem());
        // Setting selectedIndex from script moves the pager to 2 but adds nothing to the log, so
        // no onchange ran.
        assertEquals("no,t2false,tabs0", run("log.join()"));
    }

    @Test
    public void tabBarDrivesItsContents() throws Exception {
        // The tab bar drives the contents with id c through controlContents; item b starts
        // selected and x has two label children.
        PageRunner.writePage("index.xml", "<imag><page><contents id=\"c\"><content><label>P1</label></content>"
                + "<content><label>P2</label></content><content><label>P3</label></content></contents>"
                + "<footer><tabbar id=\"bar\" controlContents=\"c\"><item id=\"a\" label=\"A\"/>"
                + "<item id=\"b\" selected=\"true\" onchange=\"log.push('b'+this.selected)\"><label>B</label></item>"
                + "<item id=\"x\" onclick=\"log.push('x'); return false\"><label>X</label><label>Y</label></item></tabbar></footer>"
                + "</page><script>var log=[];</script></imag>");
        PageRunner.start();
        PageRunner.waitFor(() -> true);
        ViewPager pager = ((ContentsWidget) widget("c")).getPager();
        TabBarItemWidget b = (TabBarItemWidget) widget("b");
        assertEquals(1, pager.getCurrentItem());
        // A lone label child gives the label and is shown in the selected colour.
        assertEquals("B", b.getLabel());
        // Asserts the colour value the selected item's label is drawn in.
        assertEquals(0xff1e88e5, ((TextView) b.getView().getChildAt(0)).getCurrentTextColor());
        // An item with two label children keeps both as child views.
        assertEquals(2, ((TabBarItemWidget) widget("x")).getView().getChildCount());
        click("a");
        assertEquals(0, pager.getCurrentItem());
        click("x");
        // x's onclick returns false, so the pager stays on 0.
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(2);
        PageRunner.waitFor(() -> true);
        // Moving the pager directly feeds back into the bar's selectedIndex.
        assertEquals(2, ((Number) run("$('bar').selectedIndex")).intValue());
        // 'bfalse' comes from b losing its selection when a was clicked, and 'x' from x's onclick;
        // the pager move adds no entry.
        assertEquals("bfalse,x", run("log.join()"));
    }
}
