/*
 * Builds a form widget from a form element, links it to its parent and registers it with the page,
 * then parses its children and applies validation elements last. Ordinary children are built in a
 * first pass and validation children are handled in a second pass, so each validator runs against
 * a form whose inputs already exist.
 */
package app.markup;

import com.telnevel.main.javascript.JsForm;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.FormWidget;
import com.telnevel.main.ui.StyledWidget;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Element;

import support.AttributeReader;
import support.ChildParser;
import support.ComponentFactory;
import app.validation.InputValidator;

public class FormTag extends BaseTagParser {

	@Override
	public StyledWidget build(ImagPage root, StyledWidget parent, Element ele) {
		FormWidget form = (FormWidget) ComponentFactory.createComponent(root, "Form", JsForm.class);
		// The form is attached to its parent before parseInto and before any child is built.
		parent.setForm(form);
		parseInto(form, parent, ele);
		form.setAction(AttributeReader.readAttr(ele, "action"));
		form.setTarget(AttributeReader.readAttr(ele, "target"));
		form.setMultipart(AttributeReader.readAttr(ele, "multipart"));
		form.setOnSubmit(AttributeReader.readAttr(ele, "onsubmit"));
		String progress = AttributeReader.readAttr(ele, "progress");
		// A blank progress value (null, empty or whitespace) falls back to prompt; for example,
		// progress="" with prompt="Saving" gives "Saving".
		form.setProgressMessage(StringUtils.isBlank(progress) ? AttributeReader.readAttr(ele, "prompt") : progress);
		root.addFixedView(form);
		for (Element child : ele.children()) {
			// Validation elements are skipped here and never become child widgets.
			if ("validation".equalsIgnoreCase(child.tagName())) continue;
			form.addChild(ChildParser.parseChild(root, form, child));
		}
		for (Element child : ele.children()) {
			// Each validation element gets a new InputValidator.
			if ("validation".equals(child.tagName())) new InputValidator().validate(child, form);
		}
		return form;
	}
}
