/*
 * On a swipe-to-refresh, reloads the fragment's web view and stops the spinner at once instead of
 * waiting for the page to load.
 */
package com.lorsatix.mthink.activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class DashBoardRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final DashBoardFragment fragment;

    DashBoardRefreshListener(DashBoardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.webView.reload();
        fragment.refreshLayout.setRefreshing(false);
    }
}
