/*
 * Runnable that calls onChatMessageEchoed on every chat listener while holding the chatListeners
 * lock, passing the task's topic, then the type, this object's topic, the text and the timestamp.
 */
package com.lorsatix.mthink.mqtt;

class NotifyTimedMessage implements Runnable {
	final MessageArrivedTask owner;
	final int type;
	final String topic;
	final String text;
	final long timestamp;

	NotifyTimedMessage(MessageArrivedTask task, int type, String topic, String text, long timestamp) {
		super();
		this.owner = task;
		this.type = type;
		this.topic = topic;
		this.text = text;
		this.timestamp = timestamp;
	}

	@Override
	public void run() {
		synchronized (owner.owner.service.chatListeners) {
			for (ChatService.ChatServiceListener cl : owner.owner.service.chatListeners) {
				cl.onChatMessageEchoed(owner.topic, this.type, this.topic, this.text, this.timestamp);
			}
		}
	}
}
