/*
 * Tests the list and reuse-list widgets end to end: rows shown, clicks, script edits and index
 * grouping. open starts a page from content and script, and settle forces a 480 x 800 layout so
 * the lists bind their rows. rows and texts flatten the visible rows into text that is compared
 * with expected strings. ids and recycler reach into the reuse list's model and its recycler view.
 */
package com.telnevel.main.ui;

import static com.telnevel.main.android.PageRunner.run;
import static com.telnevel.main.android.PageRunner.widget;
import static com.telnevel.main.android.PageRunner.find;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.qiaomu.lib.itemtouchhelper.ItemTouchActionCallback;

import com.king.view.slidebar.SlideBar;
import com.telnevel.main.android.PageActivity;
import com.telnevel.main.android.PageRunner;
import com.telnevel.main.view.FlexibleItem;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** <list> and <reuselist> pages, started from the app's own launcher. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Set by open and read by settle and the padding check, so open must run before either.
     */
    private PageActivity activity;

    private void open(String content, String script) throws Exception {
        activity = PageRunner.start("<imag><page><content>" + content + "</content></page><script>"
                + script + "</script></imag>");
        settle();
    }

    private void settle() {
        PageRunner.waitFor(() -> true);
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the whole window at a fixed 480 x 800. Without this, recycler
        // views would have no size and no bound view holders to read.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** The texts of the shown rows of a list view, "|" between rows. */
    private static String rows(ViewGroup list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Hidden rows, such as the children of a collapsed item, are left out, so expanding
            // shows up as new segments in the string.
            if (list.getChildAt(i).getVisibility() == View.VISIBLE) {
                out.append(out.length() > 0 ? "|" : "").append(texts(list.getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static String texts(View view) {
        // A CheckBox or button is a TextView, so its text counts as one leaf. Views that are
        // neither a TextView nor a group add nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static RecyclerView recycler(String id) {
        return (RecyclerView) widget(id).getView().findViewById(res.R.id.list_recycler);
    }

    /** The reuse list's rows: the item id, or [letter] for an index row. */
    private static String ids(String id) {
        StringBuilder out = new StringBuilder();
        for (FlexibleItem item : ((JsRecyclerList) widget(id)).getListItems()) {
            ReuseListItem row = (ReuseListItem) item;
            // Sticky index rows print as their section letter in brackets. Data rows print their
            // id, all separated by spaces.
            out.append(row.isSticky() ? "[" + row.getSectionIndex() + "]" : row.getId()).append(' ');
        }
        return out.toString().trim();
    }

    private static View rowAt(RecyclerView list, int position) {
        // Only positions that are laid out have a view holder, which is why callers settle or rely
        // on the open layout first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listShowsItemsRunsClicksAndScripts() throws Exception {
        open("<list id='l' type='group'>"
                + "<item id='a' onclick='hit=this.id' icon='imag_btn_arrow_normal.png' badge='2'>"
                + "<col><label>A1</label></col><col><label>A2</label></col><button role='accessory'>Go</button></item>"
                + "<item id='b'><label>B</label><item id='b1'><label>B1</label></item></item>"
                + "<item id='c' accessory='checkmark'><label>C</label></item>"
                + "</list>", "");
        ViewGroup list = (ViewGroup) widget("l").getView();
        // The badge text 2 comes first in row a, followed by both column labels and the accessory
        // button. B1 is hidden while b is collapsed.
        assertEquals("2A1A2Go|B|C", rows(list));
        assertEquals("2 1", run("$('a').cols.length + ' ' + $('a').widgets.length"));
        widget("a").getView().performClick();
        widget("b").getView().performClick();
        widget("c").getView().performClick();
        assertEquals("a", run("hit"));
        // Clicking b expands it to show B1. Clicking c toggles its checkmark on.
        assertEquals("2A1A2Go|B|B1|C", rows(list));
        assertEquals(true, run("$('c').checked"));

        // Inserts an id-less item N at index 1, appends d from markup, removes a by index and c by
        // id, and adds b2 with an empty label under b. b2's empty text gives the empty segment in
        // the row string.
        run("var l = $('l'), it = new ListItem(), lb = new Label(); lb.text = 'N'; it.add(lb); l.add(it, 1);"
                + "l.addMore('<list more=\"2\"><item id=\"d\"><label>D</label></item></list>');"
                + "l.remove(0); l.remove('c'); var s = new ListItem(); s.id = 'b2'; $('b').add(s); s.add(new Label());");
        settle();
        assertEquals("N|B|B1||D", rows(list));
        // The leading empty entry is N, which has no id. Nested items b1 and b2 appear in the flat
        // items list after b.
        assertEquals(",b,b1,b2,d", run("var r = []; for (var i = 0; i < l.items.length; i++) r.push(l.items[i].id); r.join()"));
        assertEquals(true, run("l.hasMore()"));
    }

    @Test
    public void reuseListShowsRowsRunsClicksAndUpdates() throws Exception {
        // Trace of the script: b, then c and d, then a at the top, then z inserted at 1. Two
        // removals follow, and the rows asserted show d and z gone, leaving a, b, c between header
        // and footer.
        open("<reuselist id='r' style='height:400'><header><label>Head</label></header>"
                + "<item><label reusekey='name'>x</label></item><footer><label>Foot</label></footer></reuselist>",
                "var r = $('r'); r.add({id:'b', onclick:'hit=this.id', onlongclick:'lc=this.id', widgets:{name:{text:'B'}}});"
                + "r.addMore({items:[{id:'c', widgets:{name:{text:'C'}}}, {id:'d', widgets:{name:{text:'D'}}}]});"
                + "r.addTop({id:'a', onclick:function () { fn = this.id }, onlongclick:function () { lfn = this.id }, widgets:{name:{text:'A'}}}); r.addMore({items:[{id:'z', widgets:{name:{text:'Z'}}}]}, 1);"
                + "r.remove(5); r.remove('z');");
        RecyclerView list = recycler("r");
        assertEquals("Head|A|B|C|Foot", rows(list));
        // Adapter position 0 is the header, so position 1 is A. Its row has 10 dp of left padding,
        // converted to px for the activity's density.
        assertEquals(app.ui.util.ViewUtils.dpToPxInt(activity, 10), rowAt(list, 1).getPaddingLeft());
        rowAt(list, 2).performClick();
        rowAt(list, 2).performLongClick();
        assertEquals("b b", run("hit + ' ' + lc"));
        // a's handlers are script functions rather than strings. Both forms run with this bound to
        // the clicked item.
        rowAt(list, 1).performClick();
        rowAt(list, 1).performLongClick();
        assertEquals("a a", run("fn + ' ' + lfn"));

        // items[2] is c and items[1] is b. Adding e at 1 places it as the first data row, and the
        // count goes from three to four.
        run("r.items[2].updateWidget('name', {text:'C2'}); r.items[1].updateWidgetAttribute('name', 'text', 'B2');"
                + " r.add({id:'e', widgets:{name:{text:'E'}}}, 1)");
        settle();
        assertEquals("Head|E|A|B2|C2|Foot", rows(list));
        assertEquals(4.0, run("r.items.length"));
    }

    @Test
    public void indexListGroupsByPinyinAndJumpsToLetters() throws Exception {
        // Items are grouped under the given index letters by the first letter of their title. The
        // two escaped titles land under L and C, as the asserted order shows. Titles whose letter
        // is not in the list, like 123 and Du, fall under #.
        open("<reuselist id='r' scrollbar='index' indexLetters='A,B,C,L,Z,#' style='height:300;divider-border:2px #ff0000'>"
                + "<header><label>Head</label></header><item><label reusekey='name'>x</label></item>"
                + "<footer><label>Foot</label></footer></reuselist>",
                "var n = {zhang:'Zhang', bob:'bob', li:'\u674e', anna:'Anna', chen:'\u9648', carl:'Carl', n1:'123', du:'Du'};"
                + "var items = []; for (var k in n) items.push({id:k, indexTitle:n[k], widgets:{name:{text:n[k]}}});"
                + "$('r').addMore({items:items});");
        assertEquals("[A] anna [B] bob [C] carl chen [L] li [Z] zhang [#] n1 du", ids("r"));

        // Restyling the divider must replace the existing decoration rather than add a second one.
        run("$('r').style = 'divider-border:3px #00ff00'");
        RecyclerView list = recycler("r");
        int dividers = 0;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            dividers += list.getItemDecorationAt(i) instanceof HorizontalDividerItemDecoration ? 1 : 0;
        }
        assertEquals(1, dividers);

        SlideBar bar = null;
        ViewGroup root = (ViewGroup) widget("r").getView();
        for (int i = 0; i < root.getChildCount(); i++) {
            bar = root.getChildAt(i) instanceof SlideBar ? (SlideBar) root.getChildAt(i) : bar;
        }
        long now = SystemClock.uptimeMillis();
        // Touching 3.5/6 of the bar's height lands in the middle of the fourth of six letter
        // slots, L. The list then scrolls so that group's header is the first visible row.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, bar.getHeight() * 3.5f / 6, 0));
        settle();
        assertEquals("L", texts(list.getChildAt(0)));
        run("$('r').scrollToItem($('r').items[0])");
        settle();
        assertEquals("A", texts(list.getChildAt(0)));
    }

    @Test
    public void nestedItemsKeepTheirOrderAndAccessories() throws Exception {
        // Accessory buttons stay in their own item, whether nested in a column or beside a child
        // item. p is expanded from the start, so P1 shows.
        open("<list id='l'><item id='a'><col><label>A</label><button role='accessory'>In</button></col></item>"
                + "<item id='p' collapsed='false'><label>P</label><button role='accessory'>PA</button>"
                + "<item id='p1'><label>P1</label><button role='accessory'>P1A</button></item></item>"
                + "<item id='r1' accessory='radiomark'><label>R1</label></item>"
                + "<item id='r2' accessory='radiomark'><label>R2</label></item>"
                + "<item id='n' accessory='indicator'><label>N</label></item></list>", "");
        assertEquals("AIn|PPA|P1P1A|R1|R2|N", rows((ViewGroup) widget("l").getView()));

        // Inserts the q tree at index 1, right after a, then adds q3 under q. The flat item order
        // is depth-first, with q's subtree before s.
        run("$('l').addMore('<list><item id=\"q\" collapsed=\"false\"><label>Q</label><item id=\"q1\"><label>Q1</label>"
                + "<item id=\"q1a\"><label>Q1a</label></item></item><item id=\"q2\"><label>Q2</label></item></item>"
                + "<item id=\"s\"><label>S</label></item></list>', 1); var x = new ListItem(); x.id = 'q3'; $('q').add(x)");
        assertEquals("a,q,q1,q1a,q2,q3,s,p,p1,r1,r2,n",
                run("var r = []; for (var i = 0; i < $('l').items.length; i++) r.push($('l').items[i].id); r.join()"));

        widget("r1").getView().performClick();
        // r1 and r2 are radio items, so checking one by click or from script unchecks the other.
        assertEquals("true false", run("$('r1').checked + ' ' + $('r2').checked"));
        run("$('r2').checked = true");
        assertEquals("false true", run("$('r1').checked + ' ' + $('r2').checked"));

        ListItem n = (ListItem) widget("n");
        n.setAccessoryType("checkmark");
        n.setAccessoryType("none");
        assertEquals("0 1", find(n.getView(), ImageView.class).size() + " " + find(n.getView(), CheckBox.class).size());
    }

    @Test
    public void reuseRowsTakeUpdatesLevelsAndClearing() throws Exception {
        // Every row has the name label and checkbox c from the template. Row e disables its
        // checkbox, and row t nests two levels of sub-items.
        open("<reuselist id='r' style='height:300'><item><label reusekey='name'>x</label><checkbox reusekey='c'>C</checkbox></item>"
                + "</reuselist><refreshFooter id='f' loadingText='Wait' nothingText='None' failedText='Oops'/>",
                "var r = $('r'); r.add({id:'e', widgets:{c:{disabled:true}}}); r.add({id:'t', items:[{id:'t1', items:[{id:'t2'}]}]}); r.add({id:'u'});");
        assertEquals("Wait/None/Oops", run("$('f').loadingText + '/' + $('f').nothingText + '/' + $('f').failedText"));
        RecyclerView list = recycler("r");
        ReuseListItem t = (ReuseListItem) ((JsRecyclerList) widget("r")).getListItems().get(1);
        // t1 is one level under t and t2 two, so t2's expansion level is 2.
        assertEquals(2, t.getSubItems().get(0).getSubItems().get(0).getExpansionLevel());
        ReuseListItem.ItemViewHolder row = (ReuseListItem.ItemViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals(true, ((CheckBoxWidget) row.getModel().getExtras().get("c")).isDisabled());

        // Sets t's label from Java and u's through script. Row e keeps the template text x.
        t.setProperty("name", "text", "T");
        run("r.items[2].updateWidget('name', {text:'U'})");
        settle();
        assertEquals("xC|TC|UC", rows(list));

        run("r.clear()");
        settle();
        // Clearing the list resets its scroll position to 0.
        assertEquals(0.0, ((Number) run("r.scrollY")).doubleValue(), 0);
    }

    @Test
    public void gridDragMovesTheItemPastTheOthers() throws Exception {
        open("<grid id='gr' cols='3' draggable='true'><item id='i1'><label>1</label></item>"
                + "<item id='i2'><label>2</label></item><item id='i3'><label>3</label></item></grid>", "");
        RecyclerView grid = find(widget("gr").getView(), RecyclerView.class).get(0);
        ((ItemTouchActionCallback) grid.getAdapter()).onMove(0, 2);
        settle();
        assertEquals("i2,i3,i1", run("var g = $('gr').items; g[0].id + ',' + g[1].id + ',' + g[2].id"));
        assertEquals("231", texts(grid));
    }
}
