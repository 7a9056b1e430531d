package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Reloads the notice list from its first page when a notice push arrives.
 */
class NoticePushListener implements ChatService.ContentListener {

	final NoticeListFragment owner;

	NoticePushListener(NoticeListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onPushMessageArrived(TTTalkContent.NotificationItem notification) {
		// Only type 4 notifications are notices; a list without a view or with a request running
		// is left alone.
		if (notification.notificationType != 4 || !owner.isAdded() || owner.isHttpTaskRunning()) return;

		if (AppLog.fileLogEnabled) AppLog.debug("NoticeListFragment", "mOnPushListener.OnPushMessageArrived - [TYPE_NOTICE] notification");

		owner.httpTask = owner.requestNotices(0, 1);
	}
}
