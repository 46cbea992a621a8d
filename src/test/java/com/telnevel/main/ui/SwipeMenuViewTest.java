/*
 * Builds a swipe menu and an icon from script, then drives the menu with synthetic touches sent
 * through ClickableWidgetTest.send. The menu takes the row label as its front content, so the
 * label leaves the container. The items sit in the layout's first child, behind the front view,
 * and the test reads that front view's translationX to see how far the row is open.
 */
package com.telnevel.main.ui;

import static com.telnevel.main.ui.ClickableWidgetTest.idle;
import static com.telnevel.main.ui.ClickableWidgetTest.log;
import static com.telnevel.main.ui.ClickableWidgetTest.run;
import static com.telnevel.main.ui.ClickableWidgetTest.send;
import static com.telnevel.main.ui.ClickableWidgetTest.start;
import static com.telnevel.main.ui.ClickableWidgetTest.widget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telnevel.main.android.PageRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuViewTest {

    @Test
    public void scriptBuiltSwipeMenuRevealsItsItems() throws Exception {
        // Writes a 4 by 4 PNG for the icon to load.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(PageRunner.pageDir(), "i.png"));
        start("<label id=\"row\" style=\"height: 40px\">Row</label>",
                "var m = new SwipeMenu();\n"
                + "var del = new SwipeMenuItem(); del.text = 'Delete';"
                + " del.onclick = function() { log.push(this.text + ':' + m.opened); };\n"
                + "var more = new SwipeMenuItem(); more.text = 'More';\n"
                + "m.add(more); m.add(del); m.content = 'row'; m.id = 'm'; $('c').add(m);\n"
                + "var icon = new Icon(); icon.id = 'i'; icon.badge = 'dot'; icon.src = 'i.png'; $('c').add(icon);\n"
                + "log.push(m.items.length, m.content.id, $('c').contains($('row')));");
        // Both items were added, and content resolves the id 'row' to its widget, which is no
        // longer a child of c.
        assertEquals("2 row false", log());
        View row = widget("row").getView();
        // The row is wrapped in a front view, and that wrapper sits directly in the swipe layout.
        View front = (View) row.getParent();
        ViewGroup layout = (ViewGroup) widget("m").getView();
        ViewGroup items = (ViewGroup) layout.getChildAt(0);
        assertSame(layout, front.getParent());
        assertEquals(2, items.getChildCount());
        int width = items.getWidth();
        // A drag to the left past half the items' width opens the row; a short one springs back.
        float x = layout.getWidth() - 10;
        send(layout, MotionEvent.ACTION_DOWN, 0, x, 20);
        // During the move the front follows the finger: a third of the items' width.
        send(layout, MotionEvent.ACTION_MOVE, 50, x - width / 3f, 20);
        assertEquals(-width / 3f, front.getTranslationX(), 1);
        send(layout, MotionEvent.ACTION_UP, 100, x - width / 3f, 20);
        idle(300);
        // Released short of half the width, the row springs back to 0 within 300 ms.
        assertEquals(0f, front.getTranslationX(), 0.01);
        send(layout, MotionEvent.ACTION_DOWN, 0, x, 20);
        send(layout, MotionEvent.ACTION_MOVE, 50, x - width * 2 / 3f, 20);
        assertEquals(-width * 2 / 3f, front.getTranslationX(), 1);
        send(layout, MotionEvent.ACTION_UP, 100, x - width * 2 / 3f, 20);
        idle(300);
        // Released past half, the row snaps fully open, to minus the items' width.
        assertEquals(-width, front.getTranslationX(), 0.01);
        assertEquals("true", run("m.opened"));
        // An item's click closes the row first.
        items.getChildAt(1).performClick();
        idle(300);
        // The handler runs after the row has closed, so m.opened already reads false.
        assertEquals("Delete:false", log());
        assertEquals(0f, front.getTranslationX(), 0.01);
        // remove(0) drops More, the first item added, leaving Delete.
        run("m.remove(0)");
        assertEquals(1, items.getChildCount());
        assertEquals("Delete", run("m.items[0].text"));
        run("m.clear()");
        assertEquals(0, items.getChildCount());
        IconComponent icon = (IconComponent) widget("i");
        PageRunner.waitFor(() -> icon.getImageView().getDrawable() != null);
        assertSame(ClickableWidgetTest.eventView("c"), icon.getView().getParent());
        // badge='dot' makes the badge view visible.
        assertEquals(View.VISIBLE, icon.getBadgeView().getVisibility());
    }
}
