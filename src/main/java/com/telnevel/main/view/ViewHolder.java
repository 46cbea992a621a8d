package com.telnevel.main.view;

/**
 * Marker for an object a page keeps for its views (ImagPage.setViewHolder); it has no members of
 * its own.
 */
public class ViewHolder {
}
