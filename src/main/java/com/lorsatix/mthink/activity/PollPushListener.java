/*
 * Listens for pushed notifications on the poll list. A poll notification with a poll id makes the
 * list fetch that poll's detail from the server, with the reply going to PollLoadListener.
 */
package com.lorsatix.mthink.activity;

import android.text.TextUtils;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;

class PollPushListener implements ChatService.ContentListener {
	
	final PollListFragment owner;
	
	PollPushListener(PollListFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onPushMessageArrived(TTTalkContent.NotificationItem notification) {
		// Only notification type 5 is handled; every other type is ignored.
		if (notification.notificationType == 5) {
			if (AppLog.fileLogEnabled) AppLog.debug("PollListFragment", "mOnPushListener.OnPushMessageArrived - [TYPE_POLL] notification");

			// handled only for category 0 without a group
			if (owner.category == 0 && TextUtils.isEmpty(owner.groupId)) {
				TTTalkContent.Poll poll = (TTTalkContent.Poll) notification.content;
				// A poll with no id cannot be fetched, so it is ignored.
				if (poll != null && !TextUtils.isEmpty(poll.pollId)) {
					// 서버에서 설문 정보를 조회한다.
					ServerApi.requestPollDetail(owner.activity, 0, poll.pollId, owner.userId, new PollLoadListener(this));
				}
			}
		}
	}
}
