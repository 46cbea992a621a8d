/*
 * Publishes ListSection to scripts as the List class and turns script calls into item operations
 * on the section. The static functions use Rhino's variable-argument form, so they check the
 * argument count themselves, cast thisObj back to the list and return it so calls can chain.
 * Single items must be JsListItem objects, while the add-more variants pass a String straight to
 * the section's bulk loaders.
 */
package com.telnevel.main.javascript;

import app.ui.util.ViewUtils;

import com.telnevel.main.ui.ListSection;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;

import org.apache.commons.lang3.StringUtils;

public class JsList extends ListSection {
	
	/**
	 * One argument appends the item; two arguments insert it at the parsed index, with
	 * getItemCount() as the fallback value. A value that is not a JsListItem, or any other
	 * argument count, is skipped silently.
	 */
	public static Object jsFunction_add(Context cx, Scriptable thisObj, Object[] args,
			Function funObj) {
		ListSection list = (ListSection) thisObj;
		if (args.length == 1) {
			Object item = args[0];
			if ((item instanceof JsListItem))
				list.addItem((JsListItem) item);
		} else if (args.length == 2) {
			Object item = args[0];
			
			int index = ViewUtils.parseIntOr(String.valueOf(args[1]), list.getItemCount());
			
			if ((item instanceof JsListItem))
				list.insertItemAt((JsListItem) item, index);
		}
		return thisObj;
	}
	
	public static Object jsFunction_addMore(Context cx, Scriptable thisObj, Object[] args,
			Function funObj) {
		ListSection list = (ListSection) thisObj;
		if (args.length == 1) {
			if ((args[0] instanceof String))
				list.appendItems(String.valueOf(args[0]));
		} else if (args.length == 2) {
			if ((args[0] instanceof String)) {
				int index = ViewUtils.parseIntOr(String.valueOf(args[1]), list.getItemCount());
				list.loadItemsAt(String.valueOf(args[0]), index);
			}
		}
		return thisObj;
	}
	
	/**
	 * Only a single argument triggers a refresh: the list is cleared first, then the argument goes
	 * to addMore, so a non-String argument leaves the list empty.
	 */
	public static Object jsFunction_update(Context cx, Scriptable thisObj, Object[] args,
			Function funObj) {
		JsList list = (JsList) thisObj;
		if (args.length == 1) {
			list.jsFunction_clear();
			jsFunction_addMore(cx, thisObj, args, funObj);
		}
		return thisObj;
	}
	
	@Override
	public String getClassName() {
		return "List";
	}
	
	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}
	
	public void jsFunction_addTop(Object item) {
		if ((item instanceof JsListItem))
			prependItem((JsListItem) item);
	}
	
	public void jsFunction_addTopMore(Object items) {
		if ((items instanceof String)) {
			prependItems(String.valueOf(items));
		}
	}
	
	public void jsFunction_clear() {
		clearItems();
	}
	
	public boolean jsFunction_hasMore() {
		return StringUtils.isNotBlank(getMore());
	}
	
	public void jsFunction_remove(Object indexOrItem) {
		// numbers remove by index, anything else is looked up as a list item
		if (((indexOrItem instanceof Integer)) || ((indexOrItem instanceof Double))) {
			removeItemAt(ViewUtils.parseIntOrZero(String.valueOf(indexOrItem)));
		} else {
			Object item = this.page.$(indexOrItem);
			if ((item instanceof JsListItem))
				removeItem((JsListItem) item);
		}
	}
	
	/**
	 * A new NativeArray is built from the items on each read.
	 */
	public NativeArray jsGet_items() {
		return new NativeArray(getItems().toArray(new Object[0]));
	}
	
	public String jsGet_more() {
		return getMore();
	}
	
	/**
	 * The value is stored as text, so null becomes "null", which is not blank and makes hasMore()
	 * report true.
	 */
	public void jsSet_more(Object more) {
		setMore(String.valueOf(more));
	}
}
