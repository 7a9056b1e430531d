/*
 * Hands its stored NotificationItem to onPushMessageArrived on each content listener of the owning
 * task's chat service, holding the collection's lock so the set stays fixed while the listeners
 * are called.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.Iterator;

class RoomStateNotifyRunnable2 implements Runnable {
	final TTTalkContent.NotificationItem state;

	final PushMessageTask outer;

	RoomStateNotifyRunnable2(PushMessageTask taskNotification,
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
