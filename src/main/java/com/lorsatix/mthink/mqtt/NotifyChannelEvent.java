/*
 * Runnable that passes one notification item to each content listener's onPushMessageArrived,
 * iterating while holding the contentListeners lock of the service reached through the
 * arrived-message task.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.store.TTTalkContent;

class NotifyChannelEvent implements Runnable {
	final MessageArrivedTask owner;
	final TTTalkContent.NotificationItem event;

	NotifyChannelEvent(MessageArrivedTask task, TTTalkContent.NotificationItem event) {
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
