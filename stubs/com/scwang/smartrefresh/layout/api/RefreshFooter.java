// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout; not on Maven Central):
// the part shown below the content while it is pulled up.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /**
     * Shows or clears the "no more data" state; returns whether the footer shows it.
     */
    boolean setNoMoreData(boolean noMoreData);
}
