/*
 * A Rhino scriptable object that scripts see under the class name JSON.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.ScriptableObject;

public class JsJSON extends ScriptableObject {
	
	@Override
	public String getClassName() {
		return "JSON";
	}
}
