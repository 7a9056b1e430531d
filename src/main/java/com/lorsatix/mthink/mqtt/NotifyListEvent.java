/*
 * Runnable that hands one notification item to each content listener's onPushMessageArrived,
 * looping while holding the service's contentListeners lock, reached through the arrived-message
 * task.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.store.TTTalkContent;

class NotifyListEvent implements Runnable {
	final MessageArrivedTask owner;
	final TTTalkContent.NotificationItem event;

	NotifyListEvent(MessageArrivedTask task, TTTalkContent.NotificationItem event) {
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
