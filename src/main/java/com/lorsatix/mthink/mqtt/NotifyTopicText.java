/*
 * Runnable that calls onChatClientConnectionLost on every chat listener under the chatListeners
 * lock with this object's topic and text; the task's own topic is not passed.
 */
package com.lorsatix.mthink.mqtt;

class NotifyTopicText implements Runnable {
	final MessageArrivedTask owner;
	final String topic;
	final String text;

	NotifyTopicText(MessageArrivedTask task, String topic, String text) {
		super();
		this.owner = task;
		this.topic = topic;
		this.text = text;
	}

	@Override
	public void run() {
		synchronized (owner.owner.service.chatListeners) {
			for (ChatService.ChatServiceListener cl : owner.owner.service.chatListeners) {
				cl.onChatClientConnectionLost(this.topic, this.text);
			}
		}
	}
}
