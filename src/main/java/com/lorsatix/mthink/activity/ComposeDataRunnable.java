/*
 * Starts a notice-content request through ServerApi using the fragment's activity, user id, notice
 * id, MQTT client id and HTTP listener, and stores the returned task in httpTask.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.settings.UserSettings;

class ComposeDataRunnable implements Runnable {
	final SnackBarDismissHandler outer;
	
	ComposeDataRunnable(SnackBarDismissHandler outer) {
		this.outer = outer;
	}
	
	@Override
	public void run() {
		outer.owner.fragment.httpTask = ServerApi.requestNoticeContent(outer.owner.fragment.activity, 0,
				outer.owner.fragment.userId, outer.owner.fragment.noticeId,
				UserSettings.getInstance(outer.owner.fragment.activity).getMqttClientId(), outer.owner.fragment.httpListener);
	}
}
