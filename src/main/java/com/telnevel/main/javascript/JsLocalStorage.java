/*
 * Publishes the app.sql local storage to scripts as LocalStorage, with getItem, setItem,
 * removeItem, key, clear and length forwarding to the parent's string store. Keys passed in are
 * stringified, and JSON text is the bridge for structured values: setItem writes objects and
 * arrays as JSON, and getItemObject parses it back in the page's scope.
 */
package com.telnevel.main.javascript;


import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.NativeObject;

import org.mozilla.javascript.json.JsonParser;

import org.apache.commons.lang3.StringUtils;

public class JsLocalStorage extends app.sql.JsLocalStorage {
	
	@Override
	public String getClassName() {
		return "LocalStorage";
	}
	
	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}
	
	public void jsFunction_clear() {
		clear();
	}
	
	public Object jsFunction_getItem(Object key) {
		return getString(String.valueOf(key));
	}
	
	public Object jsFunction_getItemObject(Object key) {
		String json = getString(String.valueOf(key));
		// A missing or empty entry yields null; text that fails to parse has its stack trace
		// printed and also yields null.
		if (StringUtils.isEmpty(json)) {
			return null;
		}
		JsonParser parser = new JsonParser(this.page.getJsContext(), this.page);
		try {
			return parser.parseValue(json);
		} catch (JsonParser.ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String jsFunction_key(Object index) {
		// The index goes through its text form to a double and is truncated, so 2.0 and 2.9 both
		// read position 2; text that is not a number throws NumberFormatException.
		int position = (int) Double.valueOf(String.valueOf(index)).doubleValue();
		return getKeyAt(position);
	}
	
	public void jsFunction_removeItem(Object key) {
		remove(String.valueOf(key));
	}
	
	public void jsFunction_setItem(Object key, Object value) {
		// Other values are kept as their String.valueOf text, so a Double 5.0 is stored as "5.0"
		// and null as "null".
		String text = String.valueOf(value);
		
		// objects and arrays are stored as JSON text
		if (((value instanceof NativeObject)) || ((value instanceof NativeArray))) {
			text = String.valueOf(NativeJSON.stringify(this.page.getJsContext(), this.page, value, null, null));
		}
		
		putString(String.valueOf(key), text);
	}
	
	public int jsGet_length() {
		return size();
	}
	
}
