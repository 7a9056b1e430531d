/*
 * Delivers one NotificationItem to onPushMessageArrived on every content listener of the task's
 * chat service. It iterates under that listener collection's lock, so synchronized registrations
 * cannot change it mid-pass.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.Iterator;

class RoomStateNotifyRunnable implements Runnable {
	final TTTalkContent.NotificationItem state;

	final PushMessageTask outer;

	RoomStateNotifyRunnable(PushMessageTask task, TTTalkContent.NotificationItem notification) {
		outer = task;
		state = notification;
	}

	@Override
	public void run() {
		synchronized (outer.service.chatService.contentListeners) {
			ChatService.ContentListener listener;
			for (Iterator iterator = outer.service.chatService.contentListeners
					.iterator(); iterator.hasNext(); listener
					.onPushMessageArrived(state))
				listener = (ChatService.ContentListener) iterator.next();
		}
	}
}
