/*
 * Sends one NotificationItem to every content listener of the task's chat service through
 * onPushMessageArrived; the synchronized block keeps code that locks the same collection out until
 * every listener has been called.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.Iterator;

class RoomStateNotifyRunnable3 implements Runnable {
	final TTTalkContent.NotificationItem state;

	final PushMessageTask outer;

	RoomStateNotifyRunnable3(PushMessageTask taskNotification,
			TTTalkContent.NotificationItem notification) {
		outer = taskNotification;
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
