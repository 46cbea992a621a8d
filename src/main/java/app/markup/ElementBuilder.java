package app.markup;

import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.JsValue;

import org.jsoup.nodes.Element;

/**
 * Turns one markup element into a widget under parent; callers may pass a null parent.
 */
public interface ElementBuilder {
    JsValue build(ImagPage page, JsValue parent, Element tag);
}
