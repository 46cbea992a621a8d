/*
 * Script class Calendar binds CalendarWidget's date and month, plus its select, month-change and
 * long-click callbacks. The value property is a read-only alias for date. The mark function takes
 * a comma-separated string and hands the pieces to markDates as a list.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.CalendarWidget;

import java.util.ArrayList;
import java.util.Arrays;

public class JsCalendar extends CalendarWidget {
	public void jsConstructor(Object params) {
		super.jsConstructor();
	}
	@Override
	public String getClassName() {
		return "Calendar";
	}
	public String jsGet_date() {
		return getDate();
	}

	public void jsSet_date(final String date) {
		setDate(date);
	}

	public String jsGet_value() {
		return getDate();
	}

	public String jsGet_month() {
		return getMonth();
	}

	public void jsSet_onselect(final Object callback) {
		setOnselect(callback);
	}

	public Object jsGet_onselect() {
		return getOnselect();
	}

	public void jsSet_onmonthchange(final Object callback) {
		setOnmonthchange(callback);
	}

	public Object jsGet_onmonthchange() {
		return getOnmonthchange();
	}

	public void jsSet_onlongclick(final Object callback) {
		setOnlongclick(callback);
	}

	public Object jsGet_onlongclick() {
		return getOnlongclick();
	}

	public void jsFunction_mark(final Object object) {
		if (object instanceof String) {
			final String dates = (String) object;
			// The split is on bare commas with no trimming, so "a, b" yields "a" and " b", and an
			// empty string yields one empty entry. A non-string argument marks nothing.
			markDates(new ArrayList<String>(Arrays.asList(dates.split(","))));
		}
	}

}
