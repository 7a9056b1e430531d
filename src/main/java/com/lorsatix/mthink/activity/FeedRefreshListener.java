/*
 * Starts a first-page feed reload when the user swipes to refresh FeedListFragment, unless the
 * fragment reports a load already in progress.
 */
package com.lorsatix.mthink.activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorsatix.mthink.logging.AppLog;

class FeedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final FeedListFragment owner;

    FeedRefreshListener(FeedListFragment state) {
        this.owner = state;
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public void onRefresh() {
        // A swipe during a load is ignored, so no second request starts and loadTask is left
        // unchanged.
        if (!this.owner.isLoading()) {
            if (AppLog.fileLogEnabled) {
                AppLog.debug("FeedListFragment", "onRefresh - isRefreshing=" + this.owner.refreshLayout.isRefreshing());
            }
            // The spinner is turned on explicitly before the request is sent.
            this.owner.refreshLayout.setRefreshing(true);
            // A refresh always restarts with requestFeedPage(1, 1, 20), and the new request replaces
            // loadTask.
            this.owner.loadTask = this.owner.requestFeedPage(1, 1, 20);
        }
    }
}
