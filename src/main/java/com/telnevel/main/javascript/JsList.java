package com.telnevel.main.javascript;

import app.ui.util.ViewUtils;

import com.telnevel.main.ui.ListSection;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;

import org.apache.commons.lang3.StringUtils;

/**
 * List bindings. The static functions take raw script arguments and return the list itself, so
 * calls can be chained.
 */
public class JsList extends ListSection {
	
	/**
	 * One argument appends the item. Two arguments insert it at the index in the second argument.
	 * An index that does not parse falls back to the item count, which means append. A first
	 * argument that is not a JsListItem, or any other argument count, changes nothing.
	 */
	public static Object jsFunction_add(Context paramContext, Scriptable paramJsObject, Object[] paramArrayOfObject,
			Function paramJsCallback) {
		ListSection localListSection = (ListSection) paramJsObject;
		if (paramArrayOfObject.length == 1) {
			Object localObject = paramArrayOfObject[0];
			if ((localObject instanceof JsListItem))
				localListSection.addItem((JsListItem) localObject);
		} else if (paramArrayOfObject.length == 2) {
			Object localObject = paramArrayOfObject[0];
			
			int i = ViewUtils.parseIntOr(String.valueOf(paramArrayOfObject[1]), localListSection.getItemCount());
			
			if ((localObject instanceof JsListItem))
				localListSection.insertItemAt((JsListItem) localObject, i);
		}
		return paramJsObject;
	}
	
	/**
	 * Same argument rules as add, but the first argument must be a String of items. Any other type
	 * is ignored.
	 */
	public static Object jsFunction_addMore(Context paramContext, Scriptable paramScriptObject, Object[] paramArrayOfObject,
			Function paramJsCallback) {
		ListSection localListSection = (ListSection) paramScriptObject;
		if (paramArrayOfObject.length == 1) {
			if ((paramArrayOfObject[0] instanceof String))
				localListSection.appendItems(String.valueOf(paramArrayOfObject[0]));
		} else if (paramArrayOfObject.length == 2) {
			if ((paramArrayOfObject[0] instanceof String)) {
				int i = ViewUtils.parseIntOr(String.valueOf(paramArrayOfObject[1]), localListSection.getItemCount());
				localListSection.loadItemsAt(String.valueOf(paramArrayOfObject[0]), i);
			}
		}
		return paramScriptObject;
	}
	
	/**
	 * Only a single argument replaces the contents. Clearing runs first, then the same
	 * single-argument path as addMore. Other argument counts leave the list untouched.
	 */
	public static Object jsFunction_update(Context paramContext, Scriptable paramScriptObject, Object[] paramArrayOfObject,
			Function paramJsCallback) {
		JsList localList = (JsList) paramScriptObject;
		if (paramArrayOfObject.length == 1) {
			localList.jsFunction_clear();
			jsFunction_addMore(paramContext, paramScriptObject, paramArrayOfObject, paramJsCallback);
		}
		return paramScriptObject;
	}
	
	@Override
	public String getClassName() {
		return "List";
	}
	
	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}
	
	public void jsFunction_addTop(Object paramObject) {
		if ((paramObject instanceof JsListItem))
			prependItem((JsListItem) paramObject);
	}
	
	public void jsFunction_addTopMore(Object paramObject) {
		if ((paramObject instanceof String)) {
			prependItems(String.valueOf(paramObject));
		}
	}
	
	public void jsFunction_clear() {
		clearItems();
	}
	
	/**
	 * A null, empty or whitespace-only "more" value counts as no more items.
	 */
	public boolean jsFunction_hasMore() {
		return StringUtils.isNotBlank(getMore());
	}
	
	public void jsFunction_remove(Object paramObject) {
		// numbers remove by index, anything else is looked up as a list item
		if (((paramObject instanceof Integer)) || ((paramObject instanceof Double))) {
			// The number is rebuilt from its text form, so a Double 2.0 goes through "2.0".
			removeItemAt(ViewUtils.parseIntOrZero(String.valueOf(paramObject)));
		} else {
			// Non-numbers are resolved through the page lookup. If the result is not a JsListItem,
			// nothing is removed.
			Object localObject = this.page.$(paramObject);
			if ((localObject instanceof JsListItem))
				removeItem((JsListItem) localObject);
		}
	}
	
	public NativeArray jsGet_items() {
		// Builds a new array on every read. Changing the returned array does not change the list.
		return new NativeArray(getItems().toArray(new Object[0]));
	}
	
	public String jsGet_more() {
		return getMore();
	}
	
	public void jsSet_more(Object paramObject) {
		setMore(String.valueOf(paramObject));
	}
}
