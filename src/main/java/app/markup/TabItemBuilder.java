/*
 * Builds one tab of a tabs widget. The element is renamed to tab and its shared attributes
 * applied, then label, icon, badge, selection and handlers are read from attributes. Finally the
 * whole element is built as a page body hosted by the tab, and a failure there is printed and
 * leaves the tab without a body.
 */
package app.markup;

import support.AttributeReader;
import support.ComponentFactory;
import app.ui.util.StringConverter;
import com.telnevel.main.javascript.JsTabItem;
import com.telnevel.main.ui.FragmentHostWidget;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

public class TabItemBuilder extends BaseTagParser {

    private void addContent(ImagPage page, FragmentHostWidget fragmentHost, Element tag) {
        try {
            fragmentHost.setBody(new PageBuilder().build(page, fragmentHost, tag));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element tag) {
        FragmentHostWidget fragmentHost = (FragmentHostWidget) ComponentFactory.create(page, "Tab", JsTabItem.class);
        // The rename comes before parseInto and the body build, so both receive an element named
        // tab whatever its original name was.
        tag.tagName("tab");
        parseInto(fragmentHost, parent, tag);
        fragmentHost.setLabel(StringConverter.toText(tag.attr("label")));
        fragmentHost.setIcon(AttributeReader.get(tag, "icon"));
        fragmentHost.setBadge(AttributeReader.getValue(tag, "badge"));
        String selected = AttributeReader.get(tag, "selected");
        // Reads selected when it is present, and current otherwise.
        fragmentHost.setSelected(AttributeReader.get(tag, selected != null ? "selected" : "current"));
        fragmentHost.setOnchangeHandler(AttributeReader.get(tag, "onchange"));
        fragmentHost.setOnclickHandler(AttributeReader.get(tag, "onclick"));
        addContent(page, fragmentHost, tag);
        return fragmentHost;
    }

}
