/*
 * Copies the boolean from a content-store toggle callback into the notification fragment's
 * isRefreshing flag.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;

class BooleanSettingCallback implements TTTalkContent.OnToggleListener {
	final NotificationFragment owner;

	BooleanSettingCallback(NotificationFragment fragment) {
		owner = fragment;
	}

	public void onResult(boolean value) {
		owner.isRefreshing = value;
	}
}
