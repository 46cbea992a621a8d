/*
 * Tests gesture recognition on a scripted label by replaying synthetic touch sequences and reading
 * back what the page's handlers logged. page loads a label and registers one logging handler per
 * gesture name. drag and the shared send helper feed it motion events, and each test compares the
 * log text after every sequence. The log line for each event is the gesture name, its state, and
 * the fields expression passed to page.
 */
package com.telnevel.main.ui;

import static com.telnevel.main.ui.ClickableWidgetTest.eventView;
import static com.telnevel.main.ui.ClickableWidgetTest.idle;
import static com.telnevel.main.ui.ClickableWidgetTest.log;
import static com.telnevel.main.ui.ClickableWidgetTest.send;
import static com.telnevel.main.ui.ClickableWidgetTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestureManagerTest {
    private static final int DOWN = MotionEvent.ACTION_DOWN;
    private static final int MOVE = MotionEvent.ACTION_MOVE;
    private static final int UP = MotionEvent.ACTION_UP;

    /** A label g (300 x 200) that logs each gesture it is given, with the fields fields(g) names. */
    private static View page(String fields, String... gestures) throws Exception {
        StringBuilder script = new StringBuilder();
        for (String gesture : gestures) {
            // Each gesture gets its own handler. The handler pushes "name:state:" followed by the
            // value of the fields expression, which is spliced in as raw script, so fields must be
            // a valid script expression over the handler argument g.
            script.append("$('g').addGesture({gesture: '").append(gesture).append("', ongesture: function(g) {"
                    + " log.push('").append(gesture).append(":' + g.state + ':' + ").append(fields).append("); }});\n");
        }
        // The empty-string script argument is not used here; the generated registrations run with
        // the page, so they are in place before any touch is sent.
        start("<label id=\"g\" style=\"width:300px;height:200px\">G</label>", script.toString());
        return eventView("g");
    }

    /** One finger from (x0, 100) to (x1, 100) in ten moves over ms. */
    private static void drag(View view, float x0, float x1, long ms) {
        // The finger goes down at time 0. Ten events follow, the tenth being UP, each moving a
        // tenth of the way. drag(g, 250, 50, 100) steps 20 px every 10 ms, which is 2000 px/s over
        // 200 px.
        send(view, DOWN, 0, x0, 100);
        for (int i = 1; i <= 10; i++) {
            send(view, i == 10 ? UP : MOVE, ms * i / 10, x0 + (x1 - x0) * i / 10, 100);
        }
    }

    @Test
    public void swipePinchAndRotateFireTheirGestures() throws Exception {
        View g = page("g.numberOfTouches + ':' + g.scale + ':' + Math.round(g.rotationInDegrees) + ':' + g.target.id",
                "SwipeLeft", "SwipeRight", "Pinch", "Rotate");
        // 200 px in 100 ms is fast and long enough for a left swipe, which is reported once, as
        // Ended, with one touch and default scale and rotation.
        drag(g, 250, 50, 100);
        assertEquals("SwipeLeft:Ended:1:0:0:g", log());
        send(g, DOWN, 0, 100, 100);
        // The second finger starts 50 px from the first. Moving it to 75 px and then 100 px apart
        // gives scale 1.5 and then 2, relative to the starting distance. Lifting it ends the pinch
        // with one touch left.
        send(g, MotionEvent.ACTION_POINTER_DOWN, 10, 100, 100, 150, 100);
        send(g, MOVE, 20, 100, 100, 175, 100);
        send(g, MOVE, 30, 100, 100, 200, 100);
        send(g, MotionEvent.ACTION_POINTER_UP, 40, 100, 100, 200, 100);
        send(g, UP, 50, 100, 100);
        assertEquals("Pinch:Began:2:1.5:0:g Pinch:Changed:2:2:0:g Pinch:Ended:1:2:0:g", log());
        // The second finger turns 30 degrees around the first, at the same distance.
        send(g, DOWN, 0, 100, 100);
        // The fingers start 100 px apart on a horizontal line. The two moves keep that distance
        // while turning to about 10 and then 30 degrees. Ended repeats the last angle and still
        // reports two touches.
        send(g, MotionEvent.ACTION_POINTER_DOWN, 10, 100, 100, 200, 100);
        send(g, MOVE, 20, 100, 100, 198.48f, 117.36f);
        send(g, MOVE, 30, 100, 100, 186.6f, 150);
        send(g, UP, 40, 100, 100);
        assertEquals("Rotate:Began:2:0:10:g Rotate:Changed:2:0:30:g Rotate:Ended:2:0:30:g", log());
    }

    @Test
    public void panKeepsTheWidgetWhereItWasOnScreen() throws Exception {
        start("<label style=\"height:40px\">T</label>"
                + "<label id=\"g\" style=\"width:100px;height:50px;margin-left:30px;margin-top:20px\">G</label>", "");
        View g = eventView("g");
        int[] before = new int[2];
        g.getLocationOnScreen(before);
        // The widget moves into the content view, once for each Pan registration.
        for (int i = 0; i < 2; i++) {
            ClickableWidgetTest.run("$('g').addGesture({gesture: 'Pan', ongesture: function(g) {}})");
            // Gives the reparenting time to finish before the position is read.
            idle(100);
            int[] after = new int[2];
            g.getLocationOnScreen(after);
            assertEquals(before[0] + "," + before[1], after[0] + "," + after[1]);
        }
        // After both registrations the widget's parent is the content view itself, with no extra
        // wrapper from the second registration.
        assertSame(g.getRootView().findViewById(android.R.id.content), g.getParent());
    }

    @Test
    public void recognizersKeepTheirThresholds() throws Exception {
        View g = page("g.locationX + ',' + g.locationY + ':' + g.translationX", "SwipeLeft", "Tap", "LongPress", "Pan");
        // Too slow (200 px/s) and too short (30 px) are no swipes, but pans.
        drag(g, 250, 50, 1000);
        assertEquals("Pan:Began:230,100:-20 Pan:Ended:50,100:-200", log().replaceAll(" Pan:Changed:\\S+", ""));
        // This drag is fast but only 30 px long, in 3 px steps. Pan begins at 232, after six steps
        // with translation -18, and ends at 220 with -30.
        drag(g, 250, 220, 50);
        assertEquals("Pan:Began:232,100:-18 Pan:Ended:220,100:-30", log().replaceAll(" Pan:Changed:\\S+", ""));
        // A tap that moves further than the touch slop is no tap; a still one is.
        send(g, DOWN, 0, 100, 100);
        // The finger moves 20 px down between DOWN and UP. That rules out Tap and yields a pan
        // whose x translation stays 0.
        send(g, MOVE, 50, 100, 120);
        send(g, UP, 100, 100, 120);
        assertEquals("Pan:Began:100,120:0 Pan:Ended:100,120:0", log());
        send(g, DOWN, 0, 100, 100);
        send(g, UP, 100, 100, 100);
        assertEquals("Tap:Ended:100,100:0", log());
        // A long press begins after 500 ms held, not before.
        idle(1000);
        send(g, DOWN, 0, 100, 100);
        // After 400 ms held nothing has fired. After 600 ms, and so past the 500 ms mark,
        // LongPress has begun, and the UP ends it.
        idle(400);
        assertEquals("", log());
        idle(200);
        send(g, UP, 700, 100, 100);
        assertEquals("LongPress:Began:100,100:0 LongPress:Ended:100,100:0", log());
    }
}
