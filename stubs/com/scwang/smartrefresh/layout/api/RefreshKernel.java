// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout; not on Maven Central):
// the layout's handle as handed to a header or footer in onInitialized (no caller uses a member).
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
