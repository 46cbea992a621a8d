/*
 * Tests styling, transforms, animation and positioned layout of widgets set through script, using
 * the ClickableWidgetTest helpers. start takes markup and a script, with a stylesheet first when
 * one is needed, run evaluates script, log reads the script's log array and idle advances the main
 * looper. Assertions then read the Android view properties that each style maps to.
 */
package com.telnevel.main.ui;

import static com.telnevel.main.ui.ClickableWidgetTest.idle;
import static com.telnevel.main.ui.ClickableWidgetTest.log;
import static com.telnevel.main.ui.ClickableWidgetTest.run;
import static com.telnevel.main.ui.ClickableWidgetTest.start;
import static com.telnevel.main.ui.ClickableWidgetTest.widget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StyledWidgetTest {

    @Test
    public void styleSetFromScriptShowsOnTheView() throws Exception {
        start(".big { font-size: 30px; color: #ff0000; }", "<label id=\"a\">A</label>",
                "var a = $('a');\n"
                + "a.style = 'color: #0000ff; width: 120px';\n"
                + "a.class = 'big';\n"
                + "a.css('padding-left', '7px'); a.css({'margin-top': 3}); a.css('height: 40px');\n"
                + "a.transform({rotate: 30, scaleX: 2});\n"
                + "log.push(a.class, a.css('font-size'), a.css('nothing'), a.style.indexOf('width:120px') >= 0);");
        // Asking css for 'nothing' gives an empty string, hence the double space between 30px and
        // true.
        assertEquals("big 30px  true", log());
        ClickableWidget a = widget("a");
        TextView text = (TextView) a.getComponentView();
        // The inline blue overrides the red from the class, read as ARGB 0xff0000ff.
        assertEquals(0xff0000ff, text.getCurrentTextColor());
        assertEquals(30f, text.getTextSize(), 0.01);
        assertEquals(7, text.getPaddingLeft());
        // css accepts a name and value pair, an object whose bare numbers count as px, and a
        // declaration string.
        assertEquals(3, ((ViewGroup.MarginLayoutParams) a.getView().getLayoutParams()).topMargin);
        // The width and height from the style land as the view's size in px.
        assertEquals(120, a.getView().getWidth());
        assertEquals(40, a.getView().getHeight());
        // transform sets rotation in degrees and scaleX on the widget's outer view.
        assertEquals(30f, a.getView().getRotation(), 0.01);
        assertEquals(2f, a.getView().getScaleX(), 0.01);
    }

    @Test
    public void transformBeforeAttachAppliesOnceOnTheFirstLayout() throws Exception {
        start("<label>A</label>", "");
        // The transform is given before the label is added, so it cannot take effect until the
        // view is attached.
        run("var n = new Label(); n.text = 'N'; n.transform({rotateX: 30}); $('c').add(n)");
        ViewGroup c = (ViewGroup) ClickableWidgetTest.eventView("c");
        View n = c.getChildAt(c.getChildCount() - 1);
        assertEquals("N", ((TextView) n).getText().toString());
        // The first layout sets the pivot from the transform origin; later layouts leave it.
        n.getViewTreeObserver().dispatchOnGlobalLayout();
        // A pivot set by hand after the first layout must survive the second one.
        n.setPivotX(7);
        n.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(7f, n.getPivotX(), 0);
    }

    @Test
    public void animateEndsAtItsTargetsAndCallsDone() throws Exception {
        start("<button id=\"b\">B</button>", "");
        View b = widget("b").getView();
        // A second animation replaces the first, which then calls no done handler.
        run("$('b').animate({translateX: 40, rotate: 45, done: function() { log.push('first'); }});"
                + "$('b').animate({translateX: 10, translateY: 5, scale: 1.5, rotate: 90, alpha: 0.5,"
                + " duration: 300, delay: 100, done: function() { log.push('done:' + this.id); }})");
        // 500 ms covers the 100 ms delay plus the 300 ms duration.
        idle(500);
        // Only the second done handler runs, with this bound to the widget, so this.id is b.
        assertEquals("done:b", log());
        assertEquals(10f, b.getTranslationX(), 0.01);
        assertEquals(5f, b.getTranslationY(), 0.01);
        // scale sets both axes; Y is checked here.
        assertEquals(1.5f, b.getScaleY(), 0.01);
        assertEquals(90f, b.getRotation(), 0.01);
        assertEquals(0.5f, b.getAlpha(), 0.01);
    }

    @Test
    public void positionedWidgetsStackAndLeave() throws Exception {
        String size = "width: 50px; height: 50px; ";
        start("<label id=\"a\" style=\"height: 30px; margin-top: 10px\">A</label>"
                + "<label id=\"f1\" style=\"" + size + "position: fixed; left: 10px; top: 20px; z-index: 2\">1</label>"
                + "<label id=\"f2\" style=\"" + size + "position: fixed; right: 10px; bottom: 20px; z-index: 1\">2</label>"
                + "<label id=\"r\" style=\"" + size + "position: relative; relative-target: a; left: 5px; top: 5px\">R</label>",
                "");
        View f1 = widget("f1").getView();
        View f2 = widget("f2").getView();
        View r = widget("r").getView();
        // Fixed and relative views all move into one shared layer.
        ViewGroup layer = (ViewGroup) f1.getParent();
        assertSame(layer, f2.getParent());
        assertSame(layer, r.getParent());
        int[] anchor = new int[2];
        int[] at = new int[2];
        widget("a").getView().getLocationInWindow(anchor);
        r.getLocationInWindow(at);
        // relative-target places r at a's window position plus its left and top offsets of 5 px
        // each.
        assertEquals(anchor[0] + 5, at[0]);
        assertEquals(anchor[1] + 5, at[1]);
        assertEquals(10, f1.getLeft());
        assertEquals(20, f1.getTop());
        // right and bottom count from the layer's far edges, 10 and 20 px in.
        assertEquals(layer.getWidth() - 10, f2.getRight());
        assertEquals(layer.getHeight() - 20, f2.getBottom());
        // z-index orders the fixed views, also when a script changes it; bringToFront lifts one.
        assertTrue(layer.indexOfChild(f1) > layer.indexOfChild(f2));
        run("$('f1').css('z-index', '0')");
        assertTrue(layer.indexOfChild(f1) < layer.indexOfChild(f2));
        run("$('f1').bringToFront()");
        assertTrue(layer.indexOfChild(f1) > layer.indexOfChild(f2));
        View a = widget("a").getView();
        // remove detaches each view from its parent, whether that parent is the layer or the
        // content.
        run("$('r').remove(); $('f2').remove(); $('a').remove()");
        assertNull(r.getParent());
        assertNull(f2.getParent());
        assertNull(a.getParent());
        // Script results come back here as strings.
        assertEquals("false", run("$('c').contains($('a'))"));
    }
}
