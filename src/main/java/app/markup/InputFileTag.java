/*
 * Builds a file input, which the factory returns as a hidden text widget; it is configured only by
 * parseInto, and no file-specific attributes are read.
 */
package app.markup;

import com.telnevel.main.javascript.JsInputFile;
import com.telnevel.main.ui.HiddenTextWidget;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.ComponentFactory;

public class InputFileTag extends BaseTagParser {

	@Override
	public StyledWidget build(ImagPage root, StyledWidget parent, Element ele) {
		HiddenTextWidget fileInput = (HiddenTextWidget) ComponentFactory.createComponent(root, "InputFile", JsInputFile.class);
		parseInto(fileInput, parent, ele);
		return fileInput;
	}
}
