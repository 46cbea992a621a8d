/*
 * Loads a page from markup code. The text is parsed into a document, and the script scope is
 * prepared with the $imag object, the global helpers, $param and the i18n helpers. Styles, the
 * imag element, templates and script elements are then applied in that order before the views are
 * laid out. Because script elements run last, they execute against an already built widget tree.
 */
package app.markup;

import com.telnevel.main.javascript.JsHttp;
import com.telnevel.main.javascript.JsImag;
import com.telnevel.main.javascript.JsPhone;
import com.telnevel.main.javascript.JsSys;
import com.telnevel.main.javascript.JsUtil;
import com.telnevel.main.ui.DialogComponent;
import com.telnevel.main.ui.ImagPage;

import java.util.Map;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import support.AttributeReader;
import support.ComponentFactory;
import app.ui.util.ViewUtils;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Scriptable;

public class PageLoader {

	/**
	 * Defines the imag function set on the page's DialogComponent as non-enumerable properties and
	 * exposes the object itself to scripts as $imag.
	 */
	private DialogComponent installImagObject(ImagPage root) {
		DialogComponent imag = root.getImag();
		imag.defineFunctionProperties(ComponentFactory.imagFunctions, JsImag.class, ScriptableObject.DONTENUM);
		imag.put("$imag", imag, imag);
		return imag;
	}

	private void applyStyles(ImagPage root, Document doc) {
		// Each style element's text is applied as CSS, in document order.
		for (Element style : doc.select("style")) {
			ViewUtils.applyCss(root, style.text());
		}
	}

	private void installGlobals(ImagPage root) {
		ComponentFactory.register(root, JsHttp.class, "Http", "$http");
		ComponentFactory.register(root, JsPhone.class, "Phone", "$phone");
		ComponentFactory.register(root, JsUtil.class, "Util", "$util");
		ComponentFactory.register(root, JsSys.class, "Sys", "$sys");
		// Each class in scriptClasses is defined on the imag object after the four named globals
		// are registered.
		for (Class<?> scriptClass : ComponentFactory.scriptClasses) {
			ComponentFactory.defineClass(root.getImag(), null, scriptClass);
		}
		installParams(root);
	}

	private void parseImagRoot(ImagPage root, Document doc) {
		try {
			// Only the first element matching the direct-child imag selector is parsed, and a
			// missing one skips this step. Exceptions are printed so the later loading steps still
			// run.
			Element imagNode = doc.selectFirst(">imag");
			if (imagNode != null) new PageTagParser().parsePage(root, imagNode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void installParams(ImagPage root) {
		// A fresh script object is bound as $param before any query parameter is copied, so $param
		// exists even when there are none. Each entry becomes a string property; an entry id -> 7
		// gives $param.id equal to "7".
		Scriptable params = root.getJsContext().newObject(root.getImag());
		root.getImag().put("$param", root.getImag(), params);
		if (root.getQueryParams() != null) {
			for (Map.Entry<String, String> entry : root.getQueryParams().entrySet()) {
				ScriptableObject.putProperty(params, entry.getKey(), entry.getValue());
			}
		}
	}

	private void loadTemplates(ImagPage root, Document doc) {
		// Each template element is built with no parent; a failure in one is printed, and the
		// remaining templates still load.
		for (Element templateNode : doc.select("template")) {
			try {
				new TemplateBuilder().build(root, null, templateNode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// i18n(key, args...) yields a "${key}|[args]" marker for later translation
	private void installI18n(ImagPage root) {
		// For example, i18n('greet', 5, null) returns '${greet}|["5",""]'; with only a key it
		// returns '${greet}', and with no arguments it returns null. $P forwards an app code to
		// $phone.plugin, which relies on installGlobals having registered $phone first.
		String script = "function i18n() {\n"
				+ "   if (arguments.length > 0) {\n"
				+ "       var result = '${' + arguments[0] + '}';\n"
				+ "       if (arguments.length > 1) {\n"
				+ "           var placeholders = [];\n"
				+ "           for (var i = 1; i < arguments.length; i++) {\n"
				+ "                if (arguments[i] == null) {\n"
				+ "                    placeholders.push('');\n"
				+ "                } else {\n"
				+ "                    placeholders.push(String(arguments[i]));\n"
				+ "                }\n"
				+ "           }\n"
				+ "           result += '|' + JSON.stringify(placeholders);\n"
				+ "       }\n"
				+ "       return result;\n"
				+ "   }\n"
				+ "   return null;\n"
				+ "}\n"
				+ "function $P(appCode) {\n"
				+ "\treturn $phone.plugin(appCode);\n"
				+ "}\n";
		ComponentFactory.runScript(root.getImag(), script);
	}

	private void runScripts(ImagPage root, Document doc) {
		// Script elements run in document order in the imag scope, after styles, widgets and
		// templates exist.
		for (Element script : doc.select("script")) {
			ComponentFactory.runScript(root.getImag(), script.text());
		}
	}

	private void finish(ImagPage root) {
		// Layout runs last so it covers every built widget and any changes made by the scripts.
		root.relayoutViews();
	}

	public void load(ImagPage root, String code) {
		Document doc = AttributeReader.parseDocument(code);
		// installImagObject must run first because every later step puts globals or scripts on
		// root.getImag().
		installImagObject(root);
		installGlobals(root);
		installI18n(root);
		applyStyles(root, doc);
		parseImagRoot(root, doc);
		loadTemplates(root, doc);
		runScripts(root, doc);
		finish(root);
	}
}
