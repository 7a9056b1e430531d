/*
 * Runnable that reports one loaded user, together with owner.registry, to every ChangeListener of
 * a ChannelHolder, looping while it holds the lock on owner.listeners.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Wraps one UserInfo in a single-element array for onUsersLoaded.
 */
class ContentNotifier implements Runnable {
	
	final ChannelHolder owner;
	final TTTalkContent.UserInfo value;
	
	ContentNotifier(ChannelHolder owner, TTTalkContent.UserInfo value) {
		this.owner = owner;
		this.value = value;
	}
	
	@Override
	public void run() {
		synchronized (owner.listeners) {
			// A new array is built on each run, so no two runs share one list.
			TTTalkContent.UserInfo[] userInfoList = new TTTalkContent.UserInfo[1];
			userInfoList[0] = value;
			for (ChannelHolder.ChangeListener item : owner.listeners) {
				item.onUsersLoaded(owner.registry, userInfoList);
			}
		}
	}
}; // ContentNotifier
