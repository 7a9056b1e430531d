package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Wraps one UserInfo in a single-element array for onUsersChanged; channelId is read when the
 * runnable runs, not when built.
 */
class ContentNotifier implements Runnable {
	
	final FeedEventBroadcaster owner;
	final TTTalkContent.UserInfo value;
	
	ContentNotifier(FeedEventBroadcaster owner, TTTalkContent.UserInfo value) {
		this.owner = owner;
		this.value = value;
	}
	
	@Override
	public void run() {
		synchronized (owner.listeners) {
			TTTalkContent.UserInfo[] userInfoList = new TTTalkContent.UserInfo[1];
			userInfoList[0] = value;
			for (FeedEventBroadcaster.ChangeListener item : owner.listeners) {
				item.onUsersChanged(owner.channelId, userInfoList);
			}
		}
	}
}; // ContentNotifier
