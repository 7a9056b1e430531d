/*
 * Handles pull-to-refresh on the notice list: it asks for the first page of notices and stores the
 * returned task in the fragment's httpTask.
 */
package com.lorsatix.mthink.activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorsatix.mthink.logging.AppLog;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final NoticeListFragment outer;

    RefreshListener(NoticeListFragment owner) {
        this.outer = owner;
    }

    @Override
    public void onRefresh() {
        if (AppLog.fileLogEnabled) {
            AppLog.debug("NoticeListFragment", "onRefresh - isRefreshing=" + outer.refreshLayout.isRefreshing());
        }

        // While a request is running, a new pull is ignored, so it does not start a second
        // request.
        if (outer.isHttpTaskRunning() == true) {
            return;
        }

        outer.refreshLayout.setRefreshing(true);
        outer.httpTask = outer.requestNotices(1, 1);
    }
}
