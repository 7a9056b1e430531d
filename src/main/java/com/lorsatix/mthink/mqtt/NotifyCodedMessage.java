/*
 * Runnable posted by DeliveryCompleteTask for code 1 deliveries; it calls onDeliveryComplete with
 * the topic, code and message id on every chat listener while holding the chatListeners lock.
 */
package com.lorsatix.mthink.mqtt;

class NotifyCodedMessage implements Runnable {
	final DeliveryCompleteTask holder;
	final String topic;
	final int code;
	final String messageId;

	NotifyCodedMessage(DeliveryCompleteTask task, String topic, int code, String messageId) {
		super();
		this.holder = task;
		this.topic = topic;
		this.code = code;
		this.messageId = messageId;
	}

	@Override
	public void run() {
		synchronized (holder.owner.service.chatListeners) {
			for (ChatService.ChatServiceListener cl : holder.owner.service.chatListeners) {
				cl.onDeliveryComplete(topic, this.code, this.messageId);
			}
		}
	}
}
