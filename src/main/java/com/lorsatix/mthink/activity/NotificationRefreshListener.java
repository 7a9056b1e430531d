/*
 * Handles pull-to-refresh on the notification list. It cancels any running load task, shows the
 * refresh spinner and requests alarms from the server, with the fragment's notification listener
 * receiving the reply.
 */
package com.lorsatix.mthink.activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.TaskUtils;
import com.lorsatix.mthink.settings.UserSettings;

class NotificationRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final NotificationFragment owner;

	NotificationRefreshListener(NotificationFragment fragment) {
		owner = fragment;
	}

	public void onRefresh() {
		TaskUtils.cancelTask(owner.loadTask);
		if (AppLog.fileLogEnabled) {
			AppLog.debug("NotificationFragment", "onRefresh - isRefreshing=" + owner.refreshLayout.isRefreshing());
		}
		owner.refreshLayout.setRefreshing(true);
        UserSettings userSettings = UserSettings.getInstance(owner.activity);
		// The login time is the start point for the request; when it is 0, the fragment's last
		// read time is used instead.
		long since = userSettings.getLoginTime();
		if (since == 0) {
			since = owner.getLastReadTime();
		}
		ServerApi.requestAlarmById(owner.activity, 3, since, owner.notificationListener);
	}
}
