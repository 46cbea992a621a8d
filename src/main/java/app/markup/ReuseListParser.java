/*
 * Builds a recycling list from markup. parseInto configures the list, and a list in index scroll
 * mode receives a default index template if it lacks one. Optional header and footer children are
 * built by their own parsers. The direct item children are then handed over as row templates
 * before the list is told its data changed.
 */
package app.markup;

import com.telnevel.main.javascript.JsReuseList;
import com.telnevel.main.ui.FooterItem;
import com.telnevel.main.ui.HeaderItem;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.JsRecyclerList;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import support.AttributeReader;
import support.ComponentFactory;

public class ReuseListParser extends BaseTagParser {
    private void addHeader(ImagPage page, JsRecyclerList list, Element node) {
        try {
            // Only the first direct header child is used; with none the list gets no header, and a
            // build that throws is printed and ignored.
            Element header = node.selectFirst(">header");
            if (header == null) {
                return;
            }
            list.setHeader((HeaderItem) new ListHeaderTagParser().build(page, list, header));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void addFooter(ImagPage page, JsRecyclerList list, Element node) {
        try {
            Element footer = node.selectFirst(">footer");
            if (footer == null) {
                return;
            }
            list.setFooter((FooterItem) new ListFooterTagParser().build(page, list, footer));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // adds a default template for the index rows unless the markup brings its own
    private void addIndexTemplate(Element node) {
        // select searches all descendants, so an indexTemplate item nested at any depth suppresses
        // the default, even though only direct item children become templates.
        Elements templateNodeList = node.select("item[role=indexTemplate]");
        if (templateNodeList.size() != 0) {
            return;
        }
        Element doc = AttributeReader.parseHtml(
                "<item role=\"indexTemplate\" selectable=\"false\" style=\"background:#EBEBEB;padding:5 10\">" +
                        "<label reusekey=\"indexLabel\" style=\"color:#888888\"></label>\n" +
                        "</item>"
        );
        Element templateNode = doc.child(0);
        // appendChild moves the new item under this list element, so the later >item selection in
        // build picks it up as a template.
        node.appendChild(templateNode);
    }

    @Override
    public StyledWidget build(ImagPage page, StyledWidget parent, Element node) {
        JsReuseList list = (JsReuseList) ComponentFactory.create(page, "ReuseList", JsReuseList.class);
        parseInto(list, parent, node);
        if (list.getScrollMode() == JsRecyclerList.ScrollMode.INDEX) {
            this.addIndexTemplate(node);
        }
        addHeader(page, list, node);
        addFooter(page, list, node);
        list.setTemplateNodes(node.select(">item"));
        list.notifyDataChanged();
        return list;
    }
}
