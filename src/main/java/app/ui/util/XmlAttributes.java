package app.ui.util;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

/**
 * Reads markup attributes for widgets. Names match exactly first, then ignoring case (the XML
 * parser keeps the case the page was written in). Markup is parsed with jsoup's XML parser, so
 * that ">imag" selects the root and tags such as col and image stay as written.
 */
public class XmlAttributes {

    /** The attribute's value, or null when the element does not have it. */
    public static String get(Element element, String name) {
        if (element == null || name == null) {
            return null;
        }
        if (element.hasAttr(name)) {
            return element.attr(name);
        }
        if (element.attributes().hasKeyIgnoreCase(name)) {
            return element.attributes().getIgnoreCase(name);
        }
        return null;
    }

    public static String getAttr(Element element, String name) {
        return get(element, name);
    }

    public static String getAttribute(Element element, String name) {
        return get(element, name);
    }

    public static String getString(Element element, String name) {
        return get(element, name);
    }

    /** Visible text of an attribute (i18n markers resolved), or null when absent. */
    public static String getValue(Element element, String name) {
        String value = get(element, name);
        return value == null ? null : StringConverter.toText(value);
    }

    public static String getAttrText(Element element, String name) {
        return getValue(element, name);
    }

    /** The attribute exactly as written; "" when absent. */
    public static String getRaw(Element element, String name) {
        String value = get(element, name);
        return value == null ? "" : value;
    }

    public static String getRawAttribute(Element element, String name) {
        return getRaw(element, name);
    }

    public static Document parse(String markup) {
        return Jsoup.parse(markup == null ? "" : markup, "", Parser.xmlParser());
    }

    public static Document parseXml(String markup) {
        return parse(markup);
    }
}
