// Stand-in for SmartRefreshLayout 1.x (not served on any registry this build reaches): only the members the app calls.
package com.scwang.smartrefresh.layout.api;

/** The layout passed to the refresh and load-more listeners. */
public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
