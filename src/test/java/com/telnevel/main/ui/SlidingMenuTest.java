/*
 * Checks a sliding drawer built from page markup, driven both by script calls and by synthetic
 * touch drags. start loads a page whose open and close handlers push to a script array, so a test
 * can read the order of events with log.join(). drag feeds a down, ten moves and an up into the
 * layout, then reports whether the content has shifted. Both helpers rely on the child at index 2
 * being the view that moves aside when the drawer opens.
 */
package com.telnevel.main.ui;

import static com.telnevel.main.android.PageRunner.run;
import static com.telnevel.main.android.PageRunner.widget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.telnevel.main.android.PageRunner;
import com.telnevel.main.view.SlidingMenuLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {
    private static SlidingMenuLayout start(String attrs) throws Exception {
        // attrs is spliced into the opening tag, so callers pass extra attributes such as
        // touchMode, or an empty string for none.
        PageRunner.start("<imag><page><slidingmenu id=\"m\" " + attrs + " onopen=\"log.push('open')\" onclose=\"log.push('close')\">"
                + "<left><content><label id=\"l\">Menu</label></content></left>"
                + "<center><content><label id=\"c\">Centre</label></content></center>"
                + "</slidingmenu></page><script>var log=[];</script></imag>");
        PageRunner.waitFor(() -> true);
        // Returns the layout inside the widget, not the widget, so tests can dispatch touch events
        // to it and read its children's translation directly.
        return ((SlidingMenuWidget) widget("m")).getSlidingMenu();
    }

    /** Drags across the drawer and lets it settle; true when the content then stands aside. */
    private static boolean drag(SlidingMenuLayout menu, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = menu.getHeight() / 2f;
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Each move covers a tenth of the distance, 30 ms after the last; from 5 to w - 5 on a
            // 1000 px layout each step is 99 px.
            menu.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        // The up lands 330 ms after the down, 30 ms after the last move at 300 ms.
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, toX, y, 0));
        PageRunner.waitFor(() -> true);
        return menu.getChildAt(2).getTranslationX() != 0;
    }

    @Test
    public void scriptOpensAndClosesTheDrawer() throws Exception {
        SlidingMenuLayout menu = start("");
        run("$('m').open()");
        PageRunner.waitFor(() -> "open".equals(run("log.join()")));
        // The open drawer pushes the content aside by 80 percent of the layout width, e.g. 800 px
        // on a 1000 px layout, within 1 px.
        assertEquals(menu.getWidth() * 0.8f, menu.getChildAt(2).getTranslationX(), 1);
        run("$('m').close()");
        PageRunner.waitFor(() -> "open,close".equals(run("log.join()")));
        assertEquals(0, menu.getChildAt(2).getTranslationX(), 0);
    }

    @Test
    public void touchModesDecideWhereADragMayOpen() throws Exception {
        SlidingMenuLayout menu = start("touchMode=\"margin\"");
        // Only a left menu: the right one never opens.
        run("$('m').openRight()");
        PageRunner.waitFor(() -> true);
        assertFalse(menu.isMenuShowing());
        float w = menu.getWidth();
        // In margin mode a drag that starts mid-screen leaves the drawer shut, while one that
        // starts 5 px from the left edge opens it.
        assertFalse(drag(menu, w / 2, w - 5));
        assertEquals(true, drag(menu, 5, w - 5));
        PageRunner.waitFor(menu::isMenuShowing);
        // A tap on the content beside the open menu closes it.
        assertFalse(drag(menu, w - 5, w - 5));
        run("$('m').touchMode = 'none'");
        // With touchMode none, the edge drag that opened it before does nothing.
        assertFalse(drag(menu, 5, w - 5));
        run("$('m').touchMode = 'fullscreen'");
        // Fullscreen mode lets the mid-screen drag that failed in margin mode open the drawer.
        assertEquals(true, drag(menu, w / 2, w - 5));
    }
}
