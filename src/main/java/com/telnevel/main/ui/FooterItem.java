package com.telnevel.main.ui;

/**
 * Scrollable footer row of a reuse list (<footer> in <reuselist>). It behaves as a header row
 * (HeaderItem): the row shows this container's own view, and its clicks reach
 * JsRecyclerList.onItemClick, which runs this widget's onclick. The list places it last.
 */
public class FooterItem extends HeaderItem {
}
