/*
 * Swipe-to-refresh handler for ChattListFragment that reloads the chat room list from the server
 * through ServerApi.
 */
package com.lorsatix.mthink.activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;

class ChattRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final ChattListFragment host;

    ChattRefreshListener(ChattListFragment host) {
        this.host = host;
    }

    @Override
    public void onRefresh() {
        // Search mode ends before fetching. The spinner is set explicitly, and syncCallback receives
        // the result.
        this.host.closeInputIfOpen();
        // isRefreshing is logged before it is forced to true below, so the log shows the state the
        // swipe gesture left.
        if (AppLog.fileLogEnabled) {
            AppLog.debug("ChattListFragment", "onRefresh - isRefreshing=" + this.host.refreshLayout.isRefreshing());
        }
        this.host.refreshLayout.setRefreshing(true);
        ServerApi.requestChatRoomGet(this.host.activity, 2, this.host.currentUserId, this.host.syncCallback);
    }
}
