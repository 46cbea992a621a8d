package com.telnevel.main.javascript;

import f.cd;

/**
 * Reports the class name "JSON"; all behaviour comes from its superclass.
 */
public class JsJSON extends cd {
	
	@Override
	public String getClassName() {
		return "JSON";
	}
}
