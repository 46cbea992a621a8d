/*
 * Covers form field widgets from markup to script. page writes a form holding the given fields as
 * index.xml, and each test then starts the app. Fields are driven either from script through run
 * or as a user would, through their Android views, dialogs and key events. Handlers report into
 * globals, so a global that is still undefined shows its handler did not run. The last test
 * submits, reopens the page and checks which fields come back.
 */
package com.telnevel.main.ui;

import static com.telnevel.main.android.PageRunner.run;
import static com.telnevel.main.android.PageRunner.text;
import static com.telnevel.main.android.PageRunner.widget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.telnevel.main.android.PageActivity;
import com.telnevel.main.android.PageRunner;
import com.telnevel.main.view.SearchLayout;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FieldsTest {
    private static void page(String fields) throws Exception {
        // Only writes the page, so each test can call PageRunner.start itself.
        PageRunner.writePage("index.xml", "<imag><page><content><form id=\"f\">" + fields + "</form></content></page></imag>");
    }

    @Test
    public void choicesFireOnchangeForUserChangesOnly() throws Exception {
        page("<select id=\"sel\" name=\"c\" prompt=\"Pick\" onchange=\"sel = this.value\">"
                + "<option value=\"r\">Red</option><option value=\"g\">Green</option></select>"
                + "<radios id=\"rs\" name=\"s\" onchange=\"rs = this.value\"><item value=\"1\">Slow</item><item value=\"2\">Fast</item></radios>"
                + "<checkbox id=\"cb\" onchange=\"cb = this.checked\">A</checkbox><checkbox id=\"sw\" type=\"switch\"/>");
        PageRunner.start();
        // The prompt attribute becomes the select's hint while nothing is chosen.
        assertEquals("Pick", ((TextView) widget("sel").getView()).getHint());
        // Script assignments must not fire onchange; the typeof check below proves all three
        // globals are still undefined.
        run("$('sel').value = 'r'; $('rs').value = '1'; $('cb').checked = true");
        assertEquals("Red", text("sel"));
        assertEquals("undefined undefined undefined", run("typeof sel + ' ' + typeof rs + ' ' + typeof cb"));

        // Clicking the select opens an alert list, and item 1 is Green with value g.
        widget("sel").getView().performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((ViewGroup) widget("rs").getView()).getChildAt(1).performClick();
        // The script already checked cb, so this user click unchecks it and onchange records
        // false.
        widget("cb").getView().performClick();
        assertEquals("g 2 false", run("sel + ' ' + rs + ' ' + cb"));
        // checkedIndex is zero-based, so Fast, the second item, is 1.
        assertEquals(1, ((Number) run("$('rs').checkedIndex")).intValue());
        // type="switch" builds an Android Switch view.
        assertTrue(widget("sw").getView() instanceof Switch);
    }

    @Test
    public void uncheckingOneRadioLeavesTheRestOfItsGroup() throws Exception {
        page("<radio id=\"r1\" name=\"size\" value=\"s\" checked=\"true\">S</radio><radio id=\"r2\" name=\"size\" value=\"m\">M</radio>"
                + "<radio id=\"r3\" name=\"size\" value=\"l\" checked=\"false\">L</radio>");
        PageRunner.start();
        String states = "[$('r1').checked, $('r2').checked, $('r3').checked].join(' ')";
        assertEquals("true false false", run(states));
        // Unchecking r1 does not check another radio in its group: all three end up false.
        run("$('r1').checked = false");
        assertEquals("false false false", run(states));
        // Checking r2 leaves it as the only checked radio in the group.
        run("$('r2').checked = true");
        assertEquals("false true false", run(states));
    }

    @Test
    public void sliderKeepsItsValueWithinItsRange() throws Exception {
        // The range is 100 to 200 with value 150. The SeekBar progress is relative to the minimum,
        // so it reads 50, while the number label shows 150.
        page("<slider id=\"sl\" name=\"v\" value=\"150\" minValue=\"100\" maxValue=\"200\" showNumber=\"true\" onchange=\"moved = this.value\"/>");
        PageRunner.start();
        SeekBar bar = (SeekBar) ((ViewGroup) widget("sl").getView()).getChildAt(0);
        TextView number = (TextView) ((ViewGroup) widget("sl").getView()).getChildAt(1);
        assertEquals(50, bar.getProgress());
        assertEquals("150", number.getText().toString());
        // 500 is clamped to the maximum of 200, and maxlength reports that maximum.
        run("$('sl').value = 500");
        assertEquals("200 200", run("$('sl').value + ' ' + $('sl').maxlength"));
        // A text value is accepted, so 120 puts progress at 20 before the key press.
        run("$('sl').value = '120'");
        // A right-arrow key moves the bar as a user would, which must fire onchange, unlike the
        // script assignments.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // The value is the minimum plus progress. The key's step size is not fixed here, only that
        // progress grows past 20.
        String moved = String.valueOf(100 + bar.getProgress());
        assertTrue(moved, bar.getProgress() > 20);
        assertEquals(moved, run("moved"));
        assertEquals(moved, number.getText().toString());
    }

    @Test
    public void searchBoxRunsItsKeyCancelAndIconHandlers() throws Exception {
        page("<input type=\"search\" id=\"s\" value=\"cats\" onsearchclick=\"searched = this.value\""
                + " oncancelclick=\"canceled = '[' + this.value + ']'\"/>");
        PageRunner.start();
        SearchLayout layout = (SearchLayout) widget("s").getView();
        EditText field = layout.getEditText();
        field.requestFocus();
        // Robolectric's activity reports the focus it is told of.
        shadowOf(ImagPage.getCurrentPage().getActivity()).setCurrentFocus(field);
        // The search action comes from the editor, and onsearchclick receives the field's current
        // text "cats".
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("cats", run("searched"));
        // Child 1 of the bar is the cancel control, visible while the field holds text.
        View cancel = ((ViewGroup) layout.getBar()).getChildAt(1);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        // Cancel empties the field and hides itself. Its handler then sees the empty value, so
        // canceled is "[]".
        cancel.performClick();
        assertEquals("", run("$('s').value"));
        assertEquals(View.GONE, cancel.getVisibility());
        assertEquals("[]", run("canceled"));
        run("$('s').oniconclick = function () { icon = this.id }");
        ((ViewGroup) ((ViewGroup) layout.getBar()).getChildAt(0)).getChildAt(0).performClick();
        assertEquals("s", run("icon"));
        // shake is expected to start a TranslateAnimation on the edit text.
        run("$('s').shake()");
        assertTrue(field.getAnimation() instanceof TranslateAnimation);
    }

    @Test
    public void dateInputsWriteThePickedDateInTheirFormat() throws Exception {
        page("<input type=\"date\" id=\"d\" format=\"dd.MM.yyyy\"/><input type=\"datetime\" id=\"dt\" format=\"yyyy/MM/dd HH:mm\"/>");
        PageRunner.start();
        widget("d").getView().performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 2 is March because months are zero-based, so the picked date formats as 05.03.2024
        // under dd.MM.yyyy.
        dialog.updateDate(2024, 2, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls for the formatted value rather than asserting just once.
        PageRunner.waitFor(() -> "05.03.2024".equals(run("$('d').value")));
        assertEquals("yyyy/MM/dd HH:mm", run("$('dt').format"));
        // format can be written from script as well as read.
        run("$('dt').format = 'HH:mm'");
        assertEquals("HH:mm", run("$('dt').format"));
    }

    @Test
    public void scriptsPutTheCursorAtTheEndAndDeleteOnlyWithinTheText() throws Exception {
        page("<input type=\"search\" id=\"s\" value=\"cats\"/><input id=\"t\" value=\"dogs\"/>"
                + "<input type=\"password\" id=\"p\"/><input type=\"email\" id=\"e\"/>");
        PageRunner.start();
        // The last setSelection wins: both cursors end at 4, the end of their four-letter values.
        run("$('s').setSelection(1); $('t').setSelection(1); $('s').setSelection(4); $('t').setSelection(4)");
        assertEquals("4 4", run("$('s').getSelectionStart() + ' ' + $('t').getSelectionStart()"));
        // Deletions whose range starts past the text (9, 12) or whose start is after its end (3,
        // 1) must leave both values unchanged.
        run("$('s').delete(9, 12); $('s').delete(3, 1); $('t').delete(9, 12); $('t').delete(3, 1)");
        assertEquals("cats dogs", run("$('s').value + ' ' + $('t').value"));
        // delete(1, 3) takes "at" out of "cats", leaving "cs". delete(0, 9) runs past "dogs" and
        // empties it, so the join ends in a bare space.
        run("$('s').delete(1, 3); $('t').delete(0, 9)");
        assertEquals("cs ", run("$('s').value + ' ' + $('t').value"));
        // Password and email fields are text fields of their kind.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                ((TextInputWidget) widget("p")).getEditText().getInputType());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                ((TextInputWidget) widget("e")).getEditText().getInputType());
    }

    @Test
    public void dateTimePickerStartsAtNowForAValueItCannotRead() throws Exception {
        page("<input type=\"datetime\" id=\"dt\" value=\"soon\"/>");
        PageRunner.start();
        // The year is read at run time so the check does not depend on a fixed date.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        ((TextInputWidget) widget("dt")).getEditText().performClick();
        assertEquals(year, ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getYear());
        // A readable value moves the picker to 2001.
        run("$('dt').value = '2001-03-05 10:30'");
        ((TextInputWidget) widget("dt")).getEditText().performClick();
        assertEquals(2001, ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getYear());
        // An unreadable value after a readable one must not keep the old date: the year goes back
        // to the current one.
        run("$('dt').value = 'later'");
        ((TextInputWidget) widget("dt")).getEditText().performClick();
        assertEquals(year, ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getYear());
    }

    @Test
    public void rememberedFieldsComeBackOnTheNextPage() throws Exception {
        // Five remembered fields and one plain slider. After the submit and reload, the remembered
        // ones keep their values and the plain slider is back to 0.
        page("<slider id=\"sl\" name=\"v\" remember=\"true\"/><checkbox id=\"cb\" name=\"cb\" remember=\"true\"/>"
                + "<select id=\"sel\" name=\"c\" remember=\"true\"><option value=\"r\">R</option><option value=\"g\">G</option></select>"
                + "<radios id=\"rs\" name=\"s\" remember=\"true\"><item value=\"1\">1</item><item value=\"2\">2</item></radios>"
                + "<input type=\"time\" id=\"tm\" name=\"tm\" remember=\"true\"/><slider id=\"plain\" name=\"p\"/>");
        PageActivity first = PageRunner.start();
        run("$('sl').value = 42; $('cb').checked = true; $('sel').value = 'g'; $('rs').value = '2'; $('tm').value = '10:30';"
                + "$('plain').value = 9; $('f').submit()");
        ImagPage.getCurrentPage().openUrl("index.xml", false);
        PageRunner.follow(first);
        // These reads run after follow and must see the reopened page's fields, not the first
        // page's.
        assertEquals("42 true g 2 10:30 0", run("[$('sl').value, $('cb').checked, $('sel').value, $('rs').value, $('tm').value, $('plain').value].join(' ')"));
    }
}
