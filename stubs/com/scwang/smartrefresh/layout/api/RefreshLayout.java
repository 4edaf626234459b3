// Stand-in for SmartRefreshLayout 1.x (only 2.x, in other packages, is served): the refresh
// layout handed to the refresh listener.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();
}
