/*
 * Builds a title bar, then fills its left, center and right slots from the children of the first
 * direct left, center and right elements, in document order. Slot children are parsed with
 * parseElement, which takes no parent, unlike the parseChild used by the container builders.
 */
package app.markup;

import support.ChildParser;
import support.ComponentFactory;
import com.telnevel.main.javascript.JsTitle;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;
import com.telnevel.main.ui.TitleBar;

import org.jsoup.nodes.Element;

public class TitleBuilder extends BaseTagParser {

    /**
     * Only the first direct left child is used; its children, not the element itself, become slot
     * items, and the same holds for center and right.
     */
    private void addLeftItems(TitleBar title, Element tag) {
        Element leftTag = tag.selectFirst(">left");
        if (leftTag != null) {
            for (Element child : leftTag.children()) {
                StyledWidget value = ChildParser.parseElement(title.getPage(), child);
                title.addLeft(value);
            }
        }
    }

    private void addCenterItems(TitleBar title, Element tag) {
        Element centerTag = tag.selectFirst(">center");
        if (centerTag != null) {
            for (Element child : centerTag.children()) {
                StyledWidget value = ChildParser.parseElement(title.getPage(), child);
                title.addCenter(value);
            }
        }
    }

    private void addRightItems(TitleBar title, Element tag) {
        Element rightTag = tag.selectFirst(">right");
        if (rightTag != null) {
            for (Element child : rightTag.children()) {
                StyledWidget value = ChildParser.parseElement(title.getPage(), child);
                title.addRight(value);
            }
        }
    }

    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element tag) {
        TitleBar title = (TitleBar) ComponentFactory.create(page, "Title", JsTitle.class);
        parseInto(title, parent, tag);
        addLeftItems(title, tag);
        addCenterItems(title, tag);
        addRightItems(title, tag);
        return title;
    }

}
