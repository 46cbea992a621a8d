/*
 * Exercises the calendar, schedule, sign clock, slide image, image saving, progress and
 * multi-frame icon widgets against markup loaded into a Robolectric page. start wraps markup in a
 * page's content element. global reads variables that event handlers set in the page's script
 * scope, giving ScriptableObject.NOT_FOUND when a handler never ran. day finds a calendar cell by
 * its date tag, and png builds test images locally so that image sizes can tell frames apart. Time
 * is driven with the main looper's idleFor, and asynchronous loads are awaited with
 * PageRunner.waitFor.
 */
package com.telnevel.main.ui;

import static com.telnevel.main.android.PageRunner.find;
import static com.telnevel.main.android.PageRunner.run;
import static com.telnevel.main.android.PageRunner.widget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnevel.main.android.PageRunner;
import com.telnevel.main.view.BitmapRegionDrawable;
import com.telnevel.main.view.ScheduleEventView;
import com.todddavies.components.progressbar.ProgressWheel;

import app.ui.util.ViewUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.time.LocalTime;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.apache.commons.io.FileUtils;
import org.jsoup.nodes.Element;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class SpecialWidgetsTest {
    private static void start(String content) throws Exception {
        PageRunner.start("<imag><page><content>" + content + "</content></page></imag>");
    }

    private static Object global(String name) {
        // Handlers assign without var, so in script their values become properties of this scope
        // object and can be read here.
        return ScriptableObject.getProperty(ImagPage.getCurrentPage().getImag(), name);
    }

    /** The day cell of a date on the calendar's pages, or null. */
    private static TextView day(StyledWidget calendar, String date) {
        // Matches on the tag, which holds a full date such as 2024-02-29, rather than on the shown
        // text.
        for (TextView cell : find(calendar.getView(), TextView.class)) {
            if (date.equals(cell.getTag())) {
                return cell;
            }
        }
        return null;
    }

    /** A PNG of that size: its left half black, its right half white. */
    private static byte[] png(int size) throws IOException {
        // A TYPE_INT_RGB image starts with every pixel 0, which is black, so only the right half
        // is painted; for size 8, x runs from 4 to 7.
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = size / 2; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO encodes a real PNG file, so different sizes give drawables with different
        // intrinsic widths.
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String hhmm(LocalTime time) {
        // Zero-pads both fields, so 9:05 becomes "09:05", the form the sign clock attributes take
        // in the markup.
        return String.format("%02d:%02d", time.getHour(), time.getMinute());
    }

    @Test
    public void calendarShowsTheMonthAndSelectsADay() throws Exception {
        start("<calendar id='cal' date='2024-02-10' onselect='picked = arguments[0]' onmonthchange='month = arguments[0]'/>");
        StyledWidget cal = widget("cal");
        // The date attribute preselects that day's cell.
        assertTrue(day(cal, "2024-02-10").isSelected());
        // 2024 is a leap year, so a cell for 29 February exists; the onselect handler receives the
        // date string.
        day(cal, "2024-02-29").performClick();
        assertEquals("2024-02-29", global("picked"));
        assertTrue(day(cal, "2024-02-29").isSelected());
        // mark takes one comma-separated string; only the 2024-03-01 entry is checked below.
        run("$('cal').mark('2024-03-01, 2024-03-32')");
        ViewPager pager = find(cal.getView(), ViewPager.class).get(0);
        // Paging forward one month fires onmonthchange with a yyyy-MM string and builds the March
        // cells, hence the wait before reading them.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        PageRunner.waitFor(() -> day(cal, "2024-03-01") != null);
        assertEquals("2024-03", global("month"));
        // Marked days show as activated, while the picked day shows as selected.
        assertTrue(day(cal, "2024-03-01").isActivated());
    }

    @Test
    public void calendarMonthBoundaries() throws Exception {
        start("<calendar id='cal' date='2023-02-10'/>");
        CalendarWidget cal = (CalendarWidget) widget("cal");
        // 2023 is not a leap year, so the February grid has a 28th but no 29th.
        assertNotNull(day(cal, "2023-02-28"));
        assertNull(day(cal, "2023-02-29"));
        // 1 February 2023 is a Wednesday: the fourth cell of the first row
        TextView first = day(cal, "2023-02-01");
        ViewGroup row = (ViewGroup) first.getParent();
        // Index 3 in a zero-based row puts Wednesday fourth, so the week rows begin on Sunday.
        assertEquals(3, row.indexOfChild(first));
        assertEquals(0, ((ViewGroup) row.getParent()).indexOfChild(row));
        // A date that does not exist leaves the previous date in place.
        cal.setDate("2023-02-29");
        assertEquals("2023-02-10", cal.getDate());
        cal.setDate("2024-02-29");
        // A valid 2024-02-29 moves the shown month to February 2024.
        assertEquals("2024-02", cal.getMonth());
        cal.setDate("2024-12-31");
        ViewGroup header = (ViewGroup) ((ViewGroup) cal.getComponentView()).getChildAt(0);
        // Here the header's third child steps to the next month: from December 2024 it shows
        // January 2025, while the selected date stays 2024-12-31.
        header.getChildAt(2).performClick();
        PageRunner.waitFor(() -> day(cal, "2025-01-31") != null);
        assertEquals("2025-01", cal.getMonth());
        assertEquals("2024-12-31", cal.getDate());
    }

    @Test
    public void scheduleItemsSitAtTheirTimes() throws Exception {
        start("<schedule id='s' date='2024-03-05' onclick='clicked = arguments[0].title'>"
                + "<item title='Late' startTime='14:00' endTime='15:00'/>"
                + "<item title='Early' startTime='2024-03-05 09:00' endTime='2024-03-05 10:00' onClick='own = this.title'/>"
                + "<item title='Holiday' isAllDay='true'/></schedule>");
        ScheduleWidget schedule = (ScheduleWidget) widget("s");
        // Waits for layout, since tops and heights are read in pixels below.
        PageRunner.waitFor(() -> schedule.itemViews.get(0).getHeight() > 0);
        // itemViews is ordered by start time, so Early, declared second, comes first.
        ScheduleEventView early = schedule.itemViews.get(0);
        ScheduleEventView late = schedule.itemViews.get(1);
        assertEquals("Early", early.getText().toString());
        // One hour spans 60 dp, so 14:00 minus 09:00 is 5 * hour pixels apart, and a one-hour item
        // is about hour pixels tall.
        float hour = ViewUtils.dpToPx(early.getContext(), 60);
        assertEquals(5 * hour, late.getTop() - early.getTop(), 1);
        assertEquals(hour, early.getHeight(), 3);
        early.performClick();
        // One click runs both the item's own onClick, with this bound to the item, and the
        // schedule's onclick, which gets the item as its argument.
        assertEquals("Early", global("own"));
        assertEquals("Early", global("clicked"));
        List<ScheduleEventView> all = find(schedule.getView(), ScheduleEventView.class);
        assertEquals(3, all.size());
        // The all-day view is found first and is placed above the timed ones.
        assertEquals("Holiday", all.get(0).getText().toString());
        assertTrue(all.get(0).getTop() < early.getTop());
        // clear empties the schedule before add, so only the new item remains.
        run("var s = $('s'); s.clear(); s.add(new ScheduleItem({title: 'Added', startTime: '08:00'}));");
        all = find(schedule.getView(), ScheduleEventView.class);
        assertEquals(1, all.size());
        // from counts minutes after midnight: 8 * 60 = 480.
        assertEquals(480, all.get(0).getFrom());
    }

    @Test
    public void scheduleOverlapsAndDayBoundaries() throws Exception {
        start("<schedule id='s' date='2024-03-05'>"
                + "<item title='A' startTime='09:00' endTime='10:30'/>"
                + "<item title='C' startTime='10:45' endTime='11:30'/>"
                + "<item title='B' startTime='10:00' endTime='11:00'/>"
                + "<item title='D' startTime='12:00' endTime='13:00'/>"
                + "<item title='Night' startTime='22:00' endTime='01:00'/>"
                + "<item title='Eve' startTime='2024-03-04 23:00' endTime='2024-03-05 01:00'/>"
                + "<item title='Next' startTime='2024-03-06 09:00'/>"
                + "<item title='Trip' isAllDay='true' startTime='2024-03-06' endTime='2024-03-08'/></schedule>");
        ScheduleWidget schedule = (ScheduleWidget) widget("s");
        StringBuilder placed = new StringBuilder();
        for (ScheduleEventView view : schedule.itemViews) {
            placed.append(view.getText()).append(' ').append(view.getFrom()).append('-').append(view.getTo())
                    .append(' ').append(view.getColumn()).append('/').append(view.getColumns()).append(';');
        }
        // Each entry is title, from-to in minutes of the shown day, then column/columns. Eve began
        // the day before and is clipped to 0, and Night runs past midnight and is clipped to 1440.
        // A and B overlap (600 < 630) and split into two columns; C starts at 645, after A ends at
        // 630, so it takes column 0 while B still runs to 660. D overlaps nothing and gets 0/1.
        // Next and Trip fall on 2024-03-06 and are not placed.
        assertEquals("Eve 0-60 0/1;A 540-630 0/2;B 600-660 1/2;C 645-690 0/2;D 720-780 0/1;Night 1320-1440 0/1;",
                placed.toString());
        // The views in the hierarchy match itemViews in number, so no views remain for the items
        // left out.
        assertEquals(0, find(schedule.getView(), ScheduleEventView.class).size() - schedule.itemViews.size());
        schedule.setDate("2024-03-06");
        StringBuilder shown = new StringBuilder();
        for (ScheduleEventView view : find(schedule.getView(), ScheduleEventView.class)) {
            shown.append(view.getText()).append(';');
        }
        // On 2024-03-06 the all-day Trip (06 to 08) comes first. The items given only times
        // reappear on the new date, and Next sits after A, both at 09:00, while Eve, which ended
        // at 01:00 on the 5th, is gone.
        assertEquals("Trip;A;Next;B;C;D;Night;", shown.toString());
    }

    @Test
    public void signClockShowsTipsAndTimeAndSignsInOnlyWhileActive() throws Exception {
        LocalTime now = LocalTime.now();
        // The on clock's window runs from an hour before now to an hour after, and the off clock's
        // from one hour ahead to two, so only on is active.
        start("<signclock id='on' startTime='" + hhmm(now.minusHours(1)) + "' endTime='" + hhmm(now.plusHours(1))
                + "' topTip='Sign in' bottomTip='Office' onClick='signed = arguments[0]'/>"
                + "<signclock id='off' startTime='" + hhmm(now.plusHours(1)) + "' endTime='" + hhmm(now.plusHours(2))
                + "' onclick='late = true'/>");
        // The face is the component view's first child, and its children are top tip, time and
        // bottom tip, in that order.
        ViewGroup face = (ViewGroup) ((ViewGroup) ((SignClockView) widget("on")).getComponentView()).getChildAt(0);
        assertEquals("Sign in", ((TextView) face.getChildAt(0)).getText().toString());
        assertEquals("Office", ((TextView) face.getChildAt(2)).getText().toString());
        TextView time = (TextView) face.getChildAt(1);
        String shown = time.getText().toString();
        assertTrue(shown.matches("\\d\\d:\\d\\d:\\d\\d"));
        // The real sleep moves the wall clock one second, and idleFor runs the clock's pending
        // update on the main looper, so the hh:mm:ss text changes.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shown.equals(time.getText().toString()));
        face.performClick();
        // The click handler receives the time text shown at that moment.
        assertEquals(time.getText().toString(), global("signed"));
        ViewGroup offFace = (ViewGroup) ((ViewGroup) ((SignClockView) widget("off")).getComponentView()).getChildAt(0);
        // The face of an inactive clock is disabled, so the click below never sets late.
        assertFalse(offFace.isEnabled());
        offFace.performClick();
        assertEquals(ScriptableObject.NOT_FOUND, global("late"));
    }

    @Test
    public void slidesAdvanceAndLoadTheirImages() throws Exception {
        // Writes the decoded bytes into the page directory as a.png for the slides to load.
        FileUtils.writeByteArrayToFile(new File(PageRunner.pageDir(), "a.png"), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg=="));
        start("<slideimage id='s' autoPlay='true' interval='1000'><item src='a.png' text='First'/>"
                + "<item src='a.png'/><item src='a.png' text='' alt='Third'/></slideimage>");
        SlideImageView slides = (SlideImageView) widget("s");
        ViewPager pager = find(slides.getView(), ViewPager.class).get(0);
        // The dot indicators are the ImageViews under the component's second child, one per item.
        List<ImageView> dots = find(((ViewGroup) slides.getComponentView()).getChildAt(1), ImageView.class);
        assertEquals(3, dots.size());
        // With autoPlay and a 1000 ms interval, each 1000 ms idle advances one page: 0 to 1, 1 to
        // 2, then from 2 back to 0. The matching dot is selected each time.
        for (int expected : new int[]{1, 2, 0}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals(expected, pager.getCurrentItem());
            assertTrue(dots.get(expected).isSelected());
        }
        // An empty text falls back to the alt attribute.
        assertEquals("Third", slides.getItems().get(2).getText());
        ImageView image = find(slides.getItems().get(0).getView(), ImageView.class).get(0);
        // Images load asynchronously, so the test waits for a drawable.
        PageRunner.waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void imageSavedToAlbumReportsAFailedCopyOnlyAsAnError() throws Exception {
        byte[] png = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==");
        // a file where the album folder goes, so the downloaded image cannot be copied into it
        File album = new File(Environment.getExternalStorageDirectory(), "clientapp");
        FileUtils.writeStringToFile(album, "x", "UTF-8");
        try (MockWebServer server = new MockWebServer()) {
            for (int i = 0; i < 3; i++) {
                // MockWebServer answers requests in queue order, so up to three downloads receive
                // the same bytes.
                server.enqueue(new MockResponse().setBody(new Buffer().write(png)));
            }
            start("<image id='i' src='" + server.url("/a.png") + "'/>");
            // saveToAlbum takes an options object whose onSuccess and onError callbacks set the
            // globals read below.
            run("$('i').saveToAlbum({onSuccess: function (p) { saved = p; }, onError: function (m) { failed = m; }})");
            // onError fires because a file already takes the folder's path.
            PageRunner.waitFor(() -> global("failed") != ScriptableObject.NOT_FOUND);
            // a save after it, once the folder can be made, reports after the failed one has ended
            album.delete();
            run("$('i').saveToAlbum({onSuccess: function (p) { again = p; }})");
            PageRunner.waitFor(() -> global("again") != ScriptableObject.NOT_FOUND);
            // The second save reports the album folder joined with the source file name.
            assertEquals(new File(album, "a.png").getPath(), global("again").toString());
            // The failed save never calls its onSuccess.
            assertEquals(ScriptableObject.NOT_FOUND, global("saved"));
        }
    }

    @Test
    public void progressShowsItsPercent() throws Exception {
        start("<progress id='bar' percent='40%' text='Loading'/><progress id='over' percent='150'/>"
                + "<progress id='bad' percent='x'/><progress id='ring' type='circle' percent='50'/>");
        // percent maps to a 0 to 1000 progress scale: '40%' gives 400, a bare 150 is capped at
        // 1000, and 'x' gives 0.
        assertEquals(400, find(widget("bar").getView(), ProgressBar.class).get(0).getProgress());
        assertEquals("Loading", find(widget("bar").getView(), TextView.class).get(0).getText().toString());
        assertEquals(1000, find(widget("over").getView(), ProgressBar.class).get(0).getProgress());
        assertEquals(0, find(widget("bad").getView(), ProgressBar.class).get(0).getProgress());
        // type='circle' replaces the bar with a ProgressWheel view.
        assertTrue(widget("ring").getView() instanceof ProgressWheel);
        // run returns the value of the last expression, and a percent set as '25%' reads back as
        // the number 25.
        Object ring = run("$('bar').percent = 75; $('bar').text = '75%'; $('ring').percent = '25%'; $('ring').percent");
        assertEquals(750, find(widget("bar").getView(), ProgressBar.class).get(0).getProgress());
        assertEquals("75%", find(widget("bar").getView(), TextView.class).get(0).getText().toString());
        assertEquals(25.0, ((Number) ring).doubleValue(), 0);
    }

    @Test
    public void multiFrameImagesKeepSourceOrderAndIntervalAndTakeNewSources() throws Exception {
        FileUtils.writeByteArrayToFile(new File(PageRunner.pageDir(), "a.png"), png(8));
        FileUtils.writeByteArrayToFile(new File(PageRunner.pageDir(), "b.png"), png(16));
        try (MockWebServer server = new MockWebServer()) {
            // The first frame of each source arrives last.
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    boolean slow = request.getPath().startsWith("/slow");
                    try {
                        return new MockResponse().setBody(new Buffer().write(png(slow ? 8 : 16)))
                                .setBodyDelay(slow ? 500 : 0, TimeUnit.MILLISECONDS);
                    } catch (IOException e) {
                        // dispatch cannot throw IOException, so a failure to build the image fails
                        // the test as an AssertionError.
                        throw new AssertionError(e);
                    }
                }
            });
            // The image takes its comma-separated sources from markup and the icon takes them from
            // script, with and without a space after the comma.
            ClickableWidgetTest.start("<image id='img' autoPlay='false' src='" + server.url("/slow1.png") + ", "
                    + server.url("/fast1.png") + "'/>", "var icon = new Icon(); icon.id = 'icon';"
                    + " icon.src = '" + server.url("/slow2.png") + "," + server.url("/fast2.png") + "'; $('c').add(icon);");
            ImageView image = find(widget("img").getView(), ImageView.class).get(0);
            IconComponent icon = (IconComponent) widget("icon");
            PageRunner.waitFor(() -> image.getDrawable() instanceof AnimationDrawable
                    && icon.getImageView().getDrawable() instanceof AnimationDrawable);
            for (ImageView view : new ImageView[]{image, icon.getImageView()}) {
                AnimationDrawable frames = (AnimationDrawable) view.getDrawable();
                assertEquals(2, frames.getNumberOfFrames());
                // Frame 0 is the smaller image, the one that arrived last, so frames follow source
                // order rather than arrival order; with no interval given, each frame lasts 1000
                // ms.
                assertTrue(frames.getFrame(0).getIntrinsicWidth() < frames.getFrame(1).getIntrinsicWidth());
                assertEquals(1000, frames.getDuration(1));
            }
        }
        // The interval also reads 1000 from script.
        assertEquals(1000.0, ((Number) run("$('img').interval")).doubleValue(), 0);
        IconComponent icon = (IconComponent) widget("icon");
        icon.setNode(new Element("icon"));
        // Parsing again against a bare element with no attributes leaves the interval at 1000.
        icon.parseWidgetXmlNode();
        assertEquals(1000, icon.getInterval());
        // A second source, and then a single image, replace the animation.
        Object first = icon.getImageView().getDrawable();
        // Files in the page directory work as sources too; the wait needs a new AnimationDrawable,
        // not the old one.
        run("$('icon').src = 'b.png, a.png'");
        PageRunner.waitFor(() -> icon.getImageView().getDrawable() instanceof AnimationDrawable
                && icon.getImageView().getDrawable() != first);
        run("$('icon').src = 'b.png'");
        // A single source yields a plain BitmapDrawable.
        PageRunner.waitFor(() -> icon.getImageView().getDrawable() instanceof BitmapDrawable);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void iconEffectsStackAndARegionSizesItsView() throws Exception {
        FileUtils.writeByteArrayToFile(new File(PageRunner.pageDir(), "c.png"), png(200));
        // Effects are given as a comma-separated list and applied in order: circle first, then
        // blur.
        ClickableWidgetTest.start("", "var icon = new Icon(); icon.id = 'icon'; icon.effect = 'circle, blur';"
                + " icon.src = 'c.png'; $('c').add(icon);");
        ImageView view = ((IconComponent) widget("icon")).getImageView();
        PageRunner.waitFor(() -> view.getDrawable() != null);
        // The blur, listed last, keeps the circle's transparent corners.
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Pixel (0, 0) lies outside the circle, so its alpha is 0.
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
        // A wrap-content view takes the size of the drawn region.
        ImageView region = new ImageView(view.getContext());
        // The region is 30 by 10 px, cut from the 200 px bitmap.
        region.setImageDrawable(new BitmapRegionDrawable(shown, new Rect(0, 0, 30, 10)));
        // UNSPECIFIED, whose value is 0, lets the view take its drawable's intrinsic size.
        region.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(30, region.getMeasuredWidth());
        assertEquals(10, region.getMeasuredHeight());
    }
}
