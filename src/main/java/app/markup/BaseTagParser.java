/*
 * Shared base for the markup tag parsers. A subclass creates its widget and calls parseInto, which
 * first copies the element's attributes onto the widget as script properties and then passes the
 * element and parent to the widget's own parseXmlNode.
 */
package app.markup;

import com.telnevel.main.ui.StyledWidget;

import org.mozilla.javascript.ScriptableObject;

import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;

public abstract class BaseTagParser implements ElementBuilder {

    // Exposes each markup attribute as a property unless the widget already defines one with that name.
    private void applyAttributes(StyledWidget styledWidget, Element element) {
        for (Attribute attribute : element.attributes()) {
            // Rhino's hasProperty also searches the prototype chain, so inherited names are kept.
            // DONTENUM keeps the added attributes out of script for-in enumeration.
            if (!ScriptableObject.hasProperty(styledWidget, attribute.getKey())) {
                styledWidget.defineProperty(attribute.getKey(), attribute.getValue(), ScriptableObject.DONTENUM);
            }
        }
    }

    protected void parseInto(StyledWidget styledWidget, StyledWidget parent, Element element) {
        applyAttributes(styledWidget, element);
        styledWidget.parseXmlNode(parent, element);
    }
}
