// Stand-in for SmartRefreshLayout 1.x (not served on any registry this build reaches): only the members the app calls.
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Receives both the refresh and the load-more request. */
public interface OnRefreshLoadMoreListener extends OnRefreshListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
