/*
 * Builds an image widget through the factory and configures it with parseInto alone; any child
 * elements of the tag are not parsed.
 */
package app.markup;

import com.telnevel.main.javascript.JsImage;
import com.telnevel.main.ui.ImageWidget;
import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import support.ComponentFactory;

public class ImageTag extends BaseTagParser {

	@Override
	public StyledWidget build(ImagPage root, StyledWidget parent, Element ele) {
		ImageWidget image = (ImageWidget) ComponentFactory.createComponent(root, "Image", JsImage.class);
		parseInto(image, parent, ele);
		return image;
	}
}
