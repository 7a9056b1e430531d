/*
 * Runnable posted by DeliveryCompleteTask for code 9 deliveries; it calls onDeliveryProgress with
 * the topic, code and read time on every chat listener under the chatListeners lock.
 */
package com.lorsatix.mthink.mqtt;

class NotifyCodedValue implements Runnable {
	final DeliveryCompleteTask holder;
	final String topic;
	final int code;
	final long value;

	NotifyCodedValue(DeliveryCompleteTask task, String topic, int code, long value) {
		super();
		this.holder = task;
		this.topic = topic;
		this.code = code;
		this.value = value;
	}

	@Override
	public void run() {
		synchronized (holder.owner.service.chatListeners) {
			for (ChatService.ChatServiceListener cl : holder.owner.service.chatListeners) {
				cl.onDeliveryProgress(topic, this.code, this.value);
			}
		}
	}
}
