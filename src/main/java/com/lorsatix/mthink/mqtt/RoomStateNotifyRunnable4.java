/*
 * Runs onPushMessageArrived with its stored NotificationItem on every content listener of the
 * task's chat service, locking the listener collection so no synchronized registration changes it
 * during the loop.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.Iterator;

class RoomStateNotifyRunnable4 implements Runnable {
	final TTTalkContent.NotificationItem state;

	final PushMessageTask outer;

	RoomStateNotifyRunnable4(PushMessageTask taskFeedNotification,
			TTTalkContent.NotificationItem feed) {
		outer = taskFeedNotification;
		state = feed;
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
