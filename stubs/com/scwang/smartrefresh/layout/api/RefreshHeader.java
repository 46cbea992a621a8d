// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout; not on Maven Central):
// the part shown above the content while it is pulled down.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
