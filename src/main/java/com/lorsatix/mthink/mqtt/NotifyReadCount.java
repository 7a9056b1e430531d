/*
 * Runnable that calls onDeliveryProgress on every chat listener under the chatListeners lock, with
 * the task's topic, the fixed code 9 and the stored value.
 */
package com.lorsatix.mthink.mqtt;

class NotifyReadCount implements Runnable {
	final MessageArrivedTask owner;
	final long value;

	NotifyReadCount(MessageArrivedTask task, long value) {
		super();
		this.owner = task;
		this.value = value;
	}

	@Override
	public void run() {
		synchronized (owner.owner.service.chatListeners) {
			for (ChatService.ChatServiceListener cl : owner.owner.service.chatListeners) {
				cl.onDeliveryProgress(owner.topic, 9, this.value);
			}
		}
	}
}
