package com.telnevel.main.ui;

import static com.telnevel.main.ui.FormTest.js;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.telnevel.main.android.PageActivity;
import com.telnevel.main.android.PageRunner;
import com.telnevel.main.view.SearchLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FieldsTest {
    private static View view(String id) {
        return ImagPage.getCurrentPage().getWidgetById(id).getView();
    }

    private static void page(String fields) throws Exception {
        PageRunner.writePage("index.xml", "<imag><page><content><form id=\"f\">" + fields + "</form></content></page></imag>");
    }

    @Test
    public void choicesFireOnchangeForUserChangesOnly() throws Exception {
        page("<select id=\"sel\" name=\"c\" prompt=\"Pick\" onchange=\"sel = this.value\">"
                + "<option value=\"r\">Red</option><option value=\"g\">Green</option></select>"
                + "<radios id=\"rs\" name=\"s\" onchange=\"rs = this.value\"><item value=\"1\">Slow</item><item value=\"2\">Fast</item></radios>"
                + "<checkbox id=\"cb\" onchange=\"cb = this.checked\">A</checkbox><checkbox id=\"sw\" type=\"switch\"/>");
        PageRunner.start();
        assertEquals("Pick", ((TextView) view("sel")).getHint());
        js("$('sel').value = 'r'; $('rs').value = '1'; $('cb').checked = true");
        assertEquals("Red", ((TextView) view("sel")).getText().toString());
        assertEquals("undefined undefined undefined", js("typeof sel + ' ' + typeof rs + ' ' + typeof cb"));

        view("sel").performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((ViewGroup) view("rs")).getChildAt(1).performClick();
        view("cb").performClick();
        assertEquals("g 2 false", js("sel + ' ' + rs + ' ' + cb"));
        assertEquals(1, ((Number) js("$('rs').checkedIndex")).intValue());
        assertTrue(view("sw") instanceof Switch);
    }

    @Test
    public void sliderKeepsItsValueWithinItsRange() throws Exception {
        page("<slider id=\"sl\" name=\"v\" value=\"150\" minValue=\"100\" maxValue=\"200\" showNumber=\"true\" onchange=\"moved = this.value\"/>");
        PageRunner.start();
        SeekBar bar = (SeekBar) ((ViewGroup) view("sl")).getChildAt(0);
        TextView number = (TextView) ((ViewGroup) view("sl")).getChildAt(1);
        assertEquals(50, bar.getProgress());
        assertEquals("150", number.getText().toString());
        js("$('sl').value = 500");
        assertEquals("200 200", js("$('sl').value + ' ' + $('sl').maxlength"));
        js("$('sl').value = '120'");
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        String moved = String.valueOf(100 + bar.getProgress());
        assertTrue(moved, bar.getProgress() > 20);
        assertEquals(moved, js("moved"));
        assertEquals(moved, number.getText().toString());
    }

    @Test
    public void searchBoxRunsItsKeyCancelAndIconHandlers() throws Exception {
        page("<input type=\"search\" id=\"s\" value=\"cats\" onsearchclick=\"searched = this.value\""
                + " oncancelclick=\"canceled = '[' + this.value + ']'\"/>");
        PageRunner.start();
        SearchLayout layout = (SearchLayout) view("s");
        EditText field = layout.getEditText();
        field.requestFocus();
        // Robolectric's activity reports the focus it is told of.
        shadowOf(ImagPage.getCurrentPage().getActivity()).setCurrentFocus(field);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("cats", js("searched"));
        View cancel = ((ViewGroup) layout.getConstraintLayout()).getChildAt(1);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertEquals("", js("$('s').value"));
        assertEquals(View.GONE, cancel.getVisibility());
        assertEquals("[]", js("canceled"));
        js("$('s').oniconclick = function () { icon = this.id }");
        ((ViewGroup) ((ViewGroup) layout.getConstraintLayout()).getChildAt(0)).getChildAt(0).performClick();
        assertEquals("s", js("icon"));
    }

    @Test
    public void dateInputsWriteThePickedDateInTheirFormat() throws Exception {
        page("<input type=\"date\" id=\"d\" format=\"dd.MM.yyyy\"/><input type=\"datetime\" id=\"dt\" format=\"yyyy/MM/dd HH:mm\"/>");
        PageRunner.start();
        view("d").performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(2024, 2, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PageRunner.waitFor(() -> "05.03.2024".equals(js("$('d').value")));
        assertEquals("yyyy/MM/dd HH:mm", js("$('dt').format"));
        js("$('dt').format = 'HH:mm'");
        assertEquals("HH:mm", js("$('dt').format"));
    }

    @Test
    public void rememberedFieldsComeBackOnTheNextPage() throws Exception {
        page("<slider id=\"sl\" name=\"v\" remember=\"true\"/><checkbox id=\"cb\" name=\"cb\" remember=\"true\"/>"
                + "<select id=\"sel\" name=\"c\" remember=\"true\"><option value=\"r\">R</option><option value=\"g\">G</option></select>"
                + "<radios id=\"rs\" name=\"s\" remember=\"true\"><item value=\"1\">1</item><item value=\"2\">2</item></radios>"
                + "<input type=\"time\" id=\"tm\" name=\"tm\" remember=\"true\"/><slider id=\"plain\" name=\"p\"/>");
        PageActivity first = PageRunner.start();
        js("$('sl').value = 42; $('cb').checked = true; $('sel').value = 'g'; $('rs').value = '2'; $('tm').value = '10:30';"
                + "$('plain').value = 9; $('f').submit()");
        ImagPage.getCurrentPage().openUrl("index.xml", false);
        PageRunner.follow(first);
        assertEquals("42 true g 2 10:30 0", js("[$('sl').value, $('cb').checked, $('sel').value, $('rs').value, $('tm').value, $('plain').value].join(' ')"));
    }
}
