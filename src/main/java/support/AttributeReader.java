package support;

import app.ui.util.XmlAttributes;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Attribute access for the tag builders. Every reader gives null when the attribute is absent.
 * get, getOptionalAttribute and readAttr give the value as written; getAttribute, getValue, read
 * and readValue give visible text, with i18n markers resolved.
 */
public class AttributeReader {

    public static String get(Element element, String name) {
        return XmlAttributes.get(element, name);
    }

    public static String getOptionalAttribute(Element element, String name) {
        return XmlAttributes.get(element, name);
    }

    public static String readAttr(Element element, String name) {
        return XmlAttributes.get(element, name);
    }

    public static String getAttribute(Element element, String name) {
        return XmlAttributes.getValue(element, name);
    }

    public static String getValue(Element element, String name) {
        return XmlAttributes.getValue(element, name);
    }

    public static String read(Element element, String name) {
        return XmlAttributes.getValue(element, name);
    }

    public static String readValue(Element element, String name) {
        return XmlAttributes.getValue(element, name);
    }

    /** Parses page markup with the XML parser. */
    public static Document parseDocument(String markup) {
        return XmlAttributes.parse(markup);
    }

    /** Parses a markup fragment with the XML parser; child(0) is its first element. */
    public static Document parseHtml(String markup) {
        return XmlAttributes.parse(markup);
    }
}
