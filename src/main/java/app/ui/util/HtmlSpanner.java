/*
 * Turns an HTML string into an Android Spanned by loading the TagSoup parser through reflection
 * and passing it, with the caller's image getter, tag handler and flags, to
 * HtmlToSpannedConverter. fromHtml is the legacy-mode shortcut to fromHtmlWithFlags.
 */
package app.ui.util;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public class HtmlSpanner {
    // TagSoup HTML schema, created once and shared by all parsers
    private static class SchemaHolder {
        private static Object schema;

        static {
            // Runs once, on the first read of SchemaHolder.schema; if this fails the error is only
            // printed and schema stays null.
            try {
                schema = Class.forName("org.ccil.cowan.tagsoup.HTMLSchema").newInstance();
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like Html.ImageGetter, but it also takes a width and a height.
     */
    public interface ImageGetter {
        Drawable getDrawable(String source, int width, int height);
    }

    /**
     * Each call builds a new parser and shares only the schema. A failure to load or configure the
     * parser is rethrown as an unchecked RuntimeException.
     */
    public static Spanned fromHtmlWithFlags(String source, int flag, ImageGetter imageGetter, Html.TagHandler tagHandler) {
        XMLReader parser  = null;
        try {
                parser = (XMLReader)Class.forName("org.ccil.cowan.tagsoup.Parser").newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }

        try {
            // This property key is TagSoup's, and it makes the parser use the shared HTML schema.
            parser.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", SchemaHolder.schema);
        } catch (SAXNotRecognizedException e) {
            throw new RuntimeException(e);
        } catch (SAXNotSupportedException e) {
            throw new RuntimeException(e);
        }

        return (new HtmlToSpannedConverter(source, imageGetter, tagHandler, parser, flag)).convert();
    }

    public static Spanned fromHtml(String source, HtmlSpanner.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        // FROM_HTML_MODE_LEGACY separates block-level elements with blank lines, as Html.fromHtml
        // does in legacy mode.
        return fromHtmlWithFlags(source, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
    }
}
