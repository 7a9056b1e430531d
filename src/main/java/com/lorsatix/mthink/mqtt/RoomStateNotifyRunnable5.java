/*
 * Iterates the content listeners of the task's chat service under their collection's lock and
 * passes each one the stored NotificationItem through onPushMessageArrived, on whatever thread
 * runs this Runnable.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.Iterator;

class RoomStateNotifyRunnable5 implements Runnable {
	final TTTalkContent.NotificationItem state;

	final PushMessageTask outer;

	RoomStateNotifyRunnable5(PushMessageTask taskInviteState, TTTalkContent.NotificationItem notification) {
		outer = taskInviteState;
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
