/*
 * Runnable that gives one notification item to each content listener's onPushMessageArrived,
 * looping under the contentListeners lock of the service reached through the arrived-message task.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.store.TTTalkContent;

class NotifyRoomEvent implements Runnable {
	final MessageArrivedTask owner;
	final TTTalkContent.NotificationItem event;

	NotifyRoomEvent(MessageArrivedTask task, TTTalkContent.NotificationItem event) {
		super();
		this.owner = task;
		this.event = event;
	}

	@Override
	public void run() {
		synchronized (owner.owner.service.contentListeners) {
			for (ChatService.ContentListener lv : (owner.owner.service.contentListeners)) {
				lv.onPushMessageArrived(this.event);
			}
		}
	}
}
