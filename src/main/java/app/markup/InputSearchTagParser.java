/*
 * Builds a search input widget from a markup element: the factory creates it under the InputSearch
 * name with its script class, and parseInto applies the attributes and XML parsing before it is
 * returned.
 */
package app.markup;

import support.ComponentFactory;

import com.telnevel.main.javascript.JsInputSearch;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.SearchInput;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

public class InputSearchTagParser extends BaseTagParser {

    @Override
    public StyledWidget build(ImagPage imagPage, StyledWidget parent, Element element) {
        SearchInput inputWidget = (SearchInput) ComponentFactory.create(imagPage, "InputSearch", JsInputSearch.class);
        parseInto(inputWidget, parent, element);
        return inputWidget;
    }
}
