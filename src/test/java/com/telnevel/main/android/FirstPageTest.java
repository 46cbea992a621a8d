/*
 * Each test writes page files into the app's page folder, starts the app on index.xml with
 * PageRunner and then checks the current page by widget id or by running script in its scope.
 * Together they cover how the page parts build views, which script globals exist, labels with HTML
 * text, buttons that open a page with query parameters, pull-to-refresh and load-more, stylesheet
 * order and unknown tags. When a page opens another, the test must pick up the new activity with
 * PageRunner.follow, and only then do the lookups read the new page.
 */
package com.telnevel.main.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.telnevel.main.ui.RefreshScrollContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 3: the app starts, a page renders from markup, CSS applies. */
@RunWith(RobolectricTestRunner.class)
public class FirstPageTest {
    /**
     * If no widget has that id, PageRunner.widget gives null and getView throws a
     * NullPointerException, so a missing widget fails the test at this point.
     */
    private static TextView textView(String id) {
        return (TextView) PageRunner.widget(id).getView();
    }

    @Test
    public void startsAtIndexAndRendersThePage() throws Exception {
        // The CDATA section keeps the HTML as the label's text rather than as child elements; the
        // script writes the typeof of each global, and the i18n result, into label s.
        PageRunner.writePage("index.xml", "<imag><page>"
                + "<title><left><button id=\"l\">L</button></left><center><label id=\"c\">Center</label></center>"
                + "<right><button id=\"r\">R</button></right></title>"
                + "<header><label id=\"h\">Head</label></header>"
                + "<content><label id=\"s\">before</label>"
                + "<label id=\"html\"><![CDATA[<b>bold</b> <a href=\"javascript:$('s').text='linked'\">go</a>]]></label>"
                + "<image id=\"img\" src=\"ic_launcher\"/><button id=\"next\" href=\"second.xml?x=7\">Next</button>"
                + "<bottom><label id=\"b\">Bottom</label></bottom></content>"
                + "<footer><label id=\"f\">Foot</label></footer></page>"
                + "<template id=\"t\">Hi</template>"
                + "<script>$('s').text = [typeof $imag, typeof $page, typeof $http, typeof $phone, typeof $util,"
                + " typeof $sys, typeof $param, typeof $P, i18n('k', 1)].join(' ')</script></imag>");
        // The script reads x from the query of the href on the next button, "second.xml?x=7",
        // through $param.
        PageRunner.writePage("second.xml", "<imag><page><title><left><button id=\"back\" role=\"back\"/></left></title>"
                + "<content><label id=\"p\">?</label></content></page><script>$('p').text = $param.x</script></imag>");
        // i18n('k', 1) fills {0} of this entry, which gives "Count 1".
        PageRunner.writePage("i18n/default.properties", "k=Count {0}");
        PageActivity first = PageRunner.start();

        // The seven globals from $imag to $param are objects and $P is a function, so the joined
        // string is seven "object" words, then "function" and "Count 1".
        assertEquals("object object object object object object object function Count 1", PageRunner.text("s"));
        // A part passes when its view is shown or is at least attached to a parent.
        for (String id : new String[]{"l", "c", "r", "h", "b", "f"}) {
            assertTrue(id, textView(id).isShown() || textView(id).getParent() != null);
        }
        // The image's drawable is not yet set when start returns, so the looper runs until it is.
        PageRunner.waitFor(() -> ((ImageView) PageRunner.widget("img").getView()).getDrawable() != null);
        Spanned html = (Spanned) textView("html").getText();
        // Exactly one StyleSpan means that the single <b> became bold styling.
        assertEquals(1, html.getSpans(0, html.length(), StyleSpan.class).length);
        // The link's href is a javascript: URL, so the click runs that script in the page's scope
        // and sets label s to "linked".
        html.getSpans(0, html.length(), URLSpan.class)[0].onClick(textView("html"));
        assertEquals("linked", PageRunner.text("s"));

        PageRunner.widget("next").getView().performClick();
        // follow creates the activity that the click started, and from then on the lookups read
        // the second page.
        PageActivity second = PageRunner.follow(first);
        assertEquals("7", PageRunner.text("p"));
        // The button with role back finishes its own activity.
        PageRunner.widget("back").getView().performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void pullToRefreshAndLoadMoreRunTheirHandlers() throws Exception {
        PageRunner.writePage("index.xml", "<imag><page><content id=\"c\" bounces=\"true\" onrefresh=\"$('l').text='refreshed'\""
                + " onloadmore=\"$('l').text='more'\"><label id=\"l\">-</label></content></page></imag>");
        PageRunner.start();
        // Setting bounces on content makes widget c a RefreshScrollContainer, and the drag goes to
        // its SmartRefreshLayout.
        SmartRefreshLayout layout = ((RefreshScrollContainer) PageRunner.widget("c")).getRefreshLayout();
        // A drag downward from 10 to 600 pulls the header down and runs onrefresh.
        drag(layout, 10, 600);
        PageRunner.waitFor(() -> "refreshed".contentEquals(textView("l").getText()));
        // The refresh is ended by hand, and the test waits for the None state so that the upward
        // drag starts from a settled layout.
        layout.finishRefresh();
        PageRunner.waitFor(() -> layout.getState() == RefreshState.None);
        // A drag upward from 600 to 10 pulls at the footer and runs onloadmore.
        drag(layout, 600, 10);
        PageRunner.waitFor(() -> "more".contentEquals(textView("l").getText()));
    }

    /**
     * The view is measured and laid out first, because an unlaid view has no size to take touches
     * on.
     */
    private static void drag(View view, float fromY, float toY) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 700);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // There are ten MOVE events, 16 ms apart, and each one is a tenth further along; for 10 to
        // 600 the first is at 69 and the tenth at 600.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void styleSheetsApplyInOrderAndInlineWins() throws Exception {
        // Label d has two equal .d rules and the later one wins; label e matches .c but its inline
        // style overrides it; #inc comes from site.css, which is included by the page attribute.
        PageRunner.writePage("index.xml", "<imag><style>label { color: #ff0000; } #b { color: #00aa00; }"
                + " .c { color: #0000ff; } .d { color: #111111; } .d { color: #222222; }</style>"
                + "<page include=\"site.css\"><content><label id=\"a\">A</label><label id=\"b\">B</label>"
                + "<label id=\"x\" class=\"one c\">C</label><label id=\"d\" class=\"d\">D</label>"
                + "<label id=\"e\" class=\"c\" style=\"color:#333333\">E</label><label id=\"inc\">I</label></content></page></imag>");
        PageRunner.writePage("site.css", "#inc { color: #444444; }");
        PageRunner.start();
        // Only the type rule matches label a; the expected values carry a full alpha byte.
        assertEquals(0xffff0000, textView("a").getCurrentTextColor());
        // The id rule for #b overrides the type rule.
        assertEquals(0xff00aa00, textView("b").getCurrentTextColor());
        // The class list "one c" still matches .c, and that rule overrides the type rule.
        assertEquals(0xff0000ff, textView("x").getCurrentTextColor());
        assertEquals(0xff222222, textView("d").getCurrentTextColor());
        assertEquals(0xff333333, textView("e").getCurrentTextColor());
        assertEquals(0xff444444, textView("inc").getCurrentTextColor());
        // the script form loads the same way
        PageRunner.writePage("lib.js", "var fromLib = 'yes';");
        PageRunner.writePage("more.css", ".more { color: #555555; }");
        // $page.include takes a comma-separated list: lib.js defines fromLib in the page's scope,
        // which is returned as the script's last value, and more.css adds the rule that the new
        // class picks up.
        assertEquals("yes", PageRunner.run("$page.include = 'lib.js, more.css'; $('inc')['class'] = 'more'; fromLib"));
        assertEquals(0xff555555, textView("inc").getCurrentTextColor());
    }

    @Test
    public void unknownTagsBuildNothing() throws Exception {
        // The upper-case LABEL still builds a label, while an unknown tag builds no widget, so its
        // id finds nothing.
        PageRunner.writePage("index.xml", "<imag><page><content><LABEL id=\"u\">upper</LABEL><nosuchtag id=\"n\"/>"
                + "</content></page></imag>");
        PageRunner.start();
        assertEquals("upper", PageRunner.text("u"));
        assertNull(PageRunner.widget("n"));
    }
}
