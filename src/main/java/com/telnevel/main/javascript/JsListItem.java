/*
 * Publishes ListItem to scripts as ListItem, mapping its display properties and child handling
 * onto the parent's accessors. A child that is itself a ListItem becomes a sub item, any other
 * StyledWidget becomes a widget of the row, and the array getters build new NativeArray objects
 * for the columns, sub items and first-column widgets on every read.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.StyledWidget;
import com.telnevel.main.ui.ListItem;

import org.mozilla.javascript.NativeArray;

public class JsListItem extends ListItem {
	
	@Override
	public String getClassName() {
		return "ListItem";
	}
	
	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}
	
	public void jsFunction_add(Object item) {
		if ((item instanceof ListItem)) {
			ListItem subItem = (ListItem) item;
			addSubItem(subItem);
			insertSubItem(subItem);
		} else if ((item instanceof StyledWidget)) {
			addWidget((StyledWidget) item);
		}
	}
	
	public void jsFunction_clear() {
		onRecycle();
	}
	
	public void jsFunction_remove(Object widget) {
		if ((widget instanceof StyledWidget)) {
			removeWidget((StyledWidget) widget);
		}
	}
	
	@Override
	public String jsGet_badge() {
		return getBadge();
	}
	
	public boolean jsGet_checked() {
		return isChecked();
	}
	
	public boolean jsGet_collapsed() {
		return isCollapsed();
	}
	
	public NativeArray jsGet_cols() {
		return new NativeArray(getColumns().toArray(new Object[0]));
	}
	
	public String jsGet_href() {
		return getHref();
	}
	
	public String jsGet_icon() {
		return getIcon();
	}
	
	public int jsGet_indent() {
		return getIndent();
	}
	
	public NativeArray jsGet_items() {
		return new NativeArray(getSubItems().toArray(new Object[0]));
	}
	
	public boolean jsGet_selectable() {
		return isDividerVisible();
	}
	
	public String jsGet_target() {
		return getTarget();
	}
	
	/**
	 * Delegates to the first column, which must be a JsListItemCol or the cast fails; with no
	 * columns an empty array comes back.
	 */
	public NativeArray jsGet_widgets() {
		// widgets live in the first column
		if (getColumns().size() > 0) {
			return ((JsListItemCol) getColumns().get(0)).jsGet_widgets();
		}
		return new NativeArray(0L);
	}
	
	@Override
	public void jsSet_badge(Object badge) {
		// Null clears the badge; any other value is stored as String.valueOf text, so a Double 3.0
		// becomes "3.0".
		setBadge(badge == null ? null : String.valueOf(badge));
	}
	
	public void jsSet_checked(Object checked) {
		setChecked(String.valueOf(checked));
	}
	
	public void jsSet_collapsed(Object collapsed) {
		setCollapsed(String.valueOf(collapsed));
	}
	
	/**
	 * Href, icon and target accept only Strings; other values leave the current setting unchanged.
	 */
	public void jsSet_href(Object href) {
		if ((href instanceof String))
			setHref(String.valueOf(href));
	}
	
	public void jsSet_icon(Object icon) {
		if ((icon instanceof String))
			setIcon(String.valueOf(icon));
	}
	
	public void jsSet_indent(Object indent) {
		setIndent(String.valueOf(indent));
	}
	
	public void jsSet_selectable(Object selectable) {
		setDividerVisible(String.valueOf(selectable));
	}
	
	public void jsSet_target(Object target) {
		if ((target instanceof String))
			setTarget(String.valueOf(target));
	}
}
