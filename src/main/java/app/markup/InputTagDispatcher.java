/*
 * Chooses the builder for an input element from its type attribute and returns the widget that
 * builder makes. A blank type counts as text, and the type is lowercased before matching. An
 * unknown type or a failing builder yields null rather than an exception.
 */
package app.markup;

import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Element;

public class InputTagDispatcher implements ElementBuilder {
	/**
	 * Matches type against eleven fixed names; for example, "datetime" picks InputDateTimeTag. Any
	 * unmatched type, such as "checkbox", leaves parser null, and the method returns null.
	 */
	private StyledWidget createForType(ImagPage root, StyledWidget parent, Element ele, String type) {
		ElementBuilder parser = null;
		if ("text".equals(type)) {
			parser = new InputTextTagParser();
		} else if ("password".equals(type)) {
			parser = new InputPasswordTag();
		} else if ("email".equals(type)) {
			parser = new InputEmailTag();
		} else if ("file".equals(type)) {
			parser = new InputFileTag();
		} else if ("hidden".equals(type)) {
			parser = new InputHiddenTag();
		} else if ("number".equals(type)) {
			parser = new InputNumberTag();
		} else if ("search".equals(type)) {
			parser = new InputSearchTagParser();
		} else if ("submit".equals(type)) {
			parser = new InputSubmitTagParser();
		} else if ("date".equals(type)) {
			parser = new InputDateTag();
		} else if ("time".equals(type)) {
			parser = new InputTimeTagParser();
		} else if ("datetime".equals(type)) {
			parser = new InputDateTimeTag();
		}
		if (parser != null) {
			try {
				return parser.build(root, parent, ele);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public StyledWidget build(ImagPage root, StyledWidget parent, Element ele) {
		String type = ele.attr("type");
		if (StringUtils.isBlank(type)) type = "text";
		// Lowercasing lets type="EMAIL" match "email".
		String lowerType = type.toLowerCase();
		return createForType(root, parent, ele, lowerType);
	}
}
