package com.telnevel.main.android;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstPageTest {
    private static TextView label(String id) {
        StyledWidget widget = ImagPage.getCurrentPage().getWidgetById(id);
        return (TextView) widget.getView();
    }

    @Test
    public void cssRulesApply() throws Exception {
        PageRunner.writePage("index.xml", "<imag><style>label { color: #ff0000; } #b { color: #00aa00; } .c { color: #0000ff; }</style>"
                + "<page include=\"site.css\"><content><label id=\"a\">A</label><label id=\"b\">B</label><label id=\"x\" class=\"c\">C</label></content></page></imag>");
        PageRunner.writePage("site.css", "#head { color: #654321; }");
        PageRunner.start();
        System.out.println("SHEET " + ImagPage.getCurrentPage().getStyleSheet());
        System.out.println("STYLE " + ImagPage.getCurrentPage().getWidgetById("a").getStyle());
        assertEquals(0xffff0000, label("a").getCurrentTextColor());
        assertEquals(0xff00aa00, label("b").getCurrentTextColor());
        assertEquals(0xff0000ff, label("x").getCurrentTextColor());
    }
}
