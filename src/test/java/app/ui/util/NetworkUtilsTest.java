package app.ui.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Issue 4: the rule $page.open resolves its url by, against the url of the page that opens. */
public class NetworkUtilsTest {
    @Test
    public void urlsResolveAgainstTheOpeningPage() {
        assertEquals("/sub/b.xml?id=3", NetworkUtils.resolveUrl("/sub/a.xml?x=1", "b.xml?id=3"));
        assertEquals("/b.xml", NetworkUtils.resolveUrl("/sub/a.xml", "../b.xml"));
        assertEquals("http://h/app/d.xml", NetworkUtils.resolveUrl("http://h/app/index.xml", " d.xml "));
        assertEquals("http://h/d.xml", NetworkUtils.resolveUrl("http://h/app/index.xml", "/d.xml"));
        assertEquals("https://o/x.xml", NetworkUtils.resolveUrl("/index.xml", "https://o/x.xml"));
        assertEquals("b.xml", NetworkUtils.resolveUrl(null, "b.xml"));
        // Text that java.net.URI rejects resolves against the folder of the base.
        assertEquals("/sub/my page.xml", NetworkUtils.resolveUrl("/sub/a.xml?q=1", "my page.xml"));
        assertEquals("/sub/a.xml", NetworkUtils.resolveUrl("/sub/a.xml", null));
    }
}
