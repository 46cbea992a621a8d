package app.markup;

import com.telnevel.main.javascript.JsImage;
import com.telnevel.main.ui.ImageComponent2;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.ComponentFactory;

/**
 * Builds an Image widget from attributes only; child elements are never parsed.
 */
public class ImageTag extends BaseTagParser {

	@Override
	public StyledWidget build(ImagPage root, StyledWidget parent, Element ele) {
		ImageComponent2 image = (ImageComponent2) ComponentFactory.createComponent(root, "Image", JsImage.class);
		parseInto(image, parent, ele);
		return image;
	}
}
