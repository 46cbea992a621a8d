package com.telnevel.main.javascript;


import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.NativeObject;

import org.mozilla.javascript.json.JsonParser;

import org.apache.commons.lang3.StringUtils;

/**
 * Key/value storage for scripts. Keys are always stringified, so a null key becomes "null".
 */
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
	
	public Object jsFunction_getItem(Object paramObject) {
		return getString(String.valueOf(paramObject));
	}
	
	/**
	 * A missing or empty entry yields null. Text that fails to parse is logged, and null is
	 * returned instead of throwing.
	 */
	public Object jsFunction_getItemObject(Object paramObject) {
		String str = getString(String.valueOf(paramObject));
		if (StringUtils.isEmpty(str)) {
			return null;
		}
		JsonParser localJsonParser = new JsonParser(this.page.getJsContext(), this.page);
		try {
			return localJsonParser.parseValue(str);
		} catch (JsonParser.ParseException localParseException) {
			localParseException.printStackTrace();
		}
		return null;
	}
	
	public String jsFunction_key(Object paramObject) {
		// A non-numeric argument throws NumberFormatException. The cast truncates toward zero, so
		// 1.9 reads key 1.
		int i = (int) Double.valueOf(String.valueOf(paramObject)).doubleValue();
		return getKeyAt(i);
	}
	
	public void jsFunction_removeItem(Object paramObject) {
		remove(String.valueOf(paramObject));
	}
	
	public void jsFunction_setItem(Object paramObject1, Object paramObject2) {
		// Other values are stored as their String.valueOf text, so a Double 3.0 is stored as "3.0"
		// and null as "null".
		String str = String.valueOf(paramObject2);
		
		// objects and arrays are stored as JSON text
		if (((paramObject2 instanceof NativeObject)) || ((paramObject2 instanceof NativeArray))) {
			str = String.valueOf(NativeJSON.stringify(this.page.getJsContext(), this.page, paramObject2, null, null));
		}
		
		putString(String.valueOf(paramObject1), str);
	}
	
	public int jsGet_length() {
		return size();
	}
	
}
