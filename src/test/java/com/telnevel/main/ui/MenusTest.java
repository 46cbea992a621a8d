/*
 * Tests the page's menu widgets: popup, drop, action, and fan-out path menus. Each test starts a
 * page that defines a script array log. Handlers push into it, and log() returns its entries
 * joined by commas. openAndClose drives the shared open-then-close check for the menus that show
 * child widgets.
 */
package com.telnevel.main.ui;

import static com.telnevel.main.android.PageRunner.run;
import static com.telnevel.main.android.PageRunner.widget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.telnevel.main.android.PageRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ui.util.ViewUtils;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {
    private static void start(String body) throws Exception {
        // The script that defines log runs with the page, so handlers can push into it from the
        // first event.
        PageRunner.start("<imag><page>" + body + "</page><script>var log=[];</script></imag>");
        PageRunner.waitFor(() -> true);
    }

    private static String log() {
        return (String) run("log.join()");
    }

    /** Opens the menu from script, checks its child shows, closes it and checks onclose ran. */
    private static void openAndClose(String menu, String child) {
        View view = widget(child).getView();
        // The child must be hidden before open, so the later isShown checks really show the menu's
        // effect.
        assertFalse(view.isShown());
        run("$('" + menu + "').open()");
        PageRunner.waitFor(view::isShown);
        run("$('" + menu + "').close()");
        // Waits for onclose to log "closed" before checking the child is hidden again. The log
        // must hold exactly that one entry.
        PageRunner.waitFor(() -> "closed".equals(log()));
        assertFalse(view.isShown());
    }

    @Test
    public void popupMenuShowsItsChildren() throws Exception {
        start("<popupmenu id=\"p\" mask=\"true\" position=\"bottom\" onclose=\"log.push('closed')\"><label id=\"pl\">Pop</label></popupmenu><content/>");
        openAndClose("p", "pl");
    }

    @Test
    public void dropMenuShowsItsChildren() throws Exception {
        start("<dropmenu id=\"d\" onclose=\"log.push('closed')\"><label id=\"dl\">Drop</label></dropmenu><content/>");
        openAndClose("d", "dl");
    }

    @Test
    public void actionMenuItemRunsItsOnclick() throws Exception {
        start("<content><actionmenu id=\"a\" title=\"Pick\" onclose=\"log.push('closed')\">"
                + "<item label=\"A\" onclick=\"log.push('A')\"/><item label=\"B\" onclick=\"log.push('B')\"/></actionmenu></content>");
        run("$('a').show()");
        PageRunner.waitFor(() -> true);
        // The action menu shows as an alert dialog whose list holds the item labels in order.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, list.getCount());
        assertEquals("B", list.getItemAtPosition(1));
        // Clicking B runs its onclick and then closes the menu, so the log reads B and then
        // closed.
        list.performItemClick(list.getChildAt(1), 1, 1);
        PageRunner.waitFor(() -> true);
        assertEquals("B,closed", log());
    }

    @Test
    public void pathMenuFansItemsOutAndRunsTheirClicks() throws Exception {
        start("<content/><pathmenu id=\"ray\" direction=\"up\"><item id=\"r1\"/><item id=\"r2\" onclick=\"log.push('r2')\"/></pathmenu>");
        View item = widget("r2").getView();
        assertFalse(item.isShown());
        widget("ray").getView().performClick();
        float step = ViewUtils.dpToPx(item.getContext(), 56);
        // Items fan upward 56 dp apart, so the second item ends at -2 × 56 dp on Y with no X
        // offset.
        PageRunner.waitFor(() -> item.getTranslationY() == -2 * step);
        assertEquals(0, item.getTranslationX(), 0);
        assertTrue(item.isShown());
        item.performClick();
        // Clicking an item runs its onclick and collapses the menu, bringing the item back to 0
        // and hiding it.
        PageRunner.waitFor(() -> item.getTranslationY() == 0 && !item.isShown());
        assertEquals("r2", log());
    }

    @Test
    public void pathMenuArcPointsAwayFromItsCorner() throws Exception {
        start("<content/><pathmenu id=\"arc\" position=\"topLeft\"><item id=\"a1\"/><item id=\"a2\"/><item id=\"a3\"/></pathmenu>");
        widget("arc").getView().performClick();
        float radius = ViewUtils.dpToPx(widget("a1").getView().getContext(), 100);
        View first = widget("a1").getView();
        View middle = widget("a2").getView();
        View last = widget("a3").getView();
        // From the top left corner the items fan counter-clockwise from straight down to the right.
        PageRunner.waitFor(() -> first.getTranslationY() == radius);
        assertEquals(0, first.getTranslationX(), 0.5);
        assertEquals(radius * Math.sqrt(0.5), middle.getTranslationX(), 0.5);
        assertEquals(radius * Math.sqrt(0.5), middle.getTranslationY(), 0.5);
        assertEquals(radius, last.getTranslationX(), 0.5);
        assertEquals(0, last.getTranslationY(), 0.5);
    }
}
