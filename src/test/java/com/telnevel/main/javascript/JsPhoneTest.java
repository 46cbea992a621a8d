/*
 * Checks plugin lookup from a page script. The inline script calls $P for four names while the
 * page loads and stores the comma-joined booleans in the global found. The test reads found from
 * the page scope through ScriptableObject.getProperty. Of the four names, only the one expected to
 * resolve should end up in the page's plugin set, and $P and $phone.plugin must return the
 * identical object for it.
 */
package com.telnevel.main.javascript;

import static org.junit.Assert.assertEquals;

import com.telnevel.main.android.PageRunner;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.plugin.jsplugin.ImagBaiduMTJ;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsPhoneTest {

    @Test
    public void onlyListedPluginsWithAClassLoad() throws Exception {
        PageRunner.writePage("index.xml", "<imag><script>"
                + "var stats = $P('ImagBaiduMTJ');"
                + "found = [$P('ImagShareSDK') === null, $P('notification.NotifyUtil') === null, $P(' ') === null,"
                + " stats === $phone.plugin('ImagBaiduMTJ')].join();"
                + "</script><page><content><label id=\"l\">A</label></content></page></imag>");
        PageRunner.start();
        ImagPage page = ImagPage.getCurrentPage();
        assertEquals("true,true,true,true", String.valueOf(ScriptableObject.getProperty(page.getImag(), "found")));
        // The three failed lookups must add nothing, leaving exactly one plugin.
        assertEquals(1, page.getPlugins().size());
        assertEquals(ImagBaiduMTJ.class, page.getPlugins().iterator().next().getClass());
    }
}
