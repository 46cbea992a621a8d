/*
 * Wraps an element as a template widget, keeping its tag name, id, type and combined text. Unlike
 * the other builders, it never calls parseInto and ignores the parent argument, and its children
 * are not built as widgets.
 */
package app.markup;

import support.AttributeReader;
import support.ComponentFactory;
import com.telnevel.main.javascript.JsTemplate;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;
import com.telnevel.main.ui.TemplateWidget;

import org.jsoup.nodes.Element;

public class TemplateBuilder extends BaseTagParser {
    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element tag) {
        TemplateWidget template = (TemplateWidget) ComponentFactory.create(page, "Template", JsTemplate.class);
        template.setTag(tag.tagName());
        template.setId(AttributeReader.get(tag, "id"));
        template.setText(tag.text());
        template.setType(AttributeReader.get(tag, "type"));
        return template;
    }
}
