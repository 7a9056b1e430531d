/*
 * Handles pull-to-refresh for PollListFragment by calling loadPolls for the current category with
 * arguments 1 and 1, keeping the spinner visible.
 */
package com.lorsatix.mthink.activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorsatix.mthink.logging.AppLog;

class PollRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final PollListFragment fragment;
	
	PollRefreshListener(PollListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onRefresh() {
		if (AppLog.fileLogEnabled) {
			AppLog.debug("PollListFragment", "onRefresh - isRefreshing=" + fragment.refreshLayout.isRefreshing());
		}
		// While a request is already running, the new refresh is dropped.
		if (fragment.isHttpTaskRunning()) {
			return;
		}
		
		fragment.refreshLayout.setRefreshing(true);
		fragment.httpTask = fragment.loadPolls(fragment.category, 1, 1);
	}
}
