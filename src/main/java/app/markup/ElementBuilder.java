/*
 * Common contract for turning one markup element into a widget under a given parent; callers such
 * as PageBuilder pass a null parent.
 */
package app.markup;

import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

public interface ElementBuilder {
    StyledWidget build(ImagPage page, StyledWidget parent, Element tag);
}
