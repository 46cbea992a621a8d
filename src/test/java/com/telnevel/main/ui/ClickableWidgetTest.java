/*
 * Tests clickable widgets with synthetic touches and style changes. start builds a page from a
 * body and a script whose handlers push event names into the script array log. send forges
 * MotionEvents with chosen times and coordinates and drains the main looper after each one. log()
 * reads and empties the array, so each assertion sees only events since the previous one. Other
 * tests inspect the view tree a widget builds for badges, shadows and blur.
 */
package com.telnevel.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.telnevel.main.android.PageRunner;
import com.telnevel.main.view.ShadowLayout;

import app.blur.BlurAlgorithm;
import app.blur.BlurDrawable;
import app.ui.util.ColorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ClickableWidgetTest {
    /**
     * Down time of the current gesture. send sets it on ACTION_DOWN and reuses it for every later
     * event of that gesture, so each gesture must begin with a DOWN.
     */
    private static long downTime;

    /** Starts the app on a page whose content is {@code body}, with {@code script} after it; the script logs into log. */
    static void start(String body, String script) throws Exception {
        start("", body, script);
    }

    static void start(String css, String body, String script) throws Exception {
        // The script element comes after the page element and declares log before the test's
        // script, so handlers in the test script can push into it.
        PageRunner.start("<imag><style>" + css + "</style><page><content id=\"c\">" + body
                + "</content></page><script>var log = [];\n" + script + "</script></imag>");
    }

    static ClickableWidget widget(String id) {
        return (ClickableWidget) PageRunner.widget(id);
    }

    static String run(String script) {
        // String.valueOf gives "null" for a null result instead of throwing, so callers always
        // compare strings.
        return String.valueOf(PageRunner.run(script));
    }

    /** The log so far, space-separated, and emptied. */
    static String log() {
        // Reads and resets in one script whose last expression, s, is the returned value.
        return run("var s = log.join(' '); log = []; s");
    }

    static View eventView(String id) {
        return widget(id).getEventView();
    }

    /**
     * Sends one event (pointer i at xy[2i], xy[2i+1]; for a pointer action, the acting pointer is
     * the last) at ms after the sequence's down, then runs what it posted, as a device does
     * between two events.
     */
    static void send(View view, int action, long ms, float... xy) {
        // Each pointer takes two values, so n is half the coordinate count; an odd trailing value
        // is dropped.
        int n = xy.length / 2;
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            // Pointer actions carry the acting pointer's index in their upper bits. Here it is the
            // last pointer, index n - 1, so with two pointers index 1 is shifted in.
            action |= (n - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        // The event time is downTime + ms, so a test's ms values are offsets within the gesture,
        // such as 0, 20 and 40 for down, move and up.
        MotionEvent event = MotionEvent.obtain(downTime, downTime + ms, action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Idling runs tasks already due but does not advance the clock, so delayed work such as a
        // long-press timeout waits for idle(ms).
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs the tasks due by then; this is how tests
        // let timeouts expire.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void clickTouchAndDoubleTapReachTheirHandlersOnce() throws Exception {
        start("<label id=\"a\" style=\"width:200px;height:100px\" onclick=\"log.push('click')\">A</label>",
                "$('a').ondoubleclick = function() { log.push('dbl:' + this.id); };\n"
                + "$('a').onTouch({ontouchstart: function(e) { var t = e.touches[0];"
                + " log.push(e.type + ':' + e.touches.length + ':' + t.localX + ',' + t.localY + ':' + e.target.id); },"
                + " ontouchmove: function(e) { log.push(e.type + ':' + e.touches[0].localX); },"
                + " ontouchend: function(e) { log.push(e.type); }});");
        View a = eventView("a");
        // First tap: down at 10,20, a 2 px move, then up within 40 ms. The log expects a
        // one-pointer touch start at local 10,20 on a, a move at 12, the end, then the click.
        send(a, MotionEvent.ACTION_DOWN, 0, 10, 20);
        send(a, MotionEvent.ACTION_MOVE, 20, 12, 20);
        send(a, MotionEvent.ACTION_UP, 40, 12, 20);
        assertEquals("touchstart:1:10,20:a touchmove:12 touchend click", log());
        idle(100);
        // After 100 ms idle, a second tap is expected to count as a double tap. Its handler logs
        // before the tap's own touch events, and this.id shows the handler runs on the widget.
        send(a, MotionEvent.ACTION_DOWN, 0, 12, 20);
        send(a, MotionEvent.ACTION_UP, 40, 12, 20);
        assertEquals("dbl:a touchstart:1:12,20:a touchend click", log());
    }

    @Test
    public void holdingReachesTheLongClickHandlerBesideDoubleClickAndTouchHandlers() throws Exception {
        start("<button id=\"a\" style=\"width:200px;height:100px\" onlongclick=\"log.push('long')\">A</button>",
                "$('a').ondoubleclick = function() { log.push('dbl'); };"
                + " $('a').onTouch({ontouchmove: function(e) { log.push('move'); }});");
        View a = eventView("a");
        // A 1000 ms hold with no movement must log only "long": no click, double click or move
        // follows the long press.
        send(a, MotionEvent.ACTION_DOWN, 0, 10, 20);
        idle(1000);
        send(a, MotionEvent.ACTION_UP, 1000, 10, 20);
        assertEquals("long", log());
    }

    @Test
    public void lifeCycleAndLongClickHandlersFire() throws Exception {
        start("<label id=\"a\" style=\"width: 100px\" onlongclick=\"log.push('long:' + this.id)\">A</label>",
                "var a = $('a'); a.onresize = function() { log.push('resize'); };"
                + " a.ondetached = function() { log.push('detached'); };"
                + " var b = new SwipeMenuItem(); b.onattched = function() { log.push('attached'); };");
        // The first layout counts as a resize.
        eventView("a").performLongClick();
        // Widening a to 150 px causes a second resize, and adding b to content c fires its attach
        // handler. The expected order puts the attach before that resize, which is logged only
        // after the 100 ms idle lets layout run.
        run("a.css('width', '150px'); $('c').add(b)");
        idle(100);
        // Removing a fires its detach handler, the last entry in the log.
        run("a.remove()");
        assertEquals("resize long:a attached resize detached", log());
    }

    @Test
    public void badgeShadowAndBlurFollowTheStyle() throws Exception {
        start("<label id=\"a\">A</label><label id=\"s\">S</label>"
                + "<label id=\"bl\" style=\"width: 100px; height: 40px; background-color: #80ffffff\">B</label>",
                "$('a').badge = 7; $('s').css('box-shadow', '2px 3px 4px #80000000');"
                + " $('bl').css('backdrop-filter', 'blur(10px)');");
        ClickableWidget a = widget("a");
        // With a badge, the badge view and the component view both sit directly inside the
        // widget's outer view.
        assertEquals(View.VISIBLE, a.getBadgeView().getVisibility());
        assertSame(a.getView(), a.getBadgeView().getParent());
        assertSame(a.getComponentView().getParent(), a.getView());
        // An empty badge hides the badge view with GONE rather than taking it out of the tree.
        run("$('a').badge = ''");
        assertEquals(View.GONE, a.getBadgeView().getVisibility());
        ClickableWidget s = widget("s");
        // box-shadow makes the outer view a ShadowLayout that holds the component, and that layout
        // is the child of content c's event view.
        assertTrue(s.getView() instanceof ShadowLayout);
        assertSame(s.getView(), s.getComponentView().getParent());
        assertSame(eventView("c"), s.getView().getParent());
        ClickableWidget bl = widget("bl");
        View blur = bl.getComponentView();
        // With backdrop-filter, the component's background becomes a BlurDrawable and the declared
        // background color moves to the blur controller as a BoxDrawable.
        assertTrue(blur.getBackground() instanceof BlurDrawable);
        assertTrue(bl.getBlurController().getBackground() instanceof ColorUtils.BoxDrawable);
        // Each frame draws the page behind into the blur, with the view itself hidden meanwhile.
        blur.getViewTreeObserver().dispatchOnPreDraw();
        blur.draw(new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)));
        // After the draw the view is visible again, so any hiding used during capture has been
        // undone.
        assertEquals(View.VISIBLE, blur.getVisibility());
        // Each render is blurred once, also when a second frame draws it without a new render.
        ViewTreeObserver frames = blur.getViewTreeObserver();
        frames.dispatchOnPreDraw();
        frames.dispatchOnDraw();
        int[] blurs = new int[1];
        // This algorithm returns its input unchanged and only counts calls, so blurs[0] is the
        // number of blur passes.
        bl.getBlurController().setBlurAlgorithm(new BlurAlgorithm() {
            @Override
            public Bitmap blur(Bitmap bitmap, float blurRadius) {
                blurs[0]++;
                return bitmap;
            }

            @Override
            public void release() {
            }

            @Override
            public Bitmap.Config getConfig() {
                return Bitmap.Config.ARGB_8888;
            }
        });
        // Canvas that reports hardware acceleration; the single-blur expectation is checked
        // against this kind of canvas.
        Canvas hardware = new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }
        };
        // Two frames, each made of pre-draw, background draw and draw, with no new render between
        // them; the count below must stay at one blur.
        for (int frame = 0; frame < 2; frame++) {
            frames.dispatchOnPreDraw();
            blur.getBackground().draw(hardware);
            frames.dispatchOnDraw();
        }
        assertEquals(1, blurs[0]);
    }
}
