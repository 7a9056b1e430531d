/*
 * Calls onPushMessageArrived with one NotificationItem on every content listener of the owning
 * task's chat service, holding the listener collection's lock for the full pass to keep the set
 * fixed.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.Iterator;

class RoomStateNotifyRunnable6 implements Runnable {
	final TTTalkContent.NotificationItem state;

	final PushMessageTask outer;

	RoomStateNotifyRunnable6(PushMessageTask task, TTTalkContent.NotificationItem notification) {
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
