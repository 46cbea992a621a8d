/*
 * Checks form validation declared in page XML. Each field is an input followed by a validation
 * element that holds one rule. Calling validate() on the form returns whether every field passes,
 * and a failing rule's errorMessage appears as a toast. A blur check also runs when a field loses
 * focus, unless its validation is marked onlyOnSubmit.
 */
package app.validation;

import static com.telnevel.main.android.PageRunner.run;
import static com.telnevel.main.android.PageRunner.widget;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.telnevel.main.android.PageRunner;
import com.telnevel.main.ui.TextInputWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ValidationTest {
    private static String rule(String field, String rule) {
        // id and name are both the field name, so $(field) in script and the validation's
        // inputName refer to the same input.
        return "<input id=\"" + field + "\" name=\"" + field + "\"/><validation inputName=\"" + field + "\">" + rule + "</validation>";
    }

    @Test
    public void eachRulePassesAGoodValueAndFailsABadOneWithItsMessage() throws Exception {
        PageRunner.writePage("index.xml", "<imag><page><content><form id=\"f\">"
                + rule("a", "<presence errorMessage=\"a?\"/>") + rule("b", "<format pattern=\"[0-9]+\" errorMessage=\"b?\"/>")
                + rule("c", "<email errorMessage=\"c?\"/>") + rule("d", "<confirmation match=\"a\" errorMessage=\"d?\"/>")
                + rule("e", "<number onlyInteger=\"true\" min=\"1\" max=\"10\" errorMessage=\"e?\"/>")
                + rule("g", "<length minimum=\"2\" maximum=\"3\" errorMessage=\"g?\"/>")
                + rule("h", "<inclusion in=\"x, y\" errorMessage=\"h?\"/>") + rule("i", "<exclusion in=\"root\" errorMessage=\"i?\"/>")
                + "<checkbox id=\"j\" name=\"j\"/><validation inputName=\"j\"><acceptance errorMessage=\"j?\"/></validation>"
                + "</form></content></page></imag>");
        PageRunner.start();
        // Every field starts with a good value; then one field at a time gets its bad value and is
        // restored afterwards, so each validate() fails only because of that field. A result is
        // marked + for pass and - for fail.
        Object result = run("var good = {a: 'x', b: '123', c: 'me@mail.org', d: 'x', e: '10', g: 'abc', h: 'y', i: 'bob', j: true};"
                + "var bad = {a: ' ', b: '12a', c: 'me@mail', d: 'z', e: '2.5', g: 'abcd', h: 'z', i: 'root', j: false};"
                + "function set(k, v) { if (k == 'j') $(k).checked = v; else $(k).value = v; }"
                + "for (var k in good) set(k, good[k]);"
                + "var out = [$('f').validate()];"
                + "for (var k in bad) { set(k, bad[k]); out.push(k + ($('f').validate() ? '+' : '-')); set(k, good[k]); }"
                + "out.join(' ')");
        // The first entry shows the all-good form passes, and every single bad value makes it
        // fail; for example, '2.5' fails onlyInteger and 'abcd' goes over the maximum of 3.
        assertEquals("true a- b- c- d- e- g- h- i- j-", result);
        // j was the last bad value tried, so its message is the latest toast.
        assertEquals("j?", ShadowToast.getTextOfLatestToast());
        // 11 is above the maximum of 10 for e, so validate fails, and the latest toast is e's
        // message.
        run("$('e').value = '11'; $('g').value = ''");
        assertEquals(false, run("$('f').validate()"));
        assertEquals("e?", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blurChecksTheFieldUnlessOnlyOnSubmit() throws Exception {
        PageRunner.writePage("index.xml", "<imag><page><content><form id=\"f\">"
                + rule("now", "<presence errorMessage=\"now?\"/>")
                + "<input id=\"later\" name=\"later\"/><validation inputName=\"later\" onlyOnSubmit=\"true\"><presence errorMessage=\"later?\"/></validation>"
                + "</form></content></page></imag>");
        PageRunner.start();
        EditText later = ((TextInputWidget) widget("later")).getEditText();
        // Giving the field focus and then clearing it is what triggers its blur check.
        later.requestFocus();
        later.clearFocus();
        // onlyOnSubmit skips the blur check, so no toast has been shown yet.
        assertEquals(0, ShadowToast.shownToastCount());
        EditText now = ((TextInputWidget) widget("now")).getEditText();
        now.requestFocus();
        now.clearFocus();
        assertEquals("now?", ShadowToast.getTextOfLatestToast());
        // The onlyOnSubmit rule still applies when the form is submitted with validate().
        assertEquals(false, run("$('f').validate()"));
        assertEquals("later?", ShadowToast.getTextOfLatestToast());
    }
}
